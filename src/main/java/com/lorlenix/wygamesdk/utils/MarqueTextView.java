/*
 * Combines a TextView that always reports itself focused with static helpers: reading a raw
 * resource as UTF-8 text, hiding the soft keyboard when an EditText loses focus, and fetching a
 * URL's body over HTTPS. The HTTPS path and RetrofitUtils share trustManager, which hands every
 * certificate check to the platform's default trust manager. On API 19 and below, fetchUrlContent
 * installs that trust manager through a TlsSocketFactory. Both reading helpers return null on
 * failure rather than throwing.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MarqueTextView extends TextView {
    public MarqueTextView(Context context) {
        super(context);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Always report focus so the marquee keeps scrolling.
    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * Looks up the resource id by name in the raw type through AppUtils and reads the stream into
     * one buffer sized by available(). It decodes the buffer as UTF-8. Any exception, including a
     * name that does not resolve, is printed and yields null.
     */
    public static String readRawResource(String name) {
        try (InputStream in = AppUtils.getContext().getResources().openRawResource(AppUtils.getResId(name, "raw"))) {
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            return new String(buffer,"utf-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces any focus listener already set on the EditText. The keyboard is hidden only when
     * focus is lost, using the view's window token, and a null InputMethodManager is skipped.
     */
    public static void hideKeyboardOnFocusLoss(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) AppUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }

    /**
     * Every check goes to defaultTrustManager(), so chains are accepted or rejected as the
     * platform default would. RetrofitUtils wraps this same instance.
     */
    final static X509TrustManager trustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    // The platform's default trust manager, used to validate certificates.
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        // Builds a new factory on each call. Initialising it with a null KeyStore loads the
        // system's default CA store, and the first X509TrustManager found is returned.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped so the failure fits the CertificateException that the check methods declare.
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    public static String fetchUrlContent(String url) {
        String content = "";
        HttpsURLConnection connection = null;
        try {
            connection = (HttpsURLConnection) new URL(url).openConnection();
            // API 19 and below get a TlsSocketFactory built with trustManager; newer versions keep
            // the connection's default socket factory.
            if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT) {
                connection.setSSLSocketFactory(new TlsSocketFactory(trustManager));
            }
            InputStream in = connection.getInputStream();
            BufferedInputStream buff = new BufferedInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream(100);
            // Copies one byte at a time from the buffered stream until read() returns -1 at end of
            // stream; out grows past its initial 100 bytes as needed.
            int i = -1;
            while ((i = buff.read()) != -1) {
                out.write(i);
            }
            // Decoded with the platform default charset; an empty body gives an empty string, not
            // null.
            content = new String(out.toByteArray());
        } catch (Exception e) {
            // On any failure null is returned, as readRawResource does.
            content = null;
        } finally {
            // this also closes the stream
            if (connection != null) {
                connection.disconnect();
            }
        }
        return content;
    }
}
