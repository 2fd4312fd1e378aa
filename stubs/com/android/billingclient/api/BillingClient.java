// Stand-in for Google Play Billing 3 (com.android.billingclient.api): a store on this device
// that answers unpaid. Its catalogue is empty and no purchase is paid unless a test's own call
// to the test-only hooks below (addProduct, setPaid, addPurchase, reset) says so.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
    private static final String TAG = "BillingClient";

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    // The store, shared by every client: products on sale, skus whose next purchase is paid,
    // and purchases owned and not yet consumed.
    private static final Map<String, SkuDetails> sCatalogue = new LinkedHashMap<>();
    private static final Set<String> sPaid = new HashSet<>();
    private static final List<Purchase> sOwned = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Play Billing throws here if no listener was set or pending purchases were not enabled;
         * this stub checks neither.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    /** Test-only hook: puts a product on sale. Nothing in the app calls it. */
    public static synchronized void addProduct(String sku, String price, String currencyCode) {
        sCatalogue.put(sku, new SkuDetails(sku, price, currencyCode));
    }

    /** Test-only hook: the next launchBillingFlow of this sku ends paid. Nothing in the app calls it. */
    public static synchronized void setPaid(String sku) {
        sPaid.add(sku);
    }

    /** Test-only hook: an owned, unconsumed purchase of this sku. Nothing in the app calls it. */
    public static synchronized Purchase addPurchase(String sku, String obfuscatedAccountId) {
        Purchase purchase = newPurchase(sku, obfuscatedAccountId, null);
        sOwned.add(purchase);
        return purchase;
    }

    /** Test-only hook: empties the store. Nothing in the app calls it. */
    public static synchronized void reset() {
        sCatalogue.clear();
        sPaid.clear();
        sOwned.clear();
    }

    private static Purchase newPurchase(String sku, String obfuscatedAccountId, String packageName) {
        return new Purchase("GPA." + UUID.randomUUID(), packageName, sku, System.currentTimeMillis(),
                UUID.randomUUID().toString(), obfuscatedAccountId);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        Log.d(TAG, "startConnection");
        post(new Runnable() {
            @Override
            public void run() {
                // Setup succeeds on the next main looper turn without binding any service, so
                // onBillingServiceDisconnected is never called.
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.skus) {
                if (sCatalogue.containsKey(sku))
                    found.add(sCatalogue.get(sku));
            }
        }
        Log.d(TAG, "querySkuDetailsAsync " + params.type + " " + params.skus + " -> " + found);
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        final Purchase purchase;
        synchronized (BillingClient.class) {
            // No purchase screen is shown: the flow ends paid only if setPaid named this sku, and
            // each setPaid pays for one purchase; otherwise the listener hears USER_CANCELED.
            purchase = sPaid.remove(sku) ? newPurchase(sku, params.obfuscatedAccountId, context.getPackageName()) : null;
            if (purchase != null)
                sOwned.add(purchase);
        }
        Log.d(TAG, "launchBillingFlow " + sku + " account " + params.obfuscatedAccountId + " -> " + (purchase != null ? purchase : "canceled"));
        post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null)
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                else
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            for (Purchase purchase : sOwned) {
                // Purchases from addPurchase have no package name until queried, and then take the
                // querying client's package.
                if (purchase.packageName == null)
                    purchase.packageName = context.getPackageName();
            }
            list = new ArrayList<>(sOwned);
        }
        Log.d(TAG, "queryPurchases " + skuType + " -> " + list);
        return new Purchase.PurchasesResult(list);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final String token = params.getPurchaseToken();
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (BillingClient.class) {
            for (Iterator<Purchase> it = sOwned.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(token)) {
                    it.remove();
                    code = BillingResponseCode.OK;
                    break;
                }
            }
        }
        Log.d(TAG, "consumeAsync " + token + " -> " + code);
        final BillingResult result = new BillingResult(code);
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(result, token);
            }
        });
    }
}
