/*
 * Robolectric tests that drive the game's main activity through the text input dialog, picked and
 * captured picture results, runtime permission checks, the legacy data move and lifecycle
 * forwarding to the SDK. Each test first starts the game with startGame from GameTest. It then
 * reads the results from shadows: the latest dialog, intents started for a result, toasts, log
 * lines of one tag and the calls recorded for the native side. Hooks replaces two BaseActivity
 * methods so their arguments land in a static list. That list outlives each activity, so a test
 * clears it before asserting on it.
 */
package com.game.android;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
import static android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.veltevio.BaseActivity;
import com.veltevio.utils.UtilsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Registers Hooks so every activity created in these tests has its two hook methods replaced.
 */
@Config(shadows = ActivityTest.Hooks.class)
public class ActivityTest extends GameTest {
    /** Records the two hooks that BaseActivity leaves empty for the game to fill. */
    @Implements(BaseActivity.class)
    public static class Hooks extends ShadowActivity {
        /**
         * Static, so entries from earlier tests or earlier activities stay until someone clears
         * the list.
         */
        static final List<String> seen = new ArrayList<>();
        /**
         * Each entry is "code ok notAgain"; for example, request 7 refused with no further
         * prompting is stored as "7 false true".
         */
        @Implementation public boolean handlePermissionResult(int code, boolean ok, boolean notAgain) { seen.add(code + " " + ok + " " + notAgain); return false; }
        /**
         * Runs when the application settings screen started for request 2000 returns.
         */
        @Implementation public void closeApplicationSettingsCallback() { seen.add("settings"); }
    }

