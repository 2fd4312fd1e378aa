// Stand-in for RetrofitUrlManager (me.jessyan.retrofiturlmanager): once a global domain is set,
// every request goes to its scheme, host and port, keeping its own path and query.
package me.jessyan.retrofiturlmanager;

import android.util.Log;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RetrofitUrlManager {
    private static final String TAG = "RetrofitUrlManager";
    private static final RetrofitUrlManager sInstance = new RetrofitUrlManager();
    // Read at request time, so setting it after the client is built works.
    private volatile HttpUrl globalDomain;

    public static RetrofitUrlManager getInstance() {
        return sInstance;
    }

    public OkHttpClient.Builder with(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl domain = globalDomain;
                if (domain == null)
                    return chain.proceed(request);
                HttpUrl url = request.url().newBuilder()
                        .scheme(domain.scheme()).host(domain.host()).port(domain.port()).build();
                Log.d(TAG, request.url() + " -> " + url);
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
    }

    public void setGlobalDomain(String url) {
        Log.d(TAG, "setGlobalDomain " + url);
        globalDomain = HttpUrl.get(url);
    }
}
