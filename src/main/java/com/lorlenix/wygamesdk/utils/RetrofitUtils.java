/*
 * Holds one shared Retrofit client and exposes one method per server call, each turning a JSON
 * string into a request. Most methods resolve their endpoint through getReqUrl, and an empty
 * result skips the call and shows a toast or logs an error instead. The JSON goes through
 * RequestCodec.encode, and the same bytes become both the body and the input to RequestCodec.sign.
 * Each call subscribes on the RxJava io scheduler and delivers to the caller's Observer on the
 * Android main thread. The client is built once, when getInstance first creates the singleton.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorlenix.wygamesdk.bean.result.ResultCheckUserPhoneBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.config.ApiConstants;
import com.lorlenix.wygamesdk.request.RequestService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtils {
    public static final String BASE_URL = "https://api.gateway.example/";
    public static final String BASE_URL_INDEX = "base_url_index";
    /**
     * volatile so that the double-checked lock in getInstance cannot publish a partly built
     * instance to another thread.
     */
    private static volatile RetrofitUtils sInstance;
    public static List<String> BaseUrlLists = new ArrayList<String>(Arrays.asList("https://api.alpha.example/", "https://api.beta.example/",
            "https://node1.alpha.example/", "https://node2.alpha.example/", "https://node3.alpha.example/", "https://node4.alpha.example/",
            "https://node5.alpha.example/", "https://node1.beta.example/", "https://node2.beta.example/", "https://node3.beta.example/",
            "https://node4.beta.example/", "https://node5.beta.example/",
            "https://node1.gamma.example/", "https://node2.gamma.example/", "https://node3.gamma.example/",
            "https://node4.gamma.example/", "https://node5.gamma.example/"
    ));

    public static String url = "";
    private static final int TIME_OUT = 8000;
    private Retrofit mRetrofit;
    private RequestService mService;

    /**
     * Passes each check to MarqueTextView.trustManager, so this client validates certificates the
     * same way fetchUrlContent does. In the code shown it is used only for the API 19-and-below
     * socket factory in the constructor.
     */
    final X509TrustManager systemTrustManager =
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    MarqueTextView.trustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    MarqueTextView.trustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };

    private RetrofitUtils() {
        // The builder passes through RetrofitUrlManager before build, so that configuration is
        // part of this client and of every copy made from it with newBuilder().
        OkHttpClient client = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder()).build();
        client.newBuilder().readTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        client.newBuilder().writeTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        client.newBuilder().connectTimeout(TIME_OUT, TimeUnit.MILLISECONDS);
        // On API 19 and below the client is rebuilt with a TlsSocketFactory. The two-argument
        // sslSocketFactory call gives OkHttp the delegating trust manager alongside the factory.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            client = client.newBuilder()
                    .sslSocketFactory(new TlsSocketFactory(systemTrustManager), systemTrustManager)
                    .build();
        }
        // Lenient Gson lets the converter accept JSON that strict parsing would reject.
        Gson gson = new GsonBuilder().setLenient()
                .create();
        // The Retrofit client is given a copy of the client built above, so the API 19 socket
        // factory carries over into every request.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client.newBuilder().build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        // The generated service is what every request method below calls, and it is created once
        // per singleton.
        mService = mRetrofit.create(RequestService.class);
    }

    /**
     * Lazy singleton: the unsynchronized first check avoids locking once the instance exists. The
     * second check inside the lock stops two threads that both saw null from each building a
     * client.
     */
    public static RetrofitUtils getInstance() {
        if (sInstance == null) {
            synchronized (RetrofitUtils.class) {
                if (sInstance == null) {
                    sInstance = new RetrofitUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * type is parsed with Integer.valueOf, so a null or non-numeric string throws
     * NumberFormatException before any request. Only 0, 1, 3, 4 and 6 select an endpoint; any
     * other number, such as 2, leaves url empty and ends in the parameter-error toast.
     */
    public void login(String json,String type, Observer<ResponseBody> s) {
        String url = "";
        switch (Integer.valueOf(type)){
            case 0:
                url = getReqUrl("BaseUrlGuestLogin", ApiConstants.GUEST_LOGIN);
                break;
            case 1:
                url = getReqUrl("BaseUrlLogin", ApiConstants.LOGIN);
                break;
            case 3:
                url = getReqUrl("BaseUrlMobileLogin", ApiConstants.MOBILE_LOGIN);
                break;
            case 6:
                url = getReqUrl("BaseUrlOneClickLogin", ApiConstants.ONE_CLICK_LOGIN);
                break;
            // Token login falls back to the plain login endpoint when its own resolves empty. For
            // example, if TOKEN_LOGIN is empty and no BaseUrlTokenLogin is stored, but a
            // BaseUrlLogin is stored, the request goes to that stored login URL.
            case 4:
                url = getReqUrl("BaseUrlTokenLogin", ApiConstants.TOKEN_LOGIN);
                if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(getReqUrl("BaseUrlLogin", ApiConstants.LOGIN)))
                    url = getReqUrl("BaseUrlLogin", ApiConstants.LOGIN);
                break;
        }
        // The encoded bytes are used twice, as the body and as the input to sign, so the signature
        // covers exactly the bytes that are sent.
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        // An empty url never reaches the network. The observer is then never subscribed and
        // receives no callback at all, so a caller must not wait on it.
        if (!TextUtils.isEmpty(url))
            mService.login(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_parameter_error", "string")));
    }

    /**
     * Same encode, sign and empty-url guard as login, but with a single endpoint and its own error
     * toast.
     */
    public void register(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlRegister", ApiConstants.REGISTER);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.register(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_register_fail_parameter_error", "string")));
    }

    /**
     * Real-name submission follows the same pattern; only the endpoint key and the toast text
     * differ.
     */
    public void realName(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlRealName", ApiConstants.REAL_NAME);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.realName(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_real_name_parameter_error", "string")));
    }

    /**
     * Unlike the account calls, a missing endpoint here is only logged, with no toast shown to the
     * user.
     */
    public void adView(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlAdView", ApiConstants.AD_VIEW);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if(!TextUtils.isEmpty(url))
            mService.adView(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else  LogUtil.error("adView error");
    }

    public void createOrder(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlCreateOrder", ApiConstants.CREATE_ORDER);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.createOrder(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_create_order_parameter_error", "string")));
    }

    public void deductPlatformCurrency(String json,Observer<ResultContent<JSONObject>> s){
    }

    public void getUserAppsInfo(String json,Observer<ResultContent<JSONObject>> s){
    }

    /**
     * Order status check; a missing endpoint ends in a toast, not in an error delivered to the
     * observer.
     */
    public void checkOrderState(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlCheckOrder", ApiConstants.CHECK_ORDER);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.checkOrderState(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_check_order_fail_parameter_error", "string")));
    }

    public void checkUserPhone(String json,Observer<ResultContent<ResultCheckUserPhoneBody>> s){
    }

    /**
     * Resolved from the stored wyRedirectUrl key when REDIRECT_INIT is empty, unlike the
     * BaseUrl-prefixed keys the other calls use.
     */
    public void redirectInit(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("wyRedirectUrl", ApiConstants.REDIRECT_INIT);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.redirectInit(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_init_parameter_error", "string")));
    }

    /**
     * No url argument is passed, so the endpoint comes from the RequestService declaration rather
     * than getReqUrl. There is also no empty-url guard, so the call is always made.
     */
    public void init(String json, Observer<ResponseBody> s) {
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        mService.init(RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * A missing endpoint is only logged, and the observer receives nothing.
     */
    public void subscribe(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlSubscribe", ApiConstants.SUBSCRIBE);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if(!TextUtils.isEmpty(url))
            mService.subscribe(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else  LogUtil.error("subscribe error");
    }

    /**
     * The caller supplies the full url; it is not looked up through getReqUrl, so the only check
     * is that it is non-empty.
     */
    public void sendAplist(String url,String json, Observer<ResponseBody> s) {
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.sendAplist(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else  LogUtil.error("send apl error");
    }

    /**
     * Binding call whose missing endpoint is logged rather than shown to the user.
     */
    public void fbBind(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlFbBind", ApiConstants.FB_BIND);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if(!TextUtils.isEmpty(url))
            mService.fbBind(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else  LogUtil.error("fbBind error");
    }

    public void bindPhone(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlBindPhone", ApiConstants.BIND_PHONE);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.bindPhone(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_bind_phone_parameter_error", "string")));
    }


    public void changePwd(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlChangePassword", ApiConstants.CHANGE_PWD);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.recoverPwd(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_change_pwd_parameter_error", "string")));
    }

    public void recoverPwd(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlResetPassword", ApiConstants.RESET_PASSWORD);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.recoverPwd(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_reset_pwd_parameter_error", "string")));
    }

    /**
     * The JSON is sent as a plain string body to serverNotifyCheckOrder, neither encoded by
     * RequestCodec nor signed.
     */
    public void fusionCheckOrder(String json,Observer<ResponseBody> s){
        String url = getReqUrl("BaseUrlGooglePayNotify", ApiConstants.GOOGLE_PAY_NOTIFY);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        if (!TextUtils.isEmpty(url))
            mService.serverNotifyCheckOrder(url, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_check_pay_notify_fail_parameter_error", "string")));
    }

    /**
     * SMS code request; encoded and signed the same way as login, with its own error toast.
     */
    public void getVerificationCode(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlSmscode", ApiConstants.SMS_CODE);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if (!TextUtils.isEmpty(url))
            mService.getVerificationCode(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            ToastUtils.show(AppUtils.getString(AppUtils.getResId("wy_get_code_parameter_error", "string")));
    }

    /**
     * Unlike most account calls, a missing endpoint is only written to the log, so the observer
     * gets no callback.
     */
    public void sendRoleInfo(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlSendRoleInfo", ApiConstants.SEND_ROLE_INFO);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if(!TextUtils.isEmpty(url))
            mService.sendRoleInfo(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else
            LogUtil.error("上报角色信息参数异常");
    }

    /**
     * Same logged-only handling of a missing endpoint as sendRoleInfo.
     */
    public void openCloseApp(String json, Observer<ResponseBody> s) {
        String url = getReqUrl("BaseUrlOpenCloseApp", ApiConstants.OPEN_CLOSE_APP);
        byte[] bytes = RequestCodec.encode(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bytes);
        if(!TextUtils.isEmpty(url))
            mService.openCloseApp(url, RequestCodec.sign(bytes), body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        else  LogUtil.error("openClose error");
    }

    // Falls back to the stored value for baseUrlKey when no url is given.
    private String getReqUrl(String baseUrlKey, String url) {
        // A non-empty url is returned unchanged and the store is never read. When both the url and
        // the stored value are empty, the result is the empty string, which every caller treats as
        // a missing endpoint. The store is read twice, once to test the value and once to take it.
        if (TextUtils.isEmpty(url))
            if (!TextUtils.isEmpty(ConfigStore.getInstance().getString(baseUrlKey))) {
                url = ConfigStore.getInstance().getString(baseUrlKey);
            } else {
                url = "";
            }
        return url;
    }

    /**
     * Percent-encodes text for use in a URL query with UTF-8. The empty string is returned only if
     * the encoding name is rejected.
     */
    private String urlEncode(String text){
        try {
            return URLEncoder.encode(text,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
