/*
 * Shows the result of a chronic-disease drug-eligibility application and lets the user either buy
 * the prescribed drugs or apply again. onCreate binds the views in init, then getDatas starts a
 * worker thread that fetches the purchase-permission record and posts it to a Handler. That
 * handler fills the labels, builds the prescription table and sums its total. The loaded record
 * py, the status isrztg and totalprice are shared with the buy button's listener, which does
 * nothing until the load has set isrztg. Depending on the purchase count, buying either forwards
 * the raw record or filters it, converts it into a DrugItem and goes to checkout.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.manbing.second.ManBingApply;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MBChuFangListViewAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.MBChuFangLieBiaoData;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;
import com.ixnovio.utils.Utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MBZGShenQingResultActivity extends BaseActivity02 {
	private ScrollView sv_mbsqjg_main;
	private TextView tv_mbsqjg_messge;
	private Button bt_mbsqjg_maiyao, bt_mbsqjg_shenqing;
	private TextView tv_mbsqjg_yaoshishenhe, tv_mbsqjg_zhuangtai,
			tv_mbsqjg_chufangyouxiaoqi, tv_mbsqjg_name, tv_mbsqjg_sex,
			tv_mbsqjg_age, tv_mbsqjg_bingqing, tv_mbsqjg_ydname;
	private ListView lv_mbsqjg_zhenduanbingqing;
	private MBChuFangListViewAdapter adapter;
	private TextView tv_mbsqjg_money_zongshu;
	/**
	 * py starts as an empty instance, so before the load the buy listener's null check passes and
	 * only the empty isrztg check stops a click; py becomes null only if the server record's obj
	 * is null.
	 */
	PayMBYaoQuanXianInfoData py = new PayMBYaoQuanXianInfoData();
	private Handler handler;
	private List<PayMBYaoQuanXianInfoData> list_datas;
	List<String> mxbzdbq, mxbypname_guige, mxbdcyl, mxbtjyf, mxbcount,
			mxbbxlx, mxbprice, mxbypqyname;
	List<Map<String, String>> totallist;
	double price;
	/**
	 * Sum of the row amounts in yuan, filled in by the handler and passed on by both buy paths.
	 */
	Double totalprice = 0.0;
	/**
	 * Holds the record's mxbstatus, not its isrztg field, and stays null until the handler runs.
	 */
	String isrztg;
	private int step = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbzgsq_result);
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			step = bd.getInt("step");
			mxid = bd.getInt("mxid");
		}
		init();
		// 获取慢病购药权限
		list_datas = new ArrayList<PayMBYaoQuanXianInfoData>();
		totallist = new ArrayList<Map<String, String>>();
		getDatas();
		// 点击购买慢病药品
		bt_mbsqjg_maiyao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before the fetch completes isrztg is null, so a click returns here without doing
				// anything.
				if (TextUtils.isEmpty(isrztg)) {
					return;
				}
				// Status "3" disables the button on click too, matching what the handler already
				// does when it loads that status.
				if (isrztg.equals("3")) {
					bt_mbsqjg_maiyao.setBackgroundColor(Color.GRAY);
					bt_mbsqjg_maiyao.setClickable(false);
				} else {
					if (py == null) {
						return;
					}
					// 判断购药清单里是不是第一次购药
					if (Integer.parseInt(py.dobuycount + "") >= 2) {
						// 不是 第一次购药
						Intent intent = new Intent(
								MBZGShenQingResultActivity.this,
								ManBingChangYaoCountActivity.class);
						// Reached when dobuycount, read through its string form, is 2 or more; the
						// unconverted record goes on with the total and mxid, and this screen
						// stays open.
						Bundle data = new Bundle();
						data.putSerializable("manbingdatas", py);
						System.out.println("-->" + py.toString());
						data.putDouble("totalprice", totalprice);
						data.putInt("mxid", mxid);
						intent.putExtras(data);
						startActivity(intent);
					} else {
						// 第一次购药
						Intent intent = new Intent(
								MBZGShenQingResultActivity.this,
								ConfirmAndPayActivity.class);
						// First purchase: the record is filtered and converted into a DrugItem,
						// sent to checkout with the "gowuche" marker, and this screen then
						// finishes.
						Bundle data = new Bundle();
						data.putSerializable("submitData",
								mbDataChangeToDrugItem(py));
						data.putDouble("totalprice", totalprice);
						data.putString("gowuche", "gowucheData");
						data.putInt("mxid", mxid);
						intent.putExtras(data);
						startActivity(intent);
						finish();
					}
				}
			}
		});
		// 申请慢病购药资格
		bt_mbsqjg_shenqing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MBZGShenQingResultActivity.this,
						ManBingApply.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 将慢病处方里面购买数量为零的和单价为零的数据删除
	 */
	private void shaiXuanMbDatas(List<MBChuFangLieBiaoData> list_datas) {
		// Removes, in place, rows whose count or price is zero; after a removal i is stepped back
		// so the row shifted into slot i is also checked. For example, counts [2,0,1]: at i=1 the
		// middle row goes, count drops to 2, i returns to 1 and the last row is checked. Count or
		// price text that is not an integer throws NumberFormatException.
		int i = 0;
		int count = list_datas.size();
		while (i < count) {
			if (Integer.parseInt(list_datas.get(i).mxbcount) == 0
					|| Integer.parseInt(list_datas.get(i).mxbprice + "") == 0) {
				list_datas.remove(i);
				count--;
				i--;
			}

			i++;
		}
	}

	/**
	 * 功能：将慢病处方对象转换为药品对象
	 */
	private DrugItem mbDataChangeToDrugItem(PayMBYaoQuanXianInfoData py) {
		if (py == null) {
			return null;
		}
		DrugItem item = new DrugItem();
		// Filtering changes py.datas itself, so the record's own list loses those rows as well.
		shaiXuanMbDatas(py.datas);
		item.getStoreinfo().ydid = Integer.parseInt(py.ydid);
		item.getStoreinfo().ydname = py.ydname;
		if (py.datas != null && py.datas.size() > 0) {
			// 药品对象的集合
			List<CXYaoPinInfoData> druglist = new ArrayList<CXYaoPinInfoData>();
			int count = py.datas.size();
			CXYaoPinInfoData cxdata;
			for (int i = 0; i < count; i++) {
				cxdata = new CXYaoPinInfoData();
				cxdata.ypid = Integer.parseInt(py.datas.get(i).mxbypid);
				cxdata.ypcount = Integer.parseInt(py.datas.get(i).mxbcount);
				// The single prescription price is copied into price, cxprice and ydprice, and
				// every drug gets the store id parsed above.
				cxdata.price = py.datas.get(i).mxbprice;
				cxdata.cxprice = py.datas.get(i).mxbprice;
				cxdata.ydprice = py.datas.get(i).mxbprice;
				cxdata.ydid = item.getStoreinfo().ydid;

				// An empty name leaves ypname at whatever value a new CXYaoPinInfoData holds.
				if (!TextUtils.isEmpty(py.datas.get(i).mxbypname)) {
					cxdata.ypname = py.datas.get(i).mxbypname;
				}
				druglist.add(cxdata);
			}
			item.druglist = druglist;
		}
		return item;
	}

	public void getDatas() {
		// 显示进度条
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = LoadProgressDialog.createDialog(MBZGShenQingResultActivity.this);
		dialog.setMessage("数据加载中");
		dialog.show();

		// The Handler binds to the thread that creates it; since getDatas is called from onCreate,
		// the view updates below run on the main thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (msg.what == 1) {
					ResultData data = (ResultData) msg.obj;
					if (data != null) {
						py = (PayMBYaoQuanXianInfoData) data.obj;
						if (py != null) {
							// 审核结果
							tv_mbsqjg_messge.setText(py.massage);
							tv_mbsqjg_yaoshishenhe.setText(py.mxbysshsm);
							isrztg = py.mxbstatus;
							String isRzTgs = py.isrztg;
							// "1" in mxbstatus means passed, and "3" greys out buying. Any other
							// value defers to py.isrztg, where anything but "1" marks the
							// application failed, relabels the apply button for reapplying and
							// hides the buy button.
							if (isrztg.equals("1")) {
								tv_mbsqjg_zhuangtai.setText("通过");
							} else if (isrztg.equals("3")) {
								bt_mbsqjg_maiyao.setBackgroundColor(Color.GRAY);
								bt_mbsqjg_maiyao.setClickable(false);
							} else {
								if (isRzTgs.equals("1")) {
									tv_mbsqjg_zhuangtai.setText("通过");
								} else {
									tv_mbsqjg_zhuangtai.setText("未通过");
									bt_mbsqjg_shenqing.setText("重新申请慢病开药资格");
									bt_mbsqjg_maiyao.setVisibility(View.GONE);
								}
							}
							tv_mbsqjg_chufangyouxiaoqi.setText(py.yxq);
							tv_mbsqjg_name.setText(py.username);
							tv_mbsqjg_sex.setText(py.sex);
							tv_mbsqjg_age.setText(py.age);
							tv_mbsqjg_bingqing.setText(py.mxbzdbq);
							tv_mbsqjg_ydname.setText(py.ydname);
							// 将返回来的药品的集合分拆进各列的集合中
							List<MBChuFangLieBiaoData> data_datas = py.datas;
							mxbzdbq = new ArrayList<String>();
							mxbypname_guige = new ArrayList<String>();
							mxbdcyl = new ArrayList<String>();
							mxbtjyf = new ArrayList<String>();
							mxbcount = new ArrayList<String>();
							mxbbxlx = new ArrayList<String>();
							mxbprice = new ArrayList<String>();
							mxbypqyname = new ArrayList<String>();

							// Index 0 of every column holds its header, so data rows start at
							// index 1 in all eight lists.
							mxbzdbq.add("诊断病情");
							mxbypname_guige.add("药品名称（规格）");
							mxbdcyl.add("单次用量");
							mxbtjyf.add("途径用法");
							mxbcount.add("数量");
							mxbbxlx.add("报销类型");
							mxbprice.add("金额");
							mxbypqyname.add("厂商");

							int len = data_datas.size();
							for (int i = 0; i < len; i++) {
								mxbzdbq.add(data_datas.get(i).mxbzdbq);
								// A null spec becomes "", so the name is not followed by the text
								// "null".
								if (data_datas.get(i).mxbypgg == null) {
									data_datas.get(i).mxbypgg = "";
								}
								mxbypname_guige.add(data_datas.get(i).mxbypname
										+ data_datas.get(i).mxbypgg);
								mxbdcyl.add(data_datas.get(i).mxbdcyl);
								mxbtjyf.add(data_datas.get(i).mxbtjyf);
								mxbcount.add(data_datas.get(i).mxbcount);
								mxbbxlx.add(data_datas.get(i).mxbbxlx);
								DecimalFormat myformat = new DecimalFormat(
										"#.00", new DecimalFormatSymbols(Locale.US));
								// amount = mxbprice / 100 × count. For example, price 1250 and
								// count 2 give 25.0, formatted as "25.00". US symbols keep the
								// decimal separator a dot so the text parses back later. With
								// "#.00", a value under 1 such as 0.5 prints as ".50".
								double doubleprice = Double
										.parseDouble(data_datas.get(i).mxbprice
												+ "");
								int intcount = Integer.parseInt(data_datas
										.get(i).mxbcount);
								String format = myformat.format(doubleprice
										/ 100 * intcount);
								mxbprice.add(format);
								mxbypqyname.add(data_datas.get(i).mxbypqyname);
							}
							for (int i1 = 0; i1 < mxbzdbq.size(); i1++) {
								// One map per table row, each key suffixed with the row index. For
								// example, "mxbprice0" holds the header and "mxbprice1" holds the
								// first drug's amount.
								Map<String, String> map = new HashMap<String, String>();
								map.put("mxbzdbq" + i1, mxbzdbq.get(i1));
								map.put("mxbypname_guige" + i1,
										mxbypname_guige.get(i1));
								map.put("mxbdcyl" + i1, mxbdcyl.get(i1));
								map.put("mxbtjyf" + i1, mxbtjyf.get(i1));
								map.put("mxbcount" + i1, mxbcount.get(i1));
								map.put("mxbbxlx" + i1, mxbbxlx.get(i1));
								map.put("mxbprice" + i1, mxbprice.get(i1));
								map.put("mxbypqyname" + i1, mxbypqyname.get(i1));
								totallist.add(map);
							}
							adapter = new MBChuFangListViewAdapter(totallist,
									MBZGShenQingResultActivity.this);
							lv_mbsqjg_zhenduanbingqing.setAdapter(adapter);
							Utility.setListViewHeightBasedOnChildren(lv_mbsqjg_zhenduanbingqing);
							adapter.notifyDataSetChanged();
							// Index 0 is skipped because it is the header; each formatted amount
							// is parsed back and added to totalprice, e.g. "25.00" and ".50" give
							// 25.5.
							for (int l = 0; l < mxbprice.size(); l++) {
								String mbprice;
								if (l == 0) {
									continue;
								} else {
									mbprice = mxbprice.get(l);
								}
								price = Double.parseDouble(mbprice);
								totalprice += price;
							}
							tv_mbsqjg_money_zongshu.setText("¥"
									+ Function.PriceFormat(totalprice) + "元");
						}
						// handleMessage already dismissed the dialog at its start; this check only
						// acts if one is showing again.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				}
			}
		};
		// 调用接口。获取用户购药权限
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; the result, which may be null, is handed back with
				// what = 1, the only code the handler acts on.
				LhmUserData user = MyAppUserInfo.getMyAppUserInfo()
						.getUserData();
				ResultData data = client.ChaPayMBYaoQuanXian(user.userid,
						user.sessionid, MBZGShenQingResultActivity.this);

				Message msg = Message.obtain();
				msg.obj = data;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Binds the title bar and the result views; onCreate runs it before getDatas and before
	 * setting the listeners, since both use these fields.
	 */
	public void init() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_left_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.top_middle_title);
		title.setText("慢性病资格申请结果");
		// 审核结果页面
		sv_mbsqjg_main = (ScrollView) findViewById(R.id.sv_mbsqjg_main);
		tv_mbsqjg_messge = (TextView) findViewById(R.id.tv_mbsqjg_messge);
		// 购买按钮
		bt_mbsqjg_maiyao = (Button) findViewById(R.id.bt_mbsqjg_maiyao);
		// 申请按钮
		bt_mbsqjg_shenqing = (Button) findViewById(R.id.bt_mbsqjg_shenqing);
		// 药事审核意见
		tv_mbsqjg_yaoshishenhe = (TextView) findViewById(R.id.tv_mbsqjg_yaoshishenhe);
		// 状态
		tv_mbsqjg_zhuangtai = (TextView) findViewById(R.id.tv_mbsqjg_zhuangtai);
		// 处方有效期
		tv_mbsqjg_chufangyouxiaoqi = (TextView) findViewById(R.id.tv_mbsqjg_chufangyouxiaoqi);
		// 姓名
		tv_mbsqjg_name = (TextView) findViewById(R.id.tv_mbsqjg_name);
		// 性别
		tv_mbsqjg_sex = (TextView) findViewById(R.id.tv_mbsqjg_sex);
		// 年龄
		tv_mbsqjg_age = (TextView) findViewById(R.id.tv_mbsqjg_age);
		// 病情
		tv_mbsqjg_bingqing = (TextView) findViewById(R.id.tv_mbsqjg_bingqing);
		// 所属医店
		tv_mbsqjg_ydname = (TextView) findViewById(R.id.tv_mbsqjg_ydname);
		// 诊断病情
		lv_mbsqjg_zhenduanbingqing = (ListView) findViewById(R.id.lv_mbsqjg_zhenduanbingqing);
		// 金额总数
		tv_mbsqjg_money_zongshu = (TextView) findViewById(R.id.tv_mbsqjg_money_zongshu);
	}
}
