/*
 * Exercises the SDK helper classes directly, without the native game flow: rewarded-ad failures,
 * analytics events, HTTP calls against the server field from GameTest, small view helpers and the
 * voice library loader. Results are read back from ShadowLog messages per tag, from the server's
 * recorded requests, and from the got list. Both the ad callback and the answer helper append to
 * got. Tests that change static fields (ApiConstants.fbAdPlacementId, WyGame.sIResultShowAd,
 * Build.VERSION.SDK_INT, RetrofitUtils.sInstance) restore them in finally blocks, so later tests
 * see the values they started with.
 */
package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.ApiConstants;
import com.lorlenix.wygamesdk.fusion.FusionUtil;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.MarqueTextView;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.TlsSocketFactory;
import com.veltevio.jni.loader.LoaderManager;

import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;

public class LibraryTest extends GameTest {
    /**
     * Callback results as strings, in arrival order. answer removes its entry again, but the ad
     * test compares the whole list, so entries left by one step must be cleared before a step that
     * expects a fresh list.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Joins every message logged under one tag, one per line, so tests can search the whole
     * history with contains or count with split. The history grows through a test, so any count
     * taken from it is cumulative.
     */
    private static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    /** The server's answer to a RetrofitUtils call. */
    private JSONObject answer(Consumer<Observer<ResponseBody>> call) throws Exception {
        // Every outcome becomes one string in got: the body text on onNext, or the exception text
        // on onError or when reading the body fails. Every path therefore ends the wait below.
        call.accept(new DisposableObserver<ResponseBody>() {
            public void onNext(ResponseBody body) {
                try { got.add(body.string()); } catch (Exception e) { got.add(e.toString()); }
            }
            public void onError(Throwable e) { got.add(e.toString()); }
            public void onComplete() { }
        });
        // The call answers asynchronously, so this blocks until the observer has stored a result.
        waitFor(() -> !got.isEmpty());
        // An exception string is not JSON, so a failed call surfaces here as a JSONException
        // rather than as a wrong code.
        return new JSONObject(got.remove(0));
    }

    @Test
    public void rewardedAdFailsOnNoFillAndHidesItsDialog() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FusionUtil ads = FusionUtil.getInstance();
        // The text onFail records for a load that finds no ad; it is expected in the first step
        // and again in the last.
        String fail = "fail Ad failed to load";
        // The ad code reports to this static callback. It is set back to null in finally so no
        // other test writes into this instance's got list.
        WyGame.sIResultShowAd = new IResult<String>() {
            public void onSuccess(String result) { got.add("ok " + result); }
            public void onFail(String error) { got.add("fail " + error); }
        };
        try {
            ads.adInit(activity);
            ads.showFbAd(activity, "u1", "0", "USD", "300");
            // The loading dialog must be up before the looper runs. The load result only arrives
            // after 300 ms of main-looper time have been idled.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue(logs("RewardedVideoAd").contains("no fill"));
            // Exactly one onFail, with the no-fill text and no success.
            assertEquals(List.of(fail), got);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // another ad type: the Google ad, which has no fill either
            ads.showFbAd(activity, "u1", "1", "USD", "");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // got now holds both failures in order, because nothing was cleared after the first
            // step.
            assertEquals(List.of(fail, "fail Rewarded Video Ad Failed ToLoad"), got);
            // Splitting on a token gives one more part than it has occurrences: 3 parts means the
            // show token was logged twice, once for each showFbAd call so far.
            assertEquals(3, logs("Adjust").split(ApiConstants.adjustAdShowToken).length); // 2 shows

            // the game ends before the delayed load
            ads.showFbAd(activity, "u1", "0", "USD", "300");
            // fusionOnDestroy comes right after the show, before its load runs. Idling a full
            // second afterwards gives any delayed load time to appear, and none may.
            ads.fusionOnDestroy(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // 3 parts means two loadAd messages in total, so the show cancelled by fusionOnDestroy
            // added none.
            assertEquals(3, logs("RewardedVideoAd").split("loadAd").length); // 2 loads
            // Cleared so the next assertion sees only what adInit reports.
            got.clear();

            // With an empty placement id, adInit itself reports the failure through the same
            // callback.
            ApiConstants.fbAdPlacementId = "";
            ads.adInit(activity);
            assertEquals(List.of(fail), got);
        } finally {
            ApiConstants.fbAdPlacementId = "YOUR_FB_AD_PLACEMENT_ID";
            WyGame.sIResultShowAd = null;
        }
    }

