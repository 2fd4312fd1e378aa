/*
 * Base Cocos2dx activity that starts native helpers in onCreate and delays native init and handler
 * creation until the "NATIVE_LOADER_FINISH" event calls realInit. After that, UI work is routed
 * through the static sHandler: text-input requests from static methods, and the photo flow, where
 * onActivityResult turns request codes into messages. The handler then shows a progress dialog and
 * runs CropThread, which posts back after a second so the handler can start a 512x512 crop; the
 * crop result triggers CameraManager.capturedNotify. It also checks runtime permissions, opens
 * this app's settings page, moves game data, and offers empty hooks for subclasses to fill.
 */
package com.veltevio;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.veltevio.jni.camera.CameraManager;
import com.veltevio.utils.Constants;
import com.veltevio.utils.LanguageHelper;
import com.veltevio.utils.MemoryInfoHelper;
import com.veltevio.utils.ResourceUtils;
import com.veltevio.utils.UtilsHelper;
import com.veltevio.view.textinput.TextInputPanel;

import java.lang.reflect.Method;
import java.util.List;

import joy.audio.JoyAudioLibJNIWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;

public class BaseActivity extends Cocos2dxActivity implements Constants
{
    // messages for the handler
    protected static final int MSG_SHOW_TEXT_INPUT = 1;
    /**
     * The message codes 1 to 6 must stay distinct, because initHandler switches on message.what
     * alone.
     */
    protected static final int MSG_SHOW_JPUSH_DIALOG = 2;
    protected static final int MSG_PHOTO_ALBUM_CALLBACK = 3;
    protected static final int MSG_CAMERA_CALLBACK = 4;
    protected static final int MSG_CROP_CALLBACK = 5;
    protected static final int MSG_CROP_SHOULD_START = 6;
    /**
     * One shared dialog: it is shown when a crop is about to begin and dismissed both when
     * cropping starts and when the crop result arrives.
     */
    private static ProgressDialog sCropDialog;
    /**
     * Holds the album image between MSG_PHOTO_ALBUM_CALLBACK and MSG_CROP_SHOULD_START; on the
     * camera path it is set to null, and cropPicture receives that null.
     */
    private static Uri sCropUri;

    /**
     * Set in onCreate and returned by both static getters, so the most recently created instance
     * is the one they return.
     */
    protected static Context sContext;
    protected static TextInputPanel mTextInput;

    /**
     * Passed to startActivityForResult by openApplicationSetting and matched again in
     * onActivityResult.
     */
    protected static final int ACTIVITY_REQUEST_CODE_SETTINGS = 2000;
    private AlertDialog alertDialog = null;
    /**
     * Created only in initHandler, so static callers such as showTextInput need baseInit to have
     * run first.
     */
    public static Handler sHandler;

    /**
     * Cleared in onStop when the process is no longer foreground, and set again in onResume.
     */
    private boolean isAppForeground = true;

    private UtilsHelper mUtilsHelper;

