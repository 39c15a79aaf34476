/*
 * Holds a list of type code strings, shows code "2" and code "1" as two fixed Chinese labels, and
 * reports taps to a single listener. Both the delete icon and the whole row call onItemClick with
 * the row's code, leaving the caller to decide what the tap does. addDatas appends, clearDatas
 * removes by value, and getDatas returns the live list.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;

import java.util.ArrayList;
import java.util.List;

public class MbSecTypeAdapter extends RecyclerView.Adapter<MbSecTypeAdapter.RotViewHolder> {

    private List<String> mDatas=new ArrayList<>();
    private Context ctx;

    private onItemClickListener myOnClickListener;

    public MbSecTypeAdapter(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Appends and keeps duplicates; null or empty input adds nothing, but a refresh still happens.
     */
    public void addDatas(List<String> mDatas){
        if(mDatas!=null&&mDatas.size()>0) {
            this.mDatas.addAll(mDatas);
        }
        notifyDataSetChanged();
    }

    public void addDatas(String data){
        if(!TextUtils.isEmpty(data))
        {
            mDatas.add(data);
        }
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops only the first entry equal to the given code.
     */
    public void clearDatas(String data){
        if(!TextUtils.isEmpty(data))
        {
            mDatas.remove(data);
        }
        notifyDataSetChanged();
    }

    public List<String> getDatas(){
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public void onBindViewHolder(RotViewHolder vHolder, final int position) {
        // Only these two codes set a label; for any other code the text is left unchanged.
        if("2".equals(mDatas.get(position))){
            vHolder.tv_type.setText("高血压");
        }else if("1".equals(mDatas.get(position))){
            vHolder.tv_type.setText("糖尿病");
        }
        // The listener field is read at click time and must be set before a tap, or the call
        // throws.
        vHolder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myOnClickListener.onItemClick(mDatas.get(position));
            }
        });
    }

    @Override
    public RotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.adapter_select_mbtype, parent, false);
        // The holder captures the listener when it is created, so setOnItemClickListener must come
        // before the first rows are made for row taps to be reported.
        RotViewHolder holder = new RotViewHolder(view,myOnClickListener);
        return holder;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.myOnClickListener=onItemClickListener;
    }

    public class RotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_type;
        ImageView iv_del;
        private onItemClickListener onClickListener;
        public RotViewHolder(View itemView,onItemClickListener onClickListener) {
            super(itemView);
            tv_type=(TextView)itemView.findViewById(R.id.tv_type);
            iv_del=(ImageView) itemView.findViewById(R.id.iv_del);
            this.onClickListener=onClickListener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Row taps are reported only when a listener was captured, the list is non-empty and
            // the entry at the current position is not null.
            if (onClickListener != null&&mDatas!=null&&mDatas.size()>0&&mDatas.get(getPosition())!=null) {
                onClickListener.onItemClick(mDatas.get(getPosition()));
            }
        }
    }
    public interface onItemClickListener{
        public void onItemClick(String data);
    }

    /**
     * Asks for confirmation in a dialog and removes the entry at the given index only when the
     * delete button is pressed.
     */
    private void removeData(final int posi){
        new AlertDialog.Builder(ctx).setTitle("提示")
                .setMessage("如果删除该病种，则之前所有选择此病种下的药品则自动删除。？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDatas.remove(posi);
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("取消",null).show();
    }
}
