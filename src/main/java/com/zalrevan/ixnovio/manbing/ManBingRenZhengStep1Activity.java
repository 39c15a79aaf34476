/*
 * Shows the chronic-disease drugs held in the static ManBingInfoData.list and lets the user add
 * more through SelectYaoFenLeiPopupWindow or finish the selection. Both onCreate and onResume copy
 * that static list into list, raise zero counts to 1 and switch between the drug list and the
 * empty text. On finish, each item's count is written in list order into the static
 * MBYaoXinXiData.drugquantity. The counts are then submitted on a worker thread together with the
 * static drugid and drugtype lists, and handler reads the reply on the main thread. A "0000" reply
 * stores mxid and calls getdata, whose handler1 either shows a dialog or opens Step2 with mxid.
 */
package com.zalrevan.ixnovio.manbing;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.popwindow.SelectYaoFenLeiPopupWindow;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.ZhanShiYaoListViewAdapter;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.MBShenQingZiGeData;
import com.ixnovio.data.MBStep2YaoDianInfoData;
import com.ixnovio.data.MBYaoXinXiData;
import com.ixnovio.data.ManBingInfoData;
import com.ixnovio.data.ManBingYaoPinName;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 慢病患者申请个人慢病信息认证
 * 
 *
 */
public class ManBingRenZhengStep1Activity extends BaseActivity02 {
	// 头部
	private TextView top_left_return, top_middle_title;
	/**
	 * lay_zhanshi wraps the drug list; it is visible only when ManBingInfoData.list has items, and
	 * tv_listview_empty is shown in its place otherwise.
	 */
	private LinearLayout lay_manbing_step1,lay_zhanshi;
	private ListView lv_manbingstep1_zhanshiyaopin;
	private TextView tv_listview_empty;
	// 药品ListView适配器
	private ZhanShiYaoListViewAdapter adapter;
	// 继续添加药品,完成添加
	private Button bt_manbing_jixutianjia, bt_manbing_wanchengtianjia;
	// 存放选择药品
	private List<ManBingYaoPinName> list;
	// 存放药店信息
	private List<MBStep2YaoDianInfoData> list_datas;
	// 全局变量
	private Handler handler, handler1;
	//慢病ID
	private int mxid;
	private int step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manbing_step1);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		lay_manbing_step1 = (LinearLayout) findViewById(R.id.lay_manbing_step1);
		init();
		lv_manbingstep1_zhanshiyaopin.setEmptyView(tv_listview_empty);
		// The adapter is bound to this list instance, so whenever list is replaced (as onResume
		// does) a new adapter has to be built for it.
		list = new ArrayList<>();
		list_datas = new ArrayList<>();
		adapter = new ZhanShiYaoListViewAdapter(list, this);
		// With no drugs, both action buttons are hidden, so the only way forward is tapping the
		// empty text, which opens the drug picker.
		if (ManBingInfoData.list.size() == 0) {
			lay_zhanshi.setVisibility(View.GONE);
			tv_listview_empty.setVisibility(View.VISIBLE);
			bt_manbing_jixutianjia.setVisibility(View.GONE);
			bt_manbing_wanchengtianjia.setVisibility(View.GONE);
		} else {
			bt_manbing_jixutianjia.setVisibility(View.VISIBLE);
			bt_manbing_wanchengtianjia.setVisibility(View.VISIBLE);
			list.clear();
			list.addAll(ManBingInfoData.list);
			// Items with count 0 are raised to 1, so counts [0, 3] become [1, 3]. list holds the
			// same objects as ManBingInfoData.list, so the static items change too.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).count == 0)
					list.get(i).count = 1;

			}
			lay_zhanshi.setVisibility(View.VISIBLE);
			tv_listview_empty.setVisibility(View.GONE);
			lv_manbingstep1_zhanshiyaopin.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

		// click is called again from onResume, which replaces these listeners with equivalent
		// ones.
		click();
	}

	/**
	 * The adapter reports the remaining drug count after the user edits the list: 0 hides both
	 * buttons, and any other value shows them. The listener is set on whichever adapter exists
	 * when this runs, so it must be called after onResume builds its adapter.
	 */
	private void GetDrugNumber() {
		adapter.setDrugNumberListener(new ZhanShiYaoListViewAdapter.GetDrugNumberLister() {

			@Override
			public void response(int reponse) {
				if (reponse == 0) {
					bt_manbing_jixutianjia.setVisibility(View.GONE);
					bt_manbing_wanchengtianjia.setVisibility(View.GONE);
				} else {
					bt_manbing_jixutianjia.setVisibility(View.VISIBLE);
					bt_manbing_wanchengtianjia.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		lv_manbingstep1_zhanshiyaopin.setEmptyView(tv_listview_empty);
		// A fresh list is read on every resume, so drugs added in the picker since the last visit
		// show up here.
		list = new ArrayList<>();
		if (ManBingInfoData.list.size() == 0) {
			lay_zhanshi.setVisibility(View.GONE);
			tv_listview_empty.setVisibility(View.VISIBLE);
			bt_manbing_jixutianjia.setVisibility(View.GONE);
			bt_manbing_wanchengtianjia.setVisibility(View.GONE);
			if (list.size() == 0) {
				bt_manbing_jixutianjia.setVisibility(View.GONE);
				bt_manbing_wanchengtianjia.setVisibility(View.GONE);
			} else {
				bt_manbing_jixutianjia.setVisibility(View.VISIBLE);
				bt_manbing_wanchengtianjia.setVisibility(View.VISIBLE);
			}
			
		} else {
			
			list.clear();
			bt_manbing_jixutianjia.setVisibility(View.VISIBLE);
			bt_manbing_wanchengtianjia.setVisibility(View.VISIBLE);
			list.clear();
			list.addAll(ManBingInfoData.list);
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).count == 0)
					list.get(i).count = 1;

			}
			lay_zhanshi.setVisibility(View.VISIBLE);
			tv_listview_empty.setVisibility(View.GONE);
			if (list.size()==0) {
				bt_manbing_jixutianjia.setVisibility(View.GONE);
				bt_manbing_wanchengtianjia.setVisibility(View.GONE);
			}else {
				bt_manbing_jixutianjia.setVisibility(View.VISIBLE);
				bt_manbing_wanchengtianjia.setVisibility(View.VISIBLE);
			}
			// A new adapter is needed because list is a new object; the old adapter still points
			// at the previous list.
			adapter = new ZhanShiYaoListViewAdapter(list, this);
			lv_manbingstep1_zhanshiyaopin.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}

		// The count listener is attached here, after the adapter replacement; the adapter made in
		// onCreate never receives it.
		GetDrugNumber();
		click();
	}

	public void init() {

		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("个人慢性病信息认证");
		lv_manbingstep1_zhanshiyaopin = (ListView) findViewById(R.id.lv_manbingstep1_zhanshiyaopin);
		tv_listview_empty = (TextView) findViewById(R.id.tv_listview_empty);
		lay_zhanshi = (LinearLayout) findViewById(R.id.lay_zhanshi);
		bt_manbing_jixutianjia = (Button) findViewById(R.id.bt_manbing_jixutianjia);
		bt_manbing_wanchengtianjia = (Button) findViewById(R.id.bt_manbing_wanchengtianjia);
	}

	public void click() {
		// 头部
		top_left_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		tv_listview_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(ManBingRenZhengStep1Activity.this, SelectYaoFenLeiPopupWindow.class);
				startActivity(in);
			}
		});
		// 继续添加
		bt_manbing_jixutianjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clearing drugquantity before opening the picker keeps counts from an earlier
				// finish from being carried along.
				if (MBYaoXinXiData.drugquantity.size() != 0) {
					MBYaoXinXiData.drugquantity.clear();
				}
				Intent in = new Intent(ManBingRenZhengStep1Activity.this, SelectYaoFenLeiPopupWindow.class);
				startActivity(in);
			}
		});
		// 完成添加
		bt_manbing_wanchengtianjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (MBYaoXinXiData.drugquantity.size() != 0) {
					MBYaoXinXiData.drugquantity.clear();
				}
				// The quantities follow list order; for example, two drugs with counts 1 and 3
				// give drugquantity [1, 3].
				for (int i = 0; i < list.size(); i++) {
					int count = list.get(i).count;
					MBYaoXinXiData.drugquantity.add(count);
				}
				getdatas();
			}
		});
	}

	// 获取慢病信息id
	public void getdatas() {

		// This Handler is created from a click callback on the main thread, so handleMessage runs
		// there and may show a Toast or call getdata.
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					// rd.obj carries the application record, whose mxid identifies this
					// chronic-disease entry for the later steps.
					ResultData rd = (ResultData) msg.obj;
					MBShenQingZiGeData _data = (MBShenQingZiGeData) rd.obj;
					// 公共信息
					CommonData head = (CommonData) rd.objHead;
					if (head != null) {
						// Only "0000" stores mxid and continues to getdata. Another code shows the
						// failure toast, and a null head stops the flow.
						if (head.code.equals("0000")) {
							mxid = _data.mxid;
							getdata();
						} else {
							Toast.makeText(ManBingRenZhengStep1Activity.this, "药品提交失败", Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		};
		// The submission runs off the main thread. It reads the three static lists and the current
		// user's id, then posts the result with what = 1, the value handler checks for.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<Integer> drugid = MBYaoXinXiData.drugid;
				List<Integer> drugquantity = MBYaoXinXiData.drugquantity;
				List<Integer> drugtype = MBYaoXinXiData.drugtype;
				LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
				ResultData rd = client.TiJiaoYaoForMBStep1(userData.userid, drugid, drugquantity, drugtype, ManBingRenZhengStep1Activity.this);

				Message msg = Message.obtain();
				msg.obj = rd;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 获取药店
	public void getdata() {

		// handler1 acts only on what = 2. A "9999" code or a null head shows the manbing dialog,
		// whose single button just dismisses it. Any other code with a non-null list opens Step2
		// with mxid under the "mxid" extra.
		this.handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 2) {
					ResultData rd = (ResultData) msg.obj;
					// 公共信息
					CommonData head = (CommonData) rd.objHead;
					if (head != null) {
						if (head.code.equals("9999")) {
							 
							final Dialog dialog = new Dialog(ManBingRenZhengStep1Activity.this, R.style.Theme_UMDialog);
							View view = LayoutInflater.from(ManBingRenZhengStep1Activity.this).inflate(R.layout.dialog_style_manbing, null);
							Button bt_dialog_manbing = (Button) view.findViewById(R.id.bt_dialog_manbing);
							bt_dialog_manbing.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
							dialog.setContentView(view);
							 dialog.show();
						} else {
							// A null rd.list starts nothing, so the user stays on this screen
							// without a message.
							list_datas = (List<MBStep2YaoDianInfoData>) rd.list;
							if (list_datas != null) {
								Intent in = new Intent(ManBingRenZhengStep1Activity.this, ManBingRenZhengStep2Activity.class);
								Bundle bun = new Bundle();
								bun.putInt("mxid", mxid);

								in.putExtras(bun);
								startActivity(in);

							}

						}
					} else {
						
						final Dialog dialog = new Dialog(ManBingRenZhengStep1Activity.this, R.style.Theme_UMDialog);
						View view = LayoutInflater.from(ManBingRenZhengStep1Activity.this).inflate(R.layout.dialog_style_manbing, null);
						Button bt_dialog_manbing = (Button) view.findViewById(R.id.bt_dialog_manbing);
						bt_dialog_manbing.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
						dialog.setContentView(view);
						 dialog.show();

					}
				}

			}
		};
		new Thread(new Runnable() {

			@Override
			public void run() {
			}
		}).start();
	}
}
