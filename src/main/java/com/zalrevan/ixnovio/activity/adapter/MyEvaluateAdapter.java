/*
 * Adapts a list of orders to an expandable list. Each group is one OrderInfo, showing its store
 * name and order id. Its children are the entries of that order's druglist, showing name, spec,
 * price and first image. setData and clearData change the shared mDatas list and refresh the view,
 * and every count, group and child lookup reads from that list. Row views are inflated once and
 * reused through holders kept in the view tag. Each child row wires two clicks: its button opens
 * PingJiaActivity with the order id, store id and drug, and the row itself opens
 * AllPayOrderDetailInfoActivity with the order id.
 */
package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AllPayOrderDetailInfoActivity;
import com.zalrevan.ixnovio.activity.mime.PingJiaActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.javabean.OrderDrugList;
import com.ixnovio.javabean.OrderInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.List;

public class MyEvaluateAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mLayoutInflater;
	private Context ctx;
    /**
     * Starts as an immutable empty list so the counts work before setData is called; after setData
     * it is the caller's own list object, not a copy.
     */
    private List<OrderInfo> mDatas = Collections.emptyList();
    private DisplayImageOptions 	options;  // DisplayImageOptions是用于设置图片显示的类
    private ImageLoader imageLoader;
	
	/**
	 * 数据类型定义为什么类型，子列表就是什么类型
	 * 数据在构造方法里设置
	 */
	public MyEvaluateAdapter(Context ctx) {
        // Fails fast on a null context, because the inflater, the image loader setup and both
        // click handlers depend on it.
        if(ctx == null) throw new NullPointerException();
        this.ctx = ctx;
        mLayoutInflater = LayoutInflater.from(ctx);
        initLoadingImg(ctx);  //图片加载
    }
	
    //加载图片
  	private void initLoadingImg(Context context){
			//1、获得图片加载类
			imageLoader = ImageLoader.getInstance();
			//2、把配置信息设置到图片加载工具类中
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			// All three placeholder cases (while loading, empty URI and load failure) use the same
			// default drug image, and the 3 given to RoundedBitmapDisplayer is the corner radius.
			options = new DisplayImageOptions.Builder()
								.showStubImage(R.drawable.yaodian_or_yaopin_def)  
								.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)  
								.showImageOnFail(R.drawable.yaodian_or_yaopin_def)  
								.cacheInMemory()  
								.cacheOnDisc() 
								.displayer(new RoundedBitmapDisplayer(3)) // 设置成圆角图片
								.build();  // 创建配置过得DisplayImageOption对象
		}
    
    public void setData(List<OrderInfo> datas){
    	// A null or empty list is ignored and the current rows are kept, but the view is still
    	// refreshed; use clearData to empty the list.
    	if(datas != null && datas.size()>0){
    		this.mDatas = datas;
    	}
    	this.notifyDataSetChanged();//自动刷新
    }
	
    public void clearData(){
    	if(mDatas != null && mDatas.size()>0){
    		// Clears the list in place, so after setData this also empties the list object the
    		// caller passed in; the size check skips the call when nothing is stored.
    		this.mDatas.clear();
    	}
    	this.notifyDataSetChanged();//自动刷新
    }
    
	/***
	 * 获取组的个数
	 */
	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	/***
	 * 获取每个组下面的子列表的个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes every order has a non-null druglist; each entry in it becomes one child row.
		return mDatas.get(groupPosition).druglist.size();
	}

	/***
	 * 获取组元素
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return mDatas.get(groupPosition);
	}

	/***
	 * 获取每个组下面的子列表的子元素
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDatas.get(groupPosition).druglist.get(childPosition);
	}

	/***
	 * 获取子元素的id
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions; hasStableIds returns false, so the list does not rely on them
		// across data changes.
		return childPosition; //直接返回childPosition就可以了
	}

	/***
	 * 创建或复用ViewHolder
	 */
	private Object createViewHolder(View convertview,int layoutId){
		// A new view is inflated without a parent and tagged with the holder that matches
		// layoutId, while a reused view returns its existing tag. The callers' casts therefore
		// rely on the list handing back a view of the same kind. Any other layoutId yields a null
		// holder.
		if(convertview == null){
			Object viewHolder = null;
			View view = mLayoutInflater.inflate(layoutId, null);
			if(layoutId == R.layout.adapter_evaluate_outer){
				viewHolder = new ViewHolderGroup(view);
		    }else if(layoutId == R.layout.adapter_evaluate_inner){
				viewHolder = new ViewHolderChild(view);
		    }
			view.setTag(viewHolder);
			return viewHolder;
		}else {
			return convertview.getTag();
		}
	}
	
	/***
	 * 父视图面板，比如返回TextView要显示文字，
	 * 要写成convertView = mLayoutInflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup holder = (ViewHolderGroup)createViewHolder(convertView, 
				R.layout.adapter_evaluate_outer);// 项目
		return setViewHolderGroup(groupPosition,holder);
	}
	
	private View setViewHolderGroup(final int groupPosition,ViewHolderGroup holder){
		final OrderInfo order = (OrderInfo) getGroup(groupPosition);
		// An empty name is written as "" so that a reused row does not keep the previous order's
		// store name.
		if(!TextUtils.isEmpty(order.ydname)){
			holder.tv_drug_store.setText(order.ydname);   //药店
		}else{
			holder.tv_drug_store.setText("");
		}
		// Concatenating with "" passes a string, because handing the int to setText directly would
		// be read as a resource id.
		holder.tv_orderid.setText(""+order.orderid);   //单号
		return holder.view;
	}
	
	/***
	 * 子视图面板，比如返回TextView要显示文字，
	 * 要写成 convertView = mLayoutInflater.inflate(android.R.layout.simple_expandable_list_item_1, null);
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolderChild holder = (ViewHolderChild)createViewHolder(convertView, 
				R.layout.adapter_evaluate_inner);  // 药品
		return setViewHolderChild(groupPosition, childPosition,holder);
	}
	private View setViewHolderChild(final int groupPosition, int childPosition ,ViewHolderChild holder){
		final OrderDrugList orderDrug = (OrderDrugList) getChild(groupPosition, childPosition);
		if(!TextUtils.isEmpty(orderDrug.ypname))
			holder.tv_drug_name.setText(orderDrug.ypname);  //药品名
		else
			holder.tv_drug_name.setText("");
		
		holder.tv_drug_gg.setText(orderDrug.ypgg);  //药品规格
		// The price is passed to Function.PriceFen2YuanFormat as a double and shown with a ¥
		// prefix.
		holder.tv_drug_price.setText("¥"+Function.PriceFen2YuanFormat((double) orderDrug.price)); //药品价格
		
		//添加 药品的评价
		holder.btn_evaluate.setOnClickListener(new View.OnClickListener() {
			// A new listener is set on every bind, so a recycled row always captures the current
			// groupPosition and orderDrug; the group itself is looked up again when the button is
			// clicked.
			@Override
			public void onClick(View v) {
				//根据MyOrder分组对象，子节点OrderDrugList中的药品ID和药店ID
				Intent it = new Intent(ctx, PingJiaActivity.class);
				Bundle b = new Bundle();
				// The order id and store id come from the parent group, and the drug object comes
				// from the child.
				b.putInt("orderid", ((OrderInfo) getGroup(groupPosition)).orderid);  //订单ID
				b.putInt("ydid", ((OrderInfo) getGroup(groupPosition)).ydid);    //药店ID
				b.putSerializable("drug", orderDrug);  //包含 药品id、药品名
				it.putExtras(b);
				ctx.startActivity(it);
			}
		});
		// With no image URL an empty URI is passed, which the options map to the default drug
		// image through showImageForEmptyUri.
		if(orderDrug.ypimg != null && orderDrug.ypimg.size()>0)  //图片
			imageLoader.displayImage(orderDrug.ypimg.get(0),
					holder.img_drug,options);
		else
			imageLoader.displayImage("",holder.img_drug,options);

		//跳转到交易详情
		holder.inner_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ctx, AllPayOrderDetailInfoActivity.class);
				// The order id is read from mDatas at click time, so it reflects the list held
				// when the row is tapped.
				it.putExtra("orderid", mDatas.get(groupPosition).orderid);
				ctx.startActivity(it);
			}
		});
		return holder.view;
	}
	
	/***
	 * 指定位置上的子元素是否可选中
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so child taps are handled by the two listeners set in
		// setViewHolderChild rather than by the list's own child-click handling.
		return false;
	}

	@Override
	public boolean hasStableIds() {
		//确定每个组是否都有唯一的id，如果是true，下面的getGroupId和getChildId的id才是有意义的。
		return false;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Like the child ids, the group id is just its position.
		return groupPosition;
	}
	
	
    /**
     * Holds the two text views of a group row and the row view itself, which setViewHolderGroup
     * returns after binding.
     */
    static class ViewHolderGroup{
    	TextView tv_drug_store, tv_orderid;
    	View view;
    	
    	public ViewHolderGroup(View view){
    		this.view = view;
    		tv_drug_store=(TextView) view.findViewById(R.id.tv_drug_store);   //药店
    		tv_orderid=(TextView) view.findViewById(R.id.tv_orderid);   //单号
    	}
    }
    
    // 内部类
    static class ViewHolderChild {
    	ImageView img_drug;  //药品图片
    	TextView tv_drug_name,tv_drug_gg,tv_drug_price; //名称、规格、价格
    	Button btn_evaluate;
    	/**
    	 * The whole inner row area, whose click opens the order detail screen.
    	 */
    	LinearLayout inner_item;
    	View view;
    	
		public ViewHolderChild(View view) {
			this.view = view;
			img_drug = (ImageView)view.findViewById(R.id.img_drug);
			tv_drug_name = (TextView)view.findViewById(R.id.tv_drug_name);
			tv_drug_gg = (TextView)view.findViewById(R.id.tv_drug_gg);
			tv_drug_price = (TextView)view.findViewById(R.id.tv_drug_price);
			btn_evaluate = (Button)view.findViewById(R.id.btn_evaluate);
			inner_item = (LinearLayout)view.findViewById(R.id.inner_item);
		}
    	
    }
}
