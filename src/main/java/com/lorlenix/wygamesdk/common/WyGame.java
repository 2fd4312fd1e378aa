/*
 * Gives the game static calls for setup, login, payment, role reports and exit, and hands the
 * Activity lifecycle calls on to FusionUtil and GooglePayUtils. init saves the server's urls and
 * package id. login picks a token or guest login from the newest saved account and starts it
 * through FusionUtil, while fusionSdkLogin sends the request and saves the account the server
 * returns. Each server call builds its body with json() and gets the reply in an Answer, which
 * sends code 0 to ok and anything else to refused or fail. State is shared through MemoryManager's
 * callbacks, flags and caches, ApiConstants.uid and ConfigStore.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.ApiConstants;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.fusion.GooglePayUtils;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * The SDK's facade for the game. Server answers are {"code":0,"msg":"ok","data":{...}}; any other
 * code is a refusal whose msg says why.
 */
public class WyGame {
    /**
     * ConfigStore key of the package id, so getWyPackageId can answer on later launches before
     * init replies.
     */
    private static final String PACKAGE_ID = "wy_package_id";
    /**
     * ConfigStore key of the random id that guest logins send.
     */
    private static final String DEVICE_ID = "wy_device_id";
    /**
     * Login types: "0" sends the device id, "4" sends a saved uid and token.
     */
    private static final String GUEST = "0";
    private static final String TOKEN = "4";

    public static IResult<String> sIResultShowAd;
    /**
     * Set by init and passed as appId to the channel login, order and role calls; empty until init
     * runs.
     */
    private static String sAppId = "";
    private static SwitchAccountListener sSwitchAccountListener;
    /**
     * Weak, so a finished Activity is not kept alive; switchAccount repeats the login only while
     * it still exists.
     */
    private static WeakReference<Activity> sLoginActivity = new WeakReference<>(null);

    // ---------------------------------【初始化】---------------------------------------

    /**
     * The server's answer holds the service urls: each is kept in ConfigStore under its key,
     * where RetrofitUtils looks them up. onSuccess gets the raw answer.
     */
    public static void init(String appId, String appKey, Activity activity, final IResult<String> cb) {
        sAppId = appId;
        RetrofitUtils.getInstance().init(json("appId", appId, "packageName", activity.getPackageName()), new Answer() {
            @Override
            void ok(JSONObject data) throws JSONException {
                // A missing urls or packageId makes ok throw JSONException, which Answer turns
                // into cb.onFail; urls copied before the throw stay stored.
                JSONObject urls = data.getJSONObject("urls");
                for (Iterator<String> keys = urls.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    ConfigStore.getInstance().putString(key, urls.getString(key));
                }
                // Cached as well as saved, so getWyPackageId skips ConfigStore until
                // MemoryManager.clear drops the cache.
                MemoryManager.packageId = data.getString("packageId");
                ConfigStore.getInstance().putString(PACKAGE_ID, MemoryManager.packageId);
                // raw holds the whole reply text, which Answer.onNext sets before calling ok.
                cb.onSuccess(raw);
            }

            @Override
            void fail(String msg) {
                cb.onFail(msg);
            }
        });
    }

    /**
     * Before any init has succeeded, this returns "" and caches that empty value until init or
     * MemoryManager.clear replaces it.
     */
    public static String getWyPackageId() {
        if (MemoryManager.packageId == null)
            MemoryManager.packageId = ConfigStore.getInstance().getString(PACKAGE_ID, "");
        return MemoryManager.packageId;
    }

    // ---------------------------------【生命周期】---------------------------------------

    public static void onCreate(Activity activity) {
        FusionUtil.getInstance().onCreate(activity);
        FusionUtil.getInstance().adInit(activity);
        GooglePayUtils.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        FusionUtil.getInstance().fusionOnStart(activity);
    }

    public static void onResume(Activity activity) {
        FusionUtil.getInstance().fusionOnResume(activity);
        GooglePayUtils.getInstance().onResume();
    }

    public static void onPause(Activity activity) {
        FusionUtil.getInstance().fusionOnPause(activity);
    }

    public static void onStop(Activity activity) {
        FusionUtil.getInstance().fusionOnStop(activity);
    }

    public static void onRestart(Activity activity) {
        FusionUtil.getInstance().fusionOnRestart(activity);
    }

    public static void onDestroy(Activity activity) {
        FusionUtil.getInstance().fusionOnDestroy(activity);
    }

    /**
     * requestCode, resultCode and data are not passed on; FusionUtil receives only the activity.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionUtil.getInstance().fusionOnActivityResult(activity);
    }

    /**
     * The intent is not passed on.
     */
    public static void onNewIntent(Activity activity, Intent intent) {
        FusionUtil.getInstance().fusionOnNewIntent(activity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FusionUtil.getInstance().fusionOnConfigurationChanged(activity);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionUtil.getInstance().fusionOnWindowFocusChanged(activity);
    }

    // ---------------------------------【登录】---------------------------------------

    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        // Only one listener is kept; a new call replaces it, and null stops the notice.
        sSwitchAccountListener = listener;
    }

