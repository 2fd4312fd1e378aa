/*
 * Holds one application Context that subclasses share, set through initFromJava. It also decides
 * from the channel ID whether launching should go ahead.
 */
package com.veltevio.jni.analyze;

import android.content.Context;

import com.veltevio.utils.UtilsHelper;

/**
 * Native类的基类 <p>
 * 
 * 主要是负责初始化Context,仅此而已 <p>
 * 
 */
public class BaseJNIWrapper {

    protected static Context mContext = null;

    public static void initFromJava(Context ctx) {
        mContext = ctx;
    }

    public static boolean checkContext() {
        return (null != mContext);
    }
    
    /**
     * Returns false only when the channel ID equals "990001". Any other value launches, and a null
     * ID would throw here.
     */
    protected static boolean shouldLaunch() {
        
        String channelID = UtilsHelper.getChannelID();
        // 渠道号不是990001时才启动
        if ( !channelID.equals("990001") ) {
        	return true;
        } else {
        	return false;
        }
    }
}
