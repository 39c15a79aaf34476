/*
 * Builds a drug-finding home screen with three server-fed sections: a paged grid of time-limited
 * promotions, a paged grid of hot recommendations, and a list of nearby pharmacies. onCreate binds
 * the views, starts three worker threads that fetch each section, and then wires the click
 * handlers. Each thread posts its ResultData to one main-thread Handler, keyed by msg.what 1, 2 or
 * 3. The handler splits each product list into pages of up to four items and gives each page a
 * MyGridViewAdapter inside a MyPagerAdapter-backed ViewPager. Taps on items open drug detail,
 * pharmacy or "more" screens, passing ids in a Bundle.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.FuJinYaoDianInfoData;
import com.ixnovio.utils.MyGridView;
import com.ixnovio.utils.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.torteBex.drugClassify.YaoPinFenLeiActivity;
import com.torteBex.drugInfo.DrugInfoActivity;
import com.torteBex.drugSearch.SearchEditActivity;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class FindYaoActivity extends BaseActivity02 {
	/**
	 * Reused by the search-box click handler each time it opens the search screen.
	 */
	Intent intent;
	private ScrollView sv_findyao;// 可滚动的查药主页面
	private EditText et_zy;// 输入查询处
	private TextView tv_zy_goback;// 查药的返回键
	private TextView tv_fenlei;// 药品分类

	private ViewPager vp_xscx;// 限时促销表
	private MyPagerAdapter adapter_xscx;
	private TextView tv_xscx_more;// 更多，限时促销
	/**
	 * Holds the three prebuilt page views; the pager always has these three pages, whatever the
	 * data size.
	 */
	private List<View> list_xscx;// 限时促销的三个页面
	private View view1_xscx, view2_xscx, view3_xscx;
	private ImageView iv_xscx_dot1, iv_xscx_dot2, iv_xscx_dot3;// viewpager小圆点
	private MyGridView gv_vp1_xscx, gv_vp2_xscx, gv_vp3_xscx;// viewpager中的
																// GridView

	private ViewPager vp_rmtj;// 热卖推荐内部的表格
	private List<View> list_rmtj;// 热卖推荐的三个页面
	private View view1_rmtj, view2_rmtj, view3_rmtj;
	private TextView tv_rmtj_more;// 更多，热卖推荐
	private MyPagerAdapter adapter_rmtj;
	private ImageView iv_rmtj_dot1, iv_rmtj_dot2, iv_rmtj_dot3;// viewpager小圆点
	private MyGridView gv_vp1_rmtj, gv_vp2_rmtj, gv_vp3_rmtj;// viewpager中的
																// GridView

	private MyListView lv_fjyd;// 附近药店的listview
	/**
	 * Whole promotion list from the server; handleMessage replaces it on every message, whichever
	 * section the message carries.
	 */
	private List<CXYaoPinInfoData> list_datas_xscx;// 限时促销
	/**
	 * The three page lists start empty so the "more" handler and getCount can run before data
	 * arrives; later they are replaced by subList views of list_datas_xscx.
	 */
	private List<CXYaoPinInfoData> list_datas1_xscx = new ArrayList<CXYaoPinInfoData>();
	private List<CXYaoPinInfoData> list_datas2_xscx = new ArrayList<CXYaoPinInfoData>();
	private List<CXYaoPinInfoData> list_datas3_xscx = new ArrayList<CXYaoPinInfoData>();
	private List<FuJinYaoDianInfoData> list_datas_fujin;// 附近药店
	private List<CXYaoPinInfoData> list_datas_rmtj;// 热卖推荐无分页的数据
	/**
	 * Same scheme as the promotion pages: page lists hold up to four items each and start as empty
	 * lists.
	 */
	private List<CXYaoPinInfoData> list_datas1_rmtj =new ArrayList<CXYaoPinInfoData>();// 热卖推荐分完三页的数据；
	private List<CXYaoPinInfoData> list_datas2_rmtj=new ArrayList<CXYaoPinInfoData>();
	private List<CXYaoPinInfoData> list_datas3_rmtj=new ArrayList<CXYaoPinInfoData>();

	private MyGridViewAdapter adapter_xscx_gv1, adapter_xscx_gv2,
			adapter_xscx_gv3;// 限时促销的三个gvadapter
	private MyGridViewAdapter adapter_rmtj_gv1, adapter_rmtj_gv2,
			adapter_rmtj_gv3;// 热卖推荐的三个gvadapter
	/**
	 * Adapter for the nearby-pharmacy list, created only when a non-empty list arrives.
	 */
	private MyListViewAdapter adapter2;// 附近药店的listviewadapter

	/**
	 * Created inside getData on the thread that calls it (the main thread from onCreate), so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler;// 主线程中的handler
	/**
	 * Shared by both adapter types; each adapter's initImageLoader overwrites these fields when it
	 * is constructed.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Shows the loading dialog, installs the result handler, starts one fetch thread per section,
	 * then attaches the pager adapters and page-change listeners. It depends on init having run,
	 * because it uses list_xscx, list_rmtj, the pagers and the dot views.
	 */
	public void getData() {// 获取服务器的数据
		// A new dialog is made only when there is none or the current one is hidden, so a second
		// call does not stack dialogs.
		if (dialog == null || dialog.isShowing() == false) {
			dialog = LoadProgressDialog.createDialog(FindYaoActivity.this);
			dialog.setMessage("数据加载中");
			dialog.show();
		}
		handler = new Handler() {// 主线程中的handler
			@Override
			public void handleMessage(Message msg) {
				// Resets all three list fields on every message, so a message for one section also
				// replaces the other two fields with empty lists.
				list_datas_xscx = new ArrayList<CXYaoPinInfoData>();
				list_datas_fujin = new ArrayList<FuJinYaoDianInfoData>();
				list_datas_rmtj = new ArrayList<CXYaoPinInfoData>();
				super.handleMessage(msg);
				ResultData data;
				switch (msg.what) {
				// Promotions: a null or empty list only shows a toast and does not dismiss the
				// dialog; otherwise the list is split into pages of four.
				case 1:// 限时促销；
					data = (ResultData) msg.obj;
					list_datas_xscx = (List<CXYaoPinInfoData>) data.list;
					if (list_datas_xscx == null) {
						Log.i("list_datas_xscx", "list为空");
						Toast.makeText(FindYaoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					} else {
						if (list_datas_xscx.size() == 0) {
							Log.i("list_datas_xscx", "list无数据");
							Toast.makeText(FindYaoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						} else {
							// Paging by size: 1 to 4 items fill page 1 and hide dots and grids 2
							// and 3; 5 to 8 fill pages 1 and 2; 9 to 12 fill all three. Example:
							// 10 items gives pages [0,4), [4,8) and [8,10). With more than 12, no
							// branch runs and the page lists keep their earlier contents.
							int flag = list_datas_xscx.size();
							if (flag <= 4) {
								// subList returns a view backed by list_datas_xscx, not a copy.
								list_datas1_xscx = list_datas_xscx.subList(0, flag);
								iv_xscx_dot2.setVisibility(View.GONE);
								iv_xscx_dot3.setVisibility(View.GONE);
								gv_vp2_xscx.setVisibility(View.GONE);
								gv_vp3_xscx.setVisibility(View.GONE);
							} else if (flag <= 8) {
								list_datas1_xscx = list_datas_xscx.subList(0, 4);
								list_datas2_xscx = list_datas_xscx.subList(4, flag);
								iv_xscx_dot3.setVisibility(View.GONE);
								gv_vp3_xscx.setVisibility(View.GONE);
							} else if (flag <= 12) {
								list_datas1_xscx = list_datas_xscx.subList(0, 4);
								list_datas2_xscx = list_datas_xscx.subList(4, 8);
								list_datas3_xscx = list_datas_xscx.subList(8, flag);
							}
							// All three adapters are rebuilt even for unused pages; pages that are
							// not filled keep their earlier list, which is empty on the first
							// load.
							adapter_xscx_gv1 = new MyGridViewAdapter(
									list_datas1_xscx, FindYaoActivity.this);
							adapter_xscx_gv2 = new MyGridViewAdapter(
									list_datas2_xscx, FindYaoActivity.this);
							adapter_xscx_gv3 = new MyGridViewAdapter(
									list_datas3_xscx, FindYaoActivity.this);
							gv_vp1_xscx.setAdapter(adapter_xscx_gv1);
							gv_vp2_xscx.setAdapter(adapter_xscx_gv2);
							gv_vp3_xscx.setAdapter(adapter_xscx_gv3);

							// Marks dot 1 as current, since the pager starts on page 0 after new
							// adapters are set.
							iv_xscx_dot1.setBackgroundResource(R.drawable.ybzy_choce);
							iv_xscx_dot2.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_xscx_dot3.setBackgroundResource(R.drawable.ybzy_nochoce);
							if (dialog != null && dialog.isShowing() == true) {
								dialog.dismiss();
							}
						}
					}
					break;
				// Hot recommendations: same null, empty and four-per-page handling as the
				// promotion branch, applied to the rmtj views and lists.
				case 2:// 热卖推荐
					data = (ResultData) msg.obj;
					list_datas_rmtj = (List<CXYaoPinInfoData>) data.list;
					if (list_datas_rmtj == null) {
						Toast.makeText(FindYaoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					} else {
						if (list_datas_rmtj.size() == 0) {
							Toast.makeText(FindYaoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						} else {
							// Example: 6 items gives page 1 = [0,4) and page 2 = [4,6); dot 3 and
							// grid 3 are hidden.
							int flag = list_datas_rmtj.size();
							if (flag <= 4) {
								list_datas1_rmtj = list_datas_rmtj.subList(0, flag);
								iv_rmtj_dot2.setVisibility(View.GONE);
								iv_rmtj_dot3.setVisibility(View.GONE);
								gv_vp2_rmtj.setVisibility(View.GONE);
								gv_vp3_rmtj.setVisibility(View.GONE);
							} else if (flag <= 8) {
								list_datas1_rmtj = list_datas_rmtj.subList(0, 4);
								list_datas2_rmtj = list_datas_rmtj.subList(4, flag);
								iv_rmtj_dot3.setVisibility(View.GONE);
								gv_vp3_rmtj.setVisibility(View.GONE);
							} else if (flag <= 12) {
								list_datas1_rmtj = list_datas_rmtj.subList(0, 4);
								list_datas2_rmtj = list_datas_rmtj.subList(4, 8);
								list_datas3_rmtj = list_datas_rmtj.subList(8, flag);
							}
							adapter_rmtj_gv1 = new MyGridViewAdapter(list_datas1_rmtj,
									FindYaoActivity.this);
							adapter_rmtj_gv2 = new MyGridViewAdapter(list_datas2_rmtj,
									FindYaoActivity.this);
							adapter_rmtj_gv3 = new MyGridViewAdapter(list_datas3_rmtj,
									FindYaoActivity.this);
							gv_vp1_rmtj.setAdapter(adapter_rmtj_gv1);
							gv_vp2_rmtj.setAdapter(adapter_rmtj_gv2);
							gv_vp3_rmtj.setAdapter(adapter_rmtj_gv3);

							iv_rmtj_dot1.setBackgroundResource(R.drawable.ybzy_choce);
							iv_rmtj_dot2.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_rmtj_dot3.setBackgroundResource(R.drawable.ybzy_nochoce);
							if (dialog != null && dialog.isShowing() == true) {
								dialog.dismiss();
							}
						}
					}
					break;
				// Nearby pharmacies: a non-empty list gets a fresh list adapter and item-click
				// listener; a null or empty list only shows a toast.
				case 3:// 附近药店
					data = (ResultData) msg.obj;
					list_datas_fujin = (List<FuJinYaoDianInfoData>) data.list;
					if (list_datas_fujin == null) {
						Toast.makeText(FindYaoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					} else {
						if (list_datas_fujin.size() == 0) {
							Toast.makeText(FindYaoActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						} else {
							adapter2 = new MyListViewAdapter(list_datas_fujin,
									FindYaoActivity.this);
							// Captures this message's list so later taps index the list that backs
							// the adapter, even after list_datas_fujin is reset by a later
							// message.
							final List<FuJinYaoDianInfoData> list_fj = list_datas_fujin;
							lv_fjyd.setAdapter(adapter2);
							if (dialog != null && dialog.isShowing() == true) {
								dialog.dismiss();
							}
							lv_fjyd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(final AdapterView<?> parent, final View view,
										final int position, final long id) {
									if (list_fj == null) {
										Toast.makeText(FindYaoActivity.this, "数据异常",
												Toast.LENGTH_SHORT).show();
									} else {
										// Opens the pharmacy page for the tapped row, passing its
										// id, three int flags, name and image in a Bundle under
										// the same keys as the field names.
										Intent intent = new Intent(
												FindYaoActivity.this,
												YaoDianShouYeActivity.class);
										int ydid = list_fj.get(position).ydid;
										int isyb = list_fj.get(position).isyb;
										int ismcyf = list_fj.get(position).ismcyf;
										int ishasyhq = list_fj.get(position).ishasyhq;
										String ydname = list_fj.get(position).ydname;
										String ydimg = list_fj.get(position).ydimg;
										Bundle bundle = new Bundle();
										bundle.putInt("ydid", ydid);
										bundle.putInt("isyb", isyb);
										bundle.putInt("ismcyf", ismcyf);
										bundle.putInt("ishasyhq", ishasyhq);
										bundle.putString("ydname", ydname);
										bundle.putString("ydimg", ydimg);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							});
						}
					}
					break;
				}
			}
		};
		// Network calls run off the main thread; each result returns through handler.sendMessage
		// so views are updated only on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The second argument picks the section: "1" here for promotions, matched by
				// msg.what = 1.
				ResultData data = client.FindZY("", "1", "1", "12", FindYaoActivity.this);
				Message msg = Message.obtain();
				msg.obj = data;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same request with "2", delivered as msg.what = 2 for the hot-recommendation
				// grids.
				ResultData data = client.FindZY("", "2", "1", "12", FindYaoActivity.this);
				Message msg = Message.obtain();
				msg.obj = data;
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Nearby-pharmacy request, delivered as msg.what = 3.
				ResultData data = client.FindYaoDianToFindYao(" ", 1, 3,
						FindYaoActivity.this);
				Message msg = Message.obtain();
				msg.obj = data;
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}).start();

		// The pager adapter wraps the three fixed page views, so it can be set before any data
		// arrives; the grids inside are filled later by the handler.
		adapter_xscx = new MyPagerAdapter(list_xscx);
		vp_xscx.setAdapter(adapter_xscx);
		// Moves the highlighted dot to the selected page: 0 and 1 map directly, and any other
		// index highlights dot 3.
		vp_xscx.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {// 选项卡切换的监听事件；
					@Override
					public void onPageSelected(int arg0) {
						if (arg0 == 0) {
							iv_xscx_dot1.setBackgroundResource(R.drawable.ybzy_choce);
							iv_xscx_dot2
									.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_xscx_dot3
									.setBackgroundResource(R.drawable.ybzy_nochoce);
						} else if (arg0 == 1) {
							iv_xscx_dot1
									.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_xscx_dot2.setBackgroundResource(R.drawable.ybzy_choce);
							iv_xscx_dot3
									.setBackgroundResource(R.drawable.ybzy_nochoce);
						} else {
							iv_xscx_dot1
									.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_xscx_dot2
									.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_xscx_dot3.setBackgroundResource(R.drawable.ybzy_choce);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		// Same fixed three-page adapter for hot recommendations.
		adapter_rmtj = new MyPagerAdapter(list_rmtj);
		vp_rmtj.setAdapter(adapter_rmtj);
		if (dialog != null && dialog.isShowing() == true) {
			dialog.dismiss();
		}

		// Dot sync for the hot-recommendation pager, following the same index-to-dot rule as the
		// promotion pager.
		vp_rmtj.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {// 选项卡切换的监听事件；
					@Override
					public void onPageSelected(int arg0) {
						if (arg0 == 0) {
							iv_rmtj_dot1
									.setBackgroundResource(R.drawable.ybzy_choce);
							iv_rmtj_dot2
									.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_rmtj_dot3
									.setBackgroundResource(R.drawable.ybzy_nochoce);
						} else if (arg0 == 1) {
							iv_rmtj_dot1
									.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_rmtj_dot2.setBackgroundResource(R.drawable.ybzy_choce);
							iv_rmtj_dot3
									.setBackgroundResource(R.drawable.ybzy_nochoce);
						} else {
							iv_rmtj_dot1
									.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_rmtj_dot2
									.setBackgroundResource(R.drawable.ybzy_nochoce);
							iv_rmtj_dot3.setBackgroundResource(R.drawable.ybzy_choce);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/**
	 * Order matters: init binds the views that getData and click use, and click needs the grids to
	 * exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {// 查药页面，获取从服务器传过来的数据
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_yao);
		init();// 初始化
		getData();// 获取数据
		click();// 设置监听事件
	}

	/**
	 * Looks up all views and inflates three page layouts per pager; each page's grid is found
	 * inside its own page view, because all six use the same gv_vp id.
	 */
	public void init() {// 初始化views
		et_zy = (EditText) findViewById(R.id.et_zy);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard, and TYPE_NULL stops the box from taking typed input; a tap instead
		// opens the search screen through the listener set in click.
		imm.hideSoftInputFromWindow(et_zy.getWindowToken(), 0); // 强制隐藏键盘
		et_zy.setInputType(InputType.TYPE_NULL);

		tv_zy_goback = (TextView) findViewById(R.id.tv_zy_goback);
		tv_fenlei = (TextView) findViewById(R.id.tv_fenlei);
		sv_findyao = (ScrollView) findViewById(R.id.sv_findyao);
		list_xscx = new ArrayList<View>();// 限时促销
		LayoutInflater mInflater = LayoutInflater.from(this);
		view1_xscx = mInflater.inflate(R.layout.viewpager_gridview_zy, null);
		view2_xscx = mInflater.inflate(R.layout.viewpager_gridview_zy, null);
		view3_xscx = mInflater.inflate(R.layout.viewpager_gridview_zy, null);
		list_xscx.add(view1_xscx);
		list_xscx.add(view2_xscx);
		list_xscx.add(view3_xscx);
		tv_xscx_more = (TextView) findViewById(R.id.tv_xscx_more);
		vp_xscx = (ViewPager) findViewById(R.id.vp_xscx);
		iv_xscx_dot1 = (ImageView) findViewById(R.id.iv_xscx_dot1);
		iv_xscx_dot2 = (ImageView) findViewById(R.id.iv_xscx_dot2);
		iv_xscx_dot3 = (ImageView) findViewById(R.id.iv_xscx_dot3);
		gv_vp1_xscx = (MyGridView) view1_xscx.findViewById(R.id.gv_vp);// 限时促销的三个GridView
		gv_vp2_xscx = (MyGridView) view2_xscx.findViewById(R.id.gv_vp);
		gv_vp3_xscx = (MyGridView) view3_xscx.findViewById(R.id.gv_vp);
		// A second set of three inflated pages for the hot-recommendation pager, built the same
		// way.
		list_rmtj = new ArrayList<View>();// 热卖推荐
		LayoutInflater mInflater2 = LayoutInflater.from(this);
		view1_rmtj = mInflater2.inflate(R.layout.viewpager_gridview_zy, null);
		view2_rmtj = mInflater2.inflate(R.layout.viewpager_gridview_zy, null);
		view3_rmtj = mInflater2.inflate(R.layout.viewpager_gridview_zy, null);
		list_rmtj.add(view1_rmtj);
		list_rmtj.add(view2_rmtj);
		list_rmtj.add(view3_rmtj);

		iv_rmtj_dot1 = (ImageView) findViewById(R.id.iv_rmtj_dot1);
		iv_rmtj_dot2 = (ImageView) findViewById(R.id.iv_rmtj_dot2);
		iv_rmtj_dot3 = (ImageView) findViewById(R.id.iv_rmtj_dot3);
		gv_vp1_rmtj = (MyGridView) view1_rmtj.findViewById(R.id.gv_vp);// 热卖推荐的三个GridView
		gv_vp2_rmtj = (MyGridView) view2_rmtj.findViewById(R.id.gv_vp);
		gv_vp3_rmtj = (MyGridView) view3_rmtj.findViewById(R.id.gv_vp);
		tv_rmtj_more = (TextView) findViewById(R.id.tv_rmtj_more);

		vp_rmtj = (ViewPager) findViewById(R.id.vp_rmtj);
		lv_fjyd = (MyListView) findViewById(R.id.lv_fjyd);
	}

	/**
	 * Registers every click handler; it is called from onCreate and again from onResume, and each
	 * call replaces the listeners set before.
	 */
	public void click() {// 查药页面的操作
		tv_zy_goback.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						FindYaoActivity.this.finish();
					}
				});
		et_zy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(FindYaoActivity.this, SearchEditActivity.class);
				Log.i("===========>>=内=<<=============",
						"\u89e6\u53d1\u4e8b\u4ef6\u6267\u884c\u8df3\u8f6c\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u300b");
				startActivity(intent);
			}
		});
		tv_fenlei.setOnClickListener(new View.OnClickListener() {// 藥品分類
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FindYaoActivity.this, YaoPinFenLeiActivity.class);
				startActivity(intent);
			}
		});
		// Opens MoreActivity only when promotion page 1 has items; it always passes ydid 0, and
		// xscx 1 marks the promotion section.
		tv_xscx_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list_datas1_xscx.size() == 0) {
				} else {
					int ydid = list_datas1_xscx.get(0).ydid;
					Intent intent = new Intent(FindYaoActivity.this,
							MoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ydid", 0);
					bundle.putInt("xscx", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// Same as the promotion "more" handler, but xscx 2 marks the hot-recommendation section.
		tv_rmtj_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list_datas1_rmtj.size() == 0) {
				} else {
					int ydid = list_datas1_rmtj.get(0).ydid;
					Intent intent = new Intent(FindYaoActivity.this,
							MoreActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ydid", 0);
					bundle.putInt("xscx", 2);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// position indexes the page's own sublist, so page 2 position 0 is overall item 4. The
		// detail screen opens only when the item has both ypxq and pssm; otherwise the tap does
		// nothing.
		gv_vp1_xscx.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 限时促销第一页gv
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				if ((list_datas1_xscx.get(position).ypxq == null)
						|| (list_datas1_xscx.get(position).pssm == null)) {
				} else {
					int ypid = list_datas1_xscx.get(position).ypid;
					int ydid = list_datas1_xscx.get(position).ydid;
					Intent intent = new Intent(FindYaoActivity.this,
							DrugInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ypid", ypid);
					bundle.putInt("ydid", ydid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Second promotion page: same null check and Bundle keys as page 1, indexed into
		// list_datas2_xscx.
		gv_vp2_xscx.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 限时促销第二页gv
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				if ((list_datas2_xscx.get(position).ypxq == null)
						|| (list_datas2_xscx.get(position).pssm == null))
					;
				else {
					int ypid = list_datas2_xscx.get(position).ypid;
					int ydid = list_datas2_xscx.get(position).ydid;
					Intent intent = new Intent(FindYaoActivity.this,
							DrugInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ypid", ypid);
					bundle.putInt("ydid", ydid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Third promotion page, indexed into list_datas3_xscx.
		gv_vp3_xscx.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 限时促销第三页gv
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				if ((list_datas3_xscx.get(position).ypxq == null)
						|| (list_datas3_xscx.get(position).pssm == null))
					;
				else {
					int ypid = list_datas3_xscx.get(position).ypid;
					int ydid = list_datas3_xscx.get(position).ydid;
					Intent intent = new Intent(FindYaoActivity.this,
							DrugInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ypid", ypid);
					bundle.putInt("ydid", ydid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// ============================热卖推荐================================
		gv_vp1_rmtj.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 热卖推荐第一页gv
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				if ((list_datas1_rmtj.get(position).ypxq == null)
						|| (list_datas1_rmtj.get(position).pssm == null))
					;
				else {
					int ypid = list_datas1_rmtj.get(position).ypid;
					int ydid = list_datas1_rmtj.get(position).ydid;
					Intent intent = new Intent(FindYaoActivity.this,
							DrugInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ypid", ypid);
					bundle.putInt("ydid", ydid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// Second hot-recommendation page, indexed into list_datas2_rmtj.
		gv_vp2_rmtj.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 热卖推荐第二页gv
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				if ((list_datas2_rmtj.get(position).ypxq == null)
						|| (list_datas2_rmtj.get(position).pssm == null))
					;
				else {
					int ypid = list_datas2_rmtj.get(position).ypid;
					int ydid = list_datas2_rmtj.get(position).ydid;
					Intent intent = new Intent(FindYaoActivity.this,
							DrugInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ypid", ypid);
					bundle.putInt("ydid", ydid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// Third hot-recommendation page, indexed into list_datas3_rmtj.
		gv_vp3_rmtj.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 热卖推荐第三页gv
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
				if ((list_datas3_rmtj.get(position).ypxq == null)
						|| (list_datas3_rmtj.get(position).pssm == null))
					;
				else {
					int ypid = list_datas3_rmtj.get(position).ypid;
					int ydid = list_datas3_rmtj.get(position).ydid;
					Intent intent = new Intent(FindYaoActivity.this,
							DrugInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("ypid", ypid);
					bundle.putInt("ydid", ydid);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();// onResume初始化监听事件
		// Re-attaches all listeners after the screen returns to the foreground.
		click();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only asks the VM to collect garbage; the VM may ignore the request.
		System.gc();
	}

	/**
	 * Serves the prebuilt page views directly: each page's object key is the View itself, which is
	 * why isViewFromObject compares identity.
	 */
	class MyPagerAdapter extends PagerAdapter { // ViewPager的适配器，管理限时促销和热卖推荐的viewpager
		List<View> list;

		public MyPagerAdapter(List<View> v) { // 构造函数
			this.list = v;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the stored view to the container on demand, and destroyItem removes that same
			// view, so the views are reused rather than recreated.
			container.addView(list.get(position));
			return list.get(position);
		}

		// 移除一个页面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		// 判断是否由对象生成界面
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	/**
	 * Binds one page of up to four products; getCount follows the size of the list it was given.
	 */
	class MyGridViewAdapter extends BaseAdapter {// 限时促销和热卖推荐的GridView适配器
		List<CXYaoPinInfoData> list;
		Context context;

		public MyGridViewAdapter(List<CXYaoPinInfoData> list, Context context) {
			this.list = list;
			this.context = context;
			// Each construction resets the shared loader and rebuilds the shared options, so all
			// grids and the pharmacy list display with the same settings.
			initImageLoader();
		}

		public void initImageLoader() {
			// ===========网络图片加载==========================
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(FindYaoActivity.this));
			// The same default drawable is shown while loading, for a null or empty URI and on
			// failure; images are cached in memory and on disk and drawn with rounded corners of
			// radius 4.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.yaodian_or_yaopin_def)
					.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
					.showImageOnFail(R.drawable.yaodian_or_yaopin_def)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(4))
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
			// ViewHolder pattern: a row layout is inflated and its children looked up only for a
			// new view; recycled views reuse the holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_gridview_zy,
						null);
				holder.iv_gridview_zy = (ImageView) convertView
						.findViewById(R.id.iv_gridview_zy);
				holder.tv_yaopin_name = (TextView) convertView
						.findViewById(R.id.tv_yaopin_name);
				holder.tv_yaopin_guige = (TextView) convertView
						.findViewById(R.id.tv_yaopin_guige);
				holder.tv_xscx_jiages = (TextView) convertView
						.findViewById(R.id.tv_xscx_price);
				holder.tv_shiji_jiage = (TextView) convertView
						.findViewById(R.id.tv_shiji_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_yaopin_name.setText(list.get(position).ypname);
			holder.tv_yaopin_guige.setText(list.get(position).ypgg);
			// Both prices pass through Function.PriceFen2YuanFormat; the actual price is then
			// drawn struck through.
			holder.tv_xscx_jiages.setText(Function
					.PriceFen2YuanFormat(list.get(position).cxprice));
			holder.tv_shiji_jiage.setText(Function
					.PriceFen2YuanFormat(list.get(position).ydprice));
			// setFlags adds strike-through to the existing paint flags.
			holder.tv_shiji_jiage.getPaint().setFlags(
					holder.tv_shiji_jiage.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Uses only the first image URL; with no images, a null URI makes the loader show the
			// default drawable.
			if ((list != null) && (list.get(position).ypimg != null)
					&& (list.get(position).ypimg.size() > 0)) {
				imageLoader.displayImage(list.get(position).ypimg.get(0),
						holder.iv_gridview_zy, options);
			} else {
				imageLoader.displayImage(null, holder.iv_gridview_zy, options);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_gridview_zy;// 药图
			TextView tv_yaopin_name;// 药名
			TextView tv_yaopin_guige;// 规格
			TextView tv_xscx_jiages;// 限时促销价
			TextView tv_shiji_jiage;// 实际价
		}
	}

	/**
	 * Binds nearby-pharmacy rows, with name, address, distance, three badge icons and a shop
	 * image.
	 */
	class MyListViewAdapter extends BaseAdapter {
		List<FuJinYaoDianInfoData> list;
		Context context;

		public MyListViewAdapter(List<FuJinYaoDianInfoData> list2,
				Context context) {
			this.list = list2;
			this.context = context;
			// Like the grid adapter, this overwrites the activity's shared imageLoader and
			// options.
			initImageLoader();
		}

		public void initImageLoader() {
			// ===========网络图片加载==========================
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(FindYaoActivity.this));
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.yaodian_or_yaopin_def)
					.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def)
					.showImageOnFail(R.drawable.yaodian_or_yaopin_def)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(4))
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
			FJYDViewHolder holder;
			if (convertView == null) {
				holder = new FJYDViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_listview_fujinyaodian, null);
				holder.iv_fujinyaodian_icon = (ImageView) convertView
						.findViewById(R.id.iv_fujinyaodian_icon);
				holder.tv_fujinyaodian_ydname = (TextView) convertView
						.findViewById(R.id.tv_fujinyaodian_ydname);
				holder.tv_fujinyaodian_dizhi = (TextView) convertView
						.findViewById(R.id.tv_fujinyaodian_dizhi);
				holder.tv_fujinyaodian_juli = (TextView) convertView
						.findViewById(R.id.tv_fujinyaodian_juli);
				holder.iv_fujinyaodian_yi = (ImageView) convertView
						.findViewById(R.id.iv_fujinyaodian_yi);
				holder.iv_fujinyaodian_juan = (ImageView) convertView
						.findViewById(R.id.iv_fujinyaodian_juan);
				holder.iv_fujinyaodian_mian = (ImageView) convertView
						.findViewById(R.id.iv_fujinyaodian_mian);
				convertView.setTag(holder);
			} else
				holder = (FJYDViewHolder) convertView.getTag();
			holder.tv_fujinyaodian_ydname.setText(list.get(position).ydname);
			holder.tv_fujinyaodian_dizhi.setText(list.get(position).ydaddr);
			holder.tv_fujinyaodian_juli.setText(list.get(position).juli);
			// Each badge is set to VISIBLE or GONE in both cases, because a recycled row keeps the
			// visibility from the item it showed before.
			if (list.get(position).isyb == 1) {
				holder.iv_fujinyaodian_yi.setVisibility(View.VISIBLE);
			} else
				holder.iv_fujinyaodian_yi.setVisibility(View.GONE);
			if (list.get(position).ishasyhq == 1) {
				holder.iv_fujinyaodian_juan.setVisibility(View.VISIBLE);
			} else
				holder.iv_fujinyaodian_juan.setVisibility(View.GONE);
			if (list.get(position).ismcyf == 1) {
				holder.iv_fujinyaodian_mian.setVisibility(View.VISIBLE);
			} else
				holder.iv_fujinyaodian_mian.setVisibility(View.GONE);
			// The image is bound only when the row's item is non-null.
			if (list != null && list.get(position) != null) {
				// An empty or null ydimg shows the default image.
				if ((list.get(position).ydimg != null)
						&& (list.get(position).ydimg.length() > 0)) {
					imageLoader.displayImage(list.get(position).ydimg,
							holder.iv_fujinyaodian_icon, options);
				} else {
					imageLoader.displayImage(null, holder.iv_fujinyaodian_icon, options);
				}
			}
			return convertView;
		}

		class FJYDViewHolder {
			ImageView iv_fujinyaodian_icon, iv_fujinyaodian_yi,
					iv_fujinyaodian_juan, iv_fujinyaodian_mian;
			TextView tv_fujinyaodian_ydname, tv_fujinyaodian_dizhi,
					tv_fujinyaodian_juli;
		}
	}
}