    /**
     * Ends the session, tells the listener, and logs in again for the login callback in hand.
     */
    public static void switchAccount() {
        // Cleared before onLogout, so the listener already sees no uid, and savedAccount rereads
        // the database for the repeated login.
        MemoryManager.account = null;
        ApiConstants.uid = "";
        if (sSwitchAccountListener != null)
            sSwitchAccountListener.onLogout();
        Activity activity = sLoginActivity.get();
        // Without a live activity or an earlier login callback, nothing is repeated, though the
        // listener has already been told.
        if (activity != null && MemoryManager.loginCallback != null)
            login(activity, MemoryManager.loginCallback);
        else
            LogUtil.log("switchAccount: no login to repeat");
    }

    /**
     * Token login with the newest saved account, else a guest login. While a login request is out,
     * a second call only replaces the callback that its answer goes to.
     */
    public static void login(Activity activity, IResult<LoginInfo> cb) {
        MemoryManager.loginCallback = cb;
        // Remembered so switchAccount can start the login again later.
        sLoginActivity = new WeakReference<>(activity);
        if (MemoryManager.loginRunning) {
            LogUtil.log("login already running");
            return;
        }
        // Set before the dialog and the channel call, so a login started from inside either
        // returns early.
        MemoryManager.loginRunning = true;
        // The dialog is shown at most once and never over an activity that is finishing.
        if (!MemoryManager.loadingShown && !activity.isFinishing()) {
            FusionUtil.getInstance().showLoadingDialog(activity, "loading...");
            MemoryManager.loadingShown = true;
        }
        String[] account = savedAccount();
        // A token login needs both uid and token; a row whose token was blanked to "" after a
        // refusal falls back to GUEST.
        String loginType = account != null && !TextUtils.isEmpty(account[0]) && !TextUtils.isEmpty(account[2]) ? TOKEN : GUEST;
        FusionUtil.getInstance().fusionLogin(activity, sAppId, "", FusionUtil.getInstance().channelNum, loginType);
    }

    /**
     * The login request. A guest login ("0") sends the device id; the others send the newest
     * saved account's uid and token. The account that the server answers is saved.
     */
    public static void fusionSdkLogin(Activity activity, String appId, String serverId, String channelNum, final String loginType,
                                      final IResult<LoginInfo> cb) {
        // A guest login ignores any saved row; other types reread savedAccount, and if it is null
        // the body carries the device id instead.
        final String[] saved = GUEST.equals(loginType) ? null : savedAccount();
        String json = saved == null ? json("appId", appId, "deviceId", deviceId())
                : json("appId", appId, "uid", saved[0], "token", saved[2]);
        Answer answer = new Answer() {
            @Override
            void ok(JSONObject data) throws JSONException {
                // Hidden first; a missing uid or token then throws JSONException, which Answer
                // routes to fail, so the callback still hears of it.
                hideLoading();
                String uid = data.getString("uid");
                String token = data.getString("token");
                // Falls back to the saved account name, then to the uid: a guest login with no
                // saved row stores account = uid.
                String account = data.optString("account", saved != null && saved[1] != null ? saved[1] : uid);
                // The password and phone columns get empty strings.
                AccountDao.saveAccount(uid, account, "", token, loginType, "");
                // Keeps the cache in step with the saved row, so the next login skips the query.
                MemoryManager.account = new String[]{uid, account, token};
                ApiConstants.uid = uid;
                // Only a guest login is reported to the channel as a registration.
                if (GUEST.equals(loginType))
                    FusionUtil.getInstance().fusionRegister("guest", uid);
                FusionUtil.getInstance().signIn();
                FusionUtil.getInstance().fusionLogin();
                // Called last, once the account is saved and ApiConstants.uid is set, so the
                // game's code can already use the uid.
                cb.onSuccess(new LoginInfo(uid, token));
            }

            @Override
            void refused(String msg) {
                // A refused token is forgotten, so the next login is a guest login.
                if (saved != null) {
                    // Only the token column is blanked; dropping the cache makes savedAccount
                    // reread the row with its empty token.
                    AccountDao.updateToken(saved[0], "");
                    MemoryManager.account = null;
                }
                // Network and parse failures go straight to fail, so only a server refusal costs
                // the token.
                fail(msg);
            }

            @Override
            void fail(String msg) {
                hideLoading();
                cb.onFail(msg);
            }
        };
        RetrofitUtils.getInstance().login(json, loginType, answer);
    }

    /**
     * Does nothing when this login showed no dialog, as when the activity was finishing.
     */
    private static void hideLoading() {
        if (MemoryManager.loadingShown)
            FusionUtil.getInstance().hideLoadingDialog();
    }

    /**
     * The newest saved account {uid, account, token}, or null when none is saved.
     */
    private static String[] savedAccount() {
        // Queries only while the cache is empty; a found row stays cached until switchAccount, a
        // refusal or MemoryManager.clear drops it.
        if (MemoryManager.account == null) {
            Cursor cursor = AccountDao.queryAccounts();
            // Only the first row is read; with no rows the cache stays null, so every later call
            // queries again.
            if (cursor.moveToFirst()) {
                MemoryManager.account = new String[]{cursor.getString(cursor.getColumnIndex("uid")),
                        cursor.getString(cursor.getColumnIndex("account")), cursor.getString(cursor.getColumnIndex("token"))};
            }
            cursor.close();
        }
        return MemoryManager.account;
    }

