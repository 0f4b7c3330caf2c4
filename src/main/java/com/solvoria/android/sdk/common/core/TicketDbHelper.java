/*
 * Opens the SQLite file that holds the SSO ticket table and the user ticket table. getInstance
 * shares one helper per application context, so every DAO uses the same database, and onCreate
 * creates both tables the first time the file is opened.
 */
package com.solvoria.android.sdk.common.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the SSO ticket and the users' tickets; one per application.
 */
final class TicketDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "solvoria_ticket.db";
    private static final int DB_VERSION = 1;

    private static TicketDbHelper instance;

    private final Context appContext;

    private TicketDbHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    static synchronized TicketDbHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new helper is made only when none exists or the application context differs by
        // identity.
        if (instance == null || instance.appContext != app) {
            instance = new TicketDbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created together on first open. With DB_VERSION 1, onUpgrade runs only
        // once the version is raised.
        db.execSQL(SSOTicketDao.CREATE_TABLE);
        db.execSQL(TicketDao.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
