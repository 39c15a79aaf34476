/*
 * Shows logistics records as child rows of an expandable list, each row filling four text fields
 * (type text, person name, phone and creation time) from one LogisticsData. The list is held by
 * reference: it is set in the constructor or replaced by addData, and every group reads the same
 * list. getChildrenCount returns the list's full size, and getChild indexes by child position
 * alone. Group methods return fixed values: a count of zero, a null group object and a null group
 * view.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.LogisticsData;
import com.zalrevan.ixnovio.userclient.R;

import java.util.Collections;
import java.util.List;

public class LogisticsAdapter extends BaseExpandableListAdapter{
    /**
     * Starts as an immutable empty list so size() works before any data arrives; addData swaps in
     * a new list rather than adding to this one.
     */
    private List<LogisticsData> mDatas=Collections.emptyList();
    private LayoutInflater inflater;

    public LogisticsAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * The list is kept as given and must not be null, because getChildrenCount calls size() on it.
     */
    public LogisticsAdapter(Context context, List<LogisticsData> list) {
        mDatas=list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Replaces the whole list instead of appending. Null or empty input is ignored, so the
     * previous rows stay and no refresh fires.
     */
    public void addData(List<LogisticsData> list){
        if(list!=null&&list.size()>0){
            mDatas=list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getChildrenCount(int position) {
        // The group position is ignored, so each group reports all records as its children.
        return mDatas.size();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes by child position only, so child 2 of any group is record 2.
        return mDatas.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildHolder item;
        // A fresh view gets a new holder that is only attached by setTag at the end; a recycled
        // view already carries its holder from an earlier call.
        if(view==null){
            item = new ChildHolder();
            view=inflater.inflate(R.layout.expandadapter_wuliu, null);
            item.tv_peisong_text=(TextView)view.findViewById(R.id.tv_peisong_text);
            item.tv_psr=(TextView)view.findViewById(R.id.tv_psr);
            item.tv_psrtel=(TextView)view.findViewById(R.id.tv_psrtel);
            item.tv_ps_time=(TextView)view.findViewById(R.id.tv_ps_time);
        }else {
            item = (ChildHolder) view.getTag();
        }
        // Each field falls back to an empty string when the record is null or the field is empty,
        // so a recycled row never keeps text from a previous record.
        LogisticsData data=(LogisticsData)getChild(groupPosition, childPosition);
        if(data!=null&&!TextUtils.isEmpty(data.typetext))
            item.tv_peisong_text.setText(data.typetext);
        else
            item.tv_peisong_text.setText("");
        if(data!=null&&!TextUtils.isEmpty(data.psrname))
            item.tv_psr.setText(data.psrname);
        else
            item.tv_psr.setText("");
        if(data!=null&&!TextUtils.isEmpty(data.psrtel))
            item.tv_psrtel.setText(data.psrtel);
        else
            item.tv_psrtel.setText("");
        if(data!=null&&!TextUtils.isEmpty(data.createtime))
            item.tv_ps_time.setText(data.createtime);
        else
            item.tv_ps_time.setText("");
        // Tagging after filling lets the holder built in the fresh-view branch be found when this
        // view is recycled.
        view.setTag(item);
        return view;
    }

    /**
     * Inflates the given layout when no view is passed and tags it with a ChildHolder if the id is
     * the logistics row layout, or with null for any other id; otherwise it returns the existing
     * tag.
     */
    private Object createViewHolder(View convertView, int id) {
        Object itemBean = null;
        if (convertView == null) {
            convertView = inflater.inflate(id, null);
            switch (id) {
               case R.layout.expandadapter_wuliu:
                    itemBean = new ChildHolder();
                    break;
            }
            convertView.setTag(itemBean);
        } else {
            itemBean = convertView.getTag();
        }
        return itemBean;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        return null;
    }


    /**
     * Caches the four TextViews, looked up once per inflated row, so rebinding skips findViewById.
     */
    class ChildHolder{
        TextView tv_peisong_text;
        TextView tv_psr;
        TextView tv_psrtel;
        TextView tv_ps_time;

    }
}
