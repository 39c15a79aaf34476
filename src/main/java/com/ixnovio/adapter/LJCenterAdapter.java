/*
 * Binds a growing list of coupon records to list rows, each showing the face value, spending
 * threshold, pharmacy text and expiry date, styled in one of three states: claimed out, already
 * held, or open to claim. Callers append pages with addData and empty the list with clear, and
 * both refresh the list. A row's button acts by state: it does nothing when claimed out, asks a
 * logged-out user to log in through a dialog, opens the search screen for a held coupon, and
 * otherwise posts a message with the coupon id to the Handler given at construction.
 */
package com.ixnovio.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.data.ljCenterData;
import com.torteBex.drugSearch.SearchEditActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its own list, starting empty, so addData copies the caller's items into it rather than
 * keeping the caller's list.
 */
public class LJCenterAdapter extends BaseAdapter {
    private Context context;
    private List<ljCenterData> list;
    /**
     * Receives a message with what 1 and the coupon id under key "yhqid" when an open coupon is
     * tapped, so it must not be null once rows can be clicked.
     */
    private Handler mHandler;

    public LJCenterAdapter(Context context, Handler mHandler){
        this.context=context;
        list=new ArrayList();
        this.mHandler = mHandler;
    }

    /**
     * Appends rather than replaces, so successive pages accumulate; a null page is skipped but the
     * list is still refreshed.
     */
    public void addData(List<ljCenterData> list){
        if(list!=null){
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear(){
        if(list!=null&&list.size()>0){
            list.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list ==null? 0 : list.size();
    }

    @Override
    public ljCenterData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    /**
     * A recycled row keeps its previous coupon's texts and styles, so every bind resets them; each
     * state branch below sets the same text colours and background for that reason.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.listitem_roll_collar_center, null);
            //优惠券面值
            holder.couponamount = (TextView) convertView.findViewById(R.id.tv_yhj_jine);
            //优惠情况
            holder.favorableconditions = (TextView) convertView.findViewById(R.id.tv_sytj);
            //优惠药店
            holder.discountpharmacy = (TextView) convertView.findViewById(R.id.tv_syyd);
            //时间限制
            holder.timelimit = (TextView) convertView.findViewById(R.id.tv_sysj);
            //元
            holder.jineyuan = (TextView) convertView.findViewById(R.id.jineyuan);
            //立即领取
            holder.receiveimmediately = (TextView) convertView.findViewById(R.id.btn_ljlq);
            //已领完
            holder.yilingwan = (ImageButton) convertView.findViewById(R.id.image_yilingwan);
            //center背景
            holder.ljcenter_background = (RelativeLayout) convertView.findViewById(R.id.ljcenter_background);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ljCenterData ljc = list.get(position);

        // The number font is loaded from the assets folder on every bind and applied only to the
        // face value.
        Typeface fontFace1 = Typeface.createFromAsset(context.getAssets(), "fonts/YHQNUMBER.TTF");
        holder.couponamount.setTypeface(fontFace1);

        if(!TextUtils.isEmpty(ljc.price+"")){
            // The price is divided by 100 before display, e.g. 5000 shows as 50, and any price
            // from 100000 up shows as 999+.
            if(ljc.price < 100000){
                holder.couponamount.setText(ljc.price / 100 + "");
            }
            else{
                holder.couponamount.setText("999+");
            }
        }
        else{
            holder.couponamount.setText("");
        }

        // A threshold of 0 means no minimum spend; otherwise it is divided by 100 as well, e.g.
        // 2000 shows a minimum of 20.
        if(ljc.mprice == 0){
            holder.favorableconditions.setText("无使用限额");
        }
        else{
            holder.favorableconditions.setText("满" + ljc.mprice / 100 + "可用");
        }

        holder.discountpharmacy.setText(ljc.yhyd);

        holder.timelimit.setText("有效期至 " + times(ljc.endtime));

        // count_dl 0 with isuse other than 1 marks a coupon with none left that this user does not
        // hold; a held coupon (isuse 1) takes the held branch even when none are left.
        if(ljc.count_dl == 0 && ljc.isuse != 1){//已领完

            holder.yilingwan.setVisibility(View.VISIBLE);
            holder.yilingwan.setBackgroundResource(R.drawable.yilingwan);
            // This alone does not block taps, because setOnClickListener below makes the view
            // clickable again; the same condition is therefore checked again inside onClick.
            holder.receiveimmediately.setClickable(false);
            holder.receiveimmediately.setText("立\n即\n领\n取");
            holder.receiveimmediately.setTextColor(Color.GRAY);
            holder.ljcenter_background.setBackgroundResource(R.drawable.ljcenter_ylw);
            holder.jineyuan.setTextColor(Color.GRAY);
            holder.couponamount.setTextColor(Color.GRAY);
            holder.favorableconditions.setTextColor(Color.GRAY);
            holder.discountpharmacy.setTextColor(Color.GRAY);
            holder.timelimit.setTextColor(Color.GRAY);
        }
        else{//未领完
            // isuse 1 means the user already holds the coupon: the stamp switches to the claimed
            // picture and the button becomes a use action.
            if(ljc.isuse == 1){
                holder.yilingwan.setBackgroundResource(R.drawable.yilingqu);
                holder.yilingwan.setVisibility(View.VISIBLE);
                holder.receiveimmediately.setVisibility(View.VISIBLE);
                holder.ljcenter_background.setBackgroundResource(R.drawable.ljleft);
                holder.receiveimmediately.setText("立\n即\n使\n用");
                holder.receiveimmediately.setTextColor(context.getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                holder.jineyuan.setTextColor(context.getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                holder.couponamount.setTextColor(context.getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                holder.favorableconditions.setTextColor(Color.BLACK);
                holder.discountpharmacy.setTextColor(Color.BLACK);
                holder.timelimit.setTextColor(Color.BLACK);
            }
            else{
                // Hides any stamp that a recycled row may still show from a held or claimed-out
                // coupon.
                holder.yilingwan.setVisibility(View.GONE);
                holder.receiveimmediately.setVisibility(View.VISIBLE);
                holder.ljcenter_background.setBackgroundResource(R.drawable.ljleft);
                holder.receiveimmediately.setText("立\n即\n领\n取");
                holder.receiveimmediately.setTextColor(context.getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                holder.jineyuan.setTextColor(context.getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                holder.couponamount.setTextColor(context.getResources().getColor(torvonor.iosdialog.R.color.login_normal));
                holder.favorableconditions.setTextColor(Color.BLACK);
                holder.discountpharmacy.setTextColor(Color.BLACK);
                holder.timelimit.setTextColor(Color.BLACK);
            }
        }

        //立即领取等事件处理
        holder.receiveimmediately.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ljc.count_dl == 0 && ljc.isuse != 1){//已领完
                    return;
                }
                // The analytics event is logged for every tap past the claimed-out check,
                // including taps that end in the login prompt.
                MobclickAgent.onEvent(context, "Coupon_To_Receive");
                if(!MyAppUserInfo.getMyAppUserInfo().isLogin()){//如果没有登陆，提示登录；已登录继续领取操作
                    Bundle _bd = new Bundle();
                    // The _finish flag reaches LoginActivity as an intent extra.
                    _bd.putBoolean("_finish",true);
                    logining(context, _bd);
                }
                else{
                    if(ljc.isuse == 1){
                        Intent mIntent=new Intent(context, SearchEditActivity.class);
                        context.startActivity(mIntent);
                    }
                    else{
                        // The adapter only sends what 1 with the coupon id and changes no row
                        // state itself; the Handler's owner does the claim.
                        Message msg = new Message();
                        msg.what =1;
                        Bundle bundle = new Bundle();//用来传递优惠券id
                        bundle.putInt("yhqid", ljc.yhqid);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
        return convertView;
    }

    //优惠券有效期日期处理
    public String times(String mtime){
        // Treats mtime as milliseconds since the epoch and formats it as year.month.day in the
        // default time zone; a null or non-numeric string makes Long.parseLong throw
        // NumberFormatException during getView.
        SimpleDateFormat timef = new SimpleDateFormat("yyyy.MM.dd");
        long date_tmp = Long.parseLong(mtime);
        String time_string = timef.format(date_tmp);
        return time_string;
    }

    /**
     * Caches one row's child views so a recycled row is rebound without searching its layout
     * again.
     */
    class ViewHolder {
        //优惠券面值
        TextView couponamount;
        //优惠情况
        TextView favorableconditions;
        //优惠药店
        TextView discountpharmacy;
        //时间限制
        TextView timelimit;
        //元
        TextView jineyuan;
        //立即领取
        TextView receiveimmediately;
        //已领完
        ImageButton yilingwan;
        //领券center_背景
        RelativeLayout ljcenter_background;
    }

    //登录提示框
    public void logining(Context context, final Bundle bundle){
        // The confirm button opens LoginActivity with the given extras when bundle is not null;
        // the cancel button has no listener and only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("您还没有登录");
        builder.setMessage("请您登录后再继续操作");
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int which) {
                Intent intent = new Intent(context, LoginActivity.class);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                context.startActivity(intent);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create().show();
    }

}
