/*
 * Forwards the result of an account or payment action to a native callback chosen by action, on
 * the GL thread. nativeCallback takes the action, a status whose ordinal is passed as an int, and
 * a message string. It posts a Runnable that picks the native method. The lazily created singleton
 * is both the entry point and the receiver of the native calls.
 */
package com.veltevio.jni.usersystem;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Flamingo US回调 <br>
 * 
 * 负责调用C++的回调函数, 此类不得随意修改 <br>
 * 
 */
public class UserSystemCallback {
	private static UserSystemCallback sInstance = null;
	/**
	 * Created on first use and kept for the life of the process.
	 */
	public static UserSystemCallback getInstance() {
		if (null == sInstance) {
			sInstance = new UserSystemCallback();
		}
		return sInstance;
	}
	public void nativeCallback(
			final UserSystemConfig.USAction interfaceType,
			final UserSystemConfig.USStatusCode statusCode, 
			final String retMsg) {
		
		// 回调在GL线程中执行
		Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
			@Override
			public void run() {
				try {
					// The status is passed by ordinal: success 0, fail 1, cancel 2, not
					// initialised 3. Reordering USStatusCode therefore changes what native code
					// receives.
					int statusType = statusCode.ordinal();
									
					// Only these seven actions have a native callback here. Any other action is
					// dropped without notice.
					switch (interfaceType) {
						case kActionLogin:
							getInstance().nativeLoginCallback(statusType, retMsg);
							break;
						case kActionLogout:
							getInstance().nativeLogoutCallback(statusType, retMsg);
							break;
						case kActionOpenUserCenter:
							getInstance().nativeOpenUserCenterCallback(statusType, retMsg);
							break;
						case kActionPurchase:
							getInstance().nativePurchaseCallback(statusType, retMsg);
							break;
						case kActionSwitchAccount:
							getInstance().nativeSwitchAccountCallback(statusType, retMsg);
							break;
						case kActionChangeAccount:
							getInstance().nativeChangeAccountCallback(statusType, retMsg);
							break;
						case kActionExtraApi:
							getInstance().nativeExtraCallback(statusType, retMsg);
							break;
						default:
							break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * These are bound to native code. If one is called before the library that defines it is
	 * loaded, it throws UnsatisfiedLinkError, which the catch above prints.
	 */
	private native void nativeInitCallback(int statusType, String retMsg);
	private native void nativeExtraCallback(int statusType, String retMsg);
	private native void nativeLoginCallback(int statusType, String retMsg);
	private native void nativeLogoutCallback(int statusType, String retMsg);
	private native void nativePurchaseCallback(int statusType, String retMsg);
	private native void nativeOpenUserCenterCallback(int statusType, String retMsg);
	private native void nativeSwitchAccountCallback(int statusType, String retMsg);
	private native void nativeChangeAccountCallback(int statusType, String retMsg);

}
