/*
 * Relays the SDK's payment result to native as a purchase action, with a success or fail status
 * and no JSON data. UserSystem.purchase hands this shared instance to WyGame.pay, so these methods
 * are where a payment's outcome reaches the game.
 */
package com.veltevio.jni.usersystem.implement;

import android.app.Activity;

import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.lorlenix.wygamesdk.result.IResult;

public class PayListener implements IResult<String>, UserSystemConfig {
    private static PayListener sInstance = null;

    private Activity mActivity;

    public static PayListener getInstance() {
        if (sInstance == null) {
            sInstance = new PayListener();
        }
        return sInstance;
    }

    public void setCurrentActivity(Activity act) {
        mActivity = act;
    }

    @Override
    public void onFail(String s) {
        //支付失败回调
        UserSystem.LogE("usersystem PayListener 充值失败  ");

        //游戏支付失败
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, USStatusCode.kStatusFail, "");
    }

    @Override
    public void onSuccess(String s) {
        //支付成功回调

        UserSystem.LogE("usersystem PayListener 充值成功  ");

        //游戏支付成功
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, USStatusCode.kStatusSuccess, "");
    }
}
