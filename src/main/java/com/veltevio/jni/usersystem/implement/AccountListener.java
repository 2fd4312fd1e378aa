/*
 * Turns the SDK's account-logout notice into a switch-account result for the native side. On
 * logout it sets the login mode to an SDK-driven switch and clears the login data cached in
 * LoginListener. It then sends native a success status tagged with us_type. Because of this, the
 * next UserSystem.login call goes to LoginListener.verifyInfo, which sends nothing until a new
 * login result is stored.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountListener implements SwitchAccountListener, UserSystemConfig {
    private static AccountListener sInstance = null;

    private Activity mActivity;

    /**
     * Creates the shared instance on the first call and returns the same object afterwards, so the
     * activity stored by UserSystem.initSDK is the one seen here.
     */
    public static AccountListener getInstance() {
        if (sInstance == null) {
            sInstance = new AccountListener();
        }
        return sInstance;
    }

    public void setCurrentActivity(Activity act) {
        mActivity = act;
    }

    @Override
    public void onLogout() {
        //账号注销

        UserSystem.LogE("usersystem SwitchAccountListener onLogout");
        // The mode is set before native is notified, so any login that native starts in response
        // takes the SDK-switch branch.
        UserSystem.setLoginType(UserSystem.SDKLoginType.kLoginTypeSDKSwitchAccount);
        // With the cached info cleared, verifyInfo returns early until the SDK reports a new
        // successful login.
        LoginListener.getInstance().resetLoginInfo();


        USStatusCode status = USStatusCode.kStatusSuccess;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("us_type", UserSystem.loginUseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionSwitchAccount, status, jsonObject.toString());
    }
}
