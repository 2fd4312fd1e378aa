/*
 * Robolectric tests of login, account switching and the local account store, run against the
 * GameTest server and its record of native calls. Each login goes through UserSystemManager and
 * waits for the game's "login " callback. The test then checks which SDK endpoint was hit by
 * taking the server's request list from the count saved before the login. freshSdkState runs
 * before each test because the SDK's in-memory session is static and outlives the test that
 * created it.
 */
package com.game.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorlenix.wygamesdk.account.AccountDao;
import com.lorlenix.wygamesdk.common.MemoryManager;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.jni.usersystem.implement.InitListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AccountTest extends GameTest {
    @Before
    public void freshSdkState() {
        // the app's DB is fresh for each test; the SDK's cached account and a login left
        // running by an earlier test are not
        MemoryManager.clear();
        MemoryManager.reset();
    }

    /**
     * Clears the recorded calls so findCall sees only this login's callback. The call text is
     * "login <code> <json>", so substring(8) skips "login 0 " and leaves the account json.
     */
    private static JSONObject login() throws Exception {
        Native.calls.clear();
        UserSystemManager.login();
        waitForCall("login ");
        String call = findCall("login ");
        assertTrue(call, call.startsWith("login 0 "));
        return new JSONObject(call.substring(8));
    }

    /**
     * Returns only the requests made after the first n, so a test sees just what one action sent.
     */
    private static List<String> since(int n) {
        List<String> all = server.requests();
        return all.subList(n, all.size());
    }

    @Test
    public void firstLoginIsGuestThenTheSavedTokenIsUsed() throws Exception {
        startGame();
        int n = server.requests().size();
        JSONObject first = login();
        // With no saved account, the first login goes to the guest endpoint, and the returned uid
        // and token are written to the account table.
        assertEquals(Arrays.asList("POST /sdk/login/guest"), since(n));
        assertEquals("wanka3", first.getString("us_type"));
        assertEquals(WyGame.getWyPackageId(), first.getString("game_channel_id"));
        Cursor c = AccountDao.queryAccounts();
        assertTrue(c.moveToFirst());
        assertEquals(first.getString("sdk_uid"), c.getString(c.getColumnIndex("uid")));
        assertEquals(first.getString("sdk_token"), c.getString(c.getColumnIndex("token")));
        c.close();

        // Dropping only the in-memory session makes the next login read the saved token from the
        // database. It therefore uses the token endpoint and gets the same account back.
        MemoryManager.clear();
        n = server.requests().size();
        JSONObject second = login();
        assertEquals(Arrays.asList("POST /sdk/login/token"), since(n));
        assertEquals(first.toString(), second.toString());
    }

    @Test
    public void refusedLoginReachesTheGameAndTheNextLoginIsGuest() throws Exception {
        startGame();
        // Saves an account with token "unknown" and login type 4. Logging in with it gives the
        // game a switch callback with code 0 and no login callback.
        AccountDao.saveAccount("42", "someone", "", "unknown", "4", "");
        UserSystemManager.login();
        waitForCall("switch ");
        assertEquals("switch 0 {\"us_type\":\"wanka3\"}", findCall("switch "));
        assertNull(findCall("login "));
        int n = server.requests().size();
        // After the refusal, the next login no longer uses uid 42 and goes to the guest endpoint.
        assertFalse(login().getString("sdk_uid").equals("42"));
        assertEquals(Arrays.asList("POST /sdk/login/guest"), since(n));
    }

    @Test
    public void switchChangeAndRelogEndTheSessionAndLogInAgain() throws Exception {
        startGame();
        String uid = login().getString("sdk_uid");
        UserSystemManager.logout();
        // Each of the three entry points must first report a switch to the game and then log the
        // same uid back in.
        for (Runnable job : new Runnable[]{UserSystemManager::login, UserSystemManager::switchAccount,
                UserSystemManager::changeAccount}) {
            Native.calls.clear();
            job.run();
            waitForCall("login ");
            assertEquals("switch 0 {\"us_type\":\"wanka3\"}", Native.calls.get(0));
            assertTrue(Native.calls.get(1).startsWith("login 0 {"));
            assertEquals(uid, new JSONObject(Native.calls.get(1).substring(8)).getString("sdk_uid"));
        }
    }

    @Test
    public void userCenterAndPayTypes() throws Exception {
        startGame();
        assertFalse(UserSystemManager.hasUserCenter());
        UserSystemManager.openUserCenter();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Native.calls.isEmpty());
        // All eight pay-type slots come back as -1.
        assertArrayEquals(new int[]{-1, -1, -1, -1, -1, -1, -1, -1}, UserSystemManager.getSupportPayType());
    }

    @Test
    public void accountDaoSavesListsUpdatesAndDeletes() throws Exception {
        AccountDao.saveAccount("1", "a", "p1", "t1", "0", "");
        // The short sleeps give each write a distinct time, and the expected row order depends on
        // that.
        Thread.sleep(2);
        AccountDao.saveAccount("2", "b", "p2", "t2", "4", "555");
        assertEquals("2,b,p2,t2,4,555;1,a,p1,t1,0,;", rows());
        Thread.sleep(2);
        AccountDao.updateToken("1", "t9");
        Thread.sleep(2);
        AccountDao.updatePassword("2", "p9");
        // Updating a uid that has no row changes nothing and does not throw.
        AccountDao.updateToken("3", "x");
        assertEquals("2,b,p9,t2,4,555;1,a,p1,t9,0,;", rows());
        // deleteAccount takes a raw where clause together with its bound arguments.
        AccountDao.deleteAccount("uid = ?", new String[]{"2"});
        assertEquals("1,a,p1,t9,0,;", rows());
    }

    private static String rows() {
        StringBuilder sb = new StringBuilder();
        Cursor c = AccountDao.queryAccounts();
        while (c.moveToNext()) {
            // Each row becomes six comma-separated columns ending in a semicolon, so a null column
            // would appear as the text null.
            for (String col : new String[]{"uid", "account", "pwd", "token", "login_type", "phone"})
                sb.append(c.getString(c.getColumnIndex(col))).append(col.equals("phone") ? ";" : ",");
        }
        c.close();
        return sb.toString();
    }

    @Test
    public void nothingIsSentBeforeTheSdkIsInitialised() throws Exception {
        startGame();
        // With the init listener marked as not initialised, all three entry points do nothing: no
        // login callback is registered and no native call is made.
        ReflectionHelpers.setField(InitListener.getInstance(), "mInit", false);
        MemoryManager.loginCallback = null;
        UserSystemManager.login();
        UserSystemManager.switchAccount();
        UserSystemManager.changeAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MemoryManager.loginCallback);
        assertTrue(Native.calls.isEmpty());
    }

    @Test
    public void loginWithoutNetworkShowsTheToast() throws Exception {
        startGame();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK shows the toast, yet login() still asserts a code-0
        // login, so the toast does not stop the login.
        shadowOf(cm).setActiveNetworkInfo(null);
        login();
        assertEquals("No network, please check your connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginUrlsFallBackToStoredOnesAndAnEmptyOneSendsNothing() throws Exception {
        // Runs without startGame, putting the login URLs straight into ConfigStore. The token URL
        // is used first, then the plain login URL, and with neither stored nothing is sent and a
        // toast reports the error.
        ConfigStore store = ConfigStore.getInstance();
        store.putString("BaseUrlTokenLogin", server.url("/sdk/login/token"));
        store.putString("BaseUrlLogin", server.url("/sdk/login"));
        send("POST /sdk/login/token");
        store.remove("BaseUrlTokenLogin");
        send("POST /sdk/login");
        store.remove("BaseUrlLogin");
        Answer none = new Answer();
        RetrofitUtils.getInstance().login("{}", "4", none);
        assertFalse(none.sent);
        // The toast is posted to the main looper, which has to be idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Login parameter error", ShadowToast.getTextOfLatestToast());
    }

    private static void send(String request) throws Exception {
        final Answer answer = new Answer();
        int n = server.requests().size();
        RetrofitUtils.getInstance().login("{}", "4", answer);
        // Blocks until the request ends either way, since onError counts as done as well; only the
        // request path is checked.
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return answer.done; }
        });
        assertEquals(Arrays.asList(request), since(n));
    }

    /**
     * sent records that a subscription happened, and done that a body or an error arrived. Both
     * are volatile so the test thread polling in waitFor sees writes made by the callbacks.
     */
    private static class Answer implements Observer<ResponseBody> {
        volatile boolean sent, done;
        public void onSubscribe(Disposable d) { sent = true; }
        public void onNext(ResponseBody body) { done = true; }
        public void onError(Throwable e) { done = true; }
        public void onComplete() {}
    }
}
