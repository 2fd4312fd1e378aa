// Stand-in for Google Play Billing 3 (com.android.billingclient.api): what a purchase is for.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;
    String obfuscatedAccountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            params.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public BillingFlowParams build() {
            // Reuses the builder's object, so later setters change it; Play Billing builds anew.
            return params;
        }
    }
}
