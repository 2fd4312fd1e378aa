/*
 * Sets up app-wide services when the process starts: AppUtils, then the fusion SDK for the channel
 * named by FusionUtil.channelNum, then an OAID lookup, then Adjust attribution when a token is
 * configured. Device identifiers arrive asynchronously through callbacks. The Google ad id is
 * copied into ApiConstants and ConfigStore, and the OAID goes into a static field that getOaid
 * returns. Other code reports OAID support and an error code through setIsSupportOaid, and the
 * static getters read them back. Whether Adjust started is recorded in FusionUtil.isAdjustInit.
 */
package com.lorlenix.wygamesdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.wanyugame.multidex.MultiDexApplication;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.OnDeviceIdsRead;
import com.lorlenix.wygamesdk.config.ApiConstants;
import com.lorlenix.wygamesdk.common.MemoryManager;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.utils.AppUtils;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.LogUtil;
import com.lorlenix.wygamesdk.utils.OaidHelper;

public class WyApplication extends MultiDexApplication {
    /**
     * Starts as true and changes only when a caller passes another value to setIsSupportOaid.
     */
    private static boolean isSupportOaid = true;
    private static String  oaid          = "";
    private static int     errorCode;
    
    /**
     * Passed to OaidHelper and overwrites the static oaid on each call, so getOaid reads its
     * initial value until the first call arrives.
     */
    private OaidHelper.IdsListener appIdsUpdater = new OaidHelper.IdsListener() {
        @Override
        public void OnIdsAvalid(String oaid) {
            WyApplication.oaid = oaid;
        }
    };
    
    /**
     * Returns the code as a string, which is "0" when no code was ever set, because the int field
     * starts at zero.
     */
    public static String getErrorCode() {
        return String.valueOf(errorCode);
    }
    
    public static String getOaid() {
        return oaid;
    }
    
    public static boolean isSupportOaid() {
        return isSupportOaid;
    }
    
    public static void setIsSupportOaid(boolean isSupportOaid) {
        WyApplication.isSupportOaid = isSupportOaid;
    }
    
    /**
     * Also records the error code. The one-argument overload leaves any earlier code unchanged.
     */
    public static void setIsSupportOaid(boolean isSupportOaid, int errorCode) {
        WyApplication.isSupportOaid = isSupportOaid;
        WyApplication.errorCode = errorCode;
    }
    
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the rest of onCreate because the Adjust setup below reads AppUtils.isDebug.
        AppUtils.init(this);
        Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                // Keeps only the first non-empty id. If ApiConstants.googleAdId already has a
                // value, the new id is ignored; otherwise it is kept in memory and saved under
                // "AppConfig.googleAdid".
                if (!TextUtils.isEmpty(googleAdId) && TextUtils.isEmpty(ApiConstants.googleAdId)) {
                    ApiConstants.googleAdId = googleAdId;
                    ConfigStore.getInstance().putString("AppConfig.googleAdid", ApiConstants.googleAdId);
                }
            }
        });
        String channelNum = FusionUtil.getInstance().channelNum;
        int position = -1;
        // Turns the channel string into a position. Any value other than "0" to "3", for example
        // "4", leaves position at -1, and then no fusion init runs.
        switch (channelNum) {
            case "0":
                position = 0;
                break;
            case "1":
                position = 1;
                break;
            case "2":
                position = 2;
                break;
            case "3":
                position = 3;
                break;
            default:
                break;
        }
        // Initialise the fusion SDK with the parameters of the selected channel
        switch (position) {
            // Channels 0 and 3 pass empty strings for every credential. Channel 1 passes an app
            // id, key and secret, and channel 2 passes only an app id and key.
            case 0:
                FusionUtil.getInstance().fusionInit(this, "", "",
                        "", "", "");
                break;
            case 1:
                FusionUtil.getInstance().fusionInit(this, ApiConstants.channelOneAppId, ApiConstants.channelOneAppKey,
                        ApiConstants.channelOneAppSecret, "", "");
                break;
            case 2:
                FusionUtil.getInstance().fusionInit(this, ApiConstants.channelTwoAppId, ApiConstants.channelTwoAppKey,
                        "", "", "");
                break;
            case 3:
                FusionUtil.getInstance().fusionInit(this, "", "",
                        "", "", "");
                break;
            default:
                break;
        }
        // The OAID lookup runs only above API 21 (LOLLIPOP). At API 21 or below, oaid keeps its
        // initial value.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            new OaidHelper(appIdsUpdater).init(this.getApplicationContext());
        }
        // Adjust is configured only when a token is set. Otherwise isAdjustInit is set to false so
        // other code can tell that Adjust never started.
        if (!TextUtils.isEmpty(ApiConstants.adjustAppToken)) {
            String appToken = ApiConstants.adjustAppToken;
            String environment;
            // Debug builds report to the Adjust sandbox environment, and release builds report to
            // production.
            if (AppUtils.isDebug()) {
                LogUtil.d("adjust debug");
                environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            } else {
                LogUtil.d("adjust production");
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }
            // Falls back to production if the chosen environment constant is empty.
            if (TextUtils.isEmpty(environment)) {
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }
            AdjustConfig config = new AdjustConfig(this, appToken, environment);
            
            // An app secret is set on the config only when the token equals this exact literal.
            if (ApiConstants.adjustAppToken.equals("YOUR_ADJUST_APP_TOKEN")) {
                config.setAppSecret(1, 0, 0, 0, 0);
            }
            Adjust.onCreate(config);
            // The callback is registered right after Adjust.onCreate so that every later activity
            // resume and pause reaches Adjust.
            WyApplication.this.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
            FusionUtil.getInstance().isAdjustInit = true;
        } else {
            FusionUtil.getInstance().isAdjustInit = false;
        }
    }
    
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Clears MemoryManager only at TRIM_MEMORY_UI_HIDDEN, the level sent when the app's UI is
        // no longer visible. Other trim levels leave it as it is.
        if (ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN == level) {
            MemoryManager.clear();
        }
    }
    
    /**
     * Only onActivityResumed and onActivityPaused do anything: they forward to Adjust.onResume and
     * Adjust.onPause. All other callbacks are empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        
        }
        
        @Override
        public void onActivityStarted(Activity activity) {
        
        }
        
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }
        
        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }
        
        @Override
        public void onActivityStopped(Activity activity) {
        
        }
        
        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        
        }
        
        @Override
        public void onActivityDestroyed(Activity activity) {
        
        }
    }
}
