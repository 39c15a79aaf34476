/*
 * Lists pharmacies page by page in a pull-to-refresh list, lets the user pick one, and submits
 * that pharmacy together with the mxid received in the "mxid" extra. getdata shows a progress
 * dialog and defines handler1, which ends the refresh and the dialog, then appends a "0000" page.
 * For page 1, handler1 instead shows a dialog leading back to Step1 when the code is "8888" or the
 * head is null. The adapter reports the chosen store into storeid. The next button sends it on a
 * worker thread, and handler2 opens Step3 on "0000". pageindex, isRefreshing and the accumulated
 * list_datas2 are shared between handler1 and the refresh listener.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.adapter.YaoDianManBingStep2ListViewAdapter;
import com.ixnovio.custem.view.Pull2RefreshListView;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.MBStep2YaoDianInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 慢病患者申请个人慢病信息认证
 * 
 *
 */
public class ManBingRenZhengStep2Activity extends BaseActivity02 {
	// 头部
	private TextView top_left_return, top_middle_title;
	// 药店ListView适配器
	private YaoDianManBingStep2ListViewAdapter adapter;
	/**
	 * The next button submits the selected pharmacy, or asks for a selection while storeid is
	 * still 0.
	 */
	private Button bt_manbing_step2_xiayibu;
	// 存放药店信息
	private List<MBStep2YaoDianInfoData> list_datas, list_datas2;
	// 每页显示条数
	private int pagecount = 10;
	/**
	 * The refresh listener is attached only after a page returns at least one pharmacy.
	 */
	private Pull2RefreshListView lv_manbing_step2_ydzs;
	// 第n页
	private int pageindex = 1;
	// 判断是否有加载过监听
	private boolean zt = false;
	// 全局变量
	private Handler handler1, handler2;
	/**
	 * A storeid of 0 means no pharmacy has been chosen; the next button shows "请先选择药店" in that
	 * case.
	 */
	private int storeid;
	/**
	 * handler1 sets this back to false on every message, and both refresh callbacks start a load
	 * only while it is false.
	 */
	private boolean isRefreshing = false;

