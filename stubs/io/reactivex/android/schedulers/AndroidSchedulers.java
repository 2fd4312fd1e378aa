// Stand-in for RxAndroid (io.reactivex.android.schedulers, an AAR): the main thread scheduler,
// which posts work to the main looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            Log.v("AndroidSchedulers", "post " + command);
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
