/*
 * Keeps the result of an SDK login and forwards it to native as a login success carrying app id,
 * SDK uid, token, channel package id and us_type. onSuccess stores the LoginInfo and calls
 * verifyInfo, which builds the JSON and also saves the uid that UserSystem later attaches to
 * payments and role reports. UserSystem.login calls verifyInfo directly after an SDK-side account
 * switch, and AccountListener clears the stored info through resetLoginInfo.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginListener implements IResult<LoginInfo>, UserSystemConfig {
    private static LoginListener sInstance = null;

    private Activity mActivity;

    public static LoginListener getInstance() {
        if (sInstance == null) {
            sInstance = new LoginListener();
        }
        return sInstance;
    }

    public void setCurrentActivity(Activity act) {
        mActivity = act;
    }

    /**
     * Null until a login succeeds, and null again after resetLoginInfo; verifyInfo does nothing
     * while it is null.
     */
    private LoginInfo loginInfo = null;

    @Override
    public void onFail(String error) {
        //登录失败回调

        UserSystem.LogE("usersystem login fail:" + error.toString());

        USStatusCode status = USStatusCode.kStatusSuccess;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("us_type", UserSystem.loginUseType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionSwitchAccount, status, jsonObject.toString());

        UserSystem.LogE("usersystem to SwitchAccount success");
    }

    @Override
    public void onSuccess(LoginInfo loginInfo) {
        //登录成功回调
        this.loginInfo = loginInfo;
        verifyInfo();
    }

    public void verifyInfo(){
        if (null == loginInfo){
           return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sdk_appid", UserSystem.appId);
            jsonObject.put("sdk_uid", loginInfo.getUid());
            jsonObject.put("sdk_token", loginInfo.getToken());
            jsonObject.put("game_channel_id", WyGame.getWyPackageId());
            jsonObject.put("us_type", UserSystem.loginUseType);

            UserSystem.LogE("usersystem login success:" + loginInfo.getUid());

            UserSystemCallback.getInstance().nativeCallback(USAction.kActionLogin, USStatusCode.kStatusSuccess, jsonObject.toString());

            // The uid is saved only after the JSON is built and native has been called; if a put
            // throws, the uid keeps its earlier value.
            setUid(loginInfo.getUid());

        } catch (JSONException e) {
            e.printStackTrace();
            UserSystem.LogE("usersystem login fail");
        }
    }

    /**
     * Unlike loginInfo, this is not cleared by resetLoginInfo, so the last verified uid survives a
     * logout.
     */
    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void resetLoginInfo(){
        loginInfo = null;
    }
}
