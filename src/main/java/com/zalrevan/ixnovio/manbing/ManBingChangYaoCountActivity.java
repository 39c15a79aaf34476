/*
 * Lets the user choose which prescribed chronic-disease drugs, and how many of each, to pay for,
 * then hands the order to ConfirmAndPayActivity. onCreate reads the "manbingdatas" serializable
 * extra and turns each prescription entry into a map row for MBChangeYaoCountListViewAdapter. On
 * pay, the adapter's static selection and count arrays are written back into each entry's mxbcount
 * and the prices are summed. If no row is selected, an alert is shown. Otherwise the data is
 * converted into a DrugItem and sent on with the total and order id.
 */
package com.zalrevan.ixnovio.manbing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.adapter.MBChangeYaoCountListViewAdapter;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.MBChuFangLieBiaoData;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;
import com.ixnovio.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManBingChangYaoCountActivity extends BaseActivity02 implements
		View.OnClickListener {
	private TextView top_left_return,top_middle_title;

	private Bundle mBundle;
	private PayMBYaoQuanXianInfoData pyqxid; // 传入的庆保的处方数据
	/**
	 * Points at the same object as pyqxid, assigned in onCreate, so edits through either one
	 * change the same datas list.
	 */
	private PayMBYaoQuanXianInfoData selected;
	private List<MBChuFangLieBiaoData> list_datas;// 慢病数据中的关于处方的购药数据集合
	private double totalprice;
	private double payPrice; // 支付的总价格
	private int ydid; // 传入的ydid
	private int mxbid; // 传入的慢病单号
	private ListView lv_mbgb_yaoshu;
	private TextView btn_mb_nowpay; // 立即支付
	private List<Map<String, String>> totalList;
	/** 单个药品的未优惠价格 */
	private double mxbprice_total;
	private MBChangeYaoCountListViewAdapter adapter;
	/** 用户选择的药品 */
	private List<Integer> listitemID = new ArrayList<Integer>();

	/** 慢性病中所有药品的数量 */
	private int[] counts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mb_changyaocount);
		init();
		// With no extras nothing is loaded and the list stays empty.
		mBundle = this.getIntent().getExtras();
		totalList = new ArrayList<Map<String, String>>();
		list_datas = new ArrayList<MBChuFangLieBiaoData>();
		if (mBundle != null) {
			pyqxid = (PayMBYaoQuanXianInfoData) this.getIntent()
					.getSerializableExtra("manbingdatas");
			payPrice = mBundle.getDouble("totalprice");
			// ydid arrives as a string and is parsed, so a non-numeric value throws
			// NumberFormatException.
			ydid = Integer.parseInt(pyqxid.ydid);
			mxbid = mBundle.getInt("mxid");
			selected = pyqxid;
			list_datas = selected.datas;
			// Each map holds one row, with keys suffixed by the row index: row 2 uses
			// "mxbypname2", "mxbcount2" and so on. The image key is added only when a first image
			// exists and is non-empty.
			for (int i = 0; i < list_datas.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				// mxbypid,mxbypname,mxbprice,mxbcount
				map.put("mxbypname" + i, list_datas.get(i).mxbypname);
				map.put("mxbcount" + i, list_datas.get(i).mxbcount);
				map.put("mxbypid" + i, list_datas.get(i).mxbypid);
				map.put("mxbprice" + i, "" + list_datas.get(i).mxbprice);
				if (list_datas.get(i).ypimg != null
						&& list_datas.get(i).ypimg.size() > 0) {
					if (!TextUtils.isEmpty(list_datas.get(i).ypimg.get(0))) {
						map.put("mxbypimage" + i,
								"" + list_datas.get(i).ypimg.get(0));
					}
				}
				totalList.add(map);
			}
			adapter = new MBChangeYaoCountListViewAdapter(totalList, this);
			lv_mbgb_yaoshu.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(lv_mbgb_yaoshu);
			adapter.setYaoPinCount(new MBChangeYaoCountListViewAdapter.YaoPinChangeListener() {

				@Override
				public void reSpone(int[] count, int status, int position) {
					// Status 1 marks the entry at that position as selected, and any other status
					// clears it.
					if (status == 1) {
						pyqxid.datas.get(position).isselected = true;
					} else {
						pyqxid.datas.get(position).isselected = false;
					}
				}
			});
		}
	}

	public void init() {
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_left_return.setVisibility(TextView.VISIBLE);
		top_left_return.setOnClickListener(this);
		top_middle_title.setText("更改药品数量");
		lv_mbgb_yaoshu = (ListView) findViewById(R.id.lv_mbgb_yaoshu);
		btn_mb_nowpay = (TextView) findViewById(R.id.btn_mb_nowpay);
		btn_mb_nowpay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left_return: // 返回
			finish();
			break;
		case R.id.btn_mb_nowpay: // 立即支付
			// Cleared on each click so indices from an earlier attempt do not remain.
			listitemID.clear();
			System.out.println("=====>>传入的数据——" + pyqxid.toString());
			if (pyqxid.datas != null) {
				// A selected row takes its count from the adapter's static count array, and an
				// unselected row gets "0", so it adds nothing to the total.
				for (int i = 0; i < totalList.size(); i++) {
					if (MBChangeYaoCountListViewAdapter.getIsSelected()
							.get(i)) {
						selected.datas.get(i).mxbcount = ""
								+ MBChangeYaoCountListViewAdapter
										.getCountArray()[i];
					} else {
						selected.datas.get(i).mxbcount = "0";
					}
				}
			}
			for (int i = 0; i < selected.datas.size(); i++) {
				MBChuFangLieBiaoData item = selected.datas.get(i);
				// Example: price 1500 and count 2 add 1500 * 2 / 100 = 30.
				mxbprice_total += ((item.mxbprice)
						* (Integer.parseInt(item.mxbcount)) / 100);
			}
			Intent intent = new Intent(ManBingChangYaoCountActivity.this,ConfirmAndPayActivity.class);
			Bundle bundle = new Bundle();
			// Collects the indices of the selected rows. When the list is empty, the alert's OK
			// button does nothing and no order is sent.
			for (int i = 0; i < adapter.mChecked.size(); i++) {
				if (MBChangeYaoCountListViewAdapter.getIsSelected().get(i)) {
					listitemID.add(i);
				}
			}
			if (listitemID.size() == 0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("无药品");
				dialog.setMessage("糟糕！没有选择药品！");
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialog.show();
			} else {
				for (int i = 0; i < pyqxid.datas.size(); i++) {
					if (selected.datas.get(i).mxbcount.equals("0")
							&& selected.datas.size() != 0) {
						selected.datas.remove(i);
					}
				}
				// The conversion also filters entries with zero count or zero price in place
				// before building the order items.
				bundle.putSerializable("submitData",
						mbDataChangeToDrugItem(selected));
				bundle.putDouble("totalprice", mxbprice_total);
				// The order id passes through unchanged from the incoming extras.
				bundle.putInt("mxid", mxbid);
				bundle.putString("gowuche", "gowucheData");
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * 将慢病数据转换成提交订单需要的数据
	 */
	private DrugItem mbDataChangeToDrugItem(PayMBYaoQuanXianInfoData mbdata) {
		// A null input yields null, which is then stored under "submitData".
		if (mbdata == null) {
			return null;
		}
		DrugItem mbDrugItem = new DrugItem();
		// Filters mbdata.datas in place first, so only the remaining entries become order items.
		shaiXuanMbDatas(mbdata.datas);
		mbDrugItem.getStoreinfo().ydid = Integer.parseInt(mbdata.ydid);
		mbDrugItem.getStoreinfo().ydname = mbdata.ydname;
		List<CXYaoPinInfoData> listdata = null;
		// If filtering leaves no entries, druglist is left unset.
		if ((mbdata.datas != null) && (mbdata.datas.size() > 0)) {
			listdata = new ArrayList<CXYaoPinInfoData>();
			int size = mbdata.datas.size();
			for (int i = 0; i < size; i++) {
				CXYaoPinInfoData item = new CXYaoPinInfoData();
				item.ypid = Integer.parseInt(mbdata.datas.get(i).mxbypid);
				item.ypcount = Integer.parseInt(mbdata.datas.get(i).mxbcount); // 购物车中单品药品已经选择的数量
				// The same entry price is copied into price, cxprice and ydprice.
				item.price = mbdata.datas.get(i).mxbprice; // 单品价格
				item.cxprice = mbdata.datas.get(i).mxbprice;
				item.ydprice = mbdata.datas.get(i).mxbprice;
				item.ydid = mbDrugItem.getStoreinfo().ydid;
				if (!TextUtils.isEmpty(mbdata.datas.get(i).mxbypname)) {
					item.ypname = mbdata.datas.get(i).mxbypname;
				}
				listdata.add(item);
			}
			mbDrugItem.druglist = listdata;
		}
		return mbDrugItem;
	}

	/** 筛选出药品数量为0或者药品价格为0的商品 */
	private void shaiXuanMbDatas(List<MBChuFangLieBiaoData> listdata) {
		int size = listdata.size();
		for (int i = 0; i < size; i++) {
			if ((Integer.parseInt(listdata.get(i).mxbcount) == 0)
					|| (Integer.parseInt(listdata.get(i).mxbprice + "")) == 0) {
				// After a removal, size and i are both decremented so the element that shifted
				// into index i is checked next. Example: counts [0, 0, 3] remove both zeros and
				// keep only the 3.
				listdata.remove(i);
				size--;
				i--;
			}
		}
	}

}
