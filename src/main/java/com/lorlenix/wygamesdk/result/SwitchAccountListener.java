/*
 * Called by WyGame.switchAccount once the uid and cached account are cleared.
 */
package com.lorlenix.wygamesdk.result;

public interface SwitchAccountListener {
    void onLogout();
}
