/*
 * Shows FuJinYaoDianInfoData rows by ydname in a ListView and marks the row whose ydid equals the
 * value given to setSelectedItemYdid with a highlight color and a check icon. Data arrives through
 * setDatas and clearDatas, which both refresh the list. The selection setters do not refresh it,
 * so callers must request a redraw themselves.
 */
package com.torteBex.drugSearch;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.data.FuJinYaoDianInfoData;

import java.util.ArrayList;
import java.util.List;

public class drugStoreNameAdapter extends BaseAdapter {
    private List<FuJinYaoDianInfoData> mDatas = new ArrayList<FuJinYaoDianInfoData>();
    private Context mCtx;
    private int seletedItem;
    private int ydid;

    public drugStoreNameAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Appends to the current rows instead of replacing them; call clearDatas first to swap the
     * whole list. A null or empty list only triggers a refresh.
     */
    public void setDatas(List<FuJinYaoDianInfoData> list) {
        if (list != null && list.size() > 0) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearDatas() {
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position is used as the item id, so ids are not stable across data changes.
        return i;
    }

    public void setSelectedItem(int seletedItem) {
        this.seletedItem = seletedItem;
    }

    /**
     * Stores the id used by getView to choose the highlighted row; it does not redraw the rows.
     */
    public void setSelectedItemYdid(int ydid) {
        this.ydid = ydid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.popwin_adapter_allyd, null);
            holder.ll_item = ((RelativeLayout) convertView.findViewById(R.id.ll_item));
            holder.tv_ydname = ((TextView) convertView.findViewById(R.id.tv_ydname));
            holder.iv_sure = ((ImageView) convertView.findViewById(R.id.iv_sure));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FuJinYaoDianInfoData data = (FuJinYaoDianInfoData) getItem(position);
        if (!TextUtils.isEmpty(data.ydname)) {
            holder.tv_ydname.setText(data.ydname);
        }
        // Both branches set the background and the icon, so a recycled row never keeps another
        // row's highlight. A row is highlighted only when its ydid equals the stored id, which
        // stays 0 until it is set.
        if (ydid == data.ydid) {
            holder.ll_item.setBackgroundColor(mCtx.getResources().getColor(R.color.home_page_bgcolor));
            holder.iv_sure.setVisibility(View.VISIBLE);
        } else {
            holder.ll_item.setBackgroundColor(mCtx.getResources().getColor(R.color.white));
            holder.iv_sure.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        RelativeLayout ll_item;
        TextView tv_ydname;
        ImageView iv_sure;
    }

    public interface MyYdListener {
        void ydResponse(int ydid, int index);
    }
}
