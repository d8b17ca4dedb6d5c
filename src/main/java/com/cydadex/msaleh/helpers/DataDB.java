/*
 * Opens the app's SQLite file msaleh.db through a Connection helper. On first use the helper
 * creates the login table with a single row of id 1, and it updates rows with conflicts ignored.
 */
package com.cydadex.msaleh.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local SQLite database: the login record.
 */
public class DataDB {

    /**
     * Each call makes a new helper object; the file itself is created or opened only when a
     * database is first requested from it.
     */
    public Connection myConnection(Context context) {
        return new Connection(context);
    }

    public static class Connection extends SQLiteOpenHelper {

        Connection(Context context) {
            super(context, "msaleh.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE login (id INTEGER PRIMARY KEY, username TEXT, account_type TEXT, password TEXT)");
            // the one login record, row 1, that a login updates
            db.execSQL("INSERT INTO login (id) VALUES (?)", new Object[]{1});
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /** UPDATE OR IGNORE table SET values WHERE column = value. */
        public int onUpdateOrIgnore(ContentValues values, String table, String column, String value) {
            // Returns the number of rows changed. column is placed into the SQL text as given,
            // while value is bound as a parameter. With CONFLICT_IGNORE, a row whose update would
            // break a constraint is left unchanged.
            return getWritableDatabase().updateWithOnConflict(table, values, column + " = ?",
                    new String[]{value}, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }
}
