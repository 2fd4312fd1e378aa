// Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib): the helper's resource dir,
// delegates, storage path, process end and text input result.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.Log;

import java.io.File;

public class Cocos2dxHelper {
	private static final String TAG = "Cocos2dxHelper";
	private static Cocos2dxBaseAppInterface sAppDelegate;

	public static void setResourceDirname(String dirname) {
		Log.d(TAG, "setResourceDirname \"" + dirname + "\"");
	}

	public static void setAppDelegate(Cocos2dxBaseAppInterface delegate) {
		Log.d(TAG, "setAppDelegate " + delegate);
		sAppDelegate = delegate;
	}

	public static Cocos2dxBaseAppInterface getAppDelegate() {
		return sAppDelegate;
	}

	/** No push service here. */
	public static Cocos2dxPushInterface getPushDelegate() {
		return null;
	}

	/** The app's external files folder plus the game_res_dir string, ending with '/'. */
	public static String getAbsolutePathOnExternalStorage() {
		Context context = Cocos2dxActivity.getContext();
		int id = context.getResources().getIdentifier("game_res_dir", "string", context.getPackageName());
		File dir = new File(context.getExternalFilesDir(null), context.getString(id));
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static void terminateProcess() {
		Log.d(TAG, "terminateProcess");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void setEditTextDialogResult(String result) {
		Log.d(TAG, "setEditTextDialogResult \"" + result + "\"");
	}
}
