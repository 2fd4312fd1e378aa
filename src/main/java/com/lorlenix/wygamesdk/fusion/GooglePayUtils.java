package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.common.MemoryManager;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The constructor is public, so an instance made with new has its own client and fields, apart
 * from the one returned by getInstance.
 */
public class GooglePayUtils {
    //google
    private BillingClient billingClient;
    /**
     * Order id of the purchase in progress; googlePay sets it, and purchasesUpdatedListener
     * reloads it from ConfigStore under XX_ORDER_ID when it is empty, for example after the
     * process restarted mid-purchase.
     */
    public String xxOrder = "";
    /**
     * Price and currency of the last SKU put up for sale; notifyServer passes them to
     * fusionPayAction only when both are non-empty.
     */
    public String xxOrderAmount = "";
    public String xxOrderCurrency = "";
    /**
     * Disconnect counter shared by initGoogleServer and googlePay; after the third disconnect it
     * resets to 0, so a later disconnect begins a new cycle of three attempts.
     */
    private int connectTimes;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile GooglePayUtils sInstance;
    /**
     * ConfigStore key holding the last order id, so a purchase that completes after a restart can
     * still be tied to its order.
     */
    private final String XX_ORDER_ID = "xx_order_id";

    private static boolean isSetupSucess;

    public GooglePayUtils() {

    }

