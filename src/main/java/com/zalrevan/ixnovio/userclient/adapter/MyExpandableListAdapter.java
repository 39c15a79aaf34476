/*
 * Backs a shopping-cart expandable list in which each group is a store (DrugItem) holding its drug
 * entries (CXYaoPinInfoData). Group and child checkboxes drive selection, and only one store's
 * checked items count toward the checkout total, which is reported through
 * OnTotalPriceChangedListener. The plus, minus and delete controls start MyDrugInfoTask, which
 * calls the server through the hosting BaseActivity02's client and then updates the model, the row
 * views and the listeners. The shared state is mDatas, the selected group in item, and
 * isRefreshing, which blocks overlapping quantity requests; ctx must be a BaseActivity02 because
 * it is cast to one throughout.
 */
package com.zalrevan.ixnovio.userclient.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.DrugItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.entityData.DrugStoreInfo;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车可伸缩的适配器 
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	/**
	 * Starts as an immutable empty list, so clearing is only attempted once setData has installed
	 * a caller's list. That list is then edited in place on delete, so the caller sees the same
	 * removals.
	 */
	private List<DrugItem> mDatas = Collections.emptyList();
	private LayoutInflater mLayoutInflater;
	private OnChildItemListener childItemListener;
	private Context ctx;
	/**
	 * Store group whose checkbox was last turned on, or null after a group checkbox is turned off;
	 * callers read it through getItem.
	 */
	private DrugItem item;
	private String sessionid;
	/**
	 * Replaced in doInBackground by the logged-in user's id when a user is logged in.
	 */
	private int userid;
	private ImageLoader imageLoader;// 图片加载器
	private DisplayImageOptions options;
	/**
	 * Operation codes that choose the server call and dialog text in MyDrugInfoTask: 11 and 12 go
	 * to getSubmitOrderData, and 13 goes to getMyDrugOrderData.
	 */
	private final int ACT_DEL_ORDER=12;//删除商品
	private final int ACT_ALTER_ORDER=11;
	private final int ACT_ORDER=13;
	
	/**
	 * True from the moment a quantity change is launched until its onPostExecute runs, so plus and
	 * minus taps are ignored while a request is pending.
	 */
	private boolean isRefreshing;
	private int screenWidth;

	public DrugItem getItem() {
		return item;
	}

	public void setItem(DrugItem item) {
		this.item = item;
	}

	private OnTotalPriceChangedListener listener;

	/**
	 * Rejects a null ctx or listener up front, because every selection change calls the listener,
	 * and ctx is used for inflation, toasts, dialogs and the task.
	 */
	public MyExpandableListAdapter(Context ctx, int userid, String sessionid, int screenWidth,
			OnTotalPriceChangedListener listener) {
		super();
		if (ctx == null || listener == null) {
			throw new NullPointerException();
		}
		this.ctx = ctx;
		this.userid = userid;
		this.sessionid = sessionid;
		this.screenWidth=screenWidth;
		this.listener = listener;
		mLayoutInflater = LayoutInflater.from(ctx);
		initLoadingImg(ctx);
	}

	/**
	 * Initialises the shared ImageLoader singleton with a default configuration. The display
	 * options show the placeholder drawable while loading, for an empty URI and on failure, cache
	 * in memory and on disk, and round the corners with radius 4.
	 */
	private void initLoadingImg(Context ctx) {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.yaodian_or_yaopin_def)
				.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
				.showImageOnFail(R.drawable.yaodian_or_yaopin_def)
				.cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(4)).build();
	}

	public List<DrugItem> getmDatas() {
		return mDatas;
	}
	
	/**
	 * 清除所有的数据
	 */
	public void clearDatas() {
		if(mDatas!=null && mDatas.size()>0){
			this.mDatas.clear();
			notifyDataSetChanged();
		}
	}
	
	/**
	 * With a non-empty list, group 0 and all its children become selected, the total is computed
	 * (which deselects every other group) and group 0 is recorded as item. With a null or empty
	 * list, the previous data stays and only the view refreshes.
	 */
	public void setData(List<DrugItem> datas) {
		if (datas != null&& datas.size()>0) {
			mDatas = datas;
			doSelectWithGroup((DrugItem) getGroup(0),true);
			calculateTotalPrice(0);
			setSelectedItem((DrugItem) getGroup(0), true);
		}
		notifyDataSetChanged();
	}
	/**
	 * 根据删除数据进行对应的处理
	 */
	public void delItemData(int groupPosition, int childPosition) {
		if(mDatas!=null && mDatas.size()>0){
			int gCount = mDatas.size();//本条数据集合的个数
			for(int g=0;g<gCount;g++){
				if(g==groupPosition){
					int cCount = mDatas.get(groupPosition).druglist.size();
					for(int ch=0;ch<cCount;ch++){
						if(ch==childPosition){
							mDatas.get(groupPosition).druglist.remove(childPosition);
						}
					}
					//删除组下个数的条目后,组也需要进行移出,同时进行刷新
					if(mDatas.get(groupPosition).druglist!=null && mDatas.get(groupPosition).druglist.size()==0){
						mDatas.remove(groupPosition);
					}
					// Uses the total variant that leaves the other groups' selection as it is.
					calculateTotalPriceOfDel(groupPosition);
					notifyDataSetChanged();
				}
			}
		}
		
	}

	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mDatas.get(groupPosition).druglist.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mDatas.get(groupPosition).druglist.get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds is false, so ids carry no identity once a delete
	 * shifts positions.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * viewtype is the layout resource id. A fresh view gets the matching holder stored as its tag,
	 * and a recycled view returns its existing tag. Callers must return holder.view, because
	 * reassigning convertView here is not visible to them.
	 */
	private Object createViewHolder(View convertView, int viewtype) { // 创建viewHolder
		Object holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(viewtype, null);
			if (viewtype == R.layout.adapter_go_shop) {
				holder = new ViewHolderGroup(convertView);
			} else if (viewtype == R.layout.item_go_shop_subitem) {
				holder = new ViewHolderChild(convertView);
			}
			convertView.setTag(holder);
		} else {
			holder = convertView.getTag();
		}
		return holder;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		return setViewHolderGroup(groupPosition,
				(ViewHolderGroup) createViewHolder(convertView,
						R.layout.adapter_go_shop));
	}

	/**
	 * ViewHolder组
	 */
	static class ViewHolderGroup {
		View view;
		CheckBox cbGroup;

		public ViewHolderGroup(View view) {
			this.view = view;
			cbGroup = (CheckBox) view.findViewById(R.id.cb_select);
		}
	}

	/**
	 * The checkbox shows isSeclect and the store name, or an empty string if the name is blank.
	 * The isPressed guard matters because setChecked runs before the new listener is installed, so
	 * a recycled view's old listener fires with a stale group; only real user taps should change
	 * the selection.
	 */
	private View setViewHolderGroup(final int groupPosition,
			ViewHolderGroup holder) {
		final DrugItem dsi = (DrugItem) getGroup(groupPosition);
		final DrugStoreInfo storeinfo = dsi.getStoreinfo();
		holder.cbGroup.setChecked(dsi.isSeclect());
		holder.cbGroup.setText(TextUtils.isEmpty(storeinfo.ydname) ? "" : storeinfo.ydname);
		holder.cbGroup
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (buttonView.isPressed()) {
							// Order matters: propagate to the children, recompute the total
							// (clearing the other stores), then record or clear item.
							doSelectWithGroup(dsi, isChecked);
							calculateTotalPrice(groupPosition);
							if (isChecked) {
								setSelectedItem(dsi, true);
							} else {
								setSelectedItem(dsi, false);
							}
						}
					}
				});
		return holder.view;
	}
	
	private void setSelectedItem(DrugItem item,boolean flag){
		if(flag){
			setItem(item);//把选中的组对象保存到item中
		}else{
			setItem(null);//清空选中的组对象
		}
	}

	/**
	 * 根据组选中状态操作子View
	 * 
	 */
	private void doSelectWithGroup(DrugItem dsi, boolean flag) {
		// Sets the group flag and every child flag to the same value.
		dsi.setSeclect(flag);
		for (CXYaoPinInfoData child : dsi.getDruglist()) {
			child.setSelect(flag);
		}
	}

	/**
	 * 根据子View选中状态操控父view
	 * 
	 */
	private void doSelectWithChild(int groupPosition, CXYaoPinInfoData dsi,
			boolean flag) {
		// Checking a child also checks its group and records that group as item. Unchecking clears
		// the group only when no child stays checked. Example: with two checked children,
		// unchecking one keeps the group checked, and unchecking the second clears it.
		dsi.setSelect(flag);
		DrugItem dg = (DrugItem) getGroup(groupPosition);
		if (flag) {
			dg.setSeclect(true);
			setSelectedItem(dg, true);//把选中的组对象保存到item中
		} else {
			if (isAllUnChecked(dg)) {
				dg.setSeclect(false);
			}
		}
	}

	private boolean isAllUnChecked(DrugItem dg) {
		for (CXYaoPinInfoData child : dg.getDruglist()) {
			if (child.isSelect()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		return setViewHolderChild(groupPosition, childPosition,
				(ViewHolderChild) createViewHolder(convertView,
						R.layout.item_go_shop_subitem));
	}

	static class ViewHolderChild {
		View view;
		CheckBox cbChild;
		ImageView sub_item_img;
		TextView tv_drug_name;
		ImageView goshop_btn_jian;
		ImageView goshop_btn_jia;
		EditText edt_drug_number;
		TextView tv_drug_totalprice;
		LinearLayout inner_item,linlayout_shop_edit;
		ImageView iv_delitem;

		public ViewHolderChild(View view) {
			this.view = view;
			cbChild = (CheckBox) view.findViewById(R.id.sub_item_checkbox);
			sub_item_img = (ImageView) view.findViewById(R.id.sub_item_img);
			tv_drug_name = (TextView) view.findViewById(R.id.tv_drug_name);
			goshop_btn_jian = (ImageView) view
					.findViewById(R.id.goshop_btn_jian);
			goshop_btn_jia = (ImageView) view.findViewById(R.id.goshop_btn_jia);
			edt_drug_number = (EditText) view
					.findViewById(R.id.edt_drug_number);
			tv_drug_totalprice = (TextView) view
					.findViewById(R.id.tv_drug_totalprice);
			inner_item = (LinearLayout) view.findViewById(R.id.inner_item);
			linlayout_shop_edit=(LinearLayout) view.findViewById(R.id.linlayout_shop_edit);
			iv_delitem = (ImageView) view.findViewById(R.id.iv_delitem);
		}
	}

	private View setViewHolderChild(final int groupPosition,
			final int childPosition, final ViewHolderChild vhc) {
		final CXYaoPinInfoData di = (CXYaoPinInfoData) getChild(groupPosition,
				childPosition);
		if (di.isSelect) {
			vhc.cbChild.setChecked(true);
		} else {
			vhc.cbChild.setChecked(false);
		}
		
		vhc.tv_drug_name.setText(TextUtils.isEmpty(di.getYpname()) ? "" :di.getYpname() + " " +
						(TextUtils.isEmpty(di.getYpgg()) ? "" : di.getYpgg()));
		// ypcount+"" is never empty, so the field always shows the number.
		vhc.edt_drug_number.setText(!TextUtils.isEmpty(di.ypcount+"") ? di.ypcount+"" : "");//得到数量
		// Line total is price times count before formatting; price 1250 with count 2 passes 2500
		// to PriceFen2YuanFormat.
		double t_price=di.price*di.ypcount;
		vhc.tv_drug_totalprice.setText("¥"+Function.PriceFen2YuanFormat(t_price));
		// Checks the network and any pending request, then reads the count from the edit field. At
		// 1 or below it refuses and disables the button. Otherwise the model count drops before
		// the request, and the new count is sent with operation type "2".
		vhc.goshop_btn_jian.setOnClickListener(new View.OnClickListener() {// 自减

					@Override
					public void onClick(View p1) {
						if (!Function.isNetAvailable(ctx)) {
							((BaseActivity02)ctx).showToastInfo("联网失败，请检查您的联网设置");
							return;
						}
						if(isRefreshing){
							return;
						}
						
						if (p1.isPressed()) {
							if(isRefreshing){
								((BaseActivity02)ctx).showToastInfo("亲，正在网络操作，您再等一下");
								return;
							}
							// Tapping minus re-enables plus, lifting the lock set when the upper
							// limit was reached.
							vhc.goshop_btn_jia.setClickable(true);
							if(Integer.parseInt(vhc.edt_drug_number.getText().toString().trim())<=1){
								((BaseActivity02) ctx).showToastInfo("数量已达下限");
								p1.setClickable(false);
								return;
							}
							p1.setClickable(true);
							di.ypcount--;
							isRefreshing=true;
							// The modify constructor receives groupPosition as its position
							// argument, and onPostExecute uses it as the group index.
							new MyDrugInfoTask(ACT_ALTER_ORDER,"正在修改...",di,groupPosition,true,vhc.edt_drug_number,vhc.tv_drug_totalprice)
							.execute(""+mDatas.get(groupPosition).getStoreinfo().ydid,getOprateDrugList(di,Integer.parseInt(di.ypcount+"")),"2");
						}

					}
				});
		vhc.goshop_btn_jia.setOnClickListener(new View.OnClickListener() {// 自增

					@Override
					public void onClick(View p1) {
						if (!Function.isNetAvailable(ctx)) {
							((BaseActivity02)ctx).showToastInfo("联网失败，请检查您的联网设置");
							return;
						}
						if(isRefreshing){
							((BaseActivity02)ctx).showToastInfo("亲，正在网络操作，您再等一下");
							return;
						}
						if (p1.isPressed()) {
							int city=Function.getCityId(ctx);
							// 按城市决定购买数量上限
							int purchasedCount=0;
							// The cap depends on the city id: 1 gives 5, 3 gives 10, and any other
							// id leaves it at 0. Example: in city 1 with a count of 5, the tap is
							// refused and plus is disabled.
							if(city==1){
								purchasedCount=5;
							} else if (city == 3) {
								purchasedCount = 10;
							}
						
							vhc.goshop_btn_jian.setClickable(true);
							if(Integer.parseInt(vhc.edt_drug_number.getText().toString().trim())>=purchasedCount){
								((BaseActivity02) ctx).showToastInfo("数量已达上限");
								p1.setClickable(false);
								return;
							}
							p1.setClickable(true);
							di.ypcount++;
							isRefreshing=true;
							new MyDrugInfoTask(ACT_ALTER_ORDER,"正在修改...",di,groupPosition,true,vhc.edt_drug_number,vhc.tv_drug_totalprice)
							.execute(""+mDatas.get(groupPosition).getStoreinfo().ydid,getOprateDrugList(di,Integer.parseInt(di.ypcount+"")),"2");
						}

						
					}
				});
		vhc.cbChild
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {// 是否结算
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// A user tap on a child runs doSelectWithChild and then the total, which
						// clears the other groups, so checking an item in another store drops the
						// previous store's selection. The notify call redraws the group
						// checkboxes.
						if (buttonView.isPressed()) {
							doSelectWithChild(groupPosition, di, isChecked);// 根据子View选中状态操控父view
							calculateTotalPrice(groupPosition);
							notifyDataSetChanged();
						}
					}
				});
		// Shows the first image URL, or the placeholder when the list is null or empty or its
		// first entry is blank.
		if (di.getYpimg() == null || di.getYpimg().size() <= 0 || TextUtils.isEmpty(di.getYpimg().get(0).toString())) {
			vhc.sub_item_img.setImageResource(R.drawable.yaodian_or_yaopin_def);
		} else {
			imageLoader.displayImage(di.getYpimg().get(0), vhc.sub_item_img,
						options);
		}
		/**
		 * 删除商品
		 */
		vhc.iv_delitem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View p1) {
				// Reads the count from the edit field and builds the delete payload, then asks for
				// confirmation; no request is sent until the user confirms.
				if(Function.isNetAvailable(ctx)){					
					String count=vhc.edt_drug_number.getText().toString().trim();
					showExitDialog(0,count,mDatas.get(groupPosition).getStoreinfo().ydid,getDelDrugList(di,Integer.parseInt(count)),groupPosition,childPosition);
				
				}else{
					((BaseActivity02)ctx).showToastInfo("网络不好,请检查您的联网设备");
				}
			}
		});
		
		/** 点击条目*/
		vhc.inner_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View p1) {
				// childItemListener must already be set through setOnChildItemListener; the tap
				// passes the store id and the drug id.
				childItemListener.childItemClickResponse(mDatas.get(groupPosition).getStoreinfo().ydid,di.ypid);
			}
		});
		return vhc.view;
	}

	/**
	 * Deselects every group except groupPosition, along with their children. This is what keeps
	 * checkout to a single store.
	 */
	private void clearOtherSelected(int groupPosition){
		for(int i=0;i<getGroupCount();i++){
			if(i!=groupPosition){//清除其他组及其条目的选中状态
				((DrugItem) getGroup(i)).setSeclect(false);
				for (CXYaoPinInfoData child : ((DrugItem) getGroup(i)).getDruglist()) {
					child.setSelect(false);
				}
			}
		}
		//强制刷新listview
		notifyDataSetChanged();
	}
	/**
	 * 计算"结算"总价
	 */
	public void calculateTotalPrice(int groupPosition) {
		// After clearing, sums price*ypcount/100 over the checked children of checked groups;
		// gypid becomes the store id of the last checked group, or 0 if none is checked. Example:
		// 1250×2 and 300×1 give 25.0+3.0=28.0.
		clearOtherSelected(groupPosition);
		int gypid = 0;
		double smallcount = 0;
		for (DrugItem gr : mDatas) {
			if (gr.isSeclect()) {
				for (CXYaoPinInfoData cr : gr.getDruglist()) {
					if (cr.isSelect()){
						smallcount+=(double)cr.price*cr.ypcount/100;
					}
				}
				gypid=gr.getStoreinfo().ydid;
			}
		}
		listener.onTotalPrice(smallcount,groupPosition,gypid);
	}
	
	/**
	 * 计算"结算"总价
	 */
	public void calculateTotalPriceOfDel(int groupPosition) {
		// Same sum without clearing the other groups; used after a deletion.
		int gypid = 0;
		double smallcount = 0;
		for (DrugItem gr : mDatas) {
			if (gr.isSeclect()) {
				for (CXYaoPinInfoData cr : gr.getDruglist()) {
					if (cr.isSelect()){
						smallcount+=(double)cr.price*cr.ypcount/100;
					}
				}
				gypid=gr.getStoreinfo().ydid;
			}
		}
		listener.onTotalPrice(smallcount,groupPosition,gypid);
	}

	/**
	 * 结算总价监听器
	 * 
	 */
	public interface OnTotalPriceChangedListener {
		/**
		 * d is the summed total after division by 100; gypId is 0 when no group is selected.
		 */
		public void onTotalPrice(double d, int groupPosition,int gypId);
	}
	/**
	 * 单个条目的子条目的监听,刷新ui*/
	private OnDelItemListener delListener;
	public void setDelItemListener(OnDelItemListener delListener){
		this.delListener=delListener;
	}
	/** 刷新ui方法*/
	public interface OnDelItemListener{
		/**
		 * Called with true after a successful delete and false after a quantity change;
		 * delListener must be set before any task finishes.
		 */
		public void delItem(boolean del);
	}
	
	/**
	 * 设置子条目的item点击监听
	 * */
	public void setOnChildItemListener(OnChildItemListener childItemListener){
		this.childItemListener=childItemListener;
	}
	/**
	 * 子条目的监听*/
	public interface OnChildItemListener{
		public void childItemClickResponse(int ydid,int ypid);
	} 
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable, so taps reach the inner_item listener rather than the
		// list's child click.
		return false;
	}
	/**
	 * 得到删除的数据
	 * */
	private JSONArray getDelDrugList(CXYaoPinInfoData info,int ypcount){
		// Builds a one-element array [{"ypid":…,"count":…}]. On JSONException it shows a toast and
		// returns null, which is still passed to the task.
		JSONArray ja=new JSONArray();
		JSONObject jo=new JSONObject();
		try {
			jo.put("ypid", info.ypid);
			jo.put("count", ypcount);
			ja.put(jo);
			return ja;
		} catch (JSONException e) {
			((BaseActivity02)ctx).showToastInfo("删除失败");
			e.printStackTrace();
			((BaseActivity02)ctx).showToastInfo("删除失败");
			return null;
		}
		
	}
	/** 得到修改信息*/
	private JSONArray getOprateDrugList(CXYaoPinInfoData info,int ypcount){
		// Same shape as the delete payload; count is the new quantity after the local change.
		JSONArray ja=new JSONArray();
		JSONObject jo=new JSONObject();//得到json对象放到jsonArray里面
		try {
			jo.put("ypid", info.ypid);
			jo.put("count", ypcount);
			ja.put(jo);
			return ja;
		} catch (JSONException e) {
			((BaseActivity02)ctx).showToastInfo("购物车订单修改失败");
			e.printStackTrace();
			((BaseActivity02)ctx).showToastInfo("购物车订单修改失败");
			return null;
		}
	}
	
	/**
	 * execute parameters: [0] is the store id as a string, [1] is the JSONArray payload, [2] is
	 * the operation type string ("0" delete, "2" modify). The delete constructor keeps the group
	 * and child indexes; the modify constructor keeps the drug, the group index in position, and
	 * the views to update.
	 */
	class MyDrugInfoTask extends AsyncTask<Object, Void, ResultData>{
		private int position;
		private CXYaoPinInfoData di;
		/** 条目,分组*/
		int groupPosition;
		private String strText;
		/**数量*/
		EditText etCount;
		/** 价格*/
		TextView tvPrice;
		/** 是否被点击*/
		boolean isSelect;
		/** 要执行哪种操作*/
		private int act_ask=-1;
		/**
		 * 删除*/
		public MyDrugInfoTask(int act_ask,String strText,int groupPosition,int position) {
			super();
			this.act_ask=act_ask;
			this.strText=strText;
			this.groupPosition = groupPosition;
			this.position = position;

		}
		/** 修改*/
		public MyDrugInfoTask(int act_ask,String strText, CXYaoPinInfoData di,
				int position,boolean isSelect,EditText etCount,TextView tvPrice) {
			super();
			this.act_ask=act_ask;
			this.strText=strText;
			this.di = di;
			this.position = position;
			this.isSelect=isSelect;
			this.etCount=etCount;
			this.tvPrice=tvPrice;
		}
			@Override
		protected void onPreExecute() {
			// Dismisses any dialog stored on the activity before replacing it. A message is set
			// only for the refresh and delete codes, so a modify shows the dialog's default text.
			if(((BaseActivity02)ctx).dialog!=null && ((BaseActivity02)ctx).dialog.isShowing()){
				((BaseActivity02)ctx).dialog.dismiss();
			}
			((BaseActivity02)ctx).dialog=LoadProgressDialog.createDialog(ctx);
				if(act_ask==ACT_ORDER){
					((BaseActivity02)ctx).dialog.setMessage("正在刷新购物车...");
				}else if(act_ask==ACT_DEL_ORDER){
					((BaseActivity02)ctx).dialog.setMessage(strText);
				}
			((BaseActivity02)ctx).dialog.show();
			super.onPreExecute();
		}
		
		@Override
		protected ResultData doInBackground(Object... param) {
			// Uses the logged-in user's id when available, otherwise the id given to the
			// constructor.
			if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
				LhmUserData lhmd = MyAppUserInfo.getMyAppUserInfo().getUserData();
				userid = lhmd.userid;
			}
			ResultData rdDrug=null;
			if(act_ask==ACT_ORDER){//查询数据
				rdDrug=((BaseActivity02)ctx).client.getMyDrugOrderData(userid, sessionid, 1, 10, ctx);
			}else if(act_ask==ACT_DEL_ORDER || act_ask==ACT_ALTER_ORDER){
				//删除订单/修改订单
				rdDrug=((BaseActivity02)ctx).client.getSubmitOrderData(Integer.parseInt((String)param[2]),userid,sessionid, Integer.parseInt((String)param[0]),(JSONArray)param[1], ctx);
			}
			return rdDrug;
		}
		@Override
		protected void onPostExecute(ResultData rdDrug) {
			super.onPostExecute(rdDrug);
			// Reset before any result check, so even a null result unblocks the buttons.
			isRefreshing=false;
			if(((BaseActivity02)ctx).dialog!=null && ((BaseActivity02)ctx).dialog.isShowing()){
				((BaseActivity02)ctx).dialog.dismiss();
			}
			if(rdDrug==null){//当查询为空的时候,
				return;
			}
			if(rdDrug.status.code!=0){
				((BaseActivity02)ctx).showToastInfo(rdDrug.status.text);
				// Code 7777 undoes one unit of the local increment, rebinds the count and line
				// total, and reselects the child, which also recomputes the total.
				if(rdDrug.status.code==7777){//超出最大限购
					di.ypcount--;
					etCount.setText(""+di.ypcount);
					double price=di.price*di.ypcount;
					tvPrice.setText("¥"+Function.PriceFen2YuanFormat(price));
					doSelectWithChild(position, di, true);// 根据子View选中状态操控父view
					calculateTotalPrice(position);
					delListener.delItem(false);
					notifyDataSetChanged();
				}
			}else if(rdDrug.status.code == 0){
				// On success, the server's commonNumber is stored as the user's cart count string.
				MyAppUserInfo.getMyAppUserInfo().getUserData().shopcarcount = rdDrug.commonNumber+"";
				if(act_ask==ACT_DEL_ORDER){//删除订单
					((BaseActivity02)ctx).showToastInfo(rdDrug.status.text);
					//删除哪些的item对应的数据,并刷新
					delItemData(groupPosition,position);
					notifyDataSetChanged();//刷新当前页面的信息
					delListener.delItem(true);
				}else if(act_ask==ACT_ALTER_ORDER){//修改订单
					((BaseActivity02)ctx).showToastInfo(rdDrug.status.text);
					etCount.setText(""+di.ypcount);
					double price=di.price*di.ypcount;
					tvPrice.setText("¥"+Function.PriceFen2YuanFormat(price));
					// Here position is the group index; re-marking the child and group selected
					// before recalculating deselects the other stores.
					doSelectWithChild(position, di, true);// 根据子View选中状态操控父view
					calculateTotalPrice(position);
					
					delListener.delItem(false);
					notifyDataSetChanged();
				}
			}
		}
		
	}
	/**删除确认对话框*/
	protected void showExitDialog(final int shopType,final String ypcount,final int drugStoreId,final JSONArray jsonObj,final int gPosi,final int cPosi) {
		// 生成dialog
		final Dialog exitDialog = new Dialog(ctx,R.style.MyCustomDialog);
		// Builds the delete confirmation from the common dialog layout; only the confirm button
		// starts a request.
		View view = View.inflate(ctx, R.layout.custom_dialog_common, null);//第一个参数：上下文 ，第二个参数：布局id
		TextView tv_title = (TextView) view
				.findViewById(R.id.dialog_tv_title);
		TextView tv_content = (TextView) view
				.findViewById(R.id.dialog_tv_content);
		Button cancelButton = (Button) view.findViewById(R.id.dialog_cancel);
		Button sureButton = (Button) view.findViewById(R.id.dialog_sure);
		// 设置信息
		tv_title.setText("删除");
		tv_content.setText("确定要删除该药品吗?");
		cancelButton.setText("取消");
		sureButton.setText("确定");

		// 设置点击事件
		sureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// shopType becomes parameter [2], the operation type; 0 is passed for delete.
					new MyDrugInfoTask(ACT_DEL_ORDER,"正在删除...",gPosi,cPosi).execute(""+drugStoreId,jsonObj,""+shopType,ypcount);//shopType为0表示删除
					// 关闭对话框
					exitDialog.dismiss();
				}
			});
		cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭对话框
					exitDialog.dismiss();
				}
			});
		// 设置属性，再设置dialog
		exitDialog.setContentView(view, new LinearLayout.LayoutParams(
					screenWidth*8/10, LinearLayout.LayoutParams.WRAP_CONTENT));
		// Dialog width is 80% of screenWidth, so 1080 gives 864; touching outside the dialog
		// dismisses it.
		exitDialog.setCanceledOnTouchOutside(true);
		exitDialog.show();//显示对话框
		exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// 为了防止dialog丢失莫名其妙的挂掉，dialog加上非空判断
						if (null != exitDialog && exitDialog.isShowing()) {
							exitDialog.dismiss();
						}
					}
				});
		}

}
