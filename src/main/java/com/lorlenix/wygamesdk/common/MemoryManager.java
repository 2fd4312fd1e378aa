package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.result.IResult;

/**
 * The SDK's in-memory state. The two callbacks stay until the next login or pay replaces them.
 */
public class MemoryManager {
    public static IResult<LoginInfo> loginCallback;
    public static IResult<String> payCallback;

    /**
     * Set while a login request is out: WyGame.login sends no second one until reset().
     */
    static boolean loginRunning;
    /**
     * Set while the loading dialog that WyGame.login showed is up; the login's answer hides it
     * only while this is set.
     */
    static boolean loadingShown;
    /**
     * Caches of stored data, reread by WyGame when null: the newest saved account
     * {uid, account, token} of AccountDao and the package id of the init answer.
     */
    static String[] account;
    static String packageId;

    /**
     * Ends the login in progress. The callback stays: FusionUtil calls it right after this.
     */
    public static void reset() {
        loginRunning = false;
    }

    /**
     * Drops what is only a copy of stored data. The callbacks and a running login stay.
     */
    public static void clear() {
        account = null;
        packageId = null;
    }

    /**
     * FusionUtil's loading dialog is gone.
     */
    public static void onLoadingHidden() {
        loadingShown = false;
    }
}
