/*
 * Adapter for article rows with an optional footer view placed after the last article. When a
 * footer is set, the item count is one more than the article count, and that last position reports
 * TYPE_FOOT. onCreateViewHolder wraps the footer view for that type, and onBindViewHolder skips
 * it. Normal rows inflate item_info and show the title, content, date, share count, read count and
 * an image loaded with Picasso or a default drawable. Row clicks pass the whole list and the
 * clicked position to the OnItemClick listener registered through setOnItemClick.
 */
package com.torteBex.healthy2;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecycleAdapter extends RecyclerView.Adapter {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOT = 2;
    OnItemClick mListener;
    private List<S_ZIXUN_DownBody.Articles> mListItems = new ArrayList<>();
    private Context mContext;
    private View mFootView;

    public RecycleAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then redraws every row.
     */
    public void setDate(List<S_ZIXUN_DownBody.Articles> listItems) {
        this.mListItems = listItems;
        notifyDataSetChanged();
    }

    /**
     * The footer sits at index mListItems.size(), one past the last article, so that index is the
     * one reported as inserted.
     */
    public void setFootView(View footView) {//设置脚布局，显示在数据项目最下面
        mFootView = footView;
        notifyItemInserted(mListItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {//一个个创建自己的布局填充，每有一个就执行一个
        // The second argument is the view type from getItemViewType, not a position.
        if (mFootView != null && i == TYPE_FOOT) {//判断刷新加载位置
            return new ViewHolder(mFootView);
        } else {
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_info, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        // The footer row has no text views. Returning here also avoids reading mListItems at an
        // index equal to its size.
        if (getItemViewType(i) == TYPE_FOOT) return;
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv_title.setText(mListItems.get(i).getTitle());
        holder.tv_content.setText(mListItems.get(i).getContent().toString());
        holder.tv_time.setText(mListItems.get(i).getReleasedate().toString());//资讯更新时间
        holder.tv_forward.setText(mListItems.get(i).getSharecount() + "");//资讯分享数量
        System.out.println(mListItems.get(i).getIslook());
        holder.tv_look.setText(mListItems.get(i).getReadcount() + "");//资讯浏览量
        // An empty or null image URL gets the default drawable straight away. Otherwise Picasso
        // fits the image to the view and shows the same drawable while loading and on error.
        if (TextUtils.isEmpty(mListItems.get(i).getImg())) {
            holder.image_health.setImageResource(R.drawable.yaodian_or_yaopin_def);
        } else {
            Picasso.with(mContext)// 上下文
                    .load(mListItems.get(i).getImg().toString())// 图片的网址
                    .fit()
                    .placeholder(R.drawable.yaodian_or_yaopin_def)// 设置占位符
                    .error(R.drawable.yaodian_or_yaopin_def)
                    .into(holder.image_health);
        }
    }

    @Override
    public int getItemViewType(int position) {//绑定当前的视图类型
        // For example, 10 articles plus a footer give a count of 11, and position 10 is the
        // footer.
        if (mFootView != null && position == getItemCount() - 1) {//脚布局在最后
            return TYPE_FOOT;
        }
        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mFootView == null ? mListItems.size() : mListItems.size() + 1;
    }

    public void setOnItemClick(OnItemClick listener) {
        mListener = listener;
    }

    /**
     * Receives the adapter's whole list together with the clicked position, so the receiver looks
     * up the article itself.
     */
    interface OnItemClick {
        void onItemClickListener(List<S_ZIXUN_DownBody.Articles> listItems, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {


        TextView tv_title;
        TextView tv_content;
        TextView tv_look;
        TextView tv_forward;
        TextView tv_time;
        ImageView image_health;
        ImageView image_health_new;


        public ViewHolder(View itemView) {

            super(itemView);
            // 脚布局没有需要绑定的子控件
            if (itemView == mFootView) return;

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_look = (TextView) itemView.findViewById(R.id.tv_look);
            tv_forward = (TextView) itemView.findViewById(R.id.tv_forward);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            image_health = (ImageView) itemView.findViewById(R.id.image_health);
            image_health_new = (ImageView) itemView.findViewById(R.id.image_health_new);
            // The click listener is attached once per holder and reads mListener at click time, so
            // a listener set after rows are created still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // getPosition gives the holder's current position when clicked, not the
                        // position it had when it was bound.
                        mListener.onItemClickListener(mListItems, getPosition());
                    }
                }
            });

        }
    }
}
