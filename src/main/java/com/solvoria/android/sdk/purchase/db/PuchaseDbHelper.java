/*
 * Opens the SQLite database that holds the payload table, through one cached helper. The table is
 * created from PayloadDao.CREATE_TABLE on first open, and version 1 defines no upgrade steps.
 */
package com.solvoria.android.sdk.purchase.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The purchase database (the payload table); one per application.
 */
public class PuchaseDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "solvoria_purchase.db";
    private static final int DB_VERSION = 1;

    private static PuchaseDbHelper instance;

    private final Context appContext;

    private PuchaseDbHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    public static synchronized PuchaseDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The cached helper is replaced only when the application context differs from the one it
        // was built with, so callers passing any Activity share one helper.
        if (instance == null || instance.appContext != app) {
            instance = new PuchaseDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(PayloadDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
