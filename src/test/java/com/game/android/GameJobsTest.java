/*
 * Tests the jobs the game's native side asks of the Java side: role info uploads with level
 * milestone events, exit, the update download and the Java and native crash handlers. Role info
 * goes through UserSystemManager to the shared local server, whose stored roles and request list
 * the tests read back. Analytics events are read from log tags, and answers to the game from the
 * recorded native calls. The update test runs its own HTTP server to control sizes, status codes
 * and cut bodies. Handlers and delegates that are global to the process are restored after use.
 */
package com.game.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.lorlenix.wygamesdk.config.ApiConstants;
import com.sun.net.httpserver.HttpServer;
import com.veltevio.jni.exceptionhandler.JavaCrashHandler;
import com.veltevio.jni.exceptionhandler.NativeCrashHandler;
import com.veltevio.jni.usersystem.UserSystemCallback;
import com.veltevio.jni.usersystem.UserSystemConfig.USAction;
import com.veltevio.jni.usersystem.UserSystemConfig.USStatusCode;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.LoginListener;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxBaseAppInterface;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Role info, exit, the update download and the crash handlers, as the game's native side calls them. */
public class GameJobsTest extends GameTest {
    /**
     * Role JSON with fixed ids and the given level; the server receives these under other keys,
     * such as roleLev and roleId.
     */
    private static String role(int level) {
        return "{\"userid\":\"u\",\"serverid\":\"s1\",\"zoneid\":3,\"roleid\":\"r9\",\"rolename\":\"Ann\",\"rolelevel\":" + level + "}";
    }

