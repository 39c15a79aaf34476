package com.ixnovio.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalrevan.ixnovio.userclient.db.HistoryDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history of the drug search page, on the same table as the userclient dao it extends.
 * An entry is kept once: adding it again moves it to the end, the newest place.
 */
public class HistoryMsgSQLiteDao extends com.zalrevan.ixnovio.userclient.db.HistoryMsgSQLiteDao {

    private final HistoryDBHelper helper;

    public HistoryMsgSQLiteDao(Context context) {
        super(context);
        helper = HistoryDBHelper.getInstance(context);
    }

    /**
     * Blank text is not stored.
     */
    public void addMsg(String msg) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("historymsg", "content=?", new String[]{msg});
        db.close();
        addMessage(msg);
    }

    public void delete() {
        clearMessages();
    }

    /**
     * Oldest first; the page reverses the list to show the newest first.
     */
    public List<HistoryMsgModel> queryAll() {
        List<HistoryMsgModel> items = new ArrayList<HistoryMsgModel>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("historymsg", new String[]{"content"}, null, null, null, null, "id ASC");
        while (cursor.moveToNext()) {
            HistoryMsgModel item = new HistoryMsgModel();
            item.setContent(cursor.getString(0));
            items.add(item);
        }
        cursor.close();
        db.close();
        return items;
    }
}
