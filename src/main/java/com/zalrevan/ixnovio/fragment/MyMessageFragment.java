/*
 * Shows one category of message-center messages in a pull-to-refresh list, loading them from the
 * server when the fragment's activity is created and again on each resume with a logged-in user.
 * onCreate reads the category and user id from the arguments, onCreateView binds the list and the
 * empty-state tip views, and onActivityCreated builds the data list and adapter before the first
 * load, so no load may start earlier. Tapping a row opens its detail page and sends a mark-as-read
 * request. The hosting MessageCenterActivity's clear action goes through a confirmation dialog and
 * a clear request, then reloads the list. Both background tasks share the host activity's progress
 * dialog field.
 */
package com.zalrevan.ixnovio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.activity.adapter.MyAdapterOfCenterMessagee;
import com.zalrevan.ixnovio.activity.data.SystemMessageData;
import com.zalrevan.ixnovio.activity.mime.MessageCenterActivity;
import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.port.CommonCallback;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnovio.activity.marketing.MessageDetailsAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心页面每项对应的fragment
 * */
public class MyMessageFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Backing rows for the adapter; each successful load clears and refills this same list, and
	 * onMainAction uses its size to decide whether there is anything to clear.
	 */
	private List<SystemMessageData> mDatas;
	private MyAdapterOfCenterMessagee mAdapter;
	private PullToRefreshListView ptrListView;
	private LinearLayout linLayouTips;
	private TextView tvTips;
	/**
	 * Message category from the "mtype" argument, sent as the list request's category parameter.
	 */
	private int type = 0;
	/**
	 * Starts as the "userid" argument but is overwritten with the logged-in user's id each time
	 * the list task runs in the background.
	 */
	private int userid = 0;
	/**
	 * Sent as the third argument of the read request.
	 */
	private int ISREAD = 1; //标注消息是已读的
	
	private String systemNewsStr = "您确定要清空系统消息吗？";
	private String myNewsStr = "您确定要清空我的消息吗？";
	/**
	 * Sent as the first parameter of the clear task and forwarded as the third argument of the
	 * clear request.
	 */
	private final int DOTYPE_CLEAR_ALL_NEWS = 3; //清除所有消息
	/**
	 * Mode codes for MyAsyncTaskOfMessageOfIsRead: 10 clears a whole category behind a progress
	 * dialog, 11 marks one message read with no dialog.
	 */
	private final int CLEAR_NEWS_DATA = 10;
	private final int IS_RESD = 11;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// The fragment needs an arguments bundle; a missing "mtype" or "userid" key reads as 0.
		type = bundle.getInt("mtype");
		userid = bundle.getInt("userid");
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the XML root are not applied; the lint
		// warning for this is suppressed above.
		View view = inflater.inflate(R.layout.fragment_my_message, null);
		
		ptrListView = (PullToRefreshListView) view.findViewById(R.id.message_ptrListView);
		
		linLayouTips = (LinearLayout) view.findViewById(R.id.layout_tips);
		tvTips = (TextView) view.findViewById(R.id.tv_tips);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The list and adapter are created here, after the views exist, so they are in place
		// before initLoadData starts the first request.
		mDatas = new ArrayList<SystemMessageData>();
		mAdapter = new MyAdapterOfCenterMessagee(getActivity());

		
		ListView refreshableView = ptrListView.getRefreshableView();
		// Divider height and padding are in pixels.
		refreshableView.setDividerHeight(10);
		refreshableView.setPadding(10, 0, 10, 10);
		ptrListView.setAdapter(mAdapter);
		
		// First load; onResume also requests the list while a user is logged in.
		initLoadData(type);
		
		ptrListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		((MessageCenterActivity)activity).setOnClearNewsListener(new MessageCenterActivity.onClearNewsListener() {
			
			@Override
			public void onMainAction(int position) {
				// Only position 0 leads to a clear; other positions are ignored. An empty list
				// shows a toast instead of the confirmation dialog.
				if (position == 0) {
					if (mDatas != null && mDatas.size() > 0) {
						clearNewsMethod(position);
					} else {
						if (getActivity() != null) {
							((BaseActivity02)getActivity()).showToastInfo("暂无可清空的数据...");
						}
					}
				}
				
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SystemMessageData mData = null;
		// Example: tapping the first message gives position 1, which reads adapter item 0.
		if (mAdapter.getCount() > 0) {
			//因为ptrListView添加了下拉刷新的头，所以这里要减去1；
			mData = (SystemMessageData) mAdapter.getItem(position - 1);
		}
		String goUrl = mData.url;
		// Rows with an empty url neither open a detail page nor send a read request.
		if (!TextUtils.isEmpty(goUrl)) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), MessageDetailsAct.class);
			intent.putExtra("detailsUrl", goUrl); //这里的detailsUrl直接代表资讯id
			getActivity().startActivity(intent);
			// The read request is sent after the detail activity is started; on success its result
			// changes nothing on screen.
			if (Function.isNetAvailable(getActivity())) {
				// The read request uses only param 1, the message id.
				new MyAsyncTaskOfMessageOfIsRead(IS_RESD).execute(0, mData.id);
			} else {
				((BaseActivity02)getActivity()).showToastInfo(getActivity().getString(R.string.client_err_net));
			}
		}
		
	}

	/**
	 * The parameter shadows the field; the clear task passes its own value here, so a reload after
	 * a clear may fetch a different category than the field holds. Without a network no request is
	 * made and only the tip is shown.
	 */
	private void initLoadData(int type) {
		//判断当前网络状态
		if (Function.isNetAvailable(getActivity())) {
			linLayouTips.setVisibility(View.GONE);
			ptrListView.setVisibility(View.VISIBLE);
			new MyAsyncTaskOfMessage().execute(type);
		} else {
			ptrListView.setVisibility(View.GONE);
			linLayouTips.setVisibility(View.VISIBLE);
			tvTips.setText("没有可用的网络，赶紧去设置吧！");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches the list each time the fragment resumes while a user is logged in.
		if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			initLoadData(type);
		}
		
	}
	
	/**
	 * Fetches the message list for the category in params[0] and replaces the adapter rows with
	 * it.
	 */
	class MyAsyncTaskOfMessage extends AsyncTask<Integer, Integer, ResultData> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog already showing is dismissed before a new one takes the shared dialog
			// field; each step rechecks getActivity() because the fragment may be detached
			// meanwhile.
			if (getActivity() != null) {
				if (((BaseActivity02)getActivity()).dialog != null 
						&& ((BaseActivity02)getActivity()).dialog.isShowing()) {
					((BaseActivity02)getActivity()).dialog.dismiss();
				}
			}
			if (getActivity() != null) {
				((BaseActivity02)getActivity()).dialog = LoadProgressDialog.createDialog(((BaseActivity02)getActivity()));
			}
			if (getActivity() != null) {
				((BaseActivity02)getActivity()).dialog.setMessage("加载中...");
			}
			if (getActivity() != null) {
				((BaseActivity02)getActivity()).dialog.show();
			}
			if (getActivity() != null) {
				((BaseActivity02)getActivity()).dialog.setCancelable(true);
			}
			if (getActivity() != null) {
				((BaseActivity02)getActivity()).dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the dialog cancels the task, so onPostExecute is skipped and
						// the list keeps its old rows.
						MyAsyncTaskOfMessage.this.cancel(true);
					}
				});
			}
		}

		@Override
		protected ResultData doInBackground(Integer... params) {
			Client client = new Client();
			LhmUserData currentUser = MyAppUserInfo.getMyAppUserInfo().getUserData();
			// Returns null without a request when detached or when no user is logged in;
			// onPostExecute then only dismisses the dialog.
			if (getActivity() != null && currentUser != null ) {
				userid = currentUser.userid;
				return client.getSystemMessageList(userid, params[0], getActivity());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if (getActivity() != null) {
				if (((BaseActivity02)getActivity()).dialog != null 
						&& ((BaseActivity02)getActivity()).dialog.isShowing()) {
					((BaseActivity02)getActivity()).dialog.dismiss();
				}
			}
			if (result == null) {
				return;
			}
			// Status code 0 means success; any other code shows the server's status text as a
			// toast.
			if (result.status.code == 0) {
				List<SystemMessageData> mList = result.list;
				// Every result replaces the current rows; the client hands a null list when the
				// server returns none.
				if (getActivity() != null) {
					mDatas.clear();
					if (mList != null) mDatas.addAll(mList);
					mAdapter.setmDatas(mDatas);
					ptrListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
				// An empty result hides the list and shows the tip text; a non-empty result leaves
				// visibility as initLoadData set it before the request.
				if (getActivity() != null && mAdapter.getCount() == 0) {
					if (getActivity() != null) {
						ptrListView.setVisibility(View.GONE);
						linLayouTips.setVisibility(View.VISIBLE);
						tvTips.setText("没有您查询的消息");
					}
				}
			} else {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), result.status.text, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		/**
		 * Nothing is updated on cancel.
		 */
		@Override
		protected void onCancelled(ResultData result) {
			
		}
	}
	
	/**
	 * One task class serves two requests chosen by ask: IS_RESD marks a message read,
	 * CLEAR_NEWS_DATA clears a category.
	 */
	class MyAsyncTaskOfMessageOfIsRead extends AsyncTask<Integer, Integer, ResultData> {
		
		private int mPosition;
		/**
		 * Set in doInBackground from params[1] and read in onPostExecute as the category to reload
		 * after a clear.
		 */
		private int mType;
		private int ask;
		
		MyAsyncTaskOfMessageOfIsRead(int ask) {
			this.ask = ask;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (ask == CLEAR_NEWS_DATA) {
				if (getActivity() != null) {
					if (((BaseActivity02)getActivity()).dialog != null 
							&& ((BaseActivity02)getActivity()).dialog.isShowing()) {
						((BaseActivity02)getActivity()).dialog.dismiss();
					}
				}
				if (getActivity() != null) {
					((BaseActivity02)getActivity()).dialog = LoadProgressDialog.createDialog(((BaseActivity02)getActivity()));
				}
				if (getActivity() != null) {
					((BaseActivity02)getActivity()).dialog.setMessage("清除消息中...");
				}
				if (getActivity() != null) {
					((BaseActivity02)getActivity()).dialog.show();
				}
				if (getActivity() != null) {
					((BaseActivity02)getActivity()).dialog.setCancelable(true);
				}
				if (getActivity() != null) {
					((BaseActivity02)getActivity()).dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							MyAsyncTaskOfMessageOfIsRead.this.cancel(true);
						}
					});
				}
			}
		}

		@Override
		protected ResultData doInBackground(Integer... params) {
			Client client = new Client();
			LhmUserData currentUser = MyAppUserInfo.getMyAppUserInfo().getUserData();
			// Read mode: params[1] is the message id, sent together with ISREAD and 0.
			if (ask == IS_RESD && currentUser != null) {
				return client.getMyMessageIsReadData(currentUser.userid, params[1], ISREAD, 0, getActivity());
			} else if (ask == CLEAR_NEWS_DATA && currentUser != null) {
				// Clear mode expects three params: dotype, ismsg, position. Example: clearing from
				// position 0 runs execute(3, 2, 0), sends (userid, 0, 3, 2) and later reloads with
				// type 2.
				mType = params[1];
				mPosition = params[2];
				return client.getMyMessageIsReadData(currentUser.userid, 0, params[0], params[1], getActivity());
			}
			// Any other mode, or no logged-in user, returns null, which onPostExecute treats as
			// nothing to do after dismissing the dialog.
			return null;
		}
		
		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			// This dismissal runs in both modes, so a finished read request also closes any
			// progress dialog the activity is showing.
			if (getActivity() != null) {
				if (((BaseActivity02)getActivity()).dialog != null 
						&& ((BaseActivity02)getActivity()).dialog.isShowing()) {
					((BaseActivity02)getActivity()).dialog.dismiss();
				}
			}
			
			if (result == null) {
				return;
			}
			if (result.status.code == 0) {
				if (ask == IS_RESD) {
					
				} else if (ask == CLEAR_NEWS_DATA) {
					if (getActivity() != null) {
						((BaseActivity02)getActivity()).showToastInfo("删除成功");
						// Rows are emptied locally first, then the category is fetched again with
						// the ismsg value saved in doInBackground.
						mAdapter.clearmDatas();
						mAdapter.notifyDataSetChanged();
						Log.i("清除数据了。。。。","getmDatas;"+ mAdapter.getmDatas().size());
						initLoadData(mType);
					}
				}
			} else {
				if (getActivity() != null) {
					((BaseActivity02)getActivity()).showToastInfo(result.status.text);
				}
			}
			
		}
		
		@Override
		protected void onCancelled(ResultData result) {
			
		}
	}
	
	/**
	 * Shows a confirmation whose text and request depend on position: 0 sends ismsg 2 under the
	 * system-message prompt, 1 sends ismsg 1 under the my-message prompt. onMainAction only passes
	 * 0. Any other position gets the my-message prompt but sends nothing on confirm.
	 */
	private void clearNewsMethod(final int position) {
		CommonDialog dialog = new CommonDialog(getActivity(), ((BaseActivity02)getActivity()).screenWidth,new CommonCallback() {
			@Override
			public void onEnsure() {
				if (position == 0) {
					clearNewsDatas(DOTYPE_CLEAR_ALL_NEWS, 2, position);
				} else if (position == 1) {
					clearNewsDatas(DOTYPE_CLEAR_ALL_NEWS, 1, position);
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		if (position == 0) {
			dialog.showCDRight(systemNewsStr, "取消", "确定");
		} else {
			dialog.showCDRight(myNewsStr, "取消", "确定");
		}
	}
	
	/**
	 * 清除消息中心的数据
	 * */
	private void clearNewsDatas(int type, int ismsg, int position) {
		if (getActivity() != null) {
			//清除某一类型消息中心的所有数据
			if (Function.isNetAvailable(getActivity())) {
				// The three values become params[0], params[1] and params[2] of the clear task, in
				// that order.
				new MyAsyncTaskOfMessageOfIsRead(CLEAR_NEWS_DATA).execute(type, ismsg, position);
			} else {
				if (getActivity() != null) {
					((BaseActivity02)getActivity()).showToastInfo(getActivity().getString(R.string.client_err_net));
				}
			}
		}
	}

}
