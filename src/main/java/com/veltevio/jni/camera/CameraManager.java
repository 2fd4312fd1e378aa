package com.veltevio.jni.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.veltevio.jni.analyze.BaseJNIWrapper;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Crops a picture with the system crop activity and hands the cropped file to the game.
 * initFromJava (BaseJNIWrapper) must have been given the activity.
 */
public class CameraManager extends BaseJNIWrapper {
    // BaseActivity.onActivityResult decodes this request code
    private static final int REQUEST_CODE_CROP = 999;
    private static final String PICTURE_FILE = "camera.jpg";
    private static final String CROP_FILE = "crop.jpg";

    /**
     * Crops uri, or the camera's picture file when uri is null, to w by h into the crop file.
     */
    public static void cropPicture(Uri uri, int w, int h) {
        Uri source = (uri != null) ? uri : Uri.fromFile(getFile(PICTURE_FILE));
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", w);
        intent.putExtra("aspectY", h);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile(CROP_FILE)));
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * Hands the cropped file's path to the game on the GL thread.
     */
    public static void capturedNotify() {
        final String path = getFile(CROP_FILE).getAbsolutePath();
        Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeCapturedNotify(path);
            }
        });
    }

    private static File getFile(String name) {
        return new File(Cocos2dxHelper.getAbsolutePathOnExternalStorage() + name);
    }

    private static native void nativeCapturedNotify(String path);
}