    /**
     * Double-checked lazy creation; the lock is FusionUtil.class, not this class, and the second
     * null check stops two threads that both passed the first from each creating an instance.
     */
    public static GooglePayUtils getInstance() {
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new GooglePayUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * The client is built only once, but a connection is started on every call, and each success
     * triggers a fresh history sweep.
     */
    public void onCreate(Activity context) {
        if (billingClient == null) {
            // The Billing library refuses to build a client without enablePendingPurchases, and
            // the listener set here receives every purchase result.
            billingClient = BillingClient.newBuilder(context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        initGoogleServer();
    }

    /**
     * Reuses the current spinner if there is one; otherwise it adds a new 150x150 centred
     * indeterminate ProgressBar, wrapped in a FrameLayout, on top of the activity's content.
     */
    public void showPro(Activity activity) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar = new ProgressBar(activity);
            // The drawable is found by resource name at runtime through AppUtils.getResId rather
            // than through a compiled R constant.
            progressBar.setIndeterminateDrawable(AppUtils.getContext().getResources().getDrawable(AppUtils.getResId("wy_progressbar", "drawable")));
            FrameLayout fl = new FrameLayout(AppUtils.getContext());
            fl.addView(progressBar, 150, 150);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(150, 150);
            params.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(params);
            activity.addContentView(fl, params);
        }
    }

    /**
     * Clearing the field makes the next showPro build and add a new spinner instead of showing
     * this one again.
     */
    public void hidePro() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            progressBar = null;
        }
    }

    /**
     * 只管初始化连接等
     */
    private void initGoogleServer() {
        //连接Google服务
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Counts a lost connection. The first and second losses schedule a reconnect one
                // second later; the third logs the failure and stops retrying.
                connectTimes++;
                LogUtil.printError("onBillingServiceDisconnected onError:重试" + connectTimes + "次");
                if (connectTimes >= 3) {
                    LogUtil.printError("onBillingServiceDisconnected onError: google连接失败");

                    connectTimes = 0;
                } else {
                    // new Handler() posts to the Looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initGoogleServer();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup leads to the history sweep; any other response code ends the
                // attempt without a retry.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryHistory();
                }
            }
        });
    }

    public void onResume() {

    }

    /**
     * Receives the result of every billing flow launched with this client, including purchases
     * finished after a restart.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // A null or empty purchase list is reported with the already_cancel_pay message
            // whatever the response code was.
            if (purchases != null && purchases.size() > 0) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    // Success goes to the game once for the whole batch, before the server has
                    // seen the purchases.
                    paySuccess(AppUtils.getString(AppUtils.getResId("pay_success", "string")));
                    for (Purchase purchase : purchases) {
                        // Only PURCHASED items are sent to the server here; other states such as
                        // pending are passed over.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (TextUtils.isEmpty(xxOrder)) {
                                xxOrder = ConfigStore.getInstance().getString(XX_ORDER_ID, "");
                            }
                            // Without both an order id and FusionUtil's googleClientId the
                            // purchase is neither reported nor consumed here.
                            if (!TextUtils.isEmpty(xxOrder) && !TextUtils.isEmpty(FusionUtil.getInstance().googleClientId)) {
                                //校验订单并发货
                                notifyServer(purchase, null);
                            }
                        }
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                    payFail(AppUtils.getString(AppUtils.getResId("already_cancel_pay", "string")));
                } else {
                    payFail(AppUtils.getString(AppUtils.getResId("pay_fail", "string")));
                }
            } else {
                payFail(AppUtils.getString(AppUtils.getResId("already_cancel_pay", "string")));
            }
        }
    };

    /**
     * index is the position in the history list notifyServer is working on. The two counters limit
     * network retries separately for the single-purchase path and the history path.
     */
    private ProgressBar progressBar;
    private int index = 0;
    private int notifyConnectTimes;
    private int notifyHistoryConnectTimes = 0;

    /**
     * Shows the spinner, gets an order id from WyGame, and moves to googlePay only when that id is
     * non-empty. An empty id just hides the spinner, and no callback is made.
     */
    public void createOrder(final Activity activity, final PaymentInfo paymentInfo) {
        showPro(activity);
        WyGame.fusionSdkPayInit(activity, paymentInfo, new IResult<String>() {
            @Override
            public void onFail(String s) {
                payFail(s);
            }

            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)) {
                    googlePay(activity, paymentInfo, s);
                } else {
                    hidePro();
                }
            }
        });
    }

    /**
     * 查询SKU详情并发起支付
     *
     * @param activity 上下文
     */
    public void googlePay(final Activity activity, final PaymentInfo data, final String orderId) {
        // Saves the order id before anything else, so even a purchase reported after a restart
        // finds it under XX_ORDER_ID.
        showPro(activity);
        if (!TextUtils.isEmpty(orderId)) {
            xxOrder = orderId;
            ConfigStore.getInstance().put(XX_ORDER_ID, orderId);
        }

        if (activity == null) {
            hidePro();
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_pay_parameter_error", "string")));
            return;
        }
        // Builds the client here as well in case onCreate was never called.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();
        }
        // If the client is not connected, it connects first and queries SKUs in
        // onBillingSetupFinished; otherwise it queries at once in the else branch.
        if (!billingClient.isReady()) {
            //连接Google服务
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // Same three-attempt rule as initGoogleServer with the same counter, but each
                    // retry calls googlePay again, which shows the spinner and saves the order id
                    // again.
                    connectTimes++;
                    LogUtil.printError("onBillingServiceDisconnected onError:重试" + connectTimes + "次");
                    if (connectTimes >= 3) {
                        LogUtil.printError("onBillingServiceDisconnected onError: google连接失败");
                        connectTimes = 0;
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                googlePay(activity, data, orderId);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<String> skuList = new ArrayList<>();
                        // A single in-app (INAPP) SKU, named by the payment's subject id, is
                        // looked up.
                        skuList.add(data.getSubjectId());
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        // The spinner is hidden before Google's purchase UI
                                        // appears.
                                        hidePro();
                                        // 0 is BillingResponseCode.OK; only the first SkuDetails
                                        // of the list is used.
                                        if (billingResult.getResponseCode() == 0) {
                                            if (skuDetailsList.size() > 0) {
                                                // getPrice is Google's formatted display price with
                                                // its currency sign, while getPriceCurrencyCode is
                                                // an ISO 4217 code such as USD.
                                                xxOrderAmount = skuDetailsList.get(0).getPrice().trim();
                                                xxOrderCurrency = skuDetailsList.get(0).getPriceCurrencyCode().trim();
                                                BillingFlowParams build = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).setObfuscatedAccountId(xxOrder).build();
                                                BillingResult googleResult = billingClient.launchBillingFlow(activity, build);
                                                int responseCode = googleResult.getResponseCode();
                                                // Code 0 means only that the flow launched; the
                                                // purchase result arrives later in
                                                // purchasesUpdatedListener. The saved price and
                                                // currency let notifyServer work even if the fields
                                                // were lost.
                                                if (responseCode == 0) {
                                                    saveOrderInfo(skuDetailsList.get(0), xxOrder);
                                                    return;
                                                } else {
                                                    LogUtil.printError("Google下单失败:" + responseCode);
                                                }
                                            } else {
                                                LogUtil.printError("Google下单失败,商品列表0");
                                            }
                                        }
                                        // Every non-OK query, empty product list or failed launch
                                        // ends here with the pay_fail message.
                                        payFail(AppUtils.getString(AppUtils.getResId("pay_fail", "string")));
                                    }
                                });
                    }
                }
            });
        } else {
            // Same query and launch as the connected path above.
            List<String> skuList = new ArrayList<>();
            skuList.add(data.getSubjectId());
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            hidePro();
                            if (billingResult.getResponseCode() == 0) {
                                if (skuDetailsList.size() > 0) {
                                    // In this branch price and currency are stored without
                                    // trimming.
                                    xxOrderAmount = skuDetailsList.get(0).getPrice();
                                    xxOrderCurrency = skuDetailsList.get(0).getPriceCurrencyCode();
                                    BillingFlowParams build = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).setObfuscatedAccountId(xxOrder).build();
                                    BillingResult googleResult = billingClient.launchBillingFlow(activity, build);
                                    int responseCode = googleResult.getResponseCode();
                                    if (responseCode == 0) {
                                        saveOrderInfo(skuDetailsList.get(0), xxOrder);
                                        return;
                                    } else {
                                        LogUtil.printError("Google下单失败:" + responseCode);
                                    }
                                } else {
                                    LogUtil.printError("Google下单失败,商品列表0");
                                }
                            }
                            payFail(AppUtils.getString(AppUtils.getResId("pay_fail", "string")));
                        }
                    });
        }
    }

    /**
     * The saved map's ConfigStore key is the order id itself, as written by saveOrderInfo.
     */
    private void deleteOrderInfo(String xxOrder) {
        ConfigStore.getInstance().remove(xxOrder);
    }

    /**
     * Stores only the non-empty fields of xxOrderId, price and price_currency_code under the order
     * id. Any exception is logged and swallowed, so the launch still counts as started.
     */
    private void saveOrderInfo(SkuDetails skuDetailsList, String xxOrder) {
        try {
            //保存下单数据
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            if (!TextUtils.isEmpty(xxOrder)) {
                map.put("xxOrderId", xxOrder);
            }
            if (!TextUtils.isEmpty(skuDetailsList.getPrice())) {
                map.put("price", skuDetailsList.getPrice());
            }
            if (!TextUtils.isEmpty(skuDetailsList.getPriceCurrencyCode())) {
                map.put("price_currency_code", skuDetailsList.getPriceCurrencyCode());
            }
            ConfigStore.getInstance().put(xxOrder, map);
        } catch (Exception e) {
            LogUtil.printError("save google order info error");
        }
    }

    /**
     * 通知服务器校验订单，然后消耗订单；未传入单个订单时按顺序处理列表中的订单
     */
    private void notifyServer(final Purchase google, final List<Purchase> googleList) {
        // Ends a history pass once index runs past the list. For example, with two purchases,
        // indexes 0 and 1 are processed; at index 2, 2 + 1 > 2, so index resets to 0.
        if (google == null && (googleList == null || index + 1 > googleList.size())) {
            index = 0;
            return;
        }
        // A single purchase always takes precedence over the list.
        Purchase current = google != null ? google : googleList.get(index);
        // The order id Google echoes back is preferred; the in-memory xxOrder is used only when
        // Google returned none.
        String obfuscatedAccountId = current.getAccountIdentifiers().getObfuscatedAccountId() != null
                ? current.getAccountIdentifiers().getObfuscatedAccountId() : "";
        // 没有Google返回的订单号时使用本地保存的订单号
        final String xxOrderId = TextUtils.isEmpty(obfuscatedAccountId) && !TextUtils.isEmpty(xxOrder)
                ? xxOrder : obfuscatedAccountId;
        // Currency falls back to the map saved in ConfigStore only when the field is empty, for
        // example after a restart.
        if (TextUtils.isEmpty(xxOrderCurrency) && !TextUtils.isEmpty(xxOrderId)) {
            xxOrderCurrency = getCurrency(xxOrderId);
        }
        // The price sent comes from the saved map, not from xxOrderAmount.
        String price = !TextUtils.isEmpty(xxOrderId) ? getPrice(xxOrderId) : "";
        Api.getInstance().fusionNotifyServer(current.getPackageName(),
                FusionUtil.getInstance().googleClientId,
                current.getPurchaseToken(),
                current.getSku(),
                current.getOrderId(),
                String.valueOf(current.getPurchaseTime()),
                current.isAcknowledged(),
                xxOrderId,
                price,
                xxOrderCurrency,
                new IResult<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Both branches consume the purchase's own token, because the server reply
                        // is used only when it equals that token.
                        String googlePurchaseToken = google != null ? google.getPurchaseToken() : googleList.get(index).getPurchaseToken();
                        if (!TextUtils.isEmpty(s) && s.equals(googlePurchaseToken)) {//s就是token
                            handlePurchase(s, xxOrderId);
                        } else {
                            handlePurchase(googlePurchaseToken, xxOrderId);
                        }
                        // A single purchase fires fusionPayAction and clears the saved order id. A
                        // history item instead advances index and processes the next purchase.
                        if (google != null) {
                            if (!TextUtils.isEmpty(xxOrderAmount) && !TextUtils.isEmpty(xxOrderCurrency)) {
                                FusionUtil.getInstance().fusionPayAction(xxOrder, xxOrderAmount, xxOrderCurrency);
                            }
                            ConfigStore.getInstance().put(XX_ORDER_ID, "");
                        } else {
                            index++;
                            notifyServer(null, googleList);
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        // Only the exact message "net work on error" is treated as a network
                        // failure worth retrying; any other failure is treated as final.
                        if (s.equals("net work on error")) {
                            if (google != null) {
                                // Up to five retries, one second apart, using the same Purchase
                                // object; after the fifth the counter resets and no more are
                                // scheduled.
                                if (notifyConnectTimes < 5) {
                                    notifyConnectTimes++;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.printError("net work on error:重试" + notifyConnectTimes + "次");
                                            if (google != null) {
                                                notifyServer(google, null);
                                            }
                                        }
                                    }, 1000);
                                } else {
                                    notifyConnectTimes = 0;
                                }

                            } else {
                                // History retries repeat the same index up to five times and
                                // return, so index does not move while a retry is pending.
                                if (notifyHistoryConnectTimes < 5) {
                                    notifyHistoryConnectTimes++;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.printError("net work on error:重试" + notifyHistoryConnectTimes + "次");
                                            if (googleList != null) {
                                                notifyServer(null, googleList);
                                            }
                                        }
                                    }, 1000);
                                    return;
                                }
                                // After five failed retries, the current history purchase is
                                // consumed anyway and the pass moves on to the next item below.
                                notifyHistoryConnectTimes = 0;
                                handlePurchase(googleList.get(index).getPurchaseToken(), xxOrderId);
                            }
                        } else {
                            // For any non-network failure the purchase is still consumed.
                            // fusionPayAction fires only when the server echoed the token on the
                            // single-purchase path.
                            String googlePurchaseToken = google != null ? google.getPurchaseToken() : googleList.get(index).getPurchaseToken();
                            if (!TextUtils.isEmpty(s) && s.equals(googlePurchaseToken)) {
                                handlePurchase(s, xxOrderId);
                                if (google != null && !TextUtils.isEmpty(xxOrderAmount) && !TextUtils.isEmpty(xxOrderCurrency)) {
                                    FusionUtil.getInstance().fusionPayAction(xxOrder, xxOrderAmount, xxOrderCurrency);
                                }
                            } else {
                                handlePurchase(googlePurchaseToken, xxOrderId);
                            }
                        }
                        // Same ending as in onSuccess: clear the saved order id for a single
                        // purchase, or move to the next history item.
                        if (google != null) {
                            ConfigStore.getInstance().put(XX_ORDER_ID, "");
                        } else {
                            index++;
                            notifyServer(null, googleList);
                        }
                    }
                });
    }

    /**
     * Reads the currency code saved by saveOrderInfo and returns "" when no such entry is saved.
     */
    private String getCurrency(String xxOrderId) {
        String currency = "";
        LinkedHashMap<String, String> googleOrderInfo = getOrderInfo(xxOrderId);
        if (!TextUtils.isEmpty(googleOrderInfo.get("price_currency_code"))) {
            currency = googleOrderInfo.get("price_currency_code");
        }
        return currency;
    }

    /**
     * Reads the display price saved by saveOrderInfo, in the same way as getCurrency.
     */
    private String getPrice(String xxOrderId) {
        String price = "";
        LinkedHashMap<String, String> googleOrderInfo = getOrderInfo(xxOrderId);
        if (!TextUtils.isEmpty(googleOrderInfo.get("price"))) {
            price = googleOrderInfo.get("price");
        }
        return price;
    }

    private LinkedHashMap<String, String> getOrderInfo(String xxOrderId) {
        return ConfigStore.getInstance().getOrderMap(xxOrderId);
    }

    /**
     * 查询历史数据
     */
    private void queryHistory() {
        // queryPurchases answers synchronously with the INAPP purchases Google Play still holds as
        // owned, that is, those not yet consumed.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult != null && purchasesResult.getPurchasesList().size() > 0) {
            notifyServer(null, purchasesResult.getPurchasesList());
        }
    }

    /**
     * 消耗订单
     */
    private void handlePurchase(final String token, final String xxOrderId) {
        // Consuming releases the purchase so the same SKU can be bought again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Saved order info is deleted only after a successful consume. If the consume
                // fails, the purchase stays owned and the next queryHistory sweep returns it.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.print("消耗成功");
                    if (!TextUtils.isEmpty(xxOrderId)) {
                        deleteOrderInfo(xxOrderId);
                    }

                }
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Hides the spinner and forwards the message to the game's payment callback, if one is
     * registered.
     */
    private void payFail(String s) {
        hidePro();

        if (MemoryManager.payCallback != null) {
            MemoryManager.payCallback.onFail(s);
        }
    }

    /**
     * Mirror of payFail for the success message.
     */
    private void paySuccess(String s) {
        hidePro();

        if (MemoryManager.payCallback != null) {
            MemoryManager.payCallback.onSuccess(s);
        }
    }
}
