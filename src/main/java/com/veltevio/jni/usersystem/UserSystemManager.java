/*
 * Entry point for game code to the active account system. load picks an implementation through
 * UserSystemFactory, binds it to the Activity, and initialises its SDK and the voice engine. Most
 * static calls pack their arguments into a Bundle and post a Message, whose what is the USAction
 * ordinal, to the shared Handler. handleMessage then calls the matching method on that Handler's
 * thread. hasUserCenter and getSupportPayType call the implementation directly instead. Purchase
 * data travels in static fields, not the Bundle, and is read when the message is handled.
 */
package com.veltevio.jni.usersystem;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veltevio.utils.UtilsHelper;
import com.tencent.gcloud.voice.GCloudVoiceEngine;

import org.json.JSONException;

/**
 * Flamingo US工具类 <br>
 *
 */
public class UserSystemManager extends Handler implements UserSystemConfig {
	private static UserSystemManager sManager = null;
	/**
	 * The Handler binds to the Looper of the thread that first calls this, and that thread runs
	 * handleMessage. The first call must therefore happen on a thread with a Looper.
	 */
	public static UserSystemManager sharedInstance()  {
		if (sManager == null) {
			sManager = new UserSystemManager();
		}
		return sManager;
	}
	
	protected static String mChannelID = "";
	protected static Activity mActivity = null;
	// 有些方法需要主线程回调
	protected static ProductInfo mProductInfo=null;
	protected static USPayType mUSPayType=USPayType.kPayTypeDefault;
	protected static UserSystemBase mUserSystem = null;
	
	/**
	 * 获取UserSystemBase
	 * @return
	 */
	public UserSystemBase getUserSystem() {
		return mUserSystem;
	}
	
	/**
	 * 加载US框架, 在游戏启动的时候调用
	 * @param ac : 当前游戏的Activity
	 * @throws Exception
	 */
	public void load(final Activity ac) throws Exception {
		mActivity = ac;
		
		mChannelID = UtilsHelper.getChannelID();
		// Both load variants set the same static state. Only load calls initSDK, so after
		// loadWithoutInitSDk the SDK is not initialised here.
		mUserSystem = UserSystemFactory.create();//初始化哪个平台
		mUserSystem.setActivity(mActivity);
		mUserSystem.setDebugMode(false);
		mUserSystem.initSDK();
		GCloudVoiceEngine.getInstance().init(ac.getApplicationContext(),ac);
	}
	
	/**
	 * 加载US框架但不初始化SDK, 在游戏启动的时候调用
	 * @param ac : 当前游戏的Activity
	 * @throws Exception
	 */
	public void loadWithoutInitSDk(final Activity ac) throws Exception {
		mActivity = ac;
		
		mChannelID = UtilsHelper.getChannelID();
		mUserSystem = UserSystemFactory.create();//初始化哪个平台
		mUserSystem.setActivity(mActivity);
		mUserSystem.setDebugMode(false);
		GCloudVoiceEngine.getInstance().init(ac.getApplicationContext(),ac);
	}
	
	protected static void invokeMainThreadMethod(UserSystemConfig.USAction action, Bundle bundle) {
	
	    // The action ordinal becomes what, and the Bundle, which may be null, becomes obj.
	    Message msgMainThread = sharedInstance().obtainMessage();
	    msgMainThread.what = action.ordinal();
	    msgMainThread.obj = bundle;
		    
	    sharedInstance().sendMessage(msgMainThread);
	}
	
