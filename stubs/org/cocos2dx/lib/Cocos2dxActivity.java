// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): the game activity base,
// which keeps the static context and the GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
	private static final String TAG = "Cocos2dxActivity";
	private static Context sContext;
	private static Cocos2dxGLSurfaceView sGLView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Log.d(TAG, "onCreate " + this);
	}

	public static Context getContext() {
		return sContext;
	}

	public static synchronized Cocos2dxGLSurfaceView getGLView() {
		if (sGLView == null)
			sGLView = new Cocos2dxGLSurfaceView();
		return sGLView;
	}

	public void realInit() {
		Log.d(TAG, "realInit " + this);
	}
}
