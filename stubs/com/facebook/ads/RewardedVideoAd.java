// Stand-in for Facebook Audience Network (com.facebook.ads): a rewarded video ad; no ad is
// served here, so every load ends in NO_FILL on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    private static final String TAG = "RewardedVideoAd";
    private final String placementId;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
        Log.d(TAG, "new " + placementId);
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        Log.d(TAG, "loadAd " + placementId + " " + config.rewardData + " -> no fill");
        final RewardedVideoAdListener listener = config.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Because nothing is ever loaded or shown, onAdLoaded, onLoggingImpression and the
                // reward callbacks are never called.
                listener.onError(RewardedVideoAd.this, AdError.NO_FILL);
            }
        });
    }

    public boolean show() {
        Log.d(TAG, "show " + placementId + ": nothing loaded");
        return false;
    }

    public void destroy() {
        Log.d(TAG, "destroy " + placementId);
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private final RewardedVideoLoadAdConfig config = new RewardedVideoLoadAdConfig();

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            config.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withRewardData(RewardData rewardData) {
            config.rewardData = rewardData;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return config;
        }
    }

    public static class RewardedVideoLoadAdConfig {
        RewardedVideoAdListener listener;
        RewardData rewardData;
    }
}
