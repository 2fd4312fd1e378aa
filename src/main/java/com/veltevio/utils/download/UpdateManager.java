/*
 * Runs an in-game update: it asks the player to confirm, downloads the APK through DownloadTask on
 * a background thread, shows progress in KB, and opens the package installer when the download is
 * done. As a Handler it lets other threads post dialogs and toasts, which then run on the looper
 * thread the singleton was created on. DownloadTask posts its progress and error messages to this
 * same handler, and handleMessage turns them into dialog updates.
 */
package com.veltevio.utils.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.veltevio.utils.UtilsHelper;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class UpdateManager extends Handler {

	private final static int MSG_TYPE_SHOW_UPDATE_HINT = 0;
	private final static int MSG_TYPE_CREATE_PROGRESS = 1;
	private final static int MSG_TYPE_SET_MESSAGE = 2;

	private static UpdateManager sInstance = null;

	private static Context mContext = null;
	private static ProgressDialog progressDialog = null;

	private DownloadTask downloadTask;

	/**
	 * The instance is created once and bound to the calling thread's looper, but mContext is
	 * replaced on every call, so dialogs use the most recently passed context.
	 */
	public static UpdateManager getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new UpdateManager();
		}
		mContext = ctx;
		return sInstance;
	}

	public String getFileNameFromURL(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public void startUpdate(final String apkURL) {
		String fileName = getFileNameFromURL(apkURL);

		// The file name is appended directly, with no separator added between it and the storage
		// path.
		final String savedPath = new StringBuilder(Cocos2dxHelper.getAbsolutePathOnExternalStorage()).append(fileName).toString();
		Log.e("cocos2d-x debug", "savedPath = " + savedPath);

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("凡人修真");
		builder.setMessage("检测到新版本客户端\n点击确定开始下载\n(建议在WIFI连接情况下进行下载)");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// the download starts with a network request, which the main thread may not make
				new Thread() {
					@Override
					public void run() {
						download(apkURL, savedPath);
					}
				}.start();
			}
		});
		builder.setCancelable(false);

		// Posted as a message so the dialog is shown on the handler's thread, whichever thread
		// calls startUpdate.
		Message msg = new Message();
		msg.what = MSG_TYPE_SHOW_UPDATE_HINT;
		msg.obj = builder;
		sendMessage(msg);
	}

	public void download(String apkURL, String savedPath) {

		try {

			downloadTask = new DownloadTask(this);

			downloadTask.download(apkURL, savedPath);

		} catch (Exception e) {
			e.printStackTrace();
			Message msg = this.obtainMessage();
			msg.what = MSG_TYPE_SET_MESSAGE;
			msg.obj = "下载出现错误!请退出游戏重新尝试";
			this.sendMessage(msg);
		}
	}

	public void install(String apkPath) {

		File file = new File(apkPath);

		if (file.exists()) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// The process ends right after the install intent is sent.
			Cocos2dxHelper.terminateProcess();
		}
		else{
			UtilsHelper.makeToast("找不到目标apk文件!安装失败", Toast.LENGTH_LONG);
		}
	}

	public void createProgressDialog() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(mContext.getApplicationInfo().name);
		progressDialog.setMessage("正在下载新版本(KB)");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void setMaxProgress(long fileSize) {
		if (progressDialog == null) {
			createProgressDialog();
		}

		// Bytes are shown as KB, so 5,000,000 bytes gives a maximum of 4882.
		progressDialog.setMax((int) (fileSize / 1024));
	}

	public void updateProgress(long progress) {
		if (progressDialog == null) {
			createProgressDialog();
		}
		progressDialog.setProgress((int) (progress / 1024));
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TYPE_SHOW_UPDATE_HINT:
			((AlertDialog.Builder) msg.obj).show();
			break;
		case MSG_TYPE_CREATE_PROGRESS:
			createProgressDialog();
			break;
		case MSG_TYPE_SET_MESSAGE:
			String text = (String) msg.obj;
			Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
			if (progressDialog != null) {
				progressDialog.setMessage(text);
			}
			break;
		// The first progress message creates the progress dialog; when the reported percentage
		// reaches 100 the saved file is handed to install.
		case DownloadTask.DOWNLOAD_PROGRESS_MESSAGE: {
			try {

				JSONObject jo = (JSONObject) msg.obj;

				int progress = jo.getInt("progress");

				long totalBytes = jo.getLong("totalBytes");

				long completeBytes = jo.getLong("completeBytes");

				setMaxProgress(totalBytes);
				updateProgress(completeBytes);

				if (progress >= 100) {

					String filePath = jo.getString("filePath");

					install(filePath);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;

		case DownloadTask.DOWNLOAD_ERROR_MESSAGE:
			String error = (String) msg.obj;
			Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
			if (progressDialog != null) {
				progressDialog.setMessage(error);
			}
			break;
		default:
		}
	}

}