	@Override
    public void handleMessage(Message msg) {
		// Example: login posts what 0, which maps back to kActionLogin. An out-of-range what
		// throws here, before the try.
		UserSystemConfig.USAction action= UserSystemConfig.USAction.values()[msg.what];
		Bundle bundle= (Bundle)msg.obj;
		// Any exception from the implementation is printed and not rethrown, including a null
		// mUserSystem when load was never called.
		try {
			//--------------------------
			//线上发布, 不要有任何的传值测试代码
			//--------------------------
			switch (action) {
				case kActionLogin:
					mUserSystem.login();
					break;
				case kActionLogout:
					mUserSystem.logout();
					break;
				case kActionOpenUserCenter:
					mUserSystem.openUserCenter();
					break;
			    case kActionUpdate:
					// Reads the Bundle built by update. The actions that post a null Bundle never
					// read it.
					String updateAddress = bundle.getString(KEY_UPDATE_ADDRESS);
					mUserSystem.update(updateAddress);
			    	break;
			    case kActionPurchase:
					// Uses the static product and pay type last stored by purchase, not anything
					// carried in the message.
					mUserSystem.purchase(mProductInfo,mUSPayType);
					break;
			    case kActionExtraApi:
			    	int flag = bundle.getInt(KEY_EXTRAL_FLAG);
			    	String msgString = bundle.getString(KEY_EXTRAL_MSG);
			    	mUserSystem.extraAPI(flag, msgString);
			    	break;
			    case kActionSwitchAccount:
			    	mUserSystem.switchAccount();
			    	break;
			    case kActionChangeAccount:
			    	mUserSystem.changeAccount();
			    	break;
				// kActionHasUserCenter and kActionGetPayType land here, since no static method
				// posts them.
				default:
					//不支持的接口
					Log.e(LOGE_TAG, "unsupported method: " + action.name());
					break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//====================================================
	// 接口函数
	//====================================================
	/**
	 * 用户登录接口
	 */
	public static void login() {
		invokeMainThreadMethod(UserSystemConfig.USAction.kActionLogin,null);
	}
	
	/**
	 * 注销用户接口
	 */
	public static void logout() {
		invokeMainThreadMethod(UserSystemConfig.USAction.kActionLogout,null);
	}
	
	/**
	 * 判断有没有用户中心
	 * @return
	 */
	public static boolean hasUserCenter() {
		// Answered directly on the caller's thread; returns false until load sets mUserSystem.
		if (null != mUserSystem) {
			return mUserSystem.hasUserCenter();
		} else {
			return false;
		}
	}

	/**
	 * 打开用户中心
	 */
	public static void openUserCenter() {
		invokeMainThreadMethod(UserSystemConfig.USAction.kActionOpenUserCenter,null);
	}

	/**
	 * 更新检测
	 */
	public static void update(String updateAddress) {
		Bundle bundle=new Bundle();
		bundle.putString(UserSystemConfig.KEY_UPDATE_ADDRESS, updateAddress);
		invokeMainThreadMethod(UserSystemConfig.USAction.kActionUpdate,bundle);
	}
	
	/**
	 * 获取支持的支付方式, 不足的位置填-1
	 * @return
	 */
	public static int[] getSupportPayType() {
		 // Runs on the caller's thread and needs load first. Example: supported types
		 // [kPayTypeDefault, kPayTypeUnionPay] give [0, 7, -1, -1, -1, -1, -1, -1], eight entries.
		 // Types beyond the eighth are dropped.
		 USPayType [] payTypes = mUserSystem.getSupportPayType();
		 int [] ret = new int[USPayType.kPayTypeMaxCount.ordinal()];
		 for (int i = 0; i < USPayType.kPayTypeMaxCount.ordinal(); i++) {
			if (payTypes !=null && i < payTypes.length) {
				ret[i] = payTypes[i].ordinal();
			} else {
				ret[i] = -1;
			}
		}
		 return ret;
	}
	
	/**
	 * 如果支付的是物品（如宝石，健康药水等等), 需传入传入productJson
	 * @param productJson
	 * @param payPlatformIndex
	 */
	public static void purchase(String productJson, int payPlatformIndex) {
		try {
			// A JSONException from parsing skips the post and reports kStatusFail, with an error
			// message, to the native purchase callback.
			mProductInfo=ProductInfo.parse(productJson);
			// Index 8 yields kPayTypeMaxCount. An index outside 0 to 8 throws an exception this
			// catch does not handle, so it reaches the caller.
			mUSPayType=USPayType.values()[payPlatformIndex];
			Bundle bundle=new Bundle();
			// An empty Bundle is sent, and the purchase branch of handleMessage does not read it.
			invokeMainThreadMethod(UserSystemConfig.USAction.kActionPurchase,bundle);
		} catch (JSONException e) {
			e.printStackTrace();
			UserSystemCallback.getInstance().nativeCallback(USAction.kActionPurchase, UserSystemConfig.USStatusCode.kStatusFail,"{\"error\":\"Product JSON Error!\"}");
		}
	}
	
	/**
	 * 每个游戏可以做一些扩展
	 * @param msgFlag
	 * @param msg
	 */
	public static void extraAPI(int msgFlag, String msg) {
		Bundle bundle=new Bundle();
		bundle.putInt(UserSystemConfig.KEY_EXTRAL_FLAG, msgFlag);
		bundle.putString(UserSystemConfig.KEY_EXTRAL_MSG, msg);
		invokeMainThreadMethod(UserSystemConfig.USAction.kActionExtraApi,bundle);
	}
	
	// 切换账号
	public static void switchAccount() {
		invokeMainThreadMethod(UserSystemConfig.USAction.kActionSwitchAccount,null);
	}
	
	// 更换账号
	public static void changeAccount() {
		invokeMainThreadMethod(UserSystemConfig.USAction.kActionChangeAccount,null);
	}
}
