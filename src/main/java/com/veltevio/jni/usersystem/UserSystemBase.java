/*
 * Abstract base for platform account and payment integrations. Subclasses supply SDK setup,
 * supported pay types, logout, user center, purchase and account switching. The base keeps the
 * Activity, a debug flag shared by all instances, logging helpers, a default pay result and a
 * forced exit routine. login here only shows a toast when the network is down and does nothing
 * else.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.veltevio.utils.download.UpdateManager;
import com.veltevio.utils.LanguageHelper;
import com.veltevio.utils.ResourceUtils;
import com.veltevio.utils.UtilsHelper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserSystemBase  implements UserSystemInterface,UserSystemConfig{
	//支持的支付方式
	public abstract USPayType[] getSupportPayType();
	
	//实现initSDK
	public abstract void initSDK();
	
	// 切换账号
	public abstract void switchAccount();
	
	// 更换账号
	public abstract void changeAccount();
	
	/**
	 * Must be set before login or update is called, because both dereference it.
	 */
	protected Activity mActivity = null;
	public void setActivity(Activity ac)
	{
		mActivity = ac;
	}
	public Activity getActivity()
	{
		return mActivity;
	}
	
	/**
	 * This field is static, so setDebugMode on any instance changes LogD output for every
	 * subclass.
	 */
	protected static boolean isDebugMode = false;
	public void setDebugMode(boolean debug) {
		isDebugMode = debug;
	}
	
	//判断有没有用户中心
	public abstract boolean hasUserCenter();
	
	public abstract void logout();
	public abstract void openUserCenter();
	public abstract void purchase(ProductInfo productInfo,USPayType uSPayType);
	/**
	 * 进行用户登录
	 */
	@Override
	public void login() {
	    // With a network available this method does nothing. The toast text is looked up by
	    // resource name through the application context.
	    if (!UtilsHelper.isNetworkAvailable()) {
            Toast.makeText(
            		mActivity, 
                LanguageHelper.getString(ResourceUtils.getStringId(mActivity.getApplicationContext(), "login_no_network")),
                Toast.LENGTH_LONG).show();
        }
	}
	
	/**
	 * 是否有新版本, 检查新版本
	 */
	@Override
	public void update(String updateAddress) {
		UpdateManager.getInstance(mActivity).startUpdate(updateAddress);
	}
	
	//以下扩展接口如果无需求暂不实现
	@Override
	public void extraAPI(int msgFlag, String msg) {
		
	}
	
	/**
	 * 打印错误日志
	 * @param log : 要打印的log
	 */
	public static void LogE(String log) {
		Log.e(LOGE_TAG, log);
	}
	
	/**
	 * 输出Debug错误, 只有在isDebugMode==true的情况下才会输出
	 * @param log : 要打印的log
	 */
	public static void LogD(String log) {
		// Written at warning level under the debug tag, and only while the shared flag is on.
		if (isDebugMode) {
			Log.w(LOGD_TAG, log);
		}
	}
	
	/**
	 * 生成默认的支付json, 返回成功!
	 * @return
	 * @throws JSONException
	 */
	public static JSONObject getDefaultPayJson() throws JSONException {
		JSONObject payJson = new JSONObject();
		// Builds {"result":0}, since USPayResult.SUCCESS holds 0 unless reassigned.
		payJson.put(KEY_PURCHASE_RESULT, USPayResult.SUCCESS);
		return payJson;
	}
	
	/**
	 * 直接逼迫游戏退出
	 */
	public static void fuckExit(Activity activity) {
		// Each delegate is notified only when present. finish then closes the given Activity even
		// if both delegates are absent.
		if (Cocos2dxHelper.getPushDelegate() != null) {
			Cocos2dxHelper.getPushDelegate().switchToBackstage();
		}
		if (Cocos2dxHelper.getAppDelegate() != null) {
			Cocos2dxHelper.getAppDelegate().beforeDestroy();
		}
        activity.finish();
	}
}
