/*
 * Records whether the SDK initialization started by UserSystem.initSDK succeeded.
 * UserSystem.checkInit reads this flag, and most UserSystem actions return silently while it is
 * false.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.result.IResult;

public class InitListener implements IResult<String>, UserSystemConfig {

    private static InitListener sInstance = null;

    private Activity mActivity;

    /**
     * Starts false, so gated actions are refused until onSuccess arrives; a later onFail sets it
     * back to false.
     */
    private boolean mInit = false;


    public static InitListener getInstance() {
        if (sInstance == null) {
            sInstance = new InitListener();
        }
        return sInstance;
    }

    public void setCurrentActivity(Activity act) {
        mActivity = act;
    }

    public boolean isInit() {
        return mInit;
    }
    
    @Override
    public void onFail(String error) {
        //初始化失败回调
        mInit = false;
        UserSystem.LogE("sdk 初始化失败" + error);
    }

    @Override
    public void onSuccess(String s) {
        //初始化成功回调
        mInit = true;
        UserSystem.LogE("sdk 初始化成功" + s);
    }
}
