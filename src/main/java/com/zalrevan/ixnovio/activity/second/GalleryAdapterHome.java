/*
 * A RecyclerView adapter that shows drug entries as cards with an image, name, spec, a current
 * price and a struck-through market price. It keeps the list given to its constructor and reads it
 * on every count and bind, so callers change rows by changing that list and notifying, and
 * clearAllData empties it. Images load through the passed-in ImageLoader with rounded corners and
 * a default drawable for missing or failed images. A click listener, if set before binding,
 * receives the view and position.
 */
package com.zalrevan.ixnovio.activity.second;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.DrugClassifyInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GalleryAdapterHome extends RecyclerView.Adapter<GalleryAdapterHome.ViewHolder>{

	private LayoutInflater mInflater;  
    /**
     * The same list object the caller passed in, not a copy; it must not be null, since
     * getItemCount reads its size.
     */
    private List<DrugClassifyInfoData> mDatas; 
    private ImageLoader imageLoader;
    private OnItemClickLitener mOnItemClickLitener;
    
    /**
     * Built once per adapter: img_def serves as placeholder, empty-URI and failure image, with
     * memory and disk caching and corners rounded by 4 pixels.
     */
    private DisplayImageOptions options;
    
    public GalleryAdapterHome(Context context,List<DrugClassifyInfoData> datats,ImageLoader imageLoader)  
    {  
        mInflater = LayoutInflater.from(context);  
        mDatas = datats;
        this.imageLoader = imageLoader;
        initLoadingImg(); 
        
    }  
    
    private void initLoadingImg(){
    	options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.img_def)
			.showImageForEmptyUri(R.drawable.img_def)
			.showImageOnFail(R.drawable.img_def)
			.cacheInMemory()
			.cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(4))
			.build();
    }
    
    /**
     * Empties the caller's list in place and always notifies, even when the list was already
     * empty.
     */
    public void clearAllData(){
    	if(mDatas != null && mDatas.size() > 0){
    		mDatas.clear();
    	}
		notifyDataSetChanged();
	}
	
	
	/** 
     * 接口已定义，需调用此方法来设置点击等事件
     */  
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)  
    {  
        this.mOnItemClickLitener = mOnItemClickLitener;  
    }  

     
    
    @Override
    public int getItemCount() {
        return mDatas.size();
    }
 
    
    @Override  
    public void onBindViewHolder(final ViewHolder viewHolder, final int position){
    		DrugClassifyInfoData data = mDatas.get(position);
			viewHolder.drug_name.setText(data.name);
			// promotionprice is shown when it is non-empty; otherwise marketprice is shown.
			viewHolder.drug_price.setText("¥"+(!TextUtils.isEmpty(data.promotionprice) ? Function.PriceFen2YuanFormat(Double.parseDouble(data.promotionprice)) : Function.PriceFen2YuanFormat(Double.parseDouble(TextUtils.isEmpty(data.marketprice)? "0" : data.marketprice))));
			// The market price is parsed as a double before formatting; an empty value is read as
			// "0", and any non-numeric text makes parseDouble throw. The same holds for a
			// non-empty promotionprice above.
			viewHolder.drug_orgprice.setText(""+Function.PriceFen2YuanFormat(Double.parseDouble(TextUtils.isEmpty(data.marketprice)? "0" : data.marketprice)));
			/**中划线**/
			viewHolder.drug_orgprice.getPaint().setFlags(viewHolder.drug_orgprice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// spec is joined with "", so a null spec shows as the text null.
			viewHolder.drug_func.setText(data.spec+"");

			// An empty imgurl still goes through displayImage with "", so the empty-URI default
			// image replaces whatever a recycled holder showed.
			if(!TextUtils.isEmpty(data.imgurl)){
				imageLoader.displayImage(data.imgurl,viewHolder.drug_img,options);
			}else{
				imageLoader.displayImage("", viewHolder.drug_img,options);
			}
			
			// The listener is attached only if it was set before binding, and it reports the
			// position captured at bind time.
			if (mOnItemClickLitener != null)  
            {  
            	viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) { 
						mOnItemClickLitener.onItemClick(viewHolder.itemView, position);	
					}
				});

            }
    }    
    @Override  
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int position){
    	View view = mInflater.inflate(R.layout.item_drug_classify_info, viewGroup, false);
    	ViewHolder holder = new ViewHolder(view);
		// Assigns the holder's own itemView field, which hides the base class field of the same
		// name; code typed as this ViewHolder, such as the click setup in onBindViewHolder, gets
		// the R.id.item layout rather than the inflated root.
		holder.itemView = (RelativeLayout) view.findViewById(R.id.item);
		holder.galleryLayout = (RelativeLayout) view.findViewById(R.id.gallery_body);
    	holder.drug_img = (ImageView) view.findViewById(R.id.imgv_yp);
		holder.drug_name = (TextView) view.findViewById(R.id.yp_name);
		holder.drug_orgprice = (TextView) view.findViewById(R.id.yp_org_price);
		holder.drug_price = (TextView) view.findViewById(R.id.yp_price);
		holder.drug_func = (TextView) view.findViewById(R.id.yp_spec);
		// The spec text is made visible for every row in this adapter.
		holder.drug_func.setVisibility(View.VISIBLE);
		
    	return holder;
    }  
  
 
    public static class ViewHolder extends RecyclerView.ViewHolder 
    {  
    	
    	public RelativeLayout galleryLayout;
    	RelativeLayout itemView;
    	public ImageView drug_img;
    	public TextView drug_name;
    	public TextView drug_price;
    	public TextView drug_orgprice;
		public TextView 	drug_func;
        public ViewHolder(View arg0)  
        {  
            super(arg0);  
        }  
    }
    
    public interface OnItemClickLitener  
	{  
	    void onItemClick(View view, int position);  
	}  
}
