/*
 * Static hooks for native code. They store a Context, report the process ID and log when native
 * handlers are set up or removed. On a native crash signal they log the signal number and print a
 * Java stack trace of the calling thread.
 */
package com.veltevio.jni.exceptionhandler;

import android.content.Context;
import android.util.Log;

public class NativeCrashHandler {
	
	static Context sContext;
	
	public static void initFromJava(Context ctx) {
		sContext = ctx;
	}
	
	public static int getPID() {
		return android.os.Process.myPid();
	}
	
	public static void initExceptionHandler() {
		Log.e("cocos2d-x debug","[java] initSignalHandler");
	}
	
	public static void removeExceptionHandler() {
		Log.e("cocos2d-x debug","[java] removeExceptionHandler");
	}
	
	public static void onNativeCrashed(int signal) {
		Log.e("cocos2d-x debug","[java] onNativeCrashed on signal " + signal);
		RuntimeException javaException = new RuntimeException("crashed here (native trace should follow after the Java trace)");
		javaException.printStackTrace();
	}
}
