/*
 * Starts the game once and checks what startup leaves behind: GameApplication as the application,
 * a POST to /sdk/init on the test server, the user system bound to the started activity, the guest
 * login URL in ConfigStore pointing at the test server, and a six-character package id.
 */
package com.game.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.veltevio.jni.usersystem.UserSystemManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends GameTest {
    @Test
    public void splashOpensTheGameAndTheSdkInitSucceeds() throws Exception {
        WorldActivity game = startGame();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertTrue(server.requests().contains("POST /sdk/init"));
        assertEquals(game, UserSystemManager.sharedInstance().getUserSystem().getActivity());
        assertEquals(server.url("/sdk/login/guest"), ConfigStore.getInstance().getString("BaseUrlGuestLogin"));
        assertEquals(6, WyGame.getWyPackageId().length());
    }
}
