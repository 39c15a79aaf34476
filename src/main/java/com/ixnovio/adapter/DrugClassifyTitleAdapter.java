/*
 * Shows drug category titles and reports taps to a Handler supplied by the owner. The list and the
 * handler are kept by reference from the constructor, and a null list gives zero rows. Each bind
 * sets the title text, stores the name as the TextView's tag, and attaches a new click listener.
 * On a click, that listener recolours the TextView held in the parent's tag and posts a message
 * carrying the tapped item's id.
 */
package com.ixnovio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.data.DrugClassifyData;

import java.util.List;

public class DrugClassifyTitleAdapter extends BaseAdapter {
    private Context ctx;
    private List<DrugClassifyData> mDatas;
    private Handler mHandler;

    public DrugClassifyTitleAdapter(Context context, List<DrugClassifyData> datas, Handler handler) {
        this.ctx = context;
        this.mDatas = datas;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, and getItem then returns null.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_item_drug_classify, null);
            holder = new ViewHolder();
            holder.tvDrugTitle = (TextView) convertView.findViewById(R.id.tv_drugtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvDrugTitle.setText(mDatas.get(position).name);
        // The title view's tag holds the category name as a String.
        holder.tvDrugTitle.setTag(mDatas.get(position).name);
        // A new listener is attached on every bind, replacing the one left from the view's earlier
        // position, so a click always reports the position shown now.
        holder.tvDrugTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TextView) parent.getTag()).setTextColor(ctx.getResources().getColor(R.color.yellow_color));

                // The parent's tag must hold a TextView, which the click turns yellow_color. The
                // message is taken from the Message pool and sent with what set to 22 and arg1 set
                // to the item's id.
                Message msg = Message.obtain();
                msg.what = 22;
                // The id is read from mDatas when the click happens, not when the row was bound.
                msg.arg1 = mDatas.get(position).id;
                mHandler.sendMessage(msg);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tvDrugTitle;
    }
}
