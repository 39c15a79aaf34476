/*
 * Binds rows of claimed coupons from YhqData items: the title, the store names, the validity text
 * and an icon from the first image URL. The shared image loader is set up once in the constructor
 * and reused on every bind. Tapping a row passes the coupon's id and price to the listener
 * registered through setAdapterListener.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.data.YhqData;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 优惠券已领取的adapter
 *
 */
public class YouHuiJuanAdapter extends MyBaseAdapter<YhqData> {
    /**
     * The shared singleton loader, configured in initLoadingImg.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Must be set before a row is tapped, since the click handler calls it without a null check.
     */
    private YouHuiJuanListenerOfAdapters listener;

    public YouHuiJuanAdapter (Context ctx) {
        super(ctx);
        initLoadingImg(ctx);
    }

    /**
     * 初始化加载图片库
     */
    private void initLoadingImg(Context ctx) {
        imageLoader = ImageLoader.getInstance();
        // The options use yaodian_or_yaopin_def while loading, for an empty URI and on failure.
        // They cache in memory and on disk and round corners with radius 4.
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.yaodian_or_yaopin_def)
                .showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
                .showImageOnFail(R.drawable.yaodian_or_yaopin_def)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(4))
                .build();
    }

    @Override
    public void onInitView(final View convertView, final int position) {
        TextView tv_yhq_title = get (convertView, R.id.tv_yhq_title);
        TextView tv_yhq_explain = get (convertView, R.id.tv_yhq_explain);
        TextView tv_used_state = get (convertView, R.id.tv_used_state);

        ImageView iv_icon = get (convertView, R.id.iv_icon);

        LinearLayout ii_item = get (convertView, R.id.ii_item);
        final YhqData data = getItem (position);
        if (!TextUtils.isEmpty (data.title)) {
            tv_yhq_title.setText (data.title);
        } else {
            tv_yhq_title.setText ("");
        }

        // 优惠券店铺
        StringBuilder sb = null;
        // sb stays null when there are no stores. Each name is followed by 、, including the last,
        // so A and B give "A、B、".
        if (null != data.storeInfos && data.storeInfos.size () > 0) {
            sb = new StringBuilder ();
            int size = data.storeInfos.size ();

            for (int i = 0; i < size; i ++) {
                sb.append(data.storeInfos.get(i).name + "、");
            }
        }
        if (null != sb && sb.toString ().length () > 0) {
            tv_yhq_explain.setText (sb.toString ());
        } else {
            tv_yhq_explain.setText ("");
        }

        if (!TextUtils.isEmpty (data.yxq)) {
            tv_used_state.setText (data.yxq);
        } else {
            tv_used_state.setText ("");
        }

        // 点击条目回调优惠券id和价格
        ii_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the coupon's id and raw price in cents, as stored, not divided by 100.
                listener.response (data.useryhqid, data.yhqprice);
            }
        });
        // 图标
        if (data.imglist != null && data.imglist.size () > 0) {
            imageLoader.displayImage(data.imglist.get(0), iv_icon, options);
        } else {
            imageLoader.displayImage(null, iv_icon, options);
        }
    }

    /**
     * Replaces any earlier listener. Rows bound before this call still reach the new one, because
     * the click handler reads the field at click time.
     */
    public void setAdapterListener (YouHuiJuanListenerOfAdapters listener) {
        this.listener = listener;
    }

    public interface YouHuiJuanListenerOfAdapters {
        void response (int id, int price);
    }

    @Override
    public int getContentView() {
        return R.layout.adapter_you_hui_juan;
    }
}
