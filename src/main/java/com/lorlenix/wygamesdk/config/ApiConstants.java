/*
 * Static values read across the SDK: service url names, channel credentials, event switches and
 * adjust event tokens are compile-time constants, while uid, googleAdId and fbAdPlacementId can
 * change at run time. uid is written by WyGame's login answer, emptied by switchAccount, and used
 * as the fallback uid when an order or role report carries none.
 */
package com.lorlenix.wygamesdk.config;

/**
 * The SDK's settings. The service urls are empty here: the server hands them out at init and
 * RetrofitUtils reads them from ConfigStore. Tokens and ids are placeholders to fill in per game.
 */
public class ApiConstants {
    // service urls (configured by the server)
    public static final String GUEST_LOGIN = "";
    /**
     * Static final String literals are compile-time constants that the compiler copies into every
     * class reading them, so changing one means rebuilding those classes too.
     */
    public static final String LOGIN = "";
    public static final String TOKEN_LOGIN = "";
    public static final String MOBILE_LOGIN = "";
    public static final String ONE_CLICK_LOGIN = "";
    public static final String REGISTER = "";
    public static final String REAL_NAME = "";
    public static final String AD_VIEW = "";
    public static final String CREATE_ORDER = "";
    public static final String CHECK_ORDER = "";
    public static final String REDIRECT_INIT = "";
    public static final String SUBSCRIBE = "";
    public static final String FB_BIND = "";
    public static final String BIND_PHONE = "";
    public static final String CHANGE_PWD = "";
    public static final String RESET_PASSWORD = "";
    public static final String GOOGLE_PAY_NOTIFY = "";
    public static final String SMS_CODE = "";
    public static final String SEND_ROLE_INFO = "";
    public static final String OPEN_CLOSE_APP = "";

    // the logged-in uid (set by the SDK at login) and the device's advertising id
    public static String uid = "";
    public static String googleAdId = "";

    // channel sdk parameters
    public static final String channelOneAppId = "YOUR_CHANNEL_ONE_APP_ID";
    public static final String channelOneAppKey = "YOUR_CHANNEL_ONE_APP_KEY";
    public static final String channelOneAppSecret = "YOUR_CHANNEL_ONE_APP_SECRET";
    public static final String channelTwoAppId = "YOUR_CHANNEL_TWO_APP_ID";
    public static final String channelTwoAppKey = "YOUR_CHANNEL_TWO_APP_KEY";

    /**
     * Unlike the channel and adjust values, this field is not final and can be replaced at run
     * time.
     */
    public static String fbAdPlacementId = "YOUR_FB_AD_PLACEMENT_ID";

    // event switches
    public static final boolean fbEventsEnabled = true;
    /**
     * Constant booleans, so any branch that tests them is fixed when the reading code is compiled;
     * switching one needs a rebuild.
     */
    public static final boolean adjustEventsEnabled = true;
    public static final boolean firebaseEventsEnabled = true;

    // adjust
    public static final String adjustAppToken = "YOUR_ADJUST_APP_TOKEN";
    public static final String adjustLoginToken = "YOUR_ADJUST_LOGIN_TOKEN";
    public static final String adjustRegisterToken = "YOUR_ADJUST_REGISTER_TOKEN";
    public static final String adjustSignInToken = "YOUR_ADJUST_SIGN_IN_TOKEN";
    public static final String adjustPurchaseToken = "YOUR_ADJUST_PURCHASE_TOKEN";
    public static final String adjustAddToCartToken = "YOUR_ADJUST_ADD_TO_CART_TOKEN";
    public static final String adjustAdShowToken = "YOUR_ADJUST_AD_SHOW_TOKEN";
    public static final String adjustAdCompletedToken = "YOUR_ADJUST_AD_COMPLETED_TOKEN";
    public static final String adjustLevel5Token = "YOUR_ADJUST_LEVEL5_TOKEN";
    public static final String adjustLevel60Token = "YOUR_ADJUST_LEVEL60_TOKEN";
    public static final String adjustLevel95Token = "YOUR_ADJUST_LEVEL95_TOKEN";
    public static final String adjustLevel100Token = "YOUR_ADJUST_LEVEL100_TOKEN";
    public static final String adjustLevel200Token = "YOUR_ADJUST_LEVEL200_TOKEN";
    public static final String adjustLevel300Token = "YOUR_ADJUST_LEVEL300_TOKEN";
    public static final String adjustLevel400Token = "YOUR_ADJUST_LEVEL400_TOKEN";
    public static final String adjustLevel500Token = "YOUR_ADJUST_LEVEL500_TOKEN";
}
