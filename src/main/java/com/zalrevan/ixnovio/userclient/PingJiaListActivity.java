/*
 * Shows the comments for one drug page by page in a pull-to-refresh list. The drug comes from the
 * "drug" extra. onCreate, both pull gestures and a tap on the tips panel all call loadPage, which
 * runs a CommentLoadTask with the shared page counter and a page size of 50. A successful
 * non-empty reply is added to the adapter, replacing its items when page is 1, and advances page,
 * so the next pull from the end asks for the following page. When the adapter holds nothing, the
 * list is hidden and the tips panel shown instead.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.PingJiaItemAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/******
 * 查看评价信息
 * 
 */
public class PingJiaListActivity extends BaseActivity {
	// 控件
	private LinearLayout tipsLayout;// 提示布局
	PullToRefreshListView listView;// 刷新列表控件
	PingJiaItemAdapter adapter;//评价适配器

	private Intent intent;// 本页面intent
	private Drug drug;//要查看评价的药品
	
	// 列表页请求参数
	int page = 1;
	private int pageSize = 50;
	private final int loadTypeFlag = 1;// 刷新类型标志，1：刷新数据

	boolean firstLoad = true, loading = false;// 第一次页面加载，是否正在加载

	// 入口函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia_list);

		// 获取传值：此商品
		intent = getIntent();
		Bundle extras = intent.getExtras();
		drug = (extras.containsKey("drug")) ? (Drug) extras.getSerializable("drug") : null;

		// 加载页面布局并显示
		initTopBar();
		initViews();

		// 加载
		loadPage(page);
		loading = true;
	}

	/**
	 * 功能：设置顶栏 title
	 */
	private void initTopBar() {
		// 初始化顶部栏控件
		Button left = (Button) findViewById(R.id.btn_left2);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		title.setText("评价信息");
	}

	/**
	 * 功能：初始化页面布局
	 */
	private void initViews() {
		tipsLayout = (LinearLayout) findViewById(R.id.layout_tips);
		tipsLayout.setOnClickListener(this);

		// 评价列表控件
		listView = (PullToRefreshListView) findViewById(R.id.pull_refr_list);
		// 设置内容适配器

		adapter = new PingJiaItemAdapter(this);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull from the start resets page to 1 so the reply replaces the list. A pull
				// from the end keeps page, which already points one past the last page loaded:
				// after page 1 loads, page is 2, and pulling up asks for page 2.
				switch (refreshView.getCurrentMode()) {
				case PULL_FROM_START:
					// 加载全新数据
					page = 1;
					break;
				default:
					// 加载下一页数据
					break;
				}
				loadPage(page);
				loading = true;
			}
		});
	}

	/**
	 * 功能：加载指定的页
	 * 
	 * @param page
	 *            可以为首次加载、刷新加载、下一页加载
	 */
	private void loadPage(int page) {
		// When offline, no task starts and onRefreshComplete is called at once so the pull
		// indicator stops.
		if (CommonUtils.isNetworkAvailable(this)) {
			CommentLoadTask task = new CommentLoadTask(loadTypeFlag);
			// The parameter hides the field of the same name. Its value goes out as params[0],
			// with pageSize as params[1].
			task.execute(page, pageSize);
		} else {
			showMessage(getString(R.string.dialog_net_error));
			listView.onRefreshComplete();
		}
	}

	/**
	 * 功能：单击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:// 返回
			finish();
			break;
		case R.id.layout_tips:// 点击提示栏，重新加载
			// Retries the current page, which has not advanced if the earlier load failed or came
			// back empty.
			loadPage(page);
			loading = true;
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class CommentLoadTask extends
			AsyncTask<Integer, Integer, ApiResponse> {
		private int requestType = -1;
		Bundle extras;

		public CommentLoadTask(int type) {
			// 设置请求的类型
			this.requestType = type;
		}

		@Override
		// 进行网络连接操作
		protected ApiResponse doInBackground(Integer... params) {
			ApiResponse dataset = doRequest(params);
			return dataset;
		}

		// 网络请求之前进行界面操作
		protected void onPreExecute() {
			super.onPreExecute();

			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = LoadingDialog.create(PingJiaListActivity.this);
			progressDialog.setMessage("正在获取评价信息...");
			progressDialog.show();
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so onCancelled runs instead of
					// onPostExecute.
					cancel(true);
				}
			});
		}

		// 网络请求成功结束之后执行
		protected void onPostExecute(ApiResponse result) {
			handleResult(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Ends the pull indicator here because onPostExecute will not run after a cancel.
			listView.onRefreshComplete();
		}

		/**
		 * 功能：和服务器交互
		 */
		protected ApiResponse doRequest(Integer... params) {

			cache.getUserInfo();
			ApiResponse responseT = null;
			// drug must have come from the extras. Its id and skuId pick the comments, and
			// params[0] and params[1] give the page and size.
			if (requestType == loadTypeFlag) {
				// 评价分页数据
				responseT = rc.getCommentList(drug.id, drug.skuId, params[0], params[1],PingJiaListActivity.this);
			}
			return responseT;
		}

		// 更新控件
		protected void handleResult(ApiResponse result) {
			super.onPostExecute(result);

			loading = false;
			// The pull indicator is stopped for every outcome, including a null or failed result.
			listView.onRefreshComplete();

			// 取消进度条
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 刷新结束进行界面操作
			// 进行条件判断返回内容
			if (result != null) {
				if (result.status.code == 0) {
					if (requestType == loadTypeFlag) {
						List datas = result.dataList;
						// An empty reply changes nothing, even when page is 1. A refresh that
						// returns no rows therefore keeps the items already shown, and page stays
						// where it was.
						if ((datas != null) && (datas.size() > 0)) {
							// Page 1 means a first load or a pull from the start, so the old items
							// are dropped before the new ones are added.
							if (page == 1) {
								adapter.clear();
							}
							adapter.addItems(datas);
							// 页码自增1
							page++;
						}
						//判断是显示列表还是提示文字
						if( adapter.getCount()==0){
							((View)listView.getParent()).setVisibility(View.GONE);
							// The list's parent container is hidden, not the list itself, so the
							// tips panel takes its place. Tapping the panel reloads.
							tipsLayout.setVisibility(View.VISIBLE);
						}else{
							((View)listView.getParent()).setVisibility(View.VISIBLE);
							tipsLayout.setVisibility(View.GONE);
						}
					}
				} else {// 失败处理
					// A non-zero code shows the server's message and leaves the list and page
					// unchanged.
					showMessage(result.status.message);
				}
			}
		}
	}

}
