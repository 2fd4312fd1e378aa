// Stand-in for Google Play Billing 3 (com.android.billingclient.api): a purchase made in the
// stand-in store.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String orderId;
    String packageName;
    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String orderId, String packageName, String sku, long purchaseTime, String purchaseToken, String obfuscatedAccountId) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public int getPurchaseState() {
        // Always PURCHASED here; Play Billing can also answer PENDING for a purchase awaiting
        // payment.
        return PurchaseState.PURCHASED;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** Consumed purchases leave the store, so an owned one is never acknowledged. */
    public boolean isAcknowledged() {
        // Always false here, while Play Billing reports true once a purchase is acknowledged.
        return false;
    }

    @Override
    public String toString() {
        return "Purchase{" + orderId + " " + sku + " account " + accountIdentifiers.getObfuscatedAccountId()
                + " token " + purchaseToken + "}";
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
