// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): the app delegate's interface.
package org.cocos2dx.lib;

import android.view.KeyEvent;

public interface Cocos2dxBaseAppInterface {
	void beforeDestroy();

	boolean onKeyDown(int keyCode, KeyEvent event);
}
