/*
 * Loads the home page's recommended drug stores through the host activity's client into a
 * RecyclerView. loadDrugStore starts MyTask and installs the click handler that opens a store's
 * page by its ydid. clearDatasAndLoad empties the adapter and starts MyTask without touching the
 * handler. MyTask shows a cancellable progress dialog, and its result replaces mDatas and is
 * handed to the adapter. The Context passed in must be a BaseActivity02.
 */
package com.ixnovio.secondutils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.adapter.HpTuiJianYdAdapter;
import com.ixnovio.data.TuiJianDrugStore;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐药店
 */
public class TuiJianYaoDian {
	private Context ctx;
	private RecyclerView recyclerview_tjyd;

	private List<TuiJianDrugStore> mDatas;
	private HpTuiJianYdAdapter mAdapter;

	public TuiJianYaoDian(RecyclerView recyclerview_tjyd, Context ctx) {
		this.recyclerview_tjyd = recyclerview_tjyd;
		this.ctx = ctx;
		mDatas = new ArrayList<TuiJianDrugStore>();
		mAdapter = new HpTuiJianYdAdapter(ctx);
	}

	/**
	 * 清除药店信息后重新加载
	 */
	public void clearDatasAndLoad() {
		if (Function.isNetAvailable(ctx)) {
			mAdapter.clearData();
			new MyTask().execute();
		} else {
			((BaseActivity02) ctx).showToastInfo(ctx
					.getString(R.string.client_err_net));
		}
	}

	/**
	 * 调用异步任务获取数据
	 */
	public void loadDrugStore() {
		if (Function.isNetAvailable(ctx)) {
			new MyTask().execute();
		} else {
			((BaseActivity02) ctx).showToastInfo(ctx
					.getString(R.string.client_err_net));
		}
		mAdapter.setOnItemClickListener(new HpTuiJianYdAdapter.onItemClickListener() {
					@Override
					public void onItemClick(View view, int position,
							TuiJianDrugStore data) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(ctx, YaoDianShouYeActivity.class);
						// The id comes from mDatas at the clicked position, not from the data
						// argument; with mDatas empty, the store page opens with no ydid extra.
						if (null != mDatas && mDatas.size() > 0) {
							bundle.putInt("ydid", mDatas.get(position).ydid);
						}
						intent.putExtras(bundle);
						ctx.startActivity(intent);
					}
				});
	}

	/**
	 * 获取推荐药店的异步任务
	 */
	class MyTask extends AsyncTask<String, Void, ResultData> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (((BaseActivity02) ctx).dialog != null
					&& ((BaseActivity02) ctx).dialog.isShowing()) {
				((BaseActivity02) ctx).dialog.dismiss();
			}
			((BaseActivity02) ctx).dialog = LoadProgressDialog
					.createDialog(ctx);
			((BaseActivity02) ctx).dialog.show();
			((BaseActivity02) ctx).dialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// cancel(true) interrupts the request, and AsyncTask then skips
							// onPostExecute, so a cancelled load leaves the list unchanged.
							MyTask.this.cancel(true);
						}
					});

		}

		@Override
		protected ResultData doInBackground(String... params) {
			// 获取推荐药店
			return ((BaseActivity02) ctx).client
					.getHomePageDrugStoreData(ctx);
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			// The dialog is closed before any result check, so it also goes away on a null result
			// or an error status.
			if (((BaseActivity02) ctx).dialog != null
					&& ((BaseActivity02) ctx).dialog.isShowing()) {
				((BaseActivity02) ctx).dialog.dismiss();
			}
			if (result == null) {
				return;
			}
			if (result.status.code == 0) {
				List<TuiJianDrugStore> list = result.list;
				if (list != null && list.size() > 0) {
					// Only a non-empty successful list replaces the old stores; a non-zero status
					// shows the server's text as a toast and keeps what is already shown.
					if (mDatas != null && mDatas.size() > 0) {
						mDatas.clear();
						mAdapter.notifyDataSetChanged();
					}
					mDatas.addAll(list);
					mAdapter.addDatas(mDatas);
					recyclerview_tjyd.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				((BaseActivity02) ctx).showToastInfo(result.status.text);
			}
		}
	}
}
