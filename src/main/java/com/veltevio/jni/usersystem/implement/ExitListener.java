/*
 * Passes the SDK's exit confirmation to the base class's exit routine, using the activity that
 * UserSystem.initSDK stored in this shared instance.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemBase;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.result.OnExitListener;

public class ExitListener implements OnExitListener, UserSystemConfig {
    private static ExitListener sInstance = null;

    private Activity mActivity;

    public static ExitListener getInstance() {
        if (sInstance == null) {
            sInstance = new ExitListener();
        }
        return sInstance;
    }

    public void setCurrentActivity(Activity act) {
        mActivity = act;
    }

    @Override
    public void onExit() {
        //安全退出

        UserSystem.LogE("usersystem exit success");
        // mActivity stays null unless setCurrentActivity ran first, which UserSystem.initSDK does
        // before any exit can be requested.
        UserSystemBase.fuckExit(mActivity);
    }
}
