/*
 * Shows SeaEditData entries as single-line text rows in a RecyclerView, each row displaying the
 * entry's name field. addDatas appends to the backing list and refreshes every row; nothing here
 * removes entries. A tap on a row goes through its view holder to the listener, which gets the
 * tapped view, the row position and the matching entry.
 */
package com.torteBex.drugSearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.torteBex.entityData.SeaEditData;

import java.util.ArrayList;
import java.util.List;

public class HotRecomAdapter extends RecyclerView.Adapter<HotRecomAdapter.RotViewHolder>{

    /**
     * Starts empty and only grows, so getItemCount reads its size directly.
     */
    private List<SeaEditData> mDatas = new ArrayList<>();
    private Context ctx;
    private onItemClickListener myOnClickListener;

    public interface onItemClickListener {
        void onItemClick(View view, int position, SeaEditData tag);
    }
    /**
     * Holders copy the listener when they are created, so call this before rows are inflated;
     * holders made earlier keep the listener they were given.
     */
    public void setOnItemClickListener(onItemClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    public HotRecomAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Null or empty input adds nothing, but notifyDataSetChanged still runs and every bound row is
     * redrawn.
     */
    public void addDatas(List<SeaEditData> list) {

        if (list != null && list.size() > 0) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(RotViewHolder holder, int position) {
        SeaEditData mData = mDatas.get(position);
        holder.tv_rot.setText(mData.name);
    }

    @Override
    public RotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.ser_yp_rot_adapter, parent,false);
        RotViewHolder vh = new RotViewHolder(view,myOnClickListener);
        return vh;
    }

    public class RotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tv_rot;
        private onItemClickListener onClickListener;
        public RotViewHolder(View view, onItemClickListener onclick) {
            super(view);
            tv_rot = (TextView) view.findViewById(R.id.tv_rot);
            this.onClickListener = onclick;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Fires only when a listener is set and the entry at the holder's position, read at
            // tap time, is non-null.
            if (onClickListener != null && mDatas != null && mDatas.size() > 0 && mDatas.get(getPosition()) != null) {
                onClickListener.onItemClick(v, getPosition(), mDatas.get(getPosition()));
            }
        }
    }
}
