/*
 * Opens the SQLite database tudien.db at version 1 through SQLiteAssetHelper, which copies a
 * prebuilt database bundled in the app's assets on first use.
 */
package com.solnerex.toeicungdung;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "tudien.db";
    private static final int DATABASE_VERSION = 1;
    public DatabaseOpenHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


}
