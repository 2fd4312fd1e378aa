/*
 * Logcat wrappers under the tag WySdk: d writes at debug level, log and print at info level, and
 * error, logError and printError at error level.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "WySdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void print(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void printError(String msg) {
        Log.e(TAG, msg);
    }
}
