// Stand-in for Google Play Billing 3 (com.android.billingclient.api): a product on sale.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    /**
     * Takes fields; Play Billing's SkuDetails is built from the store's JSON.
     */
    SkuDetails(String sku, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails{" + sku + " " + price + " " + priceCurrencyCode + "}";
    }
}
