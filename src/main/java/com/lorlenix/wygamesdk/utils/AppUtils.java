package com.lorlenix.wygamesdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Holds the application for the SDK and looks up its resources by name.
 */
public class AppUtils {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Context getContext() {
        return sApp;
    }

    public static Context getAppContext() {
        return sApp.getApplicationContext();
    }

    public static String getString(int resId) {
        return sApp.getString(resId);
    }

    // 0 when the app has no resource of that name and type
    public static int getResId(String name, String type) {
        return sApp.getResources().getIdentifier(name, type, sApp.getPackageName());
    }

    public static int getResourceId(String name, String type) {
        return getResId(name, type);
    }

    public static boolean isDebug() {
        return (sApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