    /**
     * A subclass that sets this to false before realInit skips baseInit there and must call it
     * itself; baseInit sets it back to true.
     */
    protected boolean bIsInitInRealInit = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
       super.onActivityResult(requestCode,resultCode,intent);
        Log.e("cocos2d-x debug","requestCode = " + requestCode + " | data == null? " + (intent == null));
        switch( requestCode ) {
            case 997:
            {
                // photo album callback
                Message message = new Message();
                message.what = MSG_PHOTO_ALBUM_CALLBACK;
                message.arg1 = resultCode;
                // The album result carries the chosen Uri in obj; a null intent gives a null obj.
                message.obj = (intent == null ? null : intent.getData());
                sHandler.sendMessage(message);
            }
            break;
            case 998:
            {
                // camera callback
                Message message = new Message();
                message.what = MSG_CAMERA_CALLBACK;
                message.arg1 = resultCode;
                // The camera path sends only the result code and no Uri.
                sHandler.sendMessage(message);
            }
            break;
            case 999:
            {
                // The crop result code is not passed on; the handler always dismisses the dialog
                // and notifies CameraManager.
                sHandler.sendEmptyMessage(MSG_CROP_CALLBACK);
            }
            break;
            case ACTIVITY_REQUEST_CODE_SETTINGS:
                closeApplicationSettingsCallback();
                break;
            default:
                break;
        }
    }

    @Override
    public void realInit()
    {
        super.realInit();
        if(bIsInitInRealInit)
            baseInit();
    }

    protected void baseInit()
    {
        bIsInitInRealInit = true;
        // mUtilsHelper is created by initHelpers in onCreate, so baseInit must run after onCreate.
        mUtilsHelper.initNative();
        initHandler();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        sContext = this;
        // Helpers are created before the listener is registered, so mUtilsHelper and sCropDialog
        // already exist when realInit fires.
        initHelpers();
        Cocos2dxHelper.setResourceDirname("");
        // run realInit once the native loader has finished
        try {
            // getMethod finds only public methods; invoking it through the event dispatches to a
            // subclass override. If the lookup fails, no listener is registered and realInit never
            // runs.
            Method listener = BaseActivity.class.getMethod("realInit");
            Cocos2dxNotificationCenter.getInstance().addEventListener(this, "NATIVE_LOADER_FINISH", listener);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(!isAppForeground){
            isAppForeground = true;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // onStop alone does not mean the app is in the background, so the flag is cleared only
        // after the process importance check fails.
        if(!isAppOnForeground()){
            isAppForeground = false;
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Returns true only if a running process named like this package has IMPORTANCE_FOREGROUND; a
     * null process list returns false.
     */
    public boolean isAppOnForeground()
    {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return true;
            }
        }

        return false;
    }

    public static Context getStaticContext()
    {
        return sContext;
    }

    public static Context getContext()
    {
        return sContext;
    }

    private void initHelpers()
    {
        JoyAudioLibJNIWrapper.sharedInstance().initFromJava(this);
        MemoryInfoHelper.initFromJava(this);
        CameraManager.initFromJava(this);
        LanguageHelper.initFromJava(this);
        mUtilsHelper = new UtilsHelper(this);
        // The dialog is bound to this activity instance and is shared through a static field.
        sCropDialog = new ProgressDialog(this);
    }

    private void initHandler()
    {
        // A Handler made with no Looper argument uses the looper of the thread that calls
        // initHandler, that is, the thread that runs realInit.
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_SHOW_TEXT_INPUT:
                    {
                        TextInputPanel.TextInputAttribute attr = (TextInputPanel.TextInputAttribute) (message.obj);
                        // A new panel is built for each request, and mTextInput then points at the
                        // newest one.
                        mTextInput = new TextInputPanel(sContext, attr);
                        mTextInput.show();
                    }
                    break;
                    case MSG_PHOTO_ALBUM_CALLBACK:
                    {
                        // With RESULT_OK the crop path starts; any other code shows a toast with
                        // the code added, so RESULT_CANCELED shows "(0)".
                        if( message.arg1 == RESULT_OK ) {
                            sCropUri = (Uri) message.obj;
                            if (sCropUri != null )
                            {
                                Log.e("cocos2d-x debug", "uri.getPath() = " + sCropUri.getPath());
                            }
                            // The dialog is shown before the thread starts; the thread posts
                            // MSG_CROP_SHOULD_START about a second later.
                            sCropDialog.show();
                            (new CropThread()).start();
                        } else {
                            UtilsHelper.makeToast(LanguageHelper.getString(ResourceUtils.getStringId(getApplicationContext(), "camera_select_failed")) + "(" + message.arg1 + ")",  Toast.LENGTH_LONG);
                        }
                    }
                    break;
                    case MSG_CAMERA_CALLBACK:
                    {
                        if( message.arg1 == RESULT_OK ) {
                            sCropUri = null;
                            sCropDialog.show();
                            (new CropThread()).start();
                        } else {
                            UtilsHelper.makeToast(LanguageHelper.getString(ResourceUtils.getStringId(getApplicationContext(), "camera_snap_failed")) + "(" + message.arg1 + ")",  Toast.LENGTH_LONG);
                        }
                    }
                    break;
                    case MSG_CROP_CALLBACK:
                    {
                        sCropDialog.dismiss();
                        Log.e("cocos2d-x debug", "handling MSG_CROP_CALLBACK");
                        // Called only after a crop result, never straight from the album or camera
                        // callbacks.
                        CameraManager.capturedNotify();
                    }
                    break;
                    case MSG_CROP_SHOULD_START:
                    {
                        sCropDialog.dismiss();
                        // start crop
                        CameraManager.cropPicture(sCropUri, 512, 512);
                    }
                    break;
                }
            }
        };
    }

    /**
     * The panel is built on sHandler's thread; this method only packs the attributes and posts
     * them.
     */
    public static void showTextInput(String content, String hint, int return_type, boolean multiline)
    {
        TextInputPanel.TextInputAttribute attr = new TextInputPanel.TextInputAttribute(content, hint, return_type, multiline);
        Message message = new Message();
        message.what = MSG_SHOW_TEXT_INPUT;
        message.obj = attr;
        sHandler.sendMessage(message);
    }

    public static void closeTextInput()
    {
        if( mTextInput != null ) {
            mTextInput.dismiss();
        }
    }

    public static void setTextInputReturnType(int return_type)
    {
        if( mTextInput != null ) {
            mTextInput.setKeyBoardReturnType(return_type);
        }
    }

    public static int getTextInputReturnType()
    {
        if( mTextInput != null ) {
            return mTextInput.getKeyBoardReturnType();
        }
        // 0 is returned when no panel has been shown yet.
        return 0;
    }

    public static void setTextInputInputType(int input_type)
    {
        if( mTextInput != null ) {
            mTextInput.setKeyBoardInputType(input_type);
        }
    }

    public class CropThread extends Thread
    {
        @Override
        public void run() {
            try {
                // short delay before the crop is started
                Thread.sleep(1000);
                // The message is posted only if the sleep finishes without interruption.
                sHandler.sendEmptyMessage(BaseActivity.MSG_CROP_SHOULD_START);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request dangerousPermissions list permission
     * Deal with Manifest.permission.WRITE_EXTERNAL_STORAGE as two permission list
     *
     * @see #handlePermissionResult
     */
    public void requestDangerousPermissions(String[] permissions, String[] dangerousPermissions, int requestCode) {
        // If every dangerous permission is already granted with no rationale pending, the result
        // for permissions is reported at once with doNotNotifyAgain true. Otherwise the system
        // request is made for permissions, not for dangerousPermissions.
        if (checkDangerousPermissions(dangerousPermissions)) {
            boolean success = checkDangerousPermissions(permissions);
            handlePermissionResult(requestCode, success, true);
        }else{
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Check dangerousPermissions list permission deal Manifest.permission.WRITE_EXTERNAL_STORAGE as two permission list
     * @param dangerousPermissions list of permission
     */
    public boolean checkDangerousPermissions(String[] dangerousPermissions) {
        // Runtime permissions do not exist before Android M, so every permission counts as
        // granted.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : dangerousPermissions) {
            // A pending rationale counts as failure even when the permission is granted; an empty
            // array returns true.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if any permission of the list is not granted and no rationale should be shown for it
     * (e.g. it was set to "don't ask again"); also returns true if android version < 19.
     *
     * @param dangerousPermissions list of permission
     */
    public boolean checkDangerousPermissionsNotNOtifyAgain(String[] dangerousPermissions) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        for (String permission : dangerousPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permission)    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handler permissions' result
     *
     * @param requestCode Request code of the permission request
     * @param success     The result of getting permissions
     * @param doNotNotifyAgain Condidtion of Do not ask again
     * @return false by default
     */
    public boolean handlePermissionResult(int requestCode, boolean success, boolean doNotNotifyAgain) {
        // A hook for subclasses; the base version ignores its arguments.
        return false;
    }

    /**
     * Open Application Setting screen, wait for callback which passed to closeApplicationSettingsCallback()
     */
    public void openApplicationSetting() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the settings screen at this app's own details page.
        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_SETTINGS);
    }

    public void moveData() {
        // Each guard below returns quietly: no move flag set, a missing storage permission, or a
        // device on which the move does not apply.
        if (!UtilsHelper.getNeedMoveData()) {
            return;
        }

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // 小于26无需迁移
            return;
        }
        // On Q and later, data is moved only while legacy external storage is still in effect.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()){
            return;
        }
        // The move runs off the calling thread; any exception is only printed.
        new Thread(new Runnable() {
            @Override
            public void run(){
                try{
                    UtilsHelper.moveGameData();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Empty hook called when the settings screen opened by openApplicationSetting returns.
     */
    public void closeApplicationSettingsCallback() {
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void initPush(){

    }
}
