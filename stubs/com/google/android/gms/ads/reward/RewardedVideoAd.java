// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): a rewarded video ad; no ad
// is served here, so every load fails with no fill on the main looper.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static final String TAG = "RewardedVideoAd";
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        Log.d(TAG, "setRewardedVideoAdListener " + listener);
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        Log.d(TAG, "loadAd " + adUnitId + " -> no fill");
        final RewardedVideoAdListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public void show() {
        Log.d(TAG, "show: nothing loaded");
    }

    public void destroy(Context context) {
        Log.d(TAG, "destroy");
    }
}
