/*
 * Shared constants for the account and payment layer: JSON and Bundle key names, log tags, and
 * enums whose ordinals cross the Java and native boundary. Classes implement this interface to use
 * the keys unqualified. USAction ordinals double as Message.what codes in UserSystemManager.
 * USPayType ordinals serve as pay platform indexes, and USStatusCode ordinals as callback status
 * values. The declared order of each enum is therefore part of the contract with native code.
 */
package com.veltevio.jni.usersystem;

/**
 * Flamingo US配置类 <br>
 * 负责环境配置，若有新的接口添加，可在此加入常量 <p>
 * 
 * 还有其他基础配置<br>
 */
public interface UserSystemConfig {
	
	// 支付结果 参考 USPayResult
	public static final String KEY_PURCHASE_RESULT = "result";
	
	/**
	 * LogD writes under this tag and LogE under the next one.
	 */
	public static final String LOGD_TAG = "Flamingo US Debug";
	public static final String LOGE_TAG = "Flamingo US Error";
	
	// 登录
	public static final String KEY_LOGIN_US_TYPE = "us_type"; //Flamingo US类型
	public static final String KEY_LOGIN_AUTH_CODE = "acode";
	public static final String KEY_LOGIN_USER_NAME = "name";
	public static final String KEY_LOGIN_TOKEN_KEY = "tokenKey";
	
	// 扩展函数
	public static final String KEY_EXTRAL_FLAG ="key_extral_flag";
	public static final String KEY_EXTRAL_MSG = "key_extral_msg";
	
	public static final String KEY_DEBUG_MODE  = "debug";
	public static final int CHANNEL_ID_LENGTH = 6;
	
	public static final String KEY_USER_ID    = "userid";
	public static final String KEY_TOKEN_KEY  = "tokenkey";
	public static final String KEY_APP_ID     = "appid";
	public static final String KEY_APP_KEY    = "appkey";
	public static final String KEY_SECRET_KEY = "seckey";
	public static final String KEY_GAME_ID    = "gameid";
	public static final String KEY_CP_ID      = "cpid";

	public static final String KEY_SERVER_ID       = "serverid";
	public static final String KEY_UNITSERVER_ID   = "unitserverid";
	
	public static final String KEY_PRODUCT_NAME        = "productname";
	public static final String KEY_DESCRIPTION         = "description";
	public static final String KEY_PRODUCT_ID          = "productid";//计费代码
	public static final String KEY_MONEY_NAME          = "moneyname";
	public static final String KEY_AMOUNT              = "amount";
	public static final String KEY_APP_PARAMS          = "appparams";
	public static final String KEY_ORDER_ID            = "orderid";
	public static final String KEY_BALANCE             = "balance";
	public static final String KEY_UPDATE_ADDRESS      = "updateaddress";
	
	public static final String KEY_SERVER_NAME    = "servername";
	public static final String KEY_CUSTOM_INFO    = "custominfo";
	public static final String KEY_CAMP           = "camp";//阵营
	public static final String KEY_CAREER         = "career";//职业
	public static final String KEY_PARTY_NAME     = "partyname";
	public static final String KEY_ROLE_ID        = "roleid";
	public static final String KEY_ROLE_NAME      = "rolename";
	public static final String KEY_ROLE_LEVEL     = "rolelevel";
	public static final String KEY_ROLE_INFO      = "roleinfo";
	public static final String KEY_ZONE_ID        = "zoneid";
	public static final String KEY_ZONE_NAME      = "zonename";
	public static final String KEY_GOLD           = "gold";
	public static final String KEY_CREATE_TIME    = "createtime";
	public static final String KEY_VIP_LEVEL      = "viplevel";
	public static final String KEY_SEX            = "sex";
	
	public static final String KEY_NOTIFY_URL       = "notifyurl";
	public static final String KEY_NOTIFY_PARAMS    = "notifyparams";
	public static final String KEY_ITEM_INFO        = "iteminfo";

	public static final String KEY_CUSTOM_JSON      = "customjson";
	
	/**
	 * Ordinal order matters because handleMessage rebuilds the action with values()[msg.what].
	 * Inserting a constant shifts every later code; for example, kActionPurchase is 6.
	 */
	enum USAction {
		kActionLogin,
		kActionLogout,
		kActionHasUserCenter,
		kActionOpenUserCenter,
		kActionUpdate,
		kActionGetPayType,
		kActionPurchase,
		kActionExtraApi,
		kActionSwitchAccount,
		kActionChangeAccount,
	};
	
	/**
	 * kPayTypeMaxCount is a count, not a usable pay type. Its ordinal 8 sizes the array that
	 * getSupportPayType returns.
	 */
	enum USPayType {
		kPayTypeDefault,//default
		kPayTypeCoco,
		kPayTypeChinaMobile,
		kPayTypeChinaTelecom,
		kPayTypeChinaUnicom,
		kPayTypeAlipayQuick,//aliplay 快捷
		kPayTypeAlipayWap,//aliplay wap
		kPayTypeUnionPay,//银联
		kPayTypeMaxCount,//支付类型总个数
	};
	
	/**
	 * The ordinals 0 to 3 are what the native callbacks receive as statusType.
	 */
	enum USStatusCode {
		kStatusSuccess,		/** 成功 */
		kStatusFail,		/** 失败 */
		kStatusCancel,		/** 取消 */
		kStatusNotInit,		/** Uninitialized */
	};
	
	/**
	 * Unlike the enums, these are explicit ints. 0 is what getDefaultPayJson stores under the
	 * result key.
	 */
	public class USPayResult {
		/** 支付成功 */
		public static int SUCCESS = 0;
		/** 支付失败 */
		public static int FAILED = -1;
		/** 取消支付 */
		public static int CANCELED = -2;
	}
}
