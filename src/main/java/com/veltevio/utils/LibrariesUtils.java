package com.veltevio.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LibrariesUtils {
	
	//load libGCloudVoice.so, copying it from assets first if it is not in the files dir yet
	public static void loadVoiceLibrary(final Context context) {

		final File soFileLocal = new File(context.getFilesDir(), "libGCloudVoice.so");
		if (soFileLocal.exists()) {
			System.load(soFileLocal.getAbsolutePath());
			Log.e("cocos2d-x debug", "CVoiceManager load " + soFileLocal.getAbsolutePath());
		} else {

			copySoFileToLocal(soFileLocal, context);

		}

	}
	

	public static void copySoFileToLocal(final File soFile, final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// written under a temporary name and renamed once whole, so that a copy broken off
				// is never loaded
				try (InputStream is = context.getResources().getAssets().open(soFile.getName());
					 FileOutputStream fos = context.openFileOutput(soFile.getName() + ".tmp", Context.MODE_PRIVATE)) {

					byte[] buffer = new byte[1024];
					int len;

					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}

					fos.flush();

					is.close();
					fos.close();
					new File(soFile.getPath() + ".tmp").renameTo(soFile);

					System.load(soFile.getAbsolutePath());
					Log.e("cocos2d-x debug", "CVoiceManager had load " + soFile.getAbsolutePath());

				} catch (IOException e) {
					e.printStackTrace();
					Log.e("cocos2d-x debug", "CVoiceManager error");
				}
			}
		}).start();
	}
}
