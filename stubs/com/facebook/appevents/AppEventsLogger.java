// Stand-in for Facebook app events (com.facebook.appevents): logs each event it is handed.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context) {
        // Logs with a null application id; the Facebook SDK would take the id set through
        // FacebookSdk or the manifest.
        return new AppEventsLogger(null);
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d(TAG, "[" + applicationId + "] logEvent " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Log.d(TAG, "[" + applicationId + "] logEvent " + eventName + " " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.d(TAG, "[" + applicationId + "] logPurchase " + purchaseAmount + " " + currency + " " + parameters);
    }
}
