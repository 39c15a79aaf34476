/*
 * Shows a drug picker screen. On start it fetches a drug list on a background thread and hands it
 * to handler1 on the main thread, which fills the ListView through ManBingStep1ListViewAdapter.
 * Each edit of the search box starts another fetch filtered by the typed text, delivered through a
 * handler built for that edit. Stale replies are dropped by comparing the text they were made for
 * with the box's current text. Tapping a row appends its name plus spec to ManBingInfoData.list,
 * its id to MBYaoXinXiData.drugid and a quantity of 1 to MBYaoXinXiData.drugquantity, then closes
 * the screen, as do the cancel button and touches that no view consumes.
 */
package com.zalrevan.ixnovio.popwindow;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.data.MBStep1YaoListData;
import com.ixnovio.data.MBYaoXinXiData;
import com.ixnovio.data.ManBingInfoData;
import com.ixnovio.data.ManBingYaoPinName;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SelectYaoXuanZePopupWindow extends BaseActivity02 {

	private EditText et_manbing_step1_yaopinname; //输入药品框
	private TextView bt_manbing_step1_canle; //关闭界面
	private ManBingStep1ListViewAdapter adapter; //新建下拉列表项
	private ListView lv_manbing_step1_yaopinzhanshi; //列表框
	private List<MBStep1YaoListData> list;
	/**
	 * Holds the most recently delivered result, and the item click listeners read it at click
	 * time; each handler builds the adapter from this same list in the same step, so a clicked
	 * position indexes the list being shown.
	 */
	private List<MBStep1YaoListData> list_datas;
	private LinearLayout pop_xuanze_layout; //布局
	/**
	 * handler1 receives the initial unfiltered load, while handler is replaced on every search-box
	 * edit.
	 */
	private Handler handler1, handler; //获取列表项中的数据

	// 初始化网络图片缓存库
	ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * Must run before any getView call, since the adapter uses imageLoader and options; onCreate
	 * calls it before any request is started. All three placeholders use the same drawable, so
	 * loading, empty and failed images look alike.
	 */
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.yaodian_or_yaopin_def) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.yaodian_or_yaopin_def) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.yaodian_or_yaopin_def) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(4)) // 设置成圆角图片4
				.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_yaoxuanze);
		
		initImageLoader();
		
		list_datas = new ArrayList<MBStep1YaoListData>();

		// Runs on the main thread, so the ListView may be touched here. A null list only shows a
		// failure toast, and an empty list leaves the ListView with no adapter or click listener.
		handler1 = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					ResultData resultData = (ResultData) msg.obj;
					list_datas = (List<MBStep1YaoListData>) resultData.list;
					if (list_datas == null) {
						Toast.makeText(SelectYaoXuanZePopupWindow.this, "数据加载失败", Toast.LENGTH_SHORT).show();
					} else if (list_datas.size() != 0) {
						adapter = new ManBingStep1ListViewAdapter(list_datas);
						lv_manbing_step1_yaopinzhanshi.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						lv_manbing_step1_yaopinzhanshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								ManBingYaoPinName manBingYaoPinName = new ManBingYaoPinName();
								// Name and spec are joined with no separator, so a name "X" with
								// spec "10mg" is stored as "X10mg".
								manBingYaoPinName.yaopinname = list_datas.get(position).ypname + list_datas.get(position).ypgg;
								ManBingInfoData.list.add(manBingYaoPinName);
								int drugid = list_datas.get(position).ypid;
								// drugid and drugquantity are appended together, so the same index
								// in each refers to one picked drug, whose quantity starts at 1.
								MBYaoXinXiData.drugid.add(drugid);
								MBYaoXinXiData.drugquantity.add(1);
								// Closing right after the appends means one tap adds exactly one
								// entry to each shared list.
								finish();
								
							}
						});

					}

				}

			};

		};

		// The network call stays off the main thread and its result comes back as what=1 for
		// handler1. The name argument is empty, so this load is not filtered by name.
		new Thread(new Runnable() {
			public void run() {
				LhmUserData userdata = MyAppUserInfo.getMyAppUserInfo().getUserData();
				ResultData resultData = client.GetYaoListToServicer(userdata.userid + "", 1, 150, ManBingInfoData.mxbtype, "", SelectYaoXuanZePopupWindow.this);
				Message msg = Message.obtain();
				msg.obj = resultData;
				msg.what = 1;
				handler1.sendMessage(msg);
			};
		}).start();
		
		// Views are looked up after the thread starts, but handler1 cannot run until onCreate
		// returns on the main thread, so lv_manbing_step1_yaopinzhanshi is set by the time the
		// reply is handled.
		et_manbing_step1_yaopinname = (EditText) findViewById(R.id.et_manbing_step1_yaopinname);
		lv_manbing_step1_yaopinzhanshi = (ListView) findViewById(R.id.lv_manbing_step1_yaopinzhanshi);
		bt_manbing_step1_canle = (TextView) findViewById(R.id.bt_manbing_step1_canle);
		bt_manbing_step1_canle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pop_xuanze_layout = (LinearLayout) findViewById(R.id.pop_xuanze_layout);
		// Clicks inside the panel are consumed here, so they never reach onTouchEvent and do not
		// close the screen.
		pop_xuanze_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
		});

		et_manbing_step1_yaopinname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Captured per edit so each reply can be matched against the text it was requested
				// for.
				final String name_yaopin = et_manbing_step1_yaopinname.getText().toString();

				// A new handler replaces the field on every text change; each thread posts to the
				// handler created with it.
				handler = new Handler() {
					public void handleMessage(android.os.Message msg) {
						super.handleMessage(msg);
						// Replies for older text are ignored. Typing "ab" quickly starts requests
						// for "a" and "ab", and a late reply for "a" fails this equals check.
						if (msg.what == 1 && name_yaopin.equals(et_manbing_step1_yaopinname.getText().toString())) {
							ResultData resultData = (ResultData) msg.obj;
							list_datas = (List<MBStep1YaoListData>) resultData.list;
							if (list_datas == null) {
								Toast.makeText(SelectYaoXuanZePopupWindow.this, "数据加载失败", Toast.LENGTH_SHORT).show();
							} else if (list_datas.size() == 0) {
								// An empty result still replaces the adapter, so matches from an
								// earlier search are cleared from the list.
								adapter = new ManBingStep1ListViewAdapter(list_datas);
								lv_manbing_step1_yaopinzhanshi.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								adapter = new ManBingStep1ListViewAdapter(list_datas);
								lv_manbing_step1_yaopinzhanshi.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								lv_manbing_step1_yaopinzhanshi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										ManBingYaoPinName manBingYaoPinName = new ManBingYaoPinName();
										manBingYaoPinName.yaopinname = list_datas.get(position).ypname + list_datas.get(position).ypgg;
										ManBingInfoData.list.add(manBingYaoPinName);
										int drugid = list_datas.get(position).ypid;
										MBYaoXinXiData.drugid.add(drugid);
										MBYaoXinXiData.drugquantity.add(1);
										finish();
									}
								});
							}
						}

					};

				};

				// Each keystroke starts its own request; only results for the text still in the
				// box are shown.
				final Handler requestHandler = handler;
				new Thread(new Runnable() {
					public void run() {
						LhmUserData userdata = MyAppUserInfo.getMyAppUserInfo().getUserData();
						ResultData resultData = client.GetYaoListToServicer(userdata.userid + "", 1, 50, ManBingInfoData.mxbtype, name_yaopin, SelectYaoXuanZePopupWindow.this);
						Message msg = Message.obtain();
						msg.obj = resultData;
						msg.what = 1;
						requestHandler.sendMessage(msg);
					};
				}).start();

			}

			// Only onTextChanged reacts to edits; this callback and afterTextChanged are required
			// by TextWatcher and do nothing.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	
	/**
	 * Wraps the list reference it is given without copying it, and reports its size and elements
	 * directly.
	 */
	class ManBingStep1ListViewAdapter extends BaseAdapter {

		private List<MBStep1YaoListData> list;

		public ManBingStep1ListViewAdapter(List<MBStep1YaoListData> list) {
			this.list = list;

		}

		public int getCount() {
			return list.size();// 返回列表的长度
		};

		public Object getItem(int position) {
			return list.get(position);
		};

		/**
		 * The row position doubles as the item id.
		 */
		public long getItemId(int position) {
			return position;
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row inflates the layout once and caches its child views in the tag, and a
			// recycled convertView reuses them. Every field, including the image, is therefore set
			// on each call so no data from the row's previous position remains.
			ManBingViewHolder holder = null;
			if (convertView == null) {
				holder = new ManBingViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_manbing_step1_listview, null);

				holder.tv_ypname = (TextView) convertView.findViewById(R.id.tv_ypname);
				holder.iv_mb_select_imgyao = (ImageView) convertView.findViewById(R.id.iv_mb_select_imgyao);
				holder.tv_yp_guige = (TextView) convertView.findViewById(R.id.tv_yp_guige);
				holder.tv_ypchangshang_select = (TextView) convertView.findViewById(R.id.tv_ypchangshang_select);
				holder.tv_ypchangshang_select = (TextView) convertView.findViewById(R.id.tv_ypchangshang_select);

				// 在控件中设置
				convertView.setTag(holder);
			} else {
				holder = (ManBingViewHolder) convertView.getTag();
			}
			holder.tv_ypname.setText(list.get(position).ypname);
			holder.tv_yp_guige.setText(list.get(position).ypgg);
			holder.tv_ypchangshang_select.setText(list.get(position).qyname);
			List<String> imgs = list.get(position).imgs;
			// Only the first image is shown; a null or empty list shows the empty-URI placeholder.
			if (imgs != null && imgs.size() != 0) {
				String imgname = imgs.get(0);
				imageLoader.displayImage(imgname, holder.iv_mb_select_imgyao, options);
			} else {
				// A recycled row goes through the loader here too, so its previous image is
				// replaced by the placeholder.
				imageLoader.displayImage(null, holder.iv_mb_select_imgyao, options);
			}
			return convertView;
		}

		class ManBingViewHolder {
			TextView tv_yp_guige;
			TextView tv_ypname, tv_ypchangshang_select;
			ImageView iv_mb_select_imgyao;
		}
	}

	/**
	 * The activity receives only touches that no view consumed, such as those outside the panel.
	 * Any such touch closes the screen and is reported as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return true;
	}
}
