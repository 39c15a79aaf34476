/*
 * Keeps a running list of text messages in the historymsg table of the HistoryDBHelper database:
 * one row is appended per message, all rows are read back as HistoryMsg objects, or all rows are
 * deleted. Each method opens the database, does one operation and closes it again.
 */
package com.zalrevan.ixnovio.userclient.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrevan.ixnovio.userclient.data.HistoryMsg;

import java.util.ArrayList;
import java.util.List;

public class HistoryMsgSQLiteDao {
    private HistoryDBHelper helper;
    public HistoryMsgSQLiteDao(Context context){
        helper = HistoryDBHelper.getInstance(context);
    }
    public void addMessage(String message){
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("content", message);
        db.insert("historymsg", null, values);
        db.close();
    }
    public void clearMessages(){
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null where clause deletes every row in the table.
        db.delete("historymsg", null, null);
        db.close();
    }
    public List<HistoryMsg> getMessages(){
        List<HistoryMsg> items =  new ArrayList<HistoryMsg>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // No selection and no order-by are given, so every row comes back in whatever order SQLite
        // returns them; an empty table yields an empty list, not null.
        Cursor cursor = db.query("historymsg", null, null, null, null, null, null);
        while(cursor.moveToNext()){
            HistoryMsg item = new HistoryMsg();
            item.setContent(cursor.getString(cursor.getColumnIndex("content")));
            items.add(item);
        }
        cursor.close();
        db.close();
        return items;
    }
}
