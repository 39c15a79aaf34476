/*
 * Loads drug categories and their items from the host activity's client, showing the categories as
 * titles in a RecyclerView and the items as pages in a ViewPager. loadDrugClassifyData starts the
 * category request. On success the titles are bound, the first one is selected and its items are
 * requested at once, and each later title click requests that category's items. One inner
 * AsyncTask serves both requests and picks the client call and result handler by its action code.
 * Item results are split into pages of four grid cells, and tapping a cell opens the drug detail
 * screen. The Context passed in must be a BaseActivity02, since toasts and the client are reached
 * by casting it.
 */
package com.ixnovio.secondutils;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.zalrevan.ixnovio.activity.adapter.DrugClassifyTitleAdapter;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.ChildViewPager;
import com.ixnovio.adapter.GVAdapterOfDrugClassifyInfo;
import com.ixnovio.data.DrugClassifyData;
import com.ixnovio.data.DrugClassifyInfoData;
import com.torteBex.drugInfo.DrugMainActivity;
import com.torteBex.drugInfo.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品分类
 */
public class LoadDrugClassify {
	private ViewPagerAdapter dAdapter;// 药品分类的适配器
	private Context ctx;
	private LinearLayout navLayout;
	private LinearLayout llDrugClassify;
	private ChildViewPager vpDrugClassify;
	private List<DrugClassifyData> drugClassDatas = new ArrayList<DrugClassifyData>();
	private boolean isRefreshing; // 防止重复刷新
	private DrugClassifyAsyncTask infoTask; // 当前的分类明细请求
	/**
	 * The two action codes tell DrugClassifyAsyncTask which client call to make and which loader
	 * receives its list.
	 */
	private int ACT_DRUG_CLASSIFY = 10;// 请求药品分类目录
	private int ACT_DRUG_CLASSIFY_INFO = 12;// 请求药品分类明细
	DrugClassifyTitleAdapter ypTitleAdapter;
	private RecyclerView recyclerview_drug_classify;

	public LoadDrugClassify(ChildViewPager vpDrugClassify,
			RecyclerView recyclerview_drug_classify, LinearLayout navLayout,
			Context ctx) {
		this.vpDrugClassify = vpDrugClassify;
		this.navLayout = navLayout;
		this.ctx = ctx;
		this.recyclerview_drug_classify = recyclerview_drug_classify;
	}

	public void loadDrugClassifyData() {
		if (Function.isNetAvailable(ctx)) {
			new DrugClassifyAsyncTask(ACT_DRUG_CLASSIFY).execute();
		} else {
			((BaseActivity02) ctx).showToastInfo(((BaseActivity02) ctx)
					.getResources().getString(R.string.client_err_net));
		}
	}