    @Test
    public void textInputHandsTheTypedTextToTheEngine() throws Exception {
        startGame();
        // Clears the static field so the return type below is read with no text input left over
        // from an earlier test.
        ReflectionHelpers.setStaticField(BaseActivity.class, "mTextInput", null);
        assertEquals(0, BaseActivity.getTextInputReturnType());
        // The last argument is what the multi-line check further down turns on; here it is false.
        BaseActivity.showTextInput("abc", "name", 1, false);
        Dialog panel = shown();
        // The EditText is the first child of the dialog's content view; later blocks fetch it the
        // same way.
        EditText field = (EditText) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("abc", field.getText().toString());
        assertEquals("name", field.getHint().toString());
        assertEquals(EditorInfo.IME_ACTION_DONE, field.getImeOptions());
        assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType());
        // The field is already showing, so this also shows that a new return type reaches the live
        // field: 3 becomes IME_ACTION_SEARCH.
        BaseActivity.setTextInputReturnType(3);
        assertEquals(3, BaseActivity.getTextInputReturnType());
        assertEquals(EditorInfo.IME_ACTION_SEARCH, field.getImeOptions());
        // Likewise 2 becomes a signed number field on the open field.
        BaseActivity.setTextInputInputType(2);
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, field.getInputType());
        field.setText("typed");
        // Submitting with the current IME action sends the text to the engine, logged in quotes
        // under the Cocos2dxHelper tag, and closes the dialog.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // endsWith checks the newest logged line, because log() ends every message with a newline.
        assertTrue(log("Cocos2dxHelper").endsWith("setEditTextDialogResult \"typed\"\n"));
        assertFalse(panel.isShowing());

        BaseActivity.showTextInput("", "Chat", 4, false);
        field = (EditText) ((ViewGroup) shown().findViewById(android.R.id.content)).getChildAt(0);
        field.setText("-42 007");
        // Enter is sent as a down/up pair, as a key press would be.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // split with limit -1 keeps trailing empty parts, so length minus one is the number of
        // matches; exactly 1 means the pair submits once and "-42 007" passes through unchanged.
        assertEquals(1, log("Cocos2dxHelper").split("setEditTextDialogResult \"-42 007\"", -1).length - 1);

        BaseActivity.showTextInput("", "", 0, true);
        panel = shown();
        field = (EditText) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue((field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        // Closing from code dismisses the open panel.
        BaseActivity.closeTextInput();
        assertFalse(panel.isShowing());
    }

    @Test
    public void aPickedPictureIsCroppedAndTheCropReachesTheGame() throws Exception {
        WorldActivity game = startGame();
        File picture = new File(game.getFilesDir(), "picked.jpg");
        assertTrue(picture.createNewFile());
        long start = System.currentTimeMillis();
        // Result 997 with a picked file shows a wait dialog and then, at least 1 s later, starts
        // the crop for request 999 on that file.
        game.onActivityResult(997, RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Dialog wait = shown();
        Intent crop = crop(game);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertFalse(wait.isShowing());
        assertEquals(Uri.fromFile(picture), crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A successful crop result makes the game tell the native side "captured " plus the crop's
        // output path.
        game.onActivityResult(999, RESULT_OK, null);
        waitForCall("captured ");
        assertEquals("captured " + out.getPath(), findCall("captured "));

        game.onActivityResult(998, RESULT_OK, null);
        // Result 998 crops camera.jpg from the same directory as the crop output.
        assertEquals(new File(new File(out.getPath()).getParentFile(), "camera.jpg"), new File(crop(game).getData().getPath()));
        game.onActivityResult(997, RESULT_CANCELED, null);
        idle();
        // RESULT_CANCELED is 0, so the toast carries that result code as "(0)"; idle() is needed
        // so the posted toast runs.
        assertEquals("Picture selection failed(0)", ShadowToast.getTextOfLatestToast());
        game.onActivityResult(998, RESULT_CANCELED, null);
        idle();
        assertEquals("Taking the picture failed(0)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionsAreAskedOnlyWhenMissing() throws Exception {
        WorldActivity game = startGame();
        // Only write storage is granted, so a check over both permissions fails while the single
        // check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        String[] both = {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO};
        assertTrue(game.checkDangerousPermissions(new String[]{WRITE_EXTERNAL_STORAGE}));
        assertFalse(game.checkDangerousPermissions(both));
        Hooks.seen.clear();
        // With write storage in the second array, no system prompt is made; the hook gets request
        // 7, refused, with the last flag true.
        game.requestDangerousPermissions(both, new String[]{WRITE_EXTERNAL_STORAGE}, 7);
        assertEquals("[7 false true]", Hooks.seen.toString());
        assertNull(shadowOf(game).getLastRequestedPermission());
        // With RECORD_AUDIO in the second array, all of the first array is asked under request 8.
        game.requestDangerousPermissions(both, new String[]{RECORD_AUDIO}, 8);
        assertEquals(8, shadowOf(game).getLastRequestedPermission().requestCode);
        assertArrayEquals(both, shadowOf(game).getLastRequestedPermission().requestedPermissions);

        // True while no permission of the array needs a rationale; one rationale (RECORD_AUDIO)
        // makes it false.
        assertTrue(game.checkDangerousPermissionsNotNOtifyAgain(both));
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        assertFalse(game.checkDangerousPermissionsNotNOtifyAgain(both));
        // A rationale on write storage makes the plain check fail even though that permission is
        // granted.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        assertFalse(game.checkDangerousPermissions(new String[]{WRITE_EXTERNAL_STORAGE}));

        // Opens the app's details settings for request 2000, and the result is routed back through
        // onActivityResult.
        game.openApplicationSetting();
        IntentForResult settings = forResult(game);
        assertEquals(2000, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + game.getPackageName(), settings.intent.getDataString());
        // The returning result calls closeApplicationSettingsCallback, which Hooks records last.
        shadowOf(game).receiveResult(settings.intent, RESULT_OK, null);
        assertEquals("settings", Hooks.seen.get(Hooks.seen.size() - 1));
    }

    @Test
    public void theStartMovesTheLegacyGameDataOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // The move only happens on legacy external storage with both storage permissions, so both
        // are set up before the start.
        ShadowEnvironment.setIsExternalStorageLegacy(true);
        File legacy = new File(Environment.getExternalStorageDirectory(), "veltevio");
        assertTrue(new File(legacy, "save").mkdirs());
        WorldActivity game = startGame();
        File moved = new File(game.getExternalFilesDir(null), "veltevio/save");
        // The move runs off the main thread, so the test polls until the old directory is gone.
        waitFor(() -> !legacy.exists());
        assertTrue(moved.exists());
        // Recreating the old directory shows that a second start no longer moves data: the flag
        // stays false and the directory stays.
        assertTrue(legacy.mkdirs());
        startGame();
        assertFalse(UtilsHelper.getNeedMoveData());
        assertTrue(legacy.exists());
    }

    @Test
    public void theLifecycleReachesTheSdk() throws Exception {
        // Cleared first, so the next check proves that starting the game installs the application
        // as delegate.
        Cocos2dxHelper.setAppDelegate(null);
        WorldActivity game = startGame();
        assertSame(game, ((GameApplication) Cocos2dxHelper.getAppDelegate()).mActivity);

        String id = WyGame.getWyPackageId();
        ConfigStore.getInstance().putString("wy_package_id", "stored");
        // A running-low trim leaves the package id as it was; only the UI-hidden trim makes it
        // match the value stored in ConfigStore.
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(id, WyGame.getWyPackageId());
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertEquals("stored", WyGame.getWyPackageId());

        RunningAppProcessInfo process = new RunningAppProcessInfo(game.getPackageName(), 1, null);
        // The list holds this same RunningAppProcessInfo object, so changing its importance below
        // changes what isAppOnForeground sees.
        shadowOf(game.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        process.importance = IMPORTANCE_FOREGROUND;
        assertTrue(game.isAppOnForeground());
        process.importance = IMPORTANCE_CACHED;
        assertFalse(game.isAppOnForeground());

        // The rewarded video ad is created when the game starts, and that creation is its first
        // log line.
        assertTrue(log("RewardedVideoAd").startsWith("new "));
        Instrumentation android = ShadowInstrumentation.getInstrumentation();
        // Pause, stop and destroy run in the platform's order; destroy must reach the ad, logged
        // on a later line.
        android.callActivityOnPause(game);
        android.callActivityOnStop(game);
        android.callActivityOnDestroy(game);
        assertTrue(log("RewardedVideoAd").contains("\ndestroy "));
    }

    private static void idle() {
        // Runs every task already due on the main looper, such as posted toasts and dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog shown() {
        idle();
        // Idling first lets a dialog shown by a posted task appear before it is checked.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity that the game starts for a result (the splash's plain start is passed over). */
    private static IntentForResult forResult(WorldActivity game) throws Exception {
        IntentForResult[] started = new IntentForResult[1];
        // The lambda stores into an array because it may only capture final locals; entries with
        // request code -1 are plain starts, such as the splash opening the game, and are dropped
        // while polling.
        waitFor(() -> (started[0] = shadowOf(game).getNextStartedActivityForResult()) != null && started[0].requestCode != -1);
        return started[0];
    }

    private static Intent crop(WorldActivity game) throws Exception {
        IntentForResult crop = forResult(game);
        // Request 999 is the code whose result, handled in onActivityResult, hands the crop to the
        // game.
        assertEquals(999, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        return crop.intent;
    }

    private static String log(String tag) {
        StringBuilder all = new StringBuilder();
        // One message per line, in logged order, so endsWith, contains and startsWith can check
        // whole lines.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }
}
