/*
 * Retrofit interface for the SDK server. init uses a path relative to the Retrofit base url, and
 * every other call takes its full url at call time through @Url, so the urls stored at init can be
 * used. Each call returns an RxJava Observable whose single item is the raw ResponseBody, and the
 * caller parses it.
 */
package com.lorlenix.wygamesdk.request;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The SDK server's calls. Each signed call posts the encoded json to the given url with its
 * signature in the "sign" header.
 */
public interface RequestService {
    @POST("sdk/init")
    Observable<ResponseBody> init(@Header("sign") String sign, @Body RequestBody body);

    // unsigned: the body is the raw json
    @POST
    Observable<ResponseBody> serverNotifyCheckOrder(@Url String url, @Body RequestBody body);

    @POST
    Observable<ResponseBody> adView(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> bindPhone(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> checkOrderState(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> createOrder(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> fbBind(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> getVerificationCode(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> login(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> openCloseApp(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> realName(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> recoverPwd(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> redirectInit(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> register(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> sendAplist(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> sendRoleInfo(@Url String url, @Header("sign") String sign, @Body RequestBody body);

    @POST
    Observable<ResponseBody> subscribe(@Url String url, @Header("sign") String sign, @Body RequestBody body);
}