    private static String deviceId() {
        // Created once and saved, so guest logins from this install send the same id until the
        // app's data is cleared.
        String id = ConfigStore.getInstance().getString(DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            ConfigStore.getInstance().putString(DEVICE_ID, id);
        }
        return id;
    }

    // ---------------------------------【支付】---------------------------------------

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> cb) {
        MemoryManager.payCallback = cb;
        // Set before the channel pay starts, so it holds this order's amount while that flow runs.
        FusionUtil.orderAmount = paymentInfo.getOrderAmount();
        FusionUtil.getInstance().fusionPayAction(activity, paymentInfo);
    }

    /**
     * Creates the order on the server; onSuccess gets its id.
     */
    public static void fusionSdkPayInit(Activity activity, PaymentInfo paymentInfo, final IResult<String> cb) {
        // Falls back to the logged-in uid, which is "" before any login and after switchAccount.
        String uid = TextUtils.isEmpty(paymentInfo.getUid()) ? ApiConstants.uid : paymentInfo.getUid();
        Answer answer = new Answer() {
            @Override
            void ok(JSONObject data) throws JSONException {
                // A code-0 reply without orderId throws here, and Answer turns that into
                // cb.onFail.
                cb.onSuccess(data.getString("orderId"));
            }

            @Override
            void fail(String msg) {
                cb.onFail(msg);
            }
        };
        // roleName, roleLevel and subject are not part of this body.
        RetrofitUtils.getInstance().createOrder(json("appId", sAppId, "uid", uid, "serverId", paymentInfo.getServerId(),
                "roleId", paymentInfo.getRoleId(), "subjectId", paymentInfo.getSubjectId(), "orderAmount", paymentInfo.getOrderAmount(),
                "cpBillNo", paymentInfo.getCpBillNo(), "extraInfo", paymentInfo.getExtraInfo()), answer);
    }

    // ---------------------------------【角色】---------------------------------------

    public static void commitRoleInfo(RoleInfo roleInfo) {
        String uid = TextUtils.isEmpty(roleInfo.getUid()) ? ApiConstants.uid : roleInfo.getUid();
        // The reply only reaches the log; the game gets no result either way.
        RetrofitUtils.getInstance().sendRoleInfo(json("appId", sAppId, "uid", uid, "serverId", roleInfo.getGameServerId(),
                "roleId", roleInfo.getRoleId(), "roleName", roleInfo.getRoleName(), "roleLev", roleInfo.getRoleLev()), new Answer() {
            @Override
            void ok(JSONObject data) {
                LogUtil.log("role info sent");
            }

            @Override
            void fail(String msg) {
                LogUtil.logError("role info not sent: " + msg);
            }
        });
        // Does not depend on the server's answer, so FusionUtil gets the role even when the
        // request fails.
        FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
    }

    public static void exit(Activity activity, OnExitListener listener) {
        // The listener runs as soon as exitGame returns and must not be null.
        FusionUtil.getInstance().exitGame(activity);
        listener.onExit();
    }

    /**
     * A JSON object text of key/value pairs; a null value is sent as "".
     */
    private static String json(String... keyValues) {
        // For example json("appId", "a", "uid", null) yields an object with appId "a" and uid "".
        Map<String, String> map = new LinkedHashMap<>();
        // Arguments are read in pairs, key then value, so their count must be even.
        for (int i = 0; i < keyValues.length; i += 2)
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        return new JSONObject(map).toString();
    }

    /**
     * Reads a server answer: ok(data) on code 0, refused(msg) on another code, fail(message) when
     * the answer is unreadable or the server can't be reached.
     */
    private abstract static class Answer implements Observer<ResponseBody> {
        /**
         * Text of the latest reply, read by ok; null until onNext has run.
         */
        String raw;

        abstract void ok(JSONObject data) throws JSONException;

        abstract void fail(String msg);

        /**
         * A refusal counts as a plain failure unless a subclass overrides this, as the login
         * answer does to blank its token first.
         */
        void refused(String msg) {
            fail(msg);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(ResponseBody body) {
            try {
                // A ResponseBody can be read only once, so its text is kept in raw.
                raw = body.string();
                JSONObject answer = new JSONObject(raw);
                // A missing or non-numeric code counts as -1, which is a refusal; a missing data
                // object becomes {}, so ok can still read optional fields.
                if (answer.optInt("code", -1) == 0)
                    ok(answer.optJSONObject("data") != null ? answer.optJSONObject("data") : new JSONObject());
                else
                    refused(answer.optString("msg"));
            } catch (IOException | JSONException e) {
                // A JSONException thrown inside ok also lands here, so a malformed data object
                // ends in fail.
                fail("bad answer: " + e);
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors from the request itself arrive here and never reach refused.
            fail(e.toString());
        }

        @Override
        public void onComplete() {
        }
    }
}
