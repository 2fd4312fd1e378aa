// Stand-in for the Facebook SDK core (com.facebook): logs the application id and init.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public static void setApplicationId(String applicationId) {
        Log.d(TAG, "setApplicationId " + applicationId);
    }

    public static void sdkInitialize(Context context) {
        Log.d(TAG, "sdkInitialize " + context);
    }
}