	/**
	 * 具体药品分类数据
	 * 
	 * @param classifyid
	 */
	public void loadDrugClassifyInfoData(String classifyid) {
		if (Function.isNetAvailable(ctx)) {
			// A new detail request cancels the one in flight, so only the latest title click is
			// shown.
			if (infoTask != null) {
				// Cancelling with false lets a running request finish in the background, but
				// AsyncTask then calls onCancelled instead of onPostExecute, so that result never
				// reaches loadDrugInfo.
				infoTask.cancel(false);
			}
			isRefreshing = true;
			infoTask = new DrugClassifyAsyncTask(ACT_DRUG_CLASSIFY_INFO);
			infoTask.execute(classifyid);
		} else {
			((BaseActivity02) ctx).showToastInfo(((BaseActivity02) ctx)
					.getResources().getString(R.string.client_err_net));
		}
		// Each call replaces the pager's page change listener with one that ignores every event.
		vpDrugClassify.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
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
	 * 清除数据
	 */
	public void clearDatasAndLoad() {
		// Only empties the item pager, and only once a detail list has been shown, since dAdapter
		// is null until then; no request is started here.
		if (dAdapter != null) {
			dAdapter.clearDatas();
			dAdapter.notifyDataSetChanged();
			vpDrugClassify.removeAllViews();
		}
	}

	/**
	 * 换成RecycleView方式加载数据（药品分类标题）
	 * 
	 * @param listdata
	 */
	private void RecycleMethd(final List<DrugClassifyData> listdata) {
		if (ypTitleAdapter == null) {
			ypTitleAdapter = new DrugClassifyTitleAdapter(ctx);
		}
		// The same adapter is reused across results, so its old titles are cleared before the new
		// ones are added.
		ypTitleAdapter.clearDatas();
		ypTitleAdapter.addDatas(listdata);
		recyclerview_drug_classify.setAdapter(ypTitleAdapter);
		ypTitleAdapter
				.setOnItemClickListener(new DrugClassifyTitleAdapter.onItemClickListener() {
					@Override
					public void onItemClick(View view, int position,
							DrugClassifyData yaoDianTypeData) {
						ypTitleAdapter.setSelectedItem(position);
						ypTitleAdapter.notifyDataSetChanged();
						loadDrugClassifyInfoData((listdata.get(position).id)
								+ "");
					}
				});
		// Index 0 exists because loadDrugOfTitle is reached only with a non-empty list; the first
		// category is loaded and highlighted without a click.
		loadDrugClassifyInfoData((listdata.get(0).id) + "");
		ypTitleAdapter.setSelectedItem(0);
	}

	/**
	 * 将药品加载到标题控件上（药品分类标题）
	 * 
	 * @param list
	 */
	private void loadDrugOfTitle(List<DrugClassifyData> list) {
		// drugClassDatas is refilled in place rather than replaced, so the list captured by the
		// title click listener keeps pointing at the current titles.
		if (drugClassDatas != null && drugClassDatas.size() > 0) {
			drugClassDatas.clear();
		}
		drugClassDatas.addAll(list);
		RecycleMethd(drugClassDatas);
	}

	List<DrugClassifyInfoData> childList;

	/**
	 * 将数据动态加载到页面的方法
	 * 
	 * @param list
	 */
	private void loadDrugInfo(List<DrugClassifyInfoData> list) {
		// childList still refers to the last page's sublist from the previous call, so a non-empty
		// one means an earlier pager exists, and its adapter is emptied first.
		if (childList != null && childList.size() > 0) {
			childList.clear();
			dAdapter.clearDatas();
			dAdapter.notifyDataSetChanged();
		}
		vpDrugClassify.removeAllViews();
		List<View> pagerview = new ArrayList<View>();
		@SuppressWarnings("unused")
		View gv;
		int pageSize = 4;// 一页显示的个数
		int count = list.size();// 获取总数
		// Example: 10 items give 10 / 4 = 2 full pages, and the remainder of 2 adds a third page
		// holding items 8 and 9.
		int pageCount = (int) Math.floor(count / pageSize);// 获取页数，去尾法取整
		// 有剩余数据时再加一页
		pageCount = (pageCount + ((count % pageSize) > 0 ? 1 : 0));
		for (int i = 0; i < pageCount; i++) {
			gv = new View(ctx);
			gv.setBackgroundResource(R.drawable.point_background);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					20, 20);
			layoutParams.leftMargin = 10;
			gv.setLayoutParams(layoutParams);
			gv.setEnabled(false);
		}
		for (int i = 0; i < pageCount; i++) {
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.gridview_layout, null);
			GridView gridView = (GridView) view.findViewById(R.id.gridView);
			childList = new ArrayList<DrugClassifyInfoData>();
			// Page i takes indices i*4 to i*4+3; the size check drops the slots past the end of
			// the list on the last page.
			for (int j = i * pageSize; j < (i + 1) * pageSize; j++) {
				if (j < list.size()) {
					childList.add(list.get(j));
				}
			}
			final GVAdapterOfDrugClassifyInfo adapter = new GVAdapterOfDrugClassifyInfo(
					ctx, childList);
			gridView.setAdapter(adapter);
			pagerview.add(view);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each grid's own adapter supplies the tapped item, so the page-local position
					// is enough; the item goes to DrugMainActivity under the key homepagedrugInfo.
					Intent intent = new Intent(ctx, DrugMainActivity.class);
					Bundle bdl = new Bundle();
					bdl.putSerializable("homepagedrugInfo",
							adapter.getItem(position));
					intent.putExtras(bdl);
					ctx.startActivity(intent);
				}
			});
		}
		dAdapter = new ViewPagerAdapter(pagerview);
		vpDrugClassify.setAdapter(dAdapter);
		dAdapter.notifyDataSetChanged();
	}

	/**
	 * 调用接口获取数据的异步任务
	 */
	class DrugClassifyAsyncTask extends AsyncTask<String, Void, ResultData> {
		private int asyncAct = -1;// 异步线程标志

		public DrugClassifyAsyncTask(int asyncAct) {
			this.asyncAct = asyncAct;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (asyncAct == ACT_DRUG_CLASSIFY) {

			} else if (asyncAct == ACT_DRUG_CLASSIFY_INFO) {

			}
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// params[0] is read only for the detail action, and a category id that is not numeric
			// makes parseInt throw on the background thread. An unknown action code returns null,
			// which onPostExecute ignores.
			if (asyncAct == ACT_DRUG_CLASSIFY) {
				// 获取所有药品分类目录
				return ((BaseActivity02) ctx).client
						.getDrugClassifyJsonData(ctx);
			} else if (asyncAct == ACT_DRUG_CLASSIFY_INFO) {
				// 获取药品分类详情
				return ((BaseActivity02) ctx).client
						.getDrugClassifyInfoJsonData(
								(Integer.parseInt(params[0])), ctx);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			isRefreshing = false;
			// A null result, a non-zero status code or an empty list leaves the current titles and
			// pages untouched.
			if (result == null) {
				return;
			}
			if (result.status.code == 0) {
				if (asyncAct == ACT_DRUG_CLASSIFY) {
					List<DrugClassifyData> list = result.list;
					if (list != null && list.size() > 0) {
						loadDrugOfTitle(list);
					}
				} else if (asyncAct == ACT_DRUG_CLASSIFY_INFO) {
					List<DrugClassifyInfoData> list = result.list;
					if (list != null && list.size() > 0) {
						loadDrugInfo(list);
					}
				}
			}
		}
	}

}
