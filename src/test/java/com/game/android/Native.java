/*
 * Robolectric shadows that replace the native methods of the user system callback, the voice
 * library wrapper and the camera manager. Each replacement formats its arguments into one line and
 * appends it to the static calls list, which tests search by prefix. The list is synchronized
 * because these notifications can come from threads other than the test thread that reads it.
 * Nothing here clears it; a test that needs a fresh list clears it itself.
 */
package com.game.android;

import com.veltevio.jni.camera.CameraManager;
import com.veltevio.jni.usersystem.UserSystemCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import joy.audio.JoyAudioLibJNIWrapper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The game's native side: records each native call as it would receive it ("login 0 {...}").
 * Registered for every run in robolectric.properties.
 */
public final class Native {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each call is also printed, so a run's console shows the native traffic in order.
     */
    static void add(String call) {
        System.out.println("native <- " + call);
        calls.add(call);
    }

    /**
     * The status and message follow the verb, each after one space. A failed purchase with an
     * empty message is therefore recorded as "purchase 1 " with a trailing space.
     */
    @Implements(UserSystemCallback.class)
    public static class Callback {
        @Implementation protected void nativeLoginCallback(int status, String msg) { add("login " + status + " " + msg); }
        @Implementation protected void nativeLogoutCallback(int status, String msg) { add("logout " + status + " " + msg); }
        @Implementation protected void nativePurchaseCallback(int status, String msg) { add("purchase " + status + " " + msg); }
        @Implementation protected void nativeOpenUserCenterCallback(int status, String msg) { add("usercenter " + status + " " + msg); }
        @Implementation protected void nativeSwitchAccountCallback(int status, String msg) { add("switch " + status + " " + msg); }
        @Implementation protected void nativeChangeAccountCallback(int status, String msg) { add("change " + status + " " + msg); }
        @Implementation protected void nativeExtraCallback(int status, String msg) { add("extra " + status + " " + msg); }
    }

    @Implements(JoyAudioLibJNIWrapper.class)
    public static class Voice {
        @Implementation protected static void nativeUploadStatusNotify(String id, int code, String data) { add("upload " + id + " " + code + " " + data); }
        @Implementation protected static void nativeDownloadStatusNotify(String id, int code, String data) { add("download " + id + " " + code + " " + data); }
        @Implementation protected static void nativePlayStatusNotify(boolean ok, String reason) { add("play " + ok + " " + reason); }
        @Implementation protected static void nativeRecordStatusNotify(boolean ok, String reason) { add("record " + ok + " " + reason); }
    }

    @Implements(CameraManager.class)
    public static class Camera {
        @Implementation protected static void nativeCapturedNotify(String path) { add("captured " + path); }
    }
}