    /** The logged messages of these tags. */
    private static String logs(String... tags) {
        // Messages of all the tags in the given order, one per line.
        StringBuilder sb = new StringBuilder();
        for (String tag : tags)
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    /** What the Facebook, Adjust and Firebase stand-ins were handed. */
    private static String events() {
        // An empty string means that no analytics event was logged.
        return logs("AppEventsLogger", "Adjust", "FirebaseAnalytics");
    }

    private static int roleRequests() {
        // Counts only exact "POST /sdk/role" entries among the server's recorded requests.
        return Collections.frequency(server.requests(), "POST /sdk/role");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void roleInfoReachesTheServerAndListedLevelsLogMilestones() throws Exception {
        startGame();
        UserSystemManager.login();
        // Role info needs a logged-in user, so the test waits for the login answer before reading
        // the uid.
        waitForCall("login 0");
        String uid = LoginListener.getInstance().getUid();
        // Level 6 is sent first with code 100003, then level 5 with 100002; only level 5 is
        // expected to log milestone events.
        for (int level : new int[] {6, 5}) {
            // Logs are cleared each round, so after the loop the events hold only level 5's round.
            ShadowLog.clear();
            UserSystemManager.extraAPI(level == 5 ? 100002 : 100003, role(level));
            // The server keeps the latest role per uid, and its level arrives as a string, hence
            // the "" + level.
            waitFor(() -> server.role(uid) != null && server.role(uid).getString("roleLev").equals("" + level));
            assertEquals("r9 Ann 3", server.role(uid).getString("roleId") + " " + server.role(uid).getString("roleName") + " " + server.role(uid).getString("serverId"));
            if (level == 6) assertEquals("", events());
        }
        String events = events();
        // The events text is the failure message, so a failed check shows what was logged.
        assertTrue(events, events.contains("logEvent fb_mobile_tutorial_completion")
                && events.contains("trackEvent AdjustEvent{token=" + ApiConstants.adjustLevel5Token) && events.contains("logEvent level_up"));
        ShadowLog.clear();
        int sent = roleRequests();
        // JSON with only a level fails to upload: an error line, no new POST and no events.
        UserSystemManager.extraAPI(100002, "{\"rolelevel\":5}");
        waitFor(() -> logs("Flamingo US Error").contains("uploadUserData fail:{\"rolelevel\":5}"));
        assertEquals(sent, roleRequests());
        assertEquals("", events());
        // the user system's answer to an extra call reaches the game
        UserSystemCallback.getInstance().nativeCallback(USAction.kActionExtraApi, USStatusCode.kStatusSuccess, "{\"rolelevel\":5}");
        // A success status reaches the game as status 0 with the JSON unchanged.
        waitForCall("extra 0 {\"rolelevel\":5}");
    }

    @Test
    public void exitRunsTheDelegateAndFinishesTheGame() throws Exception {
        WorldActivity game = startGame();
        // startGame installs GameApplication as delegate; it is swapped for a recorder and put
        // back at the end, since the delegate is static.
        assertTrue(Cocos2dxHelper.getAppDelegate() instanceof GameApplication);
        List<String> delegate = new ArrayList<>();
        Cocos2dxHelper.setAppDelegate(new Cocos2dxBaseAppInterface() {
            public void beforeDestroy() { delegate.add("beforeDestroy"); }
            public boolean onKeyDown(int keyCode, KeyEvent event) { return false; }
        });
        ShadowLog.clear();
        // Codes 100007 and 100001 neither finish the game nor log events.
        UserSystemManager.extraAPI(100007, role(5));
        UserSystemManager.extraAPI(100001, role(5));
        idle();
        assertFalse(game.isFinishing());
        assertEquals("", events());
        // Code 100009 with an empty argument calls beforeDestroy once and finishes the activity.
        UserSystemManager.extraAPI(100009, "");
        idle();
        assertEquals(Arrays.asList("beforeDestroy"), delegate);
        assertTrue(game.isFinishing());
        Cocos2dxHelper.setAppDelegate(GameApplication.sharedApplication());
    }

    /** Confirms the update of this url and returns the toast that follows. */
    private static String updateFails(String url) throws Exception {
        // The count taken beforehand lets the wait look for a toast shown after this update, not
        // an older one.
        int toasts = ShadowToast.shownToastCount();
        UserSystemManager.update(url);
        idle();
        // The update first asks for confirmation; the positive button starts the download.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void updateDownloadsTheFileAndInstallsItOnce() throws Exception {
        WorldActivity game = startGame();
        // The download is saved on external storage, so it must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 12 KiB, so the progress dialog counts 12 units of 1024 bytes for both max and progress.
        byte[] apk = new byte[12 * 1024];
        Arrays.fill(apk, (byte) 7);
        List<String> got = Collections.synchronizedList(new ArrayList<>());
        // Released only after the click has returned on the main thread; a size request made on
        // the main thread would block the click, time out here and add an extra entry that fails
        // the request list check.
        CountDownLatch clicked = new CountDownLatch(1);
        // Port 0 lets the system pick a free port.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            got.add(ex.getRequestMethod() + " " + range);
            // Only the size request comes without a Range header.
            if (range == null) {
                // the size is asked for off the main thread, which goes on meanwhile
                try {
                    if (!clicked.await(5, TimeUnit.SECONDS)) got.add("asked on the main thread");
                } catch (InterruptedException e) { }
                boolean gone = ex.getRequestURI().getPath().equals("/gone.apk");
                // gone.apk reports length 0 with status 503; the -1 means the response has no
                // body.
                ex.getResponseHeaders().set("Content-Length", gone ? "0" : "" + apk.length);
                ex.sendResponseHeaders(gone ? 503 : 200, -1);
            } else {
                // Takes the start offset from "bytes=N-…"; for "bytes=0-12288" it is 0.
                int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                // short.apk: the body ends halfway
                boolean cut = ex.getRequestURI().getPath().equals("/short.apk");
                // For short.apk the length 0 means a chunked body, of which only half is written:
                // 12288 / 2 = 6144 bytes.
                ex.sendResponseHeaders(206, cut ? 0 : apk.length - from);
                ex.getResponseBody().write(apk, from, (apk.length - from) / (cut ? 2 : 1));
            }
            ex.close();
        });
        http.start();
        try {
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            UserSystemManager.update(base + "game.apk");
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            clicked.countDown();
            Intent[] install = new Intent[1];
            // The install is an ACTION_VIEW intent on the saved file, whose bytes must equal the
            // served ones.
            waitFor(() -> (install[0] = shadowOf(game).getNextStartedActivity()) != null);
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertEquals(12, progress.getMax());
            assertEquals(12, progress.getProgress());
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
            // One size request and one ranged GET from offset 0, nothing more.
            assertEquals(Arrays.asList("HEAD null", "GET bytes=0-" + apk.length), got);
            // No second install intent after a monitor round has passed shows the install is
            // started once.
            Thread.sleep(300); // longer than the download monitor's 200 ms round
            idle();
            assertNull(shadowOf(game).getNextStartedActivity());
            // a save path that can't be created, a size that the server doesn't give, a body cut short
            new File(Cocos2dxHelper.getAbsolutePathOnExternalStorage(), "dir.apk").mkdirs();
            // Both failures before the transfer give the same error toast; the cut body gives the
            // other one.
            assertEquals("下载出现错误!请退出游戏重新尝试", updateFails(base + "dir.apk"));
            assertEquals("下载出现错误!请退出游戏重新尝试", updateFails(base + "gone.apk"));
            assertEquals("下载新版本出错!", updateFails(base + "short.apk"));
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void javaCrashHandlerWritesTheLogOrHandsTheCrashOn() throws Exception {
        // The default handler is process-wide, so the original is restored in finally.
        Thread.UncaughtExceptionHandler jvm = Thread.getDefaultUncaughtExceptionHandler();
        try {
            // Starting from null shows the game installs JavaCrashHandler itself.
            Thread.setDefaultUncaughtExceptionHandler(null);
            WorldActivity game = startGame();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertSame(JavaCrashHandler.getInstance(), handler);
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Mounted storage: the crash is written to one log in the crash directory, and the
            // process is killed.
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            File[] logs = new File(Cocos2dxHelper.getAbsolutePathOnExternalStorage(), "crash").listFiles();
            assertEquals(1, logs.length);
            // The file name has to match this fixed pattern.
            assertTrue(logs[0].getName(), logs[0].getName().matches("exception-.*-1\\.0-1-100001\\.log"));
            String log = new String(Files.readAllBytes(logs[0].toPath()));
            assertTrue(log, log.contains("IllegalStateException: boom") && log.contains(getClass().getName()));
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
            // not mounted: the handler that was the default before it gets the exception
            List<Throwable> handed = new ArrayList<>();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
            // init again records the current default, the recording lambda, as the one to hand
            // crashes to.
            JavaCrashHandler.getInstance().init(game);
            // Unmounted storage writes no log; the exception goes once to the previous handler
            // instead.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            Throwable lost = new RuntimeException("lost");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), lost);
            assertEquals(Arrays.asList(lost), handed);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(jvm);
        }
    }

    @Test
    public void nativeCrashHandlerAnswersTheNativeSide() throws Exception {
        WorldActivity game = startGame();
        // Starting the game stores the activity in the handler's static context.
        assertSame(game, ReflectionHelpers.getStaticField(NativeCrashHandler.class, "sContext"));
        // The handler reports the pid that the shadow process gives.
        ShadowProcess.setPid(4321);
        assertEquals(4321, NativeCrashHandler.getPID());
        NativeCrashHandler.initExceptionHandler();
        NativeCrashHandler.onNativeCrashed(11);
        String log = logs("cocos2d-x debug");
        // Both calls show up as "[java]" lines under the cocos2d-x debug tag.
        assertTrue(log, log.contains("[java] initSignalHandler") && log.contains("[java] onNativeCrashed on signal 11"));
    }
}