	/**
	 * rd keeps the last page response; the no-selection message also carries it, but handler2
	 * ignores obj in case 2.
	 */
	private ResultData rd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manbing_step2);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			// mxid is needed both to submit the pharmacy and to return to Step1 with the same
			// entry.
			mxid = bun.getInt("mxid");
		}
		init();
		list_datas2 = new ArrayList<>();
		list_datas = new ArrayList<>();
		getdata(pageindex, pagecount);
		click();
	}

	// 获取药店
	public void getdata(final int pageindex, final int pagesize) {
		// 开启加载Progressbar
		if (dialog != null && dialog.isShowing()) {
			// Any earlier progress dialog is closed before a new one is created, so repeated loads
			// do not stack dialogs.
			dialog.dismiss();
		}
		dialog = LoadProgressDialog.createDialog(this);

		dialog.setMessage("查询中...");
		dialog.show();

		// handleMessage reads the final pageindex parameter, not the field, so the page-1 checks
		// refer to the page this call requested.
		this.handler1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isRefreshing = false;
				// 需要放在里面，结束刷新控件
				lv_manbing_step2_ydzs.onRefreshComplete();
				// 关闭加载Progressbar
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null obj ends handling only after the refresh and the progress dialog have
				// already been closed.
				if (msg.obj == null) {
					return;
				}
				if (msg.what == 1) {

					rd = (ResultData) msg.obj;
					CommonData head = (CommonData) rd.objHead;

					if (head != null) {
						if (head.code.equals("8888")) {
							// Only page 1 shows the "no pharmacy nearby" dialog; for later pages
							// "8888" leaves the rows already loaded untouched.
							if (pageindex == 1) {
								// 附近没有药店提示对话框
								 
									final Dialog dialog = new Dialog(ManBingRenZhengStep2Activity.this, R.style.Theme_UMDialog);
									View view = LayoutInflater.from(ManBingRenZhengStep2Activity.this).inflate(R.layout.dialog_style_manbing, null);
									Button bt_dialog_manbing = (Button) view.findViewById(R.id.bt_dialog_manbing);
									bt_dialog_manbing.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											Intent in = new Intent(ManBingRenZhengStep2Activity.this, ManBingRenZhengStep1Activity.class);
											Bundle bun = new Bundle();
											bun.putInt("mxid", mxid);
											in.putExtras(bun);
											dialog.dismiss();
											startActivity(in);
										}
									});
									dialog.setContentView(view);
									 dialog.show();
								 
							}
						} else if (head.code.equals("0000")) {
							list_datas = (List<MBStep2YaoDianInfoData>) rd.list;

							if (list_datas != null && list_datas.size() > 0) {
								// If the new page starts with the same store name as the
								// accumulated list, the accumulation is cleared first. For
								// example, 10 rows held and page 1 reloaded gives 10 rows, not 20.
								if (list_datas2.size() != 0 && list_datas.size() != 0) {
									if (list_datas.get(0).storename.equals(list_datas2.get(0).storename))
										list_datas2.clear();
								}
								list_datas2.addAll(list_datas);
								// The adapter is handed the full accumulated list, not just the
								// new page.
								adapter.addData(list_datas2);
								if (!zt) {
									lv_manbing_step2_ydzs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

										@Override
										public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

											if (!isRefreshing) {
												// Pull-down empties the adapter, resets the page
												// field to 1 and reloads from the start.
												adapter.clearData();
												ManBingRenZhengStep2Activity.this.pageindex = 1;
												getdata(ManBingRenZhengStep2Activity.this.pageindex, pagecount);
												adapter.notifyDataSetChanged();
											}
										}

										@Override
										public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

											if (!isRefreshing) {
												// Pull-up advances the page field; for example,
												// after page 1 it requests page 2 with pagecount
												// rows.
												ManBingRenZhengStep2Activity.this.pageindex++;
												getdata(ManBingRenZhengStep2Activity.this.pageindex, pagecount);
												adapter.notifyDataSetChanged();
											}
										}
									});
								}
							}
						}

					} else {

						// A missing head on page 1 is treated like "8888": the same dialog offers
						// a way back to Step1 with mxid.
						if (pageindex == 1) {
							// 附近没有药店提示对话框
							 
								final Dialog dialog = new Dialog(ManBingRenZhengStep2Activity.this, R.style.Theme_UMDialog);
								View view = LayoutInflater.from(ManBingRenZhengStep2Activity.this).inflate(R.layout.dialog_style_manbing, null);
								Button bt_dialog_manbing = (Button) view.findViewById(R.id.bt_dialog_manbing);
								bt_dialog_manbing.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent in = new Intent(ManBingRenZhengStep2Activity.this, ManBingRenZhengStep1Activity.class);
										Bundle bun = new Bundle();
										bun.putInt("mxid", mxid);
										in.putExtras(bun);
										dialog.dismiss();
										startActivity(in);
									}
								});
								dialog.setContentView(view);
								 dialog.show();
							 
						}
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

	public void init() {

		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("个人慢性病信息认证");

		lv_manbing_step2_ydzs = (Pull2RefreshListView) findViewById(R.id.lv_manbing_step2_ydzs);
		bt_manbing_step2_xiayibu = (Button) findViewById(R.id.bt_manbing_step2_xiayibu);
		adapter = new YaoDianManBingStep2ListViewAdapter(this, dialog);
		lv_manbing_step2_ydzs.setAdapter(adapter);
		adapter.setYaoDianId(new YaoDianManBingStep2ListViewAdapter.YaoDianIdListener() {

			@Override
			public void reSpone(MBStep2YaoDianInfoData reSpone) {
				// The last pharmacy the adapter reports wins; later selections overwrite storeid.
				storeid = reSpone.storeid;
			}
		});
	}

	public void click() {
		// 头部
		top_left_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens Step1 with mxid and then finishes, rather than only finishing.
				Intent in = new Intent(ManBingRenZhengStep2Activity.this, ManBingRenZhengStep1Activity.class);
				Bundle bun = new Bundle();
				bun.putInt("mxid", mxid);
				in.putExtras(bun);
				startActivity(in);
				finish();

			}
		});

		bt_manbing_step2_xiayibu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// handler2 is rebuilt on every press and reads the result on the main thread.
				handler2 = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						// 提交成功
						case 1:
							ResultData rd = (ResultData) msg.obj;
							CommonData head = (CommonData) rd.objHead;
							// 根据具体逻辑进行页面跳转
							if (head.code.equals("0000")) {
								Intent in = new Intent(ManBingRenZhengStep2Activity.this, ManBingRenZhengStep3Activity.class);
								Bundle bun = new Bundle();
								bun.putInt("mxid", mxid);
								in.putExtras(bun);
								startActivity(in);
								finish();
							} else {
								Toast.makeText(ManBingRenZhengStep2Activity.this, "药店提交失败", Toast.LENGTH_SHORT).show();
							}
							break;
						// 未选择药店
						case 2:
							Toast.makeText(ManBingRenZhengStep2Activity.this, "请先选择药店", Toast.LENGTH_SHORT).show();
							break;
						}

					}
				};

				new Thread(new Runnable() {

					@Override
					public void run() {
						// storeid is checked on the worker thread: 0 posts what = 2 without a
						// network call, and any other value submits and posts what = 1.
						if (storeid == 0) {
							Message msg = Message.obtain();
							msg.obj = rd;
							msg.what = 2;
							handler2.sendMessage(msg);
						} else {
							// 提交选择的药店
							ResultData rd = client.TiJiaoYaoDianForMBStep2(mxid, storeid, ManBingRenZhengStep2Activity.this);

							// 向主线程发送要处理的数据
							Message msg = Message.obtain();
							msg.obj = rd;
							msg.what = 1;
							handler2.sendMessage(msg);
						}
					}
				}).start();
			}
		});
	}
}
