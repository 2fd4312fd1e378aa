/*
 * Process-wide singleton that reports a Google Play purchase to the SDK server for checking.
 * fusionNotifyServer packs the purchase fields into a JSON body, sends it through
 * RetrofitUtils.fusionCheckOrder, and reduces the reply to one callback: the confirmed purchase
 * token or a failure message.
 */
package com.lorlenix.wygamesdk.fusion;

import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

public class Api {
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile Api sInstance;

    public static Api getInstance() {
        if (sInstance == null) {
            synchronized (Api.class) {
                if (sInstance == null) {
                    sInstance = new Api();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sends a Google purchase to the server for checking. onSuccess gets the purchase token that
     * the server confirms; onFail gets the server's refusal, or "net work on error" when no
     * readable answer came back (GooglePayUtils retries on that one).
     */
    public void fusionNotifyServer(String packageName, String clientId, String purchaseToken, String sku, String googleOrderId,
                                   String purchaseTime, boolean acknowledged, String xxOrderId, String price, String currency,
                                   final IResult<String> cb) {
        // Null strings become "" so every key is sent; acknowledged goes out as a JSON boolean,
        // not as text.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("packageName", orEmpty(packageName));
        map.put("clientId", orEmpty(clientId));
        map.put("purchaseToken", orEmpty(purchaseToken));
        map.put("sku", orEmpty(sku));
        map.put("googleOrderId", orEmpty(googleOrderId));
        map.put("purchaseTime", orEmpty(purchaseTime));
        map.put("acknowledged", acknowledged);
        // The SDK's own order id goes under the key orderId, next to googleOrderId.
        map.put("orderId", orEmpty(xxOrderId));
        map.put("price", orEmpty(price));
        map.put("currency", orEmpty(currency));
        RetrofitUtils.getInstance().fusionCheckOrder(new JSONObject(map).toString(), new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                JSONObject answer;
                try {
                    // Any error while reading or parsing gets the same message as onError, so the
                    // caller treats it as a network failure.
                    answer = new JSONObject(body.string());
                } catch (Exception e) {
                    LogUtil.logError("pay notify answer unreadable: " + e.getMessage());
                    cb.onFail("net work on error");
                    return;
                }
                JSONObject data = answer.optJSONObject("data");
                // Success needs both code 0 and a data object; {"code":0} without data is reported
                // as a failure with msg "".
                if (answer.optInt("code", -1) == 0 && data != null) {
                    // A data object without purchaseToken yields "" rather than a failure.
                    cb.onSuccess(data.optString("purchaseToken"));
                } else {
                    cb.onFail(answer.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logError("pay notify error: " + e.getMessage());
                cb.onFail("net work on error");
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
