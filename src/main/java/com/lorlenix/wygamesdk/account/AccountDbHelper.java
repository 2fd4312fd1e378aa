/*
 * Creates and opens the SQLite file wy_account.db at schema version 1, with one table, account,
 * that keys each saved login by uid and also stores its account name, password, token, timestamp,
 * login type and phone.
 */
package com.lorlenix.wygamesdk.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved accounts: one row per uid in the table "account".
 */
public class AccountDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wy_account.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which leaves the existing table
     * untouched.
     */
    private static final int DB_VERSION = 1;

    public AccountDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (uid TEXT PRIMARY KEY, account TEXT, pwd TEXT, token TEXT, "
                + "timestamp INTEGER, login_type TEXT, phone TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }
}
