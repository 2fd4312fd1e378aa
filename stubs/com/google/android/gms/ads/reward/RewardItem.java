// Stand-in for Google Mobile Ads (com.google.android.gms.ads.reward): a reward (never granted
// here).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
