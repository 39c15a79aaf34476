/*
 * Backs a list of stores for picking one: each row shows a store's logo, its name with the current
 * keyword highlighted, address, a label chosen by the medicalInsurance flag, distance and a radio
 * button. Callers fill the list through addStores, which skips stores already present, and can
 * also clear it or set a keyword; each of these calls notifyDataSetChanged so the list rebinds.
 * Selection is kept in each StoreInfo's selectState rather than in the adapter, and selectFirst
 * sets it on the first store only when no store already holds 1.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends BaseAdapter{
	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener loadListener;
	/**
	 * Backing list, created empty in the constructor; row positions index straight into it.
	 */
	ArrayList<StoreInfo> stores;
	/**
	 * Text to highlight in store names; null or empty turns highlighting off.
	 */
	private String keyword;
	@Override
	public Object getItem(int position) {
		
		return getStore(position);
	}
    public StoreAdapter(Context context){
    	this.context= context;
    	stores= new ArrayList<StoreInfo>();
		// ImageLoader is a shared singleton, and init is given a default configuration built from
		// this context.
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		
		// The logo drawable is shown while loading, for a null or empty URL and on failure;
		// bitmaps are cached in memory and on disk and drawn with corners rounded by 4 pixels.
		displayOptions= new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.icon_yd_logo)
		.showImageForEmptyUri(R.drawable.icon_yd_logo)
		.showImageOnFail(R.drawable.icon_yd_logo)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
		.build();
    }
	@Override
	public int getCount() {
		
		return stores==null? 0 : stores.size();
	}
	public ArrayList<StoreInfo> getStores(){
		
		// Returns the live list, so changes callers make reach the rows only after
		// notifyDataSetChanged.
		return stores!=null ? stores : new ArrayList<StoreInfo>();
	}
	public StoreInfo getStore(int position){
		
		// Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1.
		return stores.get(position);
	}
	@Override
	public long getItemId(int arg0) {
		
		return arg0;
	}
	public void setKeyword(String key){
		
		this.keyword=key;
		notifyDataSetChanged();
	}
	public void clearItems(){
		if(stores!=null){
			stores.clear();		
		}
		
		notifyDataSetChanged();
	}
	/**
	 * as must be non-null. A store is appended only if CommonUtils.containsStore does not find it
	 * in the current list, so stores already shown keep their place and their selectState.
	 */
	public void addStores(List<StoreInfo> as){
		
		int num = as.size();
		for(int i=0;i<num;i++){
			
			if(!CommonUtils.containsStore(stores, as.get(i))){
				stores.add(as.get(i));
			}
		}
		this.notifyDataSetChanged();
	}
	// Marks the first store as selected when none is selected yet
	public void selectFirst(){
		
		// Only changes the data and does not notify, so rows show the check when they are next
		// bound.
		if(stores!=null && stores.size()>0 && !hasSelection()){
			stores.get(0).selectState=1;
		}
	}
	/**
	 * Scans the whole list and returns true if any store's selectState is 1; an empty list gives
	 * false.
	 */
	private boolean hasSelection(){
		boolean has=false;
		if(stores!=null && stores.size()>0){
			int s = stores.size();
			for(int i=0;i<s;i++){
				has= stores.get(i).selectState==1 ? true : has;
			}
		}
		return has;
	}
	@Override
	public View getView(final int position, View convertView, final ViewGroup arg2) {
		ViewHolder holder;
		// A view is reused only if it carries a holder from an earlier call; otherwise a new row
		// is inflated and its child views are looked up once.
		if(convertView!=null && convertView.getTag()!=null){
			holder= (ViewHolder)convertView.getTag();
		}else{
			convertView= LayoutInflater.from(context).inflate(R.layout.item_store_yibao, null);
			holder= new ViewHolder();
			holder.image=(CircularImage)convertView.findViewById(R.id.imgv_drug_store);
			holder.name=(TextView)convertView.findViewById(R.id.tv_ydname);
			holder.address=(TextView)convertView.findViewById(R.id.tv_ydaddr);
			holder.yibaoFlag=(TextView)convertView.findViewById(R.id.tv_isybyd);
			holder.distance=(TextView)convertView.findViewById(R.id.tv_distance);
			holder.button=(Button)convertView.findViewById(R.id.btn_map_item);
			holder.radio=(RadioButton)convertView.findViewById(R.id.rb_select);
			convertView.setTag(holder);
		}
		StoreInfo info=stores.get(position);
		// String.replace wraps every literal, case-sensitive occurrence of the keyword in a red
		// font tag, and Html.fromHtml renders the markup; for the name ABAB and the keyword AB,
		// both occurrences turn red.
		if(!TextUtils.isEmpty(keyword)){
			String replace = "<font size=\"3\" color=\"red\">"+ keyword + "</font>";
			String pStr = info.name.replace(keyword, replace);

			holder.name.setText(Html.fromHtml(pStr));
		}else{
			
			holder.name.setText(info.name);
		}
		// Any selectState other than 0 or 1 leaves the radio as the reused view had it.
		if(info.selectState==0){
			
			holder.radio.setChecked(false);
		}else if(info.selectState==1){
			
			holder.radio.setChecked(true);
		}
		// A new listener is made on each bind with this adapter and the row's position, so a
		// recycled radio acts on the row it now shows.
		holder.radio.setOnClickListener(new StraightOkListener(this,position));
		
		holder.address.setText(TextUtils.isEmpty(info.address) ? "" : info.address);
		// A medicalInsurance value of "1" picks the first label; any other value picks the second.
		holder.yibaoFlag.setText(info.medicalInsurance.equals("1")? "医保定点药店": "非医保定点药店" );
		// An empty distance and the placeholder text itself both show the placeholder; any other
		// text is shown as is.
		holder.distance.setText(TextUtils.isEmpty(info.distance) ? "未知" : info.distance.equals("未知")? "未知" : info.distance);
		imageLoader.displayImage(info.imageUrl, holder.image, displayOptions);
		// The button gets a listener for this store but is hidden in every row.
		holder.button.setOnClickListener(new StraightDismissListener(this,info));
		holder.button.setVisibility(View.GONE);
		return convertView;
	}
	
	/**
	 * Holds the row's child views on the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		public CircularImage image;
		public TextView name;
		public TextView address;
		public TextView yibaoFlag;
		public TextView distance;
		public Button button;
		public RadioButton radio;
	}
	

}
