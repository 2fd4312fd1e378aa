/*
 * Installs a process-wide handler for uncaught Java exceptions. It writes the stack trace and
 * every cause to a log file in a crash directory on external storage, then kills the process. init
 * must run before any crash so that the previous default handler and the Context are captured.
 * uncaughtException hands the exception to the previous handler only when no file was written. The
 * handler is a single, eagerly created instance.
 */
package com.veltevio.jni.exceptionhandler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;

import com.veltevio.utils.UtilsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
	// java 崩溃处理单例
	private static JavaCrashHandler INSTANCE = new JavaCrashHandler();

	public static JavaCrashHandler getInstance() {
		return INSTANCE;
	}

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 程序的Context对象
	private Context mContext;

	// 用来存储设备信息和异常信息
	private Map<String, String> infos = new HashMap<String, String>();

	/** 保证只有一个JavaCrashHandler实例 */
	private JavaCrashHandler() {
	}

	/** 初始化 */
	public void init(Context context) {
		// The previous default is saved before it is replaced, so it can still receive crashes
		// that this handler fails to record.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
		this.mContext = context;
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有自己处理该异常|默认异常处理器存在,那么使用系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		}
		// This runs even after the previous handler returns, so the process does not continue
		// after an uncaught exception.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 错误日志处理
	 * 
	 * @param ex
	 * @return true:处理了该异常信息;否则返回false
	 */
	private boolean handleException(Throwable ex) {
		// When storage is not mounted, or the package lookup fails before the name is set, the
		// returned name is bare or empty. In that case the existence check normally fails and the
		// exception counts as unhandled.
		String filepath = this.saveCrashInfo2File(ex);
		File file = new File(filepath);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 * @return 返回文件名称
	 */
	private String saveCrashInfo2File(Throwable ex) {
		Log.e("cocos2d-x debug","saving crash info to file");
		String filename = "";
		
		StringBuffer sb = new StringBuffer();
		// Each stored entry is written as one key=value line ahead of the traces.
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}

		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Walks the cause chain to its end and prints each cause's full trace after the top one.
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		sb.append(writer.toString());
		
		
		Log.e("cocos2d-x debug",sb.toString());
		// Any failure here, in the package lookup or the file write, is only printed, and the file
		// is closed. The method still returns whatever filename was reached.
		try {
			PackageInfo packageInfo = this.mContext.getPackageManager()
					.getPackageInfo(this.mContext.getPackageName(), 0);
			String versionCurrentName = packageInfo.versionName;
			int versionCurrentCode = packageInfo.versionCode;
			Date time = new Date();
			// %tF formats the date as year-month-day with dashes, and %tT formats the time as
			// hours:minutes:seconds, so the file name contains colons.
			String date = String.format("%tF", time);
			String timeOfDay = String.format("%tT", time);
			
			String channelID = UtilsHelper.getChannelID();
			// Example: version name 1.2, code 12 and channel 123456 give
			// exception-<date>-<time>-1.2-12-123456.log.
			filename = "exception-" + date + "-" + timeOfDay + "-" + versionCurrentName + "-"+ versionCurrentCode+ "-"+channelID+".log";
			// Without mounted external storage nothing is written, and the bare name without a
			// directory is returned.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Cocos2dxHelper.getAbsolutePathOnExternalStorage() + "crash/";
				File dir = new File(path);
				// mkdirs also creates missing parents. If it fails, the FileOutputStream below
				// throws and the outer catch prints the error.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				
				filename = path + filename;
				FileOutputStream fos = new FileOutputStream(filename);
				// The inner finally closes the stream even when the write throws; the exception
				// then reaches the outer catch.
				try {
					Log.e("cocos2d-x debug","filename = " + filename);
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filename;
	}

}
