/*
 * Records which drug in which store the user has favourited, as rows of (store id, drug id) in the
 * fav_drug table. All methods go through the shared DBOpenHelper, and each call opens the
 * database, does one insert, query or delete, then closes it.
 */
package com.zalrevan.ixnovio.userclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrevan.ixnovio.userclient.data.Drug;

public class DBOperator {
    DBOpenHelper openHelper;
    private SQLiteDatabase database;
    public DBOperator(Context context){
        openHelper = DBOpenHelper.getInstance(context);
    }
    private synchronized DBOpenHelper getOpenHelper(){
        return openHelper;
    }
    /**
     * getReadableDatabase normally hands back a writable database too, which the replace and
     * delete calls below depend on; the handle is also kept in the database field.
     */
    private SQLiteDatabase openDatabase(){
        openHelper = getOpenHelper();
        database = openHelper.getReadableDatabase();
        return database;
    }
    /**
     * 收藏药品
     * @param drug
     */
    public void saveFavorite(Drug drug){
        // Closing at the end of each method is safe only because the next call reopens through the
        // helper; a handle kept from an earlier call would be closed by then.
        SQLiteDatabase db = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ydid", drug.storeId);
        cv.put("ypid", drug.drugId);
        // replace instead of insert means saving the same pair twice leaves a single row, because
        // the table's unique constraint turns the clash into a delete and insert.
        db.replace("fav_drug", null, cv);
        db.close();
    }

    /**
     * 收藏药品
     * @param storeId
     * @param drugId
     */
    public void saveFavorite(int storeId,int drugId){
        SQLiteDatabase db = openDatabase();
        ContentValues cv = new ContentValues();
        cv.put("ydid", storeId);
        cv.put("ypid", drugId);
        db.replace("fav_drug", null, cv);
        db.close();
    }

    public boolean isFavorite(Drug drug){
        boolean result = false;
        SQLiteDatabase db = openDatabase();
        // Selection arguments must be strings, so the int ids are turned into text by
        // concatenating an empty string.
        Cursor cursor = db.query("fav_drug", null, "ydid=? and ypid=?", new String[]{
                drug.storeId+"",
                drug.drugId+""
        }, null, null, null);
        if(cursor!=null && cursor.moveToFirst()){
            result = false;
            // Each returned row is checked again against both ids, and the result becomes true if
            // any row matches; the unique pair constraint allows at most one such row.
            while(!cursor.isAfterLast()){
                if(drug.storeId==cursor.getInt(cursor.getColumnIndex("ydid"))
                        &&drug.drugId==cursor.getInt(cursor.getColumnIndex("ypid"))){
                    result = true;
                }
                cursor.moveToNext();
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        db.close();
        return result;
    }
    public void removeFavorite(Drug drug){
        SQLiteDatabase db = openDatabase();
        // The where clause is built from the two int ids; if the pair isn't saved, delete removes
        // nothing and returns without error.
        String sql = "ydid="+drug.storeId+" and ypid="+drug.drugId;
        db.delete("fav_drug", sql, null);
        db.close();
    }
}
