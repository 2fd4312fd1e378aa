// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): the GL view; without a GL
// thread here, queued events run in order on the main looper.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Cocos2dxGLSurfaceView {
	private static final String TAG = "Cocos2dxGLSurfaceView";

	public void queueEvent(Runnable event) {
		Log.d(TAG, "queueEvent " + event);
		new Handler(Looper.getMainLooper()).post(event);
	}
}
