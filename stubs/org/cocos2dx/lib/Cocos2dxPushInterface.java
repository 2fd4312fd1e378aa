// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): the push delegate's
// interface (no push delegate exists here).
package org.cocos2dx.lib;

public interface Cocos2dxPushInterface {
	void switchToBackstage();
}
