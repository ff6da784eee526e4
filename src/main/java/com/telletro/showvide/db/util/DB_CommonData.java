/*
 * Opens the app's private SQLite database and makes sure the login table exists, then reads the
 * logged-in user from that table.
 */
package com.telletro.showvide.db.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telletro.showvide.db.entity.LoginEntity;

public class DB_CommonData {
    public static final String DB_NAME = "showvideo.db";
    /** The logged-in user; the table is empty while nobody is logged in. */
    private static final String LOGIN_SCHEMA = "CREATE TABLE IF NOT EXISTS login (userid TEXT)";

    /**
     * Runs the CREATE TABLE IF NOT EXISTS on every open, so no caller ever meets a missing table.
     * The caller owns the returned handle and must close it.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        db.execSQL(LOGIN_SCHEMA);
        return db;
    }

    /**
     * Returns null when the table has no row. Otherwise it uses the first row SQLite returns,
     * whose userid may itself be null.
     */
    public static LoginEntity getLoginInfo(Context context) {
        SQLiteDatabase db = getDatabase(context);
        Cursor cursor = db.rawQuery("SELECT userid FROM login LIMIT 1", null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            LoginEntity login = new LoginEntity();
            login.userid = cursor.getString(0);
            return login;
        } finally {
            // Both paths close the cursor and the database, including the early return.
            cursor.close();
            db.close();
        }
    }
}
