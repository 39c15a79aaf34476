/*
 * Fills a list row for each comment in a caller-supplied list of PingJiaData. getView inflates a
 * row layout once, caches its views in a ViewHolder stored as the row's tag, and then binds the
 * avatar, name, count, date, text and rating on every call, including for recycled rows. The list
 * is held by reference and never copied or changed here.
 */
package com.torteBex.drugInfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.PingJiaData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DrugCommentAdapter extends BaseAdapter {

    private Context ctx;
    private List<PingJiaData> list;

    public DrugCommentAdapter(Context ctx, List<PingJiaData> list) {
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows rather than failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check for null, so it relies on callers asking only for
        // positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null)
        {
            // Inflated without a parent, so the row's root layout params come from the list view
            // rather than the XML root.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_pingjia_info, null);
            holder = new ViewHolder();

            holder.headImg = ((CircularImage) convertView.findViewById(R.id.imgv_head));// 头像
            holder.tvName = ((TextView) convertView.findViewById(R.id.tv_name));// 名字
            holder.tvYPCount = ((TextView) convertView.findViewById(R.id.tv_yp_count));// 数量
            holder.tvCreatetime = ((TextView) convertView.findViewById(R.id.tv_createtime));// 创建时间
            holder.tvContent = ((TextView) convertView.findViewById(R.id.tv_content));// 评论内容

            holder.lin_yp_comment = ((LinearLayout) convertView.findViewById(R.id.lin_yp_comment));// 评价
            holder.rtBarYP = ((RatingBar) convertView.findViewById(R.id.ratingBar_yp));
            convertView.findViewById(R.id.ratingBar_ps).setVisibility(View.GONE);// binds the drug rating only

            // The tag lets later calls with this recycled view skip inflation and the findViewById
            // lookups.
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        PingJiaData comments = list.get(position);

        // Each bound field falls back to an empty or default value, because a recycled row would
        // otherwise keep the previous comment's text or image.
        if (!TextUtils.isEmpty(comments.avatarurl))
        {
            Picasso.with(ctx)
                    .load(comments.avatarurl)
                    .fit()
                    .placeholder(R.drawable.yaodian_or_yaopin_def)
                    .error(R.drawable.yaodian_or_yaopin_def)
                    .into(holder.headImg);
        } else
        {
            // Cancelling the pending request stops an earlier Picasso load from finishing later
            // and overwriting the default avatar on this reused view.
            Picasso.with(ctx).cancelRequest(holder.headImg);
            holder.headImg.setImageResource(R.drawable.touxiang);
        }
        holder.tvName.setText(TextUtils.isEmpty(comments.name) ? "" : comments.name);

        holder.tvYPCount.setText("数量:" + comments.count + "");

        if (!TextUtils.isEmpty(comments.createtime))
        {
            // Only the part before the first space is shown, so "2016-05-01 10:20:00" displays as
            // "2016-05-01"; a value with no space is shown whole.
            String[] date = comments.createtime.split(" ");
            holder.tvCreatetime.setText(date[0]);
        } else
        {
            holder.tvCreatetime.setText("");
        }
        holder.tvContent.setText(TextUtils.isEmpty(comments.content) ? "" : comments.content);
        // The stored level is halved before display, so a level of 10 gives 5 stars and a level of
        // 8 gives 4.
        holder.rtBarYP.setRating(list.get(position).level1 / 2);
        return convertView;
    }

    class ViewHolder {
        CircularImage headImg;// 头像
        TextView tvName;// 名字
        TextView tvYPCount;
        TextView tvCreatetime;// 创建时间
        TextView tvContent;// 评论内容
        /**
         * 药品评论
         */
        LinearLayout lin_yp_comment;
        RatingBar rtBarYP;
    }
}
