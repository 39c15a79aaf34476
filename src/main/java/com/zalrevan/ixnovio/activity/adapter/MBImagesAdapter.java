/*
 * Shows a list of image paths in a RecyclerView, loading http and https URLs directly and other
 * paths as local files through Universal Image Loader. setList keeps a "****" marker entry as the
 * last item; it draws an empty-picture drawable and, when tapped, asks the listener to add images.
 * Tapping any other image asks the listener to show the list at that position. Each row's delete
 * button removes its entry in place, and type 1 hides all delete buttons.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrevan.ixnovio.userclient.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MBImagesAdapter extends RecyclerView.Adapter<MBImagesAdapter.MyViewHolder> {
    private Context mContext;
    private List<String> mList = new ArrayList<>();
    private MyOnClickListener mListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Defaults to -1; only the value 1 is checked, and it hides the delete buttons.
     */
    private int type = -1;

    public MBImagesAdapter(Context context) {
        mContext = context;
        initImageLoader();
    }

    public MBImagesAdapter(Context context, int type) {
        this.type = type;
        mContext = context;
        initImageLoader();
    }

    /**
     * 初始化ImageLoader
     */
    public void initImageLoader() {
        // Initialises the shared ImageLoader singleton with default configuration each time an
        // adapter is built. The options below are used for every displayImage call in this
        // adapter.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration
                .createDefault(mContext));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_admize_da) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_admize_da)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_admize_da)       //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory()   //设置下载的图片是否缓存在内存中
                .cacheOnDisc()   //设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(4))// 设置圆角显示
                .build();                                   // 创建配置过得DisplayImageOption对象
    }

    /**
     * Appends rather than replaces, then moves the marker to the end. Example: ["a","****"] plus
     * ["b"] becomes ["a","****","b"], then ["a","b"], then ["a","b","****"]. A null list throws
     * from addAll.
     */
    public void setList(List<String> list) {
        mList.addAll(list);
        mList.remove("****");
        mList.add(mList.size(), "****");
        notifyDataSetChanged();
    }

    /**
     * Both branches return the same live list, so a caller that changes it changes the adapter's
     * data.
     */
    public List<String> getList() {
        if (mList != null && mList.size() > 0) {
            return mList;
        }
        return mList;
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final MBImagesAdapter.MyViewHolder holder, int position) {
        String url = mList.get(position);
        // Visibility is set on every bind because holders are recycled; the marker branch below
        // hides the button again.
        if (type == 1) {
            holder.ll_delete.setVisibility(View.GONE);
        } else {
            holder.ll_delete.setVisibility(View.VISIBLE);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            imageLoader.displayImage(url, holder.iv_, options);
        } else {
            if (url.equals("****")) {
                holder.iv_.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chufangpic_null));
                holder.ll_delete.setVisibility(View.GONE);
            } else {
                imageLoader.displayImage("file://" + url, holder.iv_, options);
            }
        }
    }

    @Override
    public MBImagesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        MBImagesAdapter.MyViewHolder holder = new MBImagesAdapter.MyViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.item_mb_image, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_;
        private LinearLayout ll_delete;

        public MyViewHolder(View view) {
            super(view);
            iv_ = (ImageView) view.findViewById(R.id.iv_);
            iv_.setOnClickListener(this);
            ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
            ll_delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_delete:
                    // Removes the entry at the holder's current position and redraws the whole
                    // list.
                    mList.remove(getPosition());
                    MBImagesAdapter.this.notifyDataSetChanged();
                    break;
                case R.id.iv_:
                    // The marker row calls addImage with the whole list; any other row calls
                    // showImage with its position.
                    if (mListener != null && mList != null && mList.size() > 0) {
                        if (mList.get(getPosition()).equals("****")) {
                            mListener.addImage(getList());
                        } else {
                            mListener.showImage(getList(), getPosition());
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }


    public void setClickListener(MyOnClickListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks receive the adapter's live list rather than a copy made here.
     */
    public  interface MyOnClickListener {
        void showImage(List<String> list,int position);

        void addImage(List<String> list);
    }

}
