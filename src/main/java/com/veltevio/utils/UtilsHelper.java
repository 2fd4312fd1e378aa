package com.veltevio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.veltevio.jni.exceptionhandler.JavaCrashHandler;
import com.veltevio.jni.exceptionhandler.NativeCrashHandler;
import com.veltevio.jni.usersystem.UserSystemConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the game activity. The static methods use the activity given to the constructor,
 * so BaseActivity creates one in onCreate before any of them is called.
 */
public class UtilsHelper {

	private static Activity sActivity;

	// whether the game's data folder still has to leave shared external storage
	private static volatile boolean sNeedMoveData = false;

	public UtilsHelper(Activity activity) {
		sActivity = activity;
	}

	public void initNative() {
		JavaCrashHandler.getInstance().init(sActivity);
		NativeCrashHandler.initFromJava(sActivity);
	}

	/**
	 * The first CHANNEL_ID_LENGTH characters of the application meta-data CHANNEL_ID.
	 */
	public static String getChannelID() {
		try {
			Object channel = sActivity.getPackageManager()
					.getApplicationInfo(sActivity.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.get("CHANNEL_ID");
			return String.valueOf(channel).substring(0, UserSystemConfig.CHANNEL_ID_LENGTH);
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always known
			throw new IllegalStateException(e);
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) sActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void makeToast(final String text, final int duration) {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sActivity, text, duration).show();
			}
		});
	}

	/**
	 * A move is due while the legacy folder exists and the app's own folder does not yet.
	 */
	public static void updateNeedMoveData() {
		sNeedMoveData = getLegacyDataDir().exists() && !getDataDir().exists();
	}

	public static boolean getNeedMoveData() {
		return sNeedMoveData;
	}

	/**
	 * Moves the legacy folder into the app's external files folder: a rename, else a copy and
	 * delete. Synchronized and re-checked, since moveData may start it more than once. On an
	 * exception the flag stays set.
	 */
	public static synchronized void moveGameData() throws IOException {
		if (!sNeedMoveData) {
			return;
		}
		File from = getLegacyDataDir();
		File to = getDataDir();
		if (!from.renameTo(to)) {
			copy(from, to);
			delete(from);
		}
		sNeedMoveData = false;
	}

	private static String getGameResDir() {
		return sActivity.getString(ResourceUtils.getStringId(sActivity, "game_res_dir"));
	}

	private static File getLegacyDataDir() {
		return new File(Environment.getExternalStorageDirectory(), getGameResDir());
	}

	private static File getDataDir() {
		return new File(sActivity.getExternalFilesDir(null), getGameResDir());
	}

	private static void copy(File from, File to) throws IOException {
		if (from.isDirectory()) {
			if (!to.isDirectory() && !to.mkdirs()) {
				throw new IOException("cannot create " + to);
			}
			for (File child : from.listFiles()) {
				copy(child, new File(to, child.getName()));
			}
			return;
		}
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
