/*
 * Base for the game's Robolectric tests: one local server is started lazily and shared by all
 * tests through a static field. Before each test, Retrofit's global domain points at it, the
 * recorded native calls are cleared and the SDK init flag is reset. startGame then opens the
 * splash and the game, and waitFor drives the main looper until background work has answered.
 */
package com.game.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.veltevio.jni.usersystem.implement.InitListener;

import java.util.concurrent.Callable;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/** Starts the game as Android does, against one server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected static StandInServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = StandInServer.start();
        }
        // Sends Retrofit requests to the local server instead of their configured domain.
        RetrofitUrlManager.getInstance().setGlobalDomain(server.url("/"));
        Native.calls.clear();
        // Reset so that the wait in startGame needs an init answered during this test.
        ReflectionHelpers.setField(InitListener.getInstance(), "mInit", false);
    }

    /** The splash, then after 1.5 s the activity it opens; returns once the SDK's init is answered. */
    protected WorldActivity startGame() throws Exception {
        WorldLoading splash = Robolectric.setupActivity(WorldLoading.class);
        // Advances the looper's clock by 1.5 s so the splash's delayed start of the game fires.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Builds the game from the intent the splash started, and runs it through create, start
        // and resume.
        final WorldActivity game = Robolectric.buildActivity(WorldActivity.class, next).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return InitListener.getInstance().isInit(); }
        });
        return game;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails the test once 10 s of real time pass without the condition.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Idling runs what background threads posted, and the sleep gives those threads time.
            Thread.sleep(20);
        }
        // One last idle runs tasks posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForCall(final String prefix) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return findCall(prefix) != null; }
        });
    }

    protected static String findCall(String prefix) {
        // The lock is held for the whole scan so writers that lock the same list can't change it
        // midway.
        synchronized (Native.calls) {
            for (String c : Native.calls) {
                // Returns the earliest recorded call with this prefix.
                if (c.startsWith(prefix)) return c;
            }
        }
        return null;
    }
}
