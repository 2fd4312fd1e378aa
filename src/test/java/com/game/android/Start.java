package com.game.android;

import static org.junit.Assert.assertTrue;

import com.veltevio.jni.usersystem.implement.InitListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (mvn test -Pstart): the server stand-in on 127.0.0.1, then the app as Android starts
 * it: GameApplication from the manifest, the WorldLoading splash, WorldActivity after 1.5 s. It
 * runs until the user system's init is answered and prints the app's log.
 */
public class Start extends GameTest {
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in at " + server.url("/"));
        startGame();
        assertTrue(InitListener.getInstance().isInit());
        System.out.println("server received " + server.requests());
    }
}
