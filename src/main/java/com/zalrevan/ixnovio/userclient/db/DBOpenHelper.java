/*
 * Creates and opens the local SQLite database "lhm.db" with two tables: an imgs table of image
 * entries tied to an order id with an uploaded flag, and a fav_drug table of (store id, drug id)
 * pairs. getInstance caches one helper for the process, and DBOperator reaches the favourites
 * table through it.
 */
package com.zalrevan.ixnovio.userclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION= 1;
    private static DBOpenHelper instance;
    public DBOpenHelper(Context context) {
        super(context, "lhm.db", null, DB_VERSION);
    }

    /**
     * Only the first call builds the helper, so the Context given then is the one kept; every
     * later call ignores its argument.
     */
    public static DBOpenHelper getInstance(Context context) {
        if(instance==null){
            instance = new DBOpenHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS [imgs]("+ "[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
                "[orderid] integer NOT NULL,"+
                "[uploaded] integer NOT NULL,"+
                "[imgs] varchar(200))";
        db.execSQL(sql);
        // The UNIQUE constraint on (ydid, ypid) is what makes DBOperator's replace calls overwrite
        // an existing favourite pair instead of adding a second row.
        sql = "CREATE TABLE IF NOT EXISTS [fav_drug]("+ "[id] integer PRIMARY KEY AUTOINCREMENT UNIQUE NOT NULL," +
                "[ydid] integer NOT NULL,"+
                "[ypid] integer NOT NULL,"+
                " CONSTRAINT uc_FavID UNIQUE ([ydid],[ypid]))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
        // Re-running onCreate relies on IF NOT EXISTS: tables that already exist keep their schema
        // and rows, and only missing tables get created.
        this.onCreate(db);
    }
}
