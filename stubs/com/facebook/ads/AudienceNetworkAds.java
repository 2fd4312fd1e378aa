// Stand-in for Facebook Audience Network (com.facebook.ads): init only logs.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        Log.d("AudienceNetworkAds", "initialize " + context);
    }
}
