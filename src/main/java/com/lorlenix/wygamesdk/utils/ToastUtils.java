/*
 * Builds a short toast from the context AppUtils returns, inside a Runnable posted to the main
 * looper's queue, so it appears after any work already queued there.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {
    // shown on the main thread, whichever thread calls
    public static void show(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
