package com.veltevio.jni.loader;

import android.content.Context;
import android.content.pm.PackageManager;

import com.veltevio.utils.LibrariesUtils;

/**
 * Loads the game's native library (application meta-data android.app.lib_name) and the voice
 * library.
 */
public class LoaderManager {

	public static void loadSoFiles(Context context) {
		try {
			String libName = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
					.metaData.getString("android.app.lib_name");
			System.loadLibrary(libName);
		} catch (PackageManager.NameNotFoundException e) {
			// the app's own package is always known
			throw new IllegalStateException(e);
		}
		LibrariesUtils.loadVoiceLibrary(context);
	}
}
