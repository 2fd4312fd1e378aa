package com.lorlenix.wygamesdk.utils;

import android.content.Context;

import com.lorlenix.wygamesdk.app.WyApplication;

/**
 * Reads the device's OAID from its provider. No provider is built in, so init reports the OAID as
 * unsupported and the listener is not called.
 */
public class OaidHelper {
    public static final int ERROR_NO_PROVIDER = 1;

    public interface IdsListener {
        void OnIdsAvalid(String oaid);
    }

    private final IdsListener listener;

    public OaidHelper(IdsListener listener) {
        this.listener = listener;
    }

    public void init(Context context) {
        LogUtil.log("no OAID provider on this device");
        WyApplication.setIsSupportOaid(false, ERROR_NO_PROVIDER);
    }
}
