/*
 * Bridges native game code to JoyAudioLib. Encoder and decoder setup, uploads and downloads run
 * directly on the calling thread, while init, start and stop commands are posted as messages to
 * one Handler. That Handler runs them on the looper of whichever thread first calls
 * sharedInstance. initFromJava must run first to store the activity and create the NativeNotify
 * callback, which init later passes to JoyAudioLib. NativeNotify returns every result to native
 * code by queueing a call on the game's GL view thread.
 */
package joy.audio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veltevio.jni.usersystem.ProductInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

public class JoyAudioLibJNIWrapper extends Handler implements JoyAudioConfig {
    static Activity                   sActivity;
    static NativeNotify               sNativeNotify;
    
    /**
     * Created lazily; since Handler binds to the creating thread's looper, the first caller of
     * sharedInstance decides where messages are handled.
     */
    private static JoyAudioLibJNIWrapper sWrapper;

    public static JoyAudioLibJNIWrapper sharedInstance() {
        if (sWrapper == null) {
            sWrapper = new JoyAudioLibJNIWrapper();
        }
        return sWrapper;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle b = (Bundle) msg.obj;
        // msg.what holds a JoyAudioNativeInterface ordinal, so posting and handling rely on the
        // same enum order.
        switch (JoyAudioNativeInterface.values()[msg.what]) {
            // Only the init message carries a Bundle; the other commands are posted with null and
            // never read it.
            case kJoyAudioNativeInit:
                JoyAudioLib.init(sNativeNotify, sActivity, b.getString("upUrl"), b.getString("downUrl"),
                        b.getString("gameVer"), b.getString("agentCode"));
                break;
            case kJoyAudioNativeStartRecord:
                JoyAudioLib.startRecord();
                break;
            case kJoyAudioNativeStopRecord:
                JoyAudioLib.stopRecord();
                break;
            case kJoyAudioNativeStartPlay:
                JoyAudioLib.startPlay();
                break;
            case kJoyAudioNativeStopPlay:
                JoyAudioLib.stopPlay();
                break;
        }
    }
    
    protected static void invokeMainThreadMethod(JoyAudioNativeInterface jani, Bundle b) {
        Message msg = JoyAudioLibJNIWrapper.sharedInstance().obtainMessage();
        msg.what = jani.ordinal();
        msg.obj = b;
        JoyAudioLibJNIWrapper.sharedInstance().sendMessage(msg);
    }

    /**
     * If this has not run, JoyAudioLib.init receives null for both the activity and the callback.
     */
    public void initFromJava(Activity activity) {
    	sActivity = activity;
        sNativeNotify = new NativeNotify();
    }

    /**
     * The Bundle keys must match those read in handleMessage.
     */
    public static void initFromNative(String upUrl, String downUrl, String gameVer, String agentCode) {
        Bundle b = new Bundle();
        b.putString("upUrl", upUrl);
        b.putString("downUrl", downUrl);
        b.putString("gameVer", gameVer);
        b.putString("agentCode", agentCode);
        JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeInit, b);
    }

    /**
     * initRecord runs synchronously so its result can be returned to native code; only starting
     * the recording is posted to the handler.
     */
    public static boolean startRecord(String path)  {
    	boolean bRet = JoyAudioLib.initRecord(path);
    	if (bRet) {
	    	JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeStartRecord, null);
    	} else {
    		Log.d("cocos2d-x debug", "startRecord failed! " + path);
    	}
    	return bRet;
    }

    public static void stopRecord() {
    	JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeStopRecord, null);
    }

    public static boolean startPlay(String path) {
    	// Decoder setup also runs synchronously, so a bad path fails here before any playback
    	// message is sent.
    	boolean bRet = JoyAudioLib.initPlay(path);
    	if (bRet) {
	    	JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeStartPlay, null);
    	} else {
    		Log.d("cocos2d-x debug", "startPlay failed! " + path);
    	}
    	return bRet;
    }

    public static void stopPlay() {
    	JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeStopPlay, null);
    }

    /**
     * extraInfo is parsed into role data, and a parse failure returns false; all other argument
     * checks happen in JoyAudioLib.uploadVoiceFile.
     */
    public static boolean uploadVoiceFile(String filename, String filepath, String extraInfo) {
    	boolean bRet = false;
    	try {
			ProductInfo.RoleInfo role = ProductInfo.RoleInfo.parse(extraInfo);
			bRet =  JoyAudioLib.uploadVoiceFile(filename, filepath, role.userID, role.serverID, role.roleName, role.roleLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return bRet;
    }
 
    public static boolean downloadVoiceFile(String filename, String filepath, String sid, String extraInfo) {
    	boolean bRet = false;
    	try {
			ProductInfo.RoleInfo role = ProductInfo.RoleInfo.parse(extraInfo);
			// For example, "abc\n\n" becomes "abc", and a value made only of newlines becomes
			// empty, which JoyAudioLib then rejects.
			String soundFileID = sid;
			// strip trailing newlines from the file id
			while (soundFileID.length() > 0 && soundFileID.charAt(soundFileID.length()-1) == '\n') {
				soundFileID = soundFileID.substring(0, soundFileID.length() - 1);
			}
			bRet = JoyAudioLib.downloadVoiceFile(filename, filepath, soundFileID, role.userID, role.serverID, role.roleName, role.roleLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return bRet;
    }
    
    /**
     * Each callback can arrive on a recording, playback or other worker thread; queueEvent hands
     * the values to the GL view's thread, so native code receives them there.
     */
    public static class NativeNotify implements ProcessResultNotify {
    	@Override
    	public void RecordStatusNotify(final boolean recOK, final String reason) {
    		Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
		        @Override
		        public void run() {
		        	nativeRecordStatusNotify(recOK, reason);
		        }
		    });
    	}
    	
    	@Override
    	public void PlayStatusNotfiy(final boolean playOK, final String reason) {
    		Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
		        @Override
		        public void run() {
		        	nativePlayStatusNotify(playOK, reason);
		        }
		    });
    	}
    	
    	@Override
    	public void HttpUploadResult(final String questID, final int retCode, final String responseData) {
    		Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
		        @Override
		        public void run() {
		        	nativeUploadStatusNotify(questID, retCode, responseData);
		        }
		    });
    	}
    	
		@Override
		public void HttpDownloadResult(final String questID, final int retCode,
				final String responseData) {
    		Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
		        @Override
		        public void run() {
		        	nativeDownloadStatusNotify(questID, retCode, responseData);
		        }
		    });
		}
    }

    /**
     * These are implemented in native code and are called here only from the runnables that
     * NativeNotify queues.
     */
    static native void 	nativeUploadStatusNotify(final String questID, final int retCode, final String responseData);
    static native void 	nativeDownloadStatusNotify(final String questID, final int retCode, final String responseData);
    static native void 	nativePlayStatusNotify(final boolean playOK, final String reason);
    static native void 	nativeRecordStatusNotify(final boolean recOK, final String reason);
}