    @Test
    public void sdkEventsReachTheAnalyticsAndFunctionChecksAnswer() {
        FusionUtil fusion = FusionUtil.getInstance();
        // Register, sign-in, login and role creation each fire events under the AppEventsLogger,
        // Adjust and FirebaseAnalytics tags. One event name per call is checked in the
        // AppEventsLogger log.
        fusion.fusionRegister("guest", "77");
        fusion.signIn();
        fusion.fusionLogin();
        fusion.fusionCreateRole(new RoleInfo());
        String facebook = logs("AppEventsLogger");
        for (String event : new String[]{"fb_mobile_complete_registration", "fb_mobile_achievement_unlocked",
                "fb_mobile_content_view", "fb_mobile_add_to_cart"})
            assertTrue(event, facebook.contains("logEvent " + event));
        String adjust = logs("Adjust");
        // The register event carries its type and uid as callback parameters, taken from the
        // fusionRegister arguments "guest" and "77".
        assertTrue(adjust.contains(ApiConstants.adjustRegisterToken + ", callbackParameters={registerType=guest, uid=77}"));
        assertTrue(adjust.contains(ApiConstants.adjustSignInToken) && adjust.contains(ApiConstants.adjustLoginToken));
        String firebase = logs("FirebaseAnalytics");
        assertTrue(firebase.contains("sign_up") && firebase.contains("uid=77"));
        assertTrue(firebase.contains("unlock_achievement") && firebase.contains("logEvent login"));

        // isSupportFunction answers by method name: fusionLogin is supported and exitGame is not.
        // Channel "0" is not a channel SDK.
        assertTrue(fusion.isSupportFunction("fusionLogin"));
        assertFalse(fusion.isSupportFunction("exitGame"));
        assertFalse(fusion.isChannelSdk("0"));
    }

    @Test
    public void sdkCallsPostSignedBodiesToTheirUrls() throws Exception {
        // Each endpoint URL in ConfigStore is pointed at the test server before the RetrofitUtils
        // calls below use them.
        ConfigStore store = ConfigStore.getInstance();
        store.putString("BaseUrlSendRoleInfo", server.url("/sdk/role"));
        store.putString("BaseUrlGooglePayNotify", server.url("/sdk/pay/google/notify"));
        store.putString("BaseUrlGuestLogin", server.url("/sdk/login/guest"));
        store.putString("BaseUrlLogin", server.url("/sdk/login"));
        final RetrofitUtils sdk = RetrofitUtils.getInstance();

        // sendRoleInfo answers code 0, after which the server holds the role under uid r1 with its
        // roleName.
        assertEquals(0, answer(s -> sdk.sendRoleInfo("{\"uid\":\"r1\",\"roleName\":\"Ann\"}", s)).getInt("code"));
        assertEquals("Ann", server.role("r1").getString("roleName"));
        // An order id the server does not know answers code 1004.
        assertEquals(1004, answer(s -> sdk.fusionCheckOrder("{\"orderId\":\"none\"}", s)).getInt("code"));

        // Login type "0" is the guest login. The data object it returns is then posted as the body
        // of a type "4" token login.
        final JSONObject guest = answer(s -> sdk.login("{}", "0", s)).getJSONObject("data");
        // a token login without a token url of its own goes to the login url
        assertEquals(0, answer(s -> sdk.login(guest.toString(), "4", s)).getInt("code"));
        List<String> requests = server.requests();
        // Only the last two requests are compared, because the list also holds the role and order
        // requests made earlier in this test.
        assertEquals(List.of("POST /sdk/login/guest", "POST /sdk/login"), requests.subList(requests.size() - 2, requests.size()));
        // Type "2" with an empty body and no observer is refused with a toast, and the toast only
        // shows once the main looper has run.
        sdk.login("{}", "2", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Login parameter error", ShadowToast.getTextOfLatestToast());

        // on API 19 and older the client enables TLS 1.2
        int sdkInt = Build.VERSION.SDK_INT;
        // Faking SDK_INT as KITKAT and clearing the sInstance singleton makes getInstance build a
        // new client under the old level. That client's OkHttp socket factory must be a
        // TlsSocketFactory.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        ReflectionHelpers.setStaticField(RetrofitUtils.class, "sInstance", null);
        try {
            Retrofit old = ReflectionHelpers.getField(RetrofitUtils.getInstance(), "mRetrofit");
            assertTrue(((OkHttpClient) old.callFactory()).sslSocketFactory() instanceof TlsSocketFactory);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdkInt);
            // The singleton is cleared again so the next getInstance builds a client for the real
            // SDK level.
            ReflectionHelpers.setStaticField(RetrofitUtils.class, "sInstance", null);
        }
    }

