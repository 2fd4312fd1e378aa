// Stand-in for Google Mobile Ads (com.google.android.gms.ads): init logs; the rewarded video ad
// it hands out never fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    private static final String TAG = "MobileAds";

    public static void initialize(Context context, String applicationCode) {
        Log.d(TAG, "initialize " + applicationCode);
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        Log.d(TAG, "getRewardedVideoAdInstance " + context);
        return new RewardedVideoAd();
    }
}
