// Stand-in for Google Play Billing 3 (com.android.billingclient.api): the consume callback.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
