/*
 * Shows a pageable list of drug offers found by searching for the name passed in the "ypname"
 * extra, with pull-down to reload and pull-up to fetch the next page. getdatasfornet runs the
 * search on a worker thread and posts the result to a Handler, which runs on the UI thread. The
 * Handler puts the first result's druginfo list into a new adapter and then attaches the pull and
 * item-click listeners. isRefreshing is set before each request and cleared when its reply
 * arrives, so the pull gestures cannot start overlapping requests. Tapping a row opens the drug
 * detail screen with that row's numeric ids.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.SearDrugData;
import com.ixnovio.data.SearDrugResuData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugInfo.DrugInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class MBChuFangYaoListActivity extends BaseActivity02  {
	private Pull2RefreshListView lv_mbyao_list;
	private TextView top_middle_title,top_left_return;
	/**
	 * Holds the raw search result; only its first element's druginfo is shown, and pull-down
	 * checks it is non-empty before reloading.
	 */
	private List<SearDrugResuData> list_datas;
	private MBChuFangYaoListViewAdapter adapter;
	/**
	 * Page size sent with every request; pageindex starts at 1, grows on pull-up and returns to 1
	 * on pull-down.
	 */
	private int pagecount = 10;
	private int pageindex = 1;
	private Handler handler;
	private boolean isRefreshing;
	/**
	 * The rows the adapter shows, and the list that item clicks index into.
	 */
	private List<SearDrugData> list_datatolist;
	/**
	 * Search term for every request, including the paged and refreshed ones.
	 */
	private String name;
	// 获取图片预加载完成以及异步操作过程中，都需要使用ImageLoader这个类
	private ImageLoader imageLoader;
	// 配置图片加载相关的一些参数，比如下载显示的图片，图片缓存原理等等。
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbcfyao);
		// Read before the first request because the worker thread passes name to the search call.
		name = this.getIntent().getStringExtra("ypname");
		init();
		list_datas = new ArrayList<SearDrugResuData>();
		list_datatolist = new ArrayList<SearDrugData>();
		getdatasfornet();
	}
	public void getdatasfornet() {
		// A new Handler is built on each call, and the worker thread sends to whichever one the
		// field holds when it finishes; building it here on the UI thread makes handleMessage run
		// on the UI thread.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Cleared and the refresh indicator stopped before the result is checked, so an
				// empty or failed reply still re-enables the pull gestures.
				isRefreshing = false;
				lv_mbyao_list.onRefreshComplete();
				if(msg.what ==1){
					ResultData result  = (ResultData) msg.obj;
					List<SearDrugResuData> resultList = (List<SearDrugResuData>) result.list;
					// An empty or null result leaves the current adapter and rows as they are.
					if(resultList!=null&&resultList.size()!=0){
						list_datas = resultList;
						list_datatolist = list_datas.get(0).druginfo;
						// Each reply replaces the rows instead of adding to them, so after a
						// pull-up with pageindex 2 the list shows only page 2's druginfo.
						adapter = new MBChuFangYaoListViewAdapter(list_datatolist, MBChuFangYaoListActivity.this);
						lv_mbyao_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						// set pull event listener
						lv_mbyao_list
								.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
									@Override
									public void onPullDownToRefresh(
											PullToRefreshBase<ListView> refreshView) {
										// Pull-down resets to page 1, but only once a non-empty
										// result has been loaded and no request is running.
										if(!isRefreshing&&list_datas!=null&&list_datas.size()!=0){
											pageindex = 1;
											getdatasfornet();
										}
									}
									@Override
									public void onPullUpToRefresh(
											PullToRefreshBase<ListView> refreshView) {
										if(!isRefreshing){
											pageindex++;
											getdatasfornet();
										}
									}
								});
						lv_mbyao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,	View view, int position, long id) {
								// 跳转到药品详情页面
								if(list_datatolist.get(position-1).ydid != null&&list_datatolist.get(position-1).ydid.length()!=0){
									int yid = Integer.parseInt(list_datatolist.get(position-1).ydid);
									int kid = Integer.parseInt(list_datatolist.get(position-1).ypid); 
									Bundle mBundle = new Bundle(); 
									mBundle.putInt("ydid", yid); 
									mBundle.putInt("ypid", kid); 
									Intent i = new Intent(MBChuFangYaoListActivity.this,DrugInfoActivity.class);
									i.putExtras(mBundle);
									startActivity(i);
								} else{
									Toast.makeText(MBChuFangYaoListActivity.this,"数据访问失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			};
		};
		// Set before the thread starts so that any pull gesture during the request is ignored.
		isRefreshing = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The current name, pageindex and pagecount are read on the worker thread; the
				// reply always goes out with what = 1, which is the only code the handler acts on.
				ResultData result = client.getSearDrugResuData2(name, 0, pageindex,
						pagecount, 0,MBChuFangYaoListActivity.this);
				Message msg = Message.obtain();
				msg.obj = result;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public void init() {
		top_left_return = (TextView) this.findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_left_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		top_middle_title = (TextView) this.findViewById(R.id.top_middle_title);
		top_middle_title.setText("慢性病药品");		
		// The list view is looked up here and used only after the first reply arrives, when its
		// listeners are attached.
		lv_mbyao_list = (Pull2RefreshListView) this.findViewById(R.id.lv_mbyao_list);
	}
	
	/**
	 * Binds each SearDrugData to a row showing its name, address, distance and first image.
	 */
	class MBChuFangYaoListViewAdapter extends BaseAdapter {
		List<SearDrugData> list;
		Context context;
		
		public MBChuFangYaoListViewAdapter(List<SearDrugData> list,Context context) {
			this.list = list;
			this.context = context;
			initImageLoader();
		}

		/**
		 * Fills the activity's imageLoader and options fields, which getView reads; the adapter is
		 * recreated on every reply, so this runs again each time.
		 */
		private void initImageLoader() {
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(MBChuFangYaoListActivity.this));
			//加载的图片的配置
			options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.yaodian_or_yaopin_def)		//设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)	//设置图片URi为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.yaodian_or_yaopin_def)//设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory()	//设置下载的图片是否缓存在内存中
			.cacheOnDisc()		//设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(2)) // 设置成圆角图片
			.build();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and looks up the row views only when there is no recycled view; a recycled
			// view reuses the ViewHolder stored in its tag.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_mbcfyao_listview, null);
				holder.tv_mbcfyao_ydname = (TextView) convertView.findViewById(R.id.tv_mbcfyao_ydname);
				holder.tv_mbcfyao_ydaddr = (TextView) convertView.findViewById(R.id.tv_mbcfyao_ydaddr);
				holder.tv_mbcfyao_juli = (TextView) convertView.findViewById(R.id.tv_mbcfyao_juli);
				holder.iv_mbcfyao_pic = (ImageView)convertView.findViewById(R.id.iv_mbcfyao_pic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_mbcfyao_ydname.setText(list.get(position).ydname);
			holder.tv_mbcfyao_ydaddr.setText(list.get(position).ydaddr);
			// The distance string is shown exactly as received.
			holder.tv_mbcfyao_juli.setText(list.get(position).distance);
			List<String> imgurl = list.get(position).imgs;
			// Only the first image URL is used; a row with no images shows the empty-URI
			// placeholder.
			if(imgurl!=null&&imgurl.size()!=0){
				String url = imgurl.get(0);
				imageLoader.displayImage(url, holder.iv_mbcfyao_pic, options);
			} else {
				imageLoader.displayImage(null, holder.iv_mbcfyao_pic, options);
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView tv_mbcfyao_ydname;
			TextView tv_mbcfyao_ydaddr;
			TextView tv_mbcfyao_juli;
			ImageView iv_mbcfyao_pic;
		}
	}
}
