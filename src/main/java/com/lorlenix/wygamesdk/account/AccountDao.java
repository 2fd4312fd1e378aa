/*
 * Stores saved login accounts in the "account" table opened through AccountDbHelper, one row per
 * uid, with a millisecond timestamp that is refreshed on every write. saveAccount inserts a new
 * row or overwrites an existing one, while updatePassword and updateToken change only a row that
 * already exists. Each write method opens its own database handle and closes it before returning.
 * queryAccounts hands back an open cursor to the caller.
 */
package com.lorlenix.wygamesdk.account;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorlenix.wygamesdk.utils.AppUtils;

import java.util.Date;

public class AccountDao {
    /**
     * 查询保存的账号
     */
    public static Cursor queryAccounts() {
        SQLiteDatabase db = new AccountDbHelper(AppUtils.getContext()).getWritableDatabase();
        // Rows are sorted by timestamp, newest first, so the account saved or updated most
        // recently comes first.
        return db.query("account", null, null, null, null, null, "timestamp DESC");
    }
    
    /**
     * 更新密码
     */
    public static void updatePassword(String uid, String pwd) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("pwd", pwd);
        values.put("timestamp", new Date().getTime());
        SQLiteDatabase db = new AccountDbHelper(AppUtils.getContext()).getWritableDatabase();
        // Checks for an existing row first: when no row has this uid the count is 0, nothing is
        // written and the new password is dropped.
        Cursor cursor = db.query("account", null, "uid = ?", new String[]{uid}, null, null, null);
        if (cursor.getCount() > 0) {
            db.update("account", values, "uid = ?", new String[]{uid});
        }
        cursor.close();
        db.close();
    }
    
    /**
     * 保存账号
     */
    public static void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("token", token);
        values.put("timestamp", new Date().getTime());
        values.put("login_type", loginType);
        values.put("phone", phone);
        SQLiteDatabase db = new AccountDbHelper(AppUtils.getContext()).getWritableDatabase();
        Cursor cursor = db.query("account", null, "uid = ?", new String[]{uid}, null, null, null);
        // Upsert: when the uid already exists, every column in values replaces the old row's
        // value; otherwise a new row is inserted with the current time.
        if (cursor.getCount() > 0) {
            //更新
            db.update("account", values, "uid = ?", new String[]{uid});
        } else {
            db.insert("account", null, values);
        }
        cursor.close();
        db.close();
    }
    
    public static void deleteAccount(String where, String[] whereVal) {
        SQLiteDatabase db = new AccountDbHelper(AppUtils.getContext()).getWritableDatabase();
        // where and whereVal go straight to delete, so a null where removes every row in the
        // table.
        db.delete("account", where, whereVal);
        db.close();
    }
    
    public static void updateToken(String uid, String token) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("token", token);
        values.put("timestamp", new Date().getTime());
        SQLiteDatabase db = new AccountDbHelper(AppUtils.getContext()).getWritableDatabase();
        Cursor cursor = db.query("account", null, "uid = ?", new String[]{uid}, null, null, null);
        // Same pattern as updatePassword: only token and timestamp change, and account, pwd, phone
        // and login_type keep their earlier values.
        if (cursor.getCount() > 0) {
            //更新
            db.update("account", values, "uid = ?", new String[]{uid});
        }
        cursor.close();
        db.close();
    }
}
