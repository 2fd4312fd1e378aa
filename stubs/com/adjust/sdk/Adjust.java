// Stand-in for the Adjust SDK (com.adjust.sdk): logs the config, lifecycle and events it is
// handed; this device has no Google ad id.
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    /** No ad id on this device: answers "". */
    public static void getGoogleAdId(Context context, OnDeviceIdsRead onDeviceIdRead) {
        Log.d(TAG, "getGoogleAdId -> \"\"");
        onDeviceIdRead.onGoogleAdIdRead("");
    }

    public static void onCreate(AdjustConfig config) {
        Log.d(TAG, "onCreate " + config);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "trackEvent " + event);
    }
}
