/*
 * Binds rows of a delivery tracking list from LogisticsData items. Each row shows the status text
 * and time. For delivery type 3 it also shows the courier's name and phone. Row 0 is drawn with a
 * red icon and red text. All other rows get back the icon and text colors the layout had when it
 * was first bound. Those originals are cached on the view itself, so recycled views do not keep
 * the red look.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.LogisticsData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;

/**
 * 查询物流adapter
 *
 */
public class WuLiuAdapter extends MyBaseAdapter<LogisticsData> {
    private Context ctx;

    public WuLiuAdapter (Context ctx) {
        super(ctx);
        this.ctx = ctx;
    }

    @Override
    public void onInitView(final View convertView, final int position) {
        TextView tv_peisong_text = get (convertView, R.id.tv_peisong_text);
        TextView tv_psr = get (convertView, R.id.tv_psr);
        TextView tv_psrtel = get (convertView, R.id.tv_psrtel);
        TextView tv_ps_time = get (convertView, R.id.tv_ps_time);
        ImageView left_flag = get (convertView, R.id.left_flag);
        LogisticsData data = getItem (position);
        // 配送方式为3时显示配送员及联系电话
        if (data.type == 3) {
            if (!TextUtils.isEmpty (data.psrname)) {
                tv_psr.setText ("配送员:" + data.psrname);
            } else {
                tv_psr.setText ("");
            }
            if (!TextUtils.isEmpty (data.psrtel)) {
                tv_psrtel.setText ("联系电话:" + data.psrtel);
            } else {
                tv_psrtel.setText ("");
            }
        } else {
            tv_psr.setText ("");
            tv_psrtel.setText ("");
        }

        // On the first bind of a view, this captures the layout's own icon and four text colors
        // before any red is applied, and stores them in a tag keyed by R.id.left_flag. The capture
        // must come before the highlight below. Otherwise a fresh view first bound at row 0 would
        // store red as its default.
        Object[] defaults = (Object[]) left_flag.getTag (R.id.left_flag);
        if (defaults == null) {
            defaults = new Object[] {left_flag.getDrawable (), tv_peisong_text.getTextColors (),
                    tv_psr.getTextColors (), tv_psrtel.getTextColors (), tv_ps_time.getTextColors ()};
            left_flag.setTag (R.id.left_flag, defaults);
        }
        // Only the item at position 0 is highlighted.
        if (!isEmpty () && position == 0) {
            left_flag.setImageResource(R.drawable.wuliu_red);
            tv_peisong_text.setTextColor (ctx.getResources ().getColor (R.color.red_light));
            tv_psr.setTextColor (ctx.getResources ().getColor (R.color.red_light));
            tv_psrtel.setTextColor (ctx.getResources ().getColor (R.color.red_light));
            tv_ps_time.setTextColor (ctx.getResources ().getColor (R.color.red_light));
        } else {
            // Restores the captured originals, so a recycled view that last showed row 0 loses its
            // red look.
            left_flag.setImageDrawable ((Drawable) defaults[0]);
            tv_peisong_text.setTextColor ((ColorStateList) defaults[1]);
            tv_psr.setTextColor ((ColorStateList) defaults[2]);
            tv_psrtel.setTextColor ((ColorStateList) defaults[3]);
            tv_ps_time.setTextColor ((ColorStateList) defaults[4]);
        }
        if (!TextUtils.isEmpty (data.typetext)) {
            tv_peisong_text.setText (data.typetext);
        } else {
            tv_peisong_text.setText ("");
        }
        if (!TextUtils.isEmpty (data.createtime)) {
            tv_ps_time.setText (data.createtime);
        } else {
            tv_ps_time.setText ("");
        }
    }

    @Override
    public int getContentView() {
        return R.layout.adapter_wuliu_cha_xun;
    }

}
