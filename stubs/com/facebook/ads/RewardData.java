// Stand-in for Facebook Audience Network (com.facebook.ads): the user and currency of a reward.
package com.facebook.ads;

public class RewardData {
    private final String userId;
    private final String currency;

    public RewardData(String userId, String currency) {
        this.userId = userId;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "RewardData{userId=" + userId + ", currency=" + currency + "}";
    }
}
