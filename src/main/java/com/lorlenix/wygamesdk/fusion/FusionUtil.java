/*
 * Bridges the game SDK to Facebook, Adjust and Firebase analytics and to Facebook and Google
 * rewarded video ads, through one lazily created singleton. fusionInit creates the Facebook event
 * logger and the Firebase instance and starts both ad SDKs. adInit then builds the two rewarded
 * ads and their listeners, and showFbAd shows a shared loading dialog and starts a load. The
 * listener shows the ad once it has loaded and reports success or failure to
 * WyGame.sIResultShowAd. The tracking methods for registration, login, sign-in, role level, cart
 * and purchase send one event to each network whose object exists, whose init flag is set and
 * whose ApiConstants switch is on. Adjust events also need a non-empty token. The two load flags
 * and the single progress dialog are state shared between showFbAd, the listeners and
 * fusionOnDestroy.
 */
package com.lorlenix.wygamesdk.fusion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlenix.wygamesdk.config.ApiConstants;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.MemoryManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class FusionUtil {
    /**
     * Static fallback amount for the purchase-tracking fusionPayAction when the price passed in
     * holds no digits.
     */
    public static String orderAmount = "";
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile FusionUtil sInstance;

    //fb-填对应id
    private final String facebookId = AppUtils.getString(AppUtils.getResourceId("facebook_app_id", "string"));

    /**
     * Like facebookId, read from a string resource through AppUtils when the singleton is
     * constructed.
     */
    public String googleClientId = AppUtils.getString(AppUtils.getResourceId("wy_google_client_id", "string"));

    /**
     * Set to true on both branches of fusionInit. Facebook events therefore depend on logger being
     * non-null and on ApiConstants.fbEventsEnabled.
     */
    private boolean isFbInit = true;
    public String channelNum = "0", appId = "";
    private String src = "";
    /**
     * Adjust-是否开启
     */
    public boolean isAdjustInit = true;
    /**
     * google分析-开启
     */
    private boolean isFirebaseInit = true;
    private boolean isAppsFlyerInit = true;

    /**
     * Null until fusionInit runs, so every Facebook event method sends nothing before
     * initialisation.
     */
    private AppEventsLogger logger;
    /**
     * Built in adInit with the placement id, then destroyed and set to null in fusionOnDestroy.
     */
    private com.facebook.ads.RewardedVideoAd rewardedVideoAd;
    private String fbAdsPlacementId = "";
    private RewardedVideoAdListener rewardedVideoAdListener;
    /**
     * Raised by showFbAd and cleared only by the Facebook onError callback. onAdLoaded shows the
     * ad only while it is true.
     */
    private boolean isFacebookAdLoad = false;
    /**
     * Created on the first Facebook load in showFbAd. It holds the delayed load runnable that
     * fusionOnDestroy removes.
     */
    private Handler mAdHandler;
    /**
     * One dialog shared by both ad flows. hideLoadingDialog dismisses it and sets it to null, so
     * the next showLoadingDialog builds a fresh one with the context it is given.
     */
    private ProgressDialog mProgressDialog;
    //google激励广告
    private String googleAdsAppId = "ca-app-pub-0000000000000000~0000000000";
    /**
     * Ad unit id that loadGoogleAd requests. googleAdsAppId is passed to MobileAds.initialize in
     * fusionInit.
     */
    private String googleAdsId = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Obtained from MobileAds in adInit. loadGoogleAd and the Google listener both use it, so
     * adInit must run before any Google load.
     */
    private RewardedVideoAd rewardedGoogleVideoAd;
    /**
     * Raised by showFbAd for any adType other than "0", and cleared on close or load failure. The
     * loaded callback shows the ad only while it is set.
     */
    private boolean isGoogleAdLoad = false;
    //谷歌分析
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Builds both rewarded ads and registers their listeners. It must run before showFbAd, and
     * again after fusionOnDestroy has nulled the ads. An empty ApiConstants.fbAdPlacementId
     * reports failure but does not stop construction. The ad is then built with fbAdsPlacementId
     * unchanged, which is empty on a first call.
     */
    public void adInit(final Activity activity) {
        if (!TextUtils.isEmpty(ApiConstants.fbAdPlacementId))
            fbAdsPlacementId = ApiConstants.fbAdPlacementId;
        else {
            // Both the failure callback and the log line are skipped when the game has registered
            // no ad callback.
            if (WyGame.sIResultShowAd != null) {
                WyGame.sIResultShowAd.onFail(AppUtils.getString(AppUtils.getResourceId("wy_ad_fail", "string")));
                LogUtil.log("Rewarded Video Ad Failed ToLoad,Parameter Error");
            }
        }

        // The Facebook listener is not attached to the ad here. showFbAd passes it in through the
        // load config on each load.
        rewardedVideoAd = new com.facebook.ads.RewardedVideoAd(activity, fbAdsPlacementId);
        rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Rewarded video ad failed to load
                FusionUtil.this.isFacebookAdLoad = false;
                FusionUtil.this.hideLoadingDialog();

                if (WyGame.sIResultShowAd != null) {
                    WyGame.sIResultShowAd.onFail(AppUtils.getString(AppUtils.getResourceId("wy_ad_fail", "string")));
                }
                LogUtil.log("Rewarded video ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Rewarded video ad is loaded and ready to be displayed
                if (FusionUtil.this.isFacebookAdLoad) {
                    FusionUtil.this.rewardedVideoAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Rewarded Video View Complete - the video has been played to the end.
                // You can use this event to initialize your reward
                FusionUtil.this.hideLoadingDialog();
                if (WyGame.sIResultShowAd != null) {
                    WyGame.sIResultShowAd.onSuccess(AppUtils.getString(AppUtils.getResourceId("wy_ad_success", "string")));
                }
                // Sent only when the token is non-empty, isAdjustInit is set and the global Adjust
                // switch is on. It carries the logged-in uid as the callback parameter "uid".
                if (!TextUtils.isEmpty(ApiConstants.adjustAdCompletedToken) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustAdCompletedToken);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
            }

            @Override
            public void onRewardedVideoClosed() {
                // Closing only hides the dialog. A viewer who closes before the end triggers
                // neither success nor failure from this listener.
                FusionUtil.this.hideLoadingDialog();
            }
        };

        //google激励广告
        rewardedGoogleVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedGoogleVideoAd.setRewardedVideoAdListener(new com.google.android.gms.ads.reward.RewardedVideoAdListener() {
            //广告关闭消失
            @Override
            public void onRewardedVideoAdClosed() {
                // Clearing the flag on close means a later load that finishes is not shown
                // automatically.
                FusionUtil.this.isGoogleAdLoad = false;
                FusionUtil.this.hideLoadingDialog();
            }

            //奖励视频加载失败
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                // The failure text here is a fixed English string, unlike the localised resource
                // string used on the Facebook path.
                FusionUtil.this.isGoogleAdLoad = false;
                FusionUtil.this.hideLoadingDialog();
                if (WyGame.sIResultShowAd != null) {
                    WyGame.sIResultShowAd.onFail("Rewarded Video Ad Failed ToLoad");
                }
                LogUtil.log("Rewarded Video g Ad Failed ToLoad");
            }

            //离开应用
            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            //视频广告加载完毕
            @Override
            public void onRewardedVideoAdLoaded() {
                // The dialog is hidden before the ad is shown, which the Facebook path does not
                // do.
                if (FusionUtil.this.isGoogleAdLoad) {
                    FusionUtil.this.hideLoadingDialog();
                    rewardedGoogleVideoAd.show();
                }
            }

            //打开广告
            @Override
            public void onRewardedVideoAdOpened() {

            }

            //视频播放完毕后会调用
            @Override
            public void onRewardedVideoCompleted() {
                // Completion is reported with a fixed English string, followed by the same Adjust
                // ad-completed event as the Facebook path.
                FusionUtil.this.hideLoadingDialog();
                if (WyGame.sIResultShowAd != null) {
                    WyGame.sIResultShowAd.onSuccess("Rewarded video completed!");
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustAdCompletedToken) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustAdCompletedToken);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
            }

            //开始播放视频
            @Override
            public void onRewardedVideoStarted() {

            }

            //获取到奖励
            @Override
            public void onRewarded(RewardItem rewardItem) {
            }
        });

    }

    /**
     * Starts an asynchronous load. The result arrives on the listener set in adInit, which shows
     * the ad only if isGoogleAdLoad is still set.
     */
    private void loadGoogleAd() {
        rewardedGoogleVideoAd.loadAd(googleAdsId, new AdRequest.Builder().build());
    }


    /**
     * 单例
     */
    public static FusionUtil getInstance() {
        // The field initialisers read string resources through AppUtils when the instance is
        // built, which happens on the first call here.
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 退出游戏
     */
    public void exitGame(Activity activity) {

    }

    public void fusionOnConfigurationChanged(Activity activity) {

    }

    // ---------------------------------【登录】---------------------------------------

    public void fusionLogin(Activity activity) {

    }


    /**
     * 初始化--在这个方法中进行主渠道sdk的初始化
     */
    public void fusionInit(Context context, String appId, String cpId, String channelNum, String serverNum, String roleId) {
        //facebook-初始化
        if (!TextUtils.isEmpty(facebookId)) {
            // With a facebook_app_id resource, the SDK gets that id and is initialised before the
            // logger is created, so the logger is bound to it. Otherwise the logger uses the SDK's
            // default application id.
            isFbInit = true;
            FacebookSdk.setApplicationId(facebookId);
            // The SDK is initialised with the application context from AppUtils, not with the
            // context argument.
            FacebookSdk.sdkInitialize(AppUtils.getAppContext());
            logger = AppEventsLogger.newLogger(context, facebookId);
        } else {
            // isFbInit is true on this branch as well, so Facebook events still go through this
            // logger.
            isFbInit = true;
            logger = AppEventsLogger.newLogger(context);
        }

        //firebase分析
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The Firebase flag mirrors whether an instance was obtained. Every Firebase event also
        // checks mFirebaseAnalytics for null.
        if (mFirebaseAnalytics == null) {
            isFirebaseInit = false;
        } else {
            isFirebaseInit = true;
        }

        //fb-广告sdk
        AudienceNetworkAds.initialize(context);

        //google-广告sdk
        MobileAds.initialize(context, googleAdsAppId);

    }

    /**
     * 登录
     */
    public void fusionLogin(final Activity activity, final String appId, final String serverId, final String channelNum, final String loginType) {
        // Performs the actual login through WyGame. On either outcome MemoryManager.reset runs
        // before the result is forwarded to MemoryManager.loginCallback, and only if that callback
        // is set.
        WyGame.fusionSdkLogin(activity, appId, serverId, channelNum, loginType, new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo result) {
                MemoryManager.reset();
                if (MemoryManager.loginCallback != null)
                    MemoryManager.loginCallback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                // Only the failure path writes to the error log.
                LogUtil.logError(error);
                MemoryManager.reset();
                if (MemoryManager.loginCallback != null)
                    MemoryManager.loginCallback.onFail(error);
            }
        });
    }

    //----------------------------------------------------------------------------------

    public void fusionOnRestart(Activity activity) {

    }

    public void fusionOnResume(Activity activity) {

    }

    public void fusionOnStart(Activity activity) {

    }

    public void fusionOnPause(Activity activity) {

    }

    public void fusionOnStop(Activity activity) {

    }

    /**
     * Both rewarded ads are destroyed here, a Facebook load still waiting for its delay is dropped
     * and the loading dialog is hidden.
     */
    public void fusionOnDestroy(Activity activity) {
        // A null token removes every pending callback and message on this handler, not only the ad
        // load.
        if (mAdHandler != null) {
            mAdHandler.removeCallbacksAndMessages(null);
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        if (rewardedGoogleVideoAd != null) {
            // The Google rewarded ad is destroyed with the activity passed to this hook.
            rewardedGoogleVideoAd.destroy(activity);
            rewardedGoogleVideoAd = null;
        }
        // Hidden last, because a load cancelled above would otherwise leave the dialog on screen.
        hideLoadingDialog();
    }

    public void fusionOnActivityResult(Activity activity) {

    }

    public void fusionOnNewIntent(Activity activity) {

    }

    /**
     * 创建角色
     */

    public void fusionCreateRole(RoleInfo roleInfo) {
        // Only a Facebook event is sent here: added-to-cart with a value of 0 and empty strings
        // for content, content id, content type and currency.
        if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "");
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "");
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, 0, params);
        }
    }

    /*********************
     * 提交游戏信息
     *****************************/
    public void fusionSendRoleInfo(RoleInfo roleInfo) {
        Bundle bundle;
        // A String switch, so a null level throws NullPointerException. Only the levels listed
        // send events, and any other level sends nothing. Each milestone sends a distinct Facebook
        // standard event, that level's Adjust token and a Firebase "level_up" event with the level
        // as text.
        switch (roleInfo.getRoleLev()) {
            case "5":
                if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
                    Bundle params = new Bundle();
                    logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustLevel5Token) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustLevel5Token);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
                // For example, level "5" logs "level_up" with uid set to ApiConstants.uid and
                // level "5".
                if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
                    bundle = new Bundle();
                    bundle.putString("uid", ApiConstants.uid);
                    bundle.putString("level", "5");
                    mFirebaseAnalytics.logEvent("level_up", bundle);
                }
                break;

            case "60":
                if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
                    Bundle params = new Bundle();
                    logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustLevel60Token) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustLevel60Token);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
                if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
                    bundle = new Bundle();
                    bundle.putString("uid", ApiConstants.uid);
                    bundle.putString("level", "60");
                    mFirebaseAnalytics.logEvent("level_up", bundle);
                }
                break;
            case "95":
                // From level 95 on, the Facebook events pass a value of 1. Levels 5 and 60 use the
                // overload without a value.
                if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
                    Bundle params = new Bundle();
                    logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_WISHLIST, 1, params);
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustLevel95Token) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustLevel95Token);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
                if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
                    bundle = new Bundle();
                    bundle.putString("uid", ApiConstants.uid);
                    bundle.putString("level", "95");
                    mFirebaseAnalytics.logEvent("level_up", bundle);
                }
                break;
            case "100":
                if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
                    Bundle params = new Bundle();
                    logger.logEvent(AppEventsConstants.EVENT_NAME_CONTACT, 1, params);
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustLevel100Token) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustLevel100Token);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
                if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
                    bundle = new Bundle();
                    bundle.putString("uid", ApiConstants.uid);
                    bundle.putString("level", "100");
                    mFirebaseAnalytics.logEvent("level_up", bundle);
                }
                break;
            case "200":
                if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
                    Bundle params = new Bundle();
                    logger.logEvent(AppEventsConstants.EVENT_NAME_CUSTOMIZE_PRODUCT, 1, params);
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustLevel200Token) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustLevel200Token);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
                if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
                    bundle = new Bundle();
                    bundle.putString("uid", ApiConstants.uid);
                    bundle.putString("level", "200");
                    mFirebaseAnalytics.logEvent("level_up", bundle);
                }
                break;

            case "300":
                if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
                    Bundle params = new Bundle();
                    logger.logEvent(AppEventsConstants.EVENT_NAME_DONATE, 1, params);
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustLevel300Token) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustLevel300Token);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
                if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
                    bundle = new Bundle();
                    bundle.putString("uid", ApiConstants.uid);
                    bundle.putString("level", "300");
                    mFirebaseAnalytics.logEvent("level_up", bundle);
                }
                break;

            case "400":
                if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
                    Bundle params = new Bundle();
                    logger.logEvent(AppEventsConstants.EVENT_NAME_FIND_LOCATION, 1, params);
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustLevel400Token) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustLevel400Token);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
                if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
                    bundle = new Bundle();
                    bundle.putString("uid", ApiConstants.uid);
                    bundle.putString("level", "400");
                    mFirebaseAnalytics.logEvent("level_up", bundle);
                }
                break;
            case "500":
                if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
                    Bundle params = new Bundle();
                    logger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, 1, params);
                }
                if (!TextUtils.isEmpty(ApiConstants.adjustLevel500Token) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
                    AdjustEvent event = new AdjustEvent(ApiConstants.adjustLevel500Token);
                    event.addCallbackParameter("uid", ApiConstants.uid);
                    Adjust.trackEvent(event);
                }
                if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
                    bundle = new Bundle();
                    bundle.putString("uid", ApiConstants.uid);
                    bundle.putString("level", "500");
                    mFirebaseAnalytics.logEvent("level_up", bundle);
                }
                break;
        }

    }

    /**
     * Order creation is handed to GooglePayUtils first. The three add-to-cart events are sent once
     * createOrder returns, without reference to any purchase result.
     */
    public void fusionPayAction(Activity activity, PaymentInfo paymentInfo) {
        GooglePayUtils.getInstance().createOrder(activity, paymentInfo);

        // The logged-in uid travels as the Facebook content id.
        if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, ApiConstants.uid);
            logger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_TO_CART, params);
        }
        if (!TextUtils.isEmpty(ApiConstants.adjustAddToCartToken) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
            AdjustEvent event = new AdjustEvent(ApiConstants.adjustAddToCartToken);
            event.addCallbackParameter("uid", ApiConstants.uid);
            Adjust.trackEvent(event);
        }
        if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", ApiConstants.uid);
            mFirebaseAnalytics.logEvent("add_to_cart", bundle);
        }
    }

    /**
     * Adjust and Firebase use the uid argument, not ApiConstants.uid, together with registerType.
     * The Facebook event carries no parameters.
     */
    public void fusionRegister(String registerType, String uid) {
        if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
            Bundle params = new Bundle();
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
        }
        if (!TextUtils.isEmpty(ApiConstants.adjustRegisterToken) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
            AdjustEvent event = new AdjustEvent(ApiConstants.adjustRegisterToken);
            event.addCallbackParameter("registerType", registerType);
            event.addCallbackParameter("uid", uid);
            Adjust.trackEvent(event);
        }
        if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            bundle.putString("registerType", registerType);
            mFirebaseAnalytics.logEvent("sign_up", bundle);
        }
    }

    /**
     * Sends Facebook achievement-unlocked with a value of 1, the Adjust sign-in event and Firebase
     * "unlock_achievement", all keyed to the logged-in uid.
     */
    public void signIn() {

        //1 Facebook+
        if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
            Bundle params = new Bundle();
            logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVEMENT_UNLOCKED, 1, params);
        }
        if (!TextUtils.isEmpty(ApiConstants.adjustSignInToken) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
            AdjustEvent event = new AdjustEvent(ApiConstants.adjustSignInToken);
            event.addCallbackParameter("uid", ApiConstants.uid);
            Adjust.trackEvent(event);
        }
        if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", ApiConstants.uid);
            mFirebaseAnalytics.logEvent("unlock_achievement", bundle);
        }

    }

    /**
     * Tracking only, unlike the five-argument fusionLogin that performs the login. It sends
     * Facebook content-view with a value of 1, the Adjust login event and Firebase "login".
     */
    public void fusionLogin() {
        //1 Facebook+
        if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
            Bundle params = new Bundle();
            logger.logEvent(AppEventsConstants.EVENT_NAME_CONTENT_VIEW, 1, params);
        }

        if (!TextUtils.isEmpty(ApiConstants.adjustLoginToken) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
            AdjustEvent event = new AdjustEvent(ApiConstants.adjustLoginToken);
            event.addCallbackParameter("uid", ApiConstants.uid);
            Adjust.trackEvent(event);
        }
        if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", ApiConstants.uid);
            mFirebaseAnalytics.logEvent("login", bundle);
        }
    }

    public void fusionOnWindowFocusChanged(Activity activity) {

    }

    /**
     * 充值
     */
    public void fusionPayAction(String newOrderNumber, String price, String currency) {
        // Purchase tracking: the price text is reduced to a plain decimal string, tcPrice, that
        // the three networks then receive.
        String tcPrice = "";
        if (!TextUtils.isEmpty(price)) {
            char[] chars = price.toCharArray();
            int point = -1;
            for (int i = 0; i < chars.length; i++) {
                // Only digits are kept, and the place of the last dot or comma after one. That
                // mark is the decimal point unless three digits follow it (then it groups
                // thousands), so "USD 4.99" and "4,99 €" become "4.99", "1.299,00" becomes
                // "1299.00" and "₩1,200" becomes "1200". The result goes to BigDecimal and
                // Float.parseFloat below.
                if ("0123456789".contains(chars[i] + "")) {
                    tcPrice += chars[i];
                } else if (".,".contains(chars[i] + "") && !tcPrice.isEmpty()) {
                    point = tcPrice.length();
                }
            }
            // decimals counts the digits after the last recorded mark. point stays -1 when there
            // is none, and it can never be 0, because a mark is recorded only after a digit. So
            // ".99" becomes "99", "12.5" becomes "12.5" (digits "125", point 2, decimals 1), and
            // "5." becomes "5" (decimals 0).
            int decimals = tcPrice.length() - point;
            if (point > 0 && decimals > 0 && decimals != 3) {
                tcPrice = tcPrice.substring(0, point) + "." + tcPrice.substring(point);
            }
        }
        if (TextUtils.isEmpty(tcPrice)) {
            // A missing price, or one with no digits, falls back to the static orderAmount, and
            // then to "1". The purchase events below are therefore always sent with some amount.
            if (!TextUtils.isEmpty(orderAmount))
                tcPrice = orderAmount;
            else
                tcPrice = "1";
        }

        // Currency.getInstance below throws IllegalArgumentException for any code that is not an
        // ISO 4217 code, such as a currency symbol.
        if (TextUtils.isEmpty(currency))
            currency = "THB";

        //1 Facebook+
        if (logger != null && isFbInit && ApiConstants.fbEventsEnabled) {
            Bundle params = new Bundle();
            params.putString(
                    AppEventsConstants
                            .EVENT_PARAM_CONTENT_TYPE, "orderId");
            params.putString(
                    AppEventsConstants
                            .EVENT_PARAM_CONTENT_ID, newOrderNumber);
            //currency 全部必须用英文字母表示
            logger.logPurchase(new BigDecimal(tcPrice), Currency.getInstance(currency), params);
        }

        // Adjust receives the amount through Float.parseFloat. If orderAmount holds text that is
        // not a number, both this parse and new BigDecimal above throw NumberFormatException.
        if (!TextUtils.isEmpty(ApiConstants.adjustPurchaseToken) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
            AdjustEvent event = new AdjustEvent(ApiConstants.adjustPurchaseToken);
            event.setRevenue(Float.parseFloat(tcPrice), currency);
            event.addCallbackParameter("uid", ApiConstants.uid);
            event.setOrderId(newOrderNumber);
            Adjust.trackEvent(event);
        }
        // Firebase gets the amount and currency as strings under the event name "add_to_wishlist",
        // along with uid and orderId.
        if (mFirebaseAnalytics != null && isFirebaseInit && ApiConstants.firebaseEventsEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("uid", ApiConstants.uid);
            bundle.putString("orderId", newOrderNumber);
            bundle.putString("value", tcPrice);
            bundle.putString("currency", currency);
            mFirebaseAnalytics.logEvent("add_to_wishlist", bundle);
        }
    }

    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    public boolean isSupportFunction(String methodName) {
        try {
            // Reports true when this class has a public method named methodName that takes a Map, or
            // one that takes no arguments. Inherited public methods count too. For example,
            // "fusionLogin" is true through the no-argument overload, while "exitGame" is false
            // because it takes an Activity.
            getClass().getMethod(methodName, Map.class);
            return true;
        } catch (NoSuchMethodException e) {
            try {
                getClass().getMethod(methodName);
                return true;
            } catch (NoSuchMethodException e2) {

            }
        }
        return false;
    }

    public void onCreate(Activity activity) {

    }

    public void fusionPayAction(String newOrderNumber) {

    }

    //判断是否接了对应的渠道-开发过程
    public boolean isChannelSdk(String channel) {
        // The result depends only on whether Class.forName can load the class named below. The
        // channel argument does not affect it.
        boolean flag = true;
        try {
            Class.forName("com.org.MainActivity");
        } catch (ClassNotFoundException e) {
            flag = false;
        }
        return flag;
    }


    /**
     * adType "0" picks Facebook, and any other value picks Google. delayTime is a decimal number
     * of milliseconds, given as text, that applies only to the Facebook load.
     */
    public void showFbAd(final Activity activity, final String wyUid, String adType, final String wyCurrency, String delayTime) {
        if (activity != null) {
            // A null activity skips the dialog, but the load still goes ahead.
            showLoadingDialog(activity, "loading...");
        }
        // The ad-show event is sent for both networks, including when the uid and currency check
        // below then fails.
        if (!TextUtils.isEmpty(ApiConstants.adjustAdShowToken) && isAdjustInit && ApiConstants.adjustEventsEnabled) {
            AdjustEvent event = new AdjustEvent(ApiConstants.adjustAdShowToken);
            event.addCallbackParameter("uid", ApiConstants.uid);
            Adjust.trackEvent(event);
        }
        // The Facebook flag is raised before the network is chosen, so it is set on the Google
        // path as well.
        isFacebookAdLoad = true;
        // Only adType "0" loads a Facebook ad. Other values load the Google rewarded ad, which is
        // shown once loaded. adType must not be null.
        if (!adType.equals("0")) {
            isGoogleAdLoad = true;
            loadGoogleAd();
            return;
        }

        // If the uid or currency is empty, the dialog is hidden and the game told of the failure.
        if (TextUtils.isEmpty(wyUid) || TextUtils.isEmpty(wyCurrency)) {
            hideLoadingDialog();
            if (WyGame.sIResultShowAd != null) {
                WyGame.sIResultShowAd.onFail(AppUtils.getString(AppUtils.getResourceId("wy_ad_fail", "string")));
            }
            return;
        }
        // a uid other than the logged-in one is replaced by the logged-in uid
        final String wyID = !wyUid.equals(ApiConstants.uid) ? ApiConstants.uid : wyUid;

        // Defaults to one second. "2500" waits 2.5 seconds, while text such as "1.5" makes
        // Long.parseLong throw NumberFormatException.
        long delay = 1000;
        if (!TextUtils.isEmpty(delayTime)) {
            delay = Long.parseLong(delayTime);
        }

        // new Handler() binds to the calling thread's Looper. showFbAd must therefore be called
        // from a thread that has one, normally the main thread, or this throws. fusionOnDestroy
        // drops the load if it is still waiting.
        if (mAdHandler == null) {
            mAdHandler = new Handler();
        }
        mAdHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The uid and currency go to Facebook as reward data for this load.
                RewardData rewardData = new RewardData(wyID, wyCurrency);
                // rewardedVideoAd and its listener are created in adInit. adInit must run before
                // this delayed load, and again after fusionOnDestroy, which sets the field to
                // null and drops this load.
                rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .withRewardData(rewardData)
                        .build());
            }
        }, delay);

    }

    /**
     * An existing dialog is reused, so while one exists only its message changes and the context
     * argument is ignored. Being cancelable, the dialog can be dismissed by the user, and
     * mProgressDialog stays set until hideLoadingDialog runs.
     */
    public void showLoadingDialog(Context context, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * MemoryManager.onLoadingHidden runs only when a dialog existed. Repeated hides after the
     * first do nothing and notify only once.
     */
    public void hideLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            MemoryManager.onLoadingHidden();
        }
    }

}