    @Test
    public void marqueeViewHelpers() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(new MarqueTextView(activity).isFocused());
        EditText edit = new EditText(activity);
        EditText other = new EditText(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.addView(edit);
        layout.addView(other);
        activity.setContentView(layout);
        // The focus-loss handler is installed before focus moves. The keyboard shown for edit must
        // then be hidden once other takes focus.
        MarqueTextView.hideKeyboardOnFocusLoss(edit);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(edit, 0);
        edit.requestFocus();
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        other.requestFocus();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // A raw resource that does not exist yields null rather than an exception.
        assertNull(MarqueTextView.readRawResource("missing"));
        int port;
        // Port 0 picks a free port, and closing the socket leaves nothing listening there. The
        // fetch below therefore fails to connect and must return null.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(MarqueTextView.fetchUrlContent("https://127.0.0.1:" + port + "/"));
    }

    @Test
    public void voiceLibraryLoadsFromTheFilesFolderElseFromTheAssets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With the library in neither the files folder nor the assets, loading logs a
        // CVoiceManager error and leaves no copy behind.
        LoaderManager.loadSoFiles(context);
        waitFor(() -> logs("cocos2d-x debug").contains("CVoiceManager error"));
        File so = new File(context.getFilesDir(), "libGCloudVoice.so");
        assertFalse(so.exists());
        // assets that hold a real library of this host
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/libGCloudVoice.so"));
            // The asset content is the JDK's libsyslookup.so, a shared library built for the
            // running JVM's platform, so loading the copied file can succeed.
            zip.write(Files.readAllBytes(Paths.get(System.getProperty("java.home"), "lib", "libsyslookup.so")));
        }
        // A bare AssetManager is given the apk through the hidden addAssetPath call. It is wrapped
        // in Resources that keep the app's display metrics and configuration.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        ReflectionHelpers.callInstanceMethod(assets, "addAssetPath", ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        Resources withLibrary = new Resources(assets, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
        // A one-element array, so the anonymous stream can read a flag the test flips later. While
        // it is true, each write to the files folder throws after its bytes are written, leaving a
        // partial copy.
        boolean[] breaks = {true};
        Context installed = new ContextWrapper(context) {
            @Override public Resources getResources() { return withLibrary; }
            @Override public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
                return new FileOutputStream(new File(getFilesDir(), name)) {
                    @Override public void write(byte[] b, int off, int len) throws IOException {
                        super.write(b, off, len);
                        if (breaks[0]) throw new IOException("copy broken off");
                    }
                };
            }
        };
        // The copy breaks off: a second CVoiceManager error is logged (3 split parts) and the
        // partial file must have been removed.
        LoaderManager.loadSoFiles(installed);
        waitFor(() -> logs("cocos2d-x debug").split("CVoiceManager error").length == 3);
        assertFalse(so.exists());
        // With writes allowed, the copy completes and the library loads from the copied file.
        breaks[0] = false;
        LoaderManager.loadSoFiles(installed);
        waitFor(() -> logs("cocos2d-x debug").contains("CVoiceManager had load " + so.getAbsolutePath()));
        // The plain context now finds the file already in the files folder and loads it without
        // the assets. Its message is checked at once, without waiting.
        LoaderManager.loadSoFiles(context);
        assertTrue(logs("cocos2d-x debug").contains("CVoiceManager load " + so.getAbsolutePath()));
    }
}
