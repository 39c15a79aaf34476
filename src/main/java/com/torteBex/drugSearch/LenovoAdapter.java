/*
 * Lists SeaEditData entries in a RecyclerView as text rows showing each entry's ypname field.
 * addDatas appends entries and clearDatas removes them all, and both refresh the whole list. Row
 * taps go from each view holder to one listener with the tapped view, position and entry. Holders
 * copy the listener when they are built, so setOnItemClickListener has to be called before the
 * first rows are created.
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

public class LenovoAdapter extends RecyclerView.Adapter<LenovoAdapter.LenovoViewHolder> {

    /**
     * addAll copies the caller's element references into this list, so later adding to or removing
     * from the caller's list does not change what is shown.
     */
    private List<SeaEditData> mDatas = new ArrayList<>();
    private Context ctx;
    private onItemClickListener myOnClickListener;

    public interface onItemClickListener {
        void onItemClick(View view, int position, SeaEditData tag);
    }

    public void setOnItemClickListener(onItemClickListener myOnClickListener) {
        this.myOnClickListener = myOnClickListener;
    }

    public LenovoAdapter(Context ctx) {
        this.ctx = ctx;
    }

    public void addDatas(List<SeaEditData> list) {

        if (list != null && list.size() > 0) {
            mDatas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Always notifies, so after this call getItemCount returns 0 and no rows are shown, even if
     * the list was already empty.
     */
    public void clearDatas() {

        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public void onBindViewHolder(LenovoViewHolder holder, int position) {
        SeaEditData mData = mDatas.get(position);
        holder.tv_lenovo.setText(mData.ypname);
    }

    @Override
    public LenovoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.adapter_lenovo_word, parent, false);
        // Each new holder takes the listener set at this moment; a later setOnItemClickListener
        // does not reach it.
        LenovoViewHolder vh = new LenovoViewHolder(view, myOnClickListener);
        return vh;
    }

    public class LenovoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_lenovo;
        private onItemClickListener onClickListener;

        public LenovoViewHolder(View view, onItemClickListener onclick) {
            super(view);
            tv_lenovo = (TextView) view.findViewById(R.id.tv_lenovo);
            this.onClickListener = onclick;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing happens without a listener or with an empty list; otherwise the entry at the
            // holder's current position is passed on.
            if (onClickListener != null && mDatas != null && mDatas.size() > 0 && mDatas.get(getPosition()) != null) {
                onClickListener.onItemClick(v, getPosition(), mDatas.get(getPosition()));
            }
        }
    }
}
