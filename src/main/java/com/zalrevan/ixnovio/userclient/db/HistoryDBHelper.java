/*
 * Keeps a single lazily built SQLiteOpenHelper for the search history database, built from the
 * application context so no Activity is held. getInstance is synchronized so two threads cannot
 * build two helpers. The table is created when the database is first opened.
 */
package com.zalrevan.ixnovio.userclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "history.db" with the table historymsg (id, content) that HistoryMsgSQLiteDao reads and
 * writes. One helper is shared by the whole process.
 */
public class HistoryDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "history.db";
    private static final int DB_VERSION = 1;
    private static HistoryDBHelper instance;

    private HistoryDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized HistoryDBHelper getInstance(Context context) {
        // Only the first caller's context is used; contexts passed in later are ignored.
        if (instance == null) {
            instance = new HistoryDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The IF NOT EXISTS clause lets onUpgrade rerun this statement without failing on an
        // existing table.
        db.execSQL("CREATE TABLE IF NOT EXISTS [historymsg]("
                + "[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL,"
                + "[content] text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade only reruns the create, so existing rows and columns stay as they are.
        onCreate(db);
    }
}
