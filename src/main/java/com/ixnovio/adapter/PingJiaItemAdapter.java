/*
 * Feeds review rows to a list, each showing a reviewer name, quantity, creation time, text and two
 * star ratings from one PingJiaData record. Callers append pages with addList and empty the list
 * with clear, and both refresh the list. The constructor also sets up the image loader and display
 * options that use the head icon as stub, empty-address and failure image.
 */
package com.ixnovio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.ixnovio.data.PingJiaData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PingJiaItemAdapter extends BaseAdapter {
    ImageLoader imageLoader ;
    DisplayImageOptions options;
    ImageLoadingListener animateFirstListener;
    private Context ctx;
    List<PingJiaData> list;

public PingJiaItemAdapter(Context ctx){
    this.ctx=ctx;
    list=new ArrayList<PingJiaData>();
    imageLoader =ImageLoader.getInstance();
    // getInstance returns one loader for the whole process, and init runs with a default
    // configuration each time an adapter is created.
    imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
    // Images are cached in memory and on disc, and their corners are rounded by 4 pixels.
    options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.icon_headimg)
            .showImageForEmptyUri(R.drawable.icon_headimg)
            .showImageOnFail(R.drawable.icon_headimg)
            .cacheInMemory()
            .cacheOnDisc()
            .displayer(new RoundedBitmapDisplayer(4))
            .build();

}
    /**
     * newList must not be null; its items are appended in order after the current ones.
     */
    public void addList(List<PingJiaData> newList){
        int size=newList.size();
        for (int i=0;i<size;i++){
            list.add(newList.get(i));
        }
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
    return list!=null?list.size():0;
    }

    public void clear(){
        if (list!=null){
            list.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public PingJiaData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
PingJiaData data;
        System.out.println("-------------------评价药品测试");
        ViewHolder holder;
        // A recycled view without a holder tag is inflated anew, so the cast below never receives
        // null.
        if (convertView == null||convertView.getTag()==null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_pingjia_info, null);
            holder = new ViewHolder();
            holder.headImg=(CircularImage)convertView.findViewById(R.id.imgv_head);
            holder.tvName=(TextView)convertView.findViewById(R.id.tv_name);
            holder.tvYPCount=(TextView)convertView.findViewById(R.id.tv_yp_count);
            holder.tvCreatetime=(TextView)convertView.findViewById(R.id.tv_createtime);
            holder.tvContent=(TextView)convertView.findViewById(R.id.tv_content);
            holder.rtBarYP=(RatingBar)convertView.findViewById(R.id.ratingBar_yp);
            holder.rtBarPS=(RatingBar)convertView.findViewById(R.id.ratingBar_ps);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
       data=list.get(position);
        holder.tvName.setText(data.name);
        holder.tvYPCount.setText("数量:"+data.count);
        holder.tvCreatetime.setText(data.createtime);
        holder.tvContent.setText(data.content);
        // Stored scores are halved before display, e.g. a level1 of 8 sets a rating of 4.
        holder.rtBarYP.setRating(data.level1/2);
        holder.rtBarPS.setRating(data.level2/2);
        return convertView;
    }
    class ViewHolder {
        public CircularImage headImg;
        public TextView tvName;
        public TextView tvYPCount;
        public TextView tvCreatetime;
        public TextView tvContent;
        public RatingBar rtBarYP;
        public RatingBar rtBarPS;
    }
}
