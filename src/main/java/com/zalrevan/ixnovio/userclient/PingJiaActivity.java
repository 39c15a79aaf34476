/*
 * Lets a user rate one drug and its delivery and write a comment, then submits them to the server.
 * onCreate reads the drug, order id and "ydid" from the intent extras and shows the drug's name
 * and spec. The submit button runs validateComment and, if it passes, a CommentSubmitTask. That
 * task reads the text and both rating bars, and on a successful, non-empty reply shows a toast and
 * closes the screen.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;

/*******
 * 商品评价、配送评价，提交评价数据
 *  
 */
public class PingJiaActivity extends BaseActivity {
	private Intent intent;// 本页面intent

	// 控件
	private RatingBar drugRatingBar, serviceRatingBar;// 产品评分条、配送评分条
	private TextView drugInfoView;// 产品信息显示
	private EditText commentInput;// 评价输入框
	private Button submitButton;// 提交按钮

	private Drug drug;
	/**
	 * Both fall back to 0 when their extra is missing and are sent unchanged with the comment.
	 */
	private int orderId = 0, ydId = 0;// 订单id，ydid

	private final int requestTypeSubmit = 1;// 提交评价请求

	// 入口函数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pingjia);
		// The layout also serves activity.mime.PingJiaActivity: this screen shows its one-drug form, not the list of drugs.
		findViewById(R.id.ll_pingjia_one).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_pingjia_more).setVisibility(View.GONE);

		// 获取传值：此商品以及订单号
		intent = getIntent();
		Bundle extras = intent.getExtras();
		// getExtras() must be non-null. Without a "drug" extra, drug stays null and the info text
		// keeps its layout value.
		drug = (extras.containsKey("drug")) ? (Drug) extras.getSerializable("drug") : null;
		orderId = (extras.containsKey("orderid")) ? extras.getInt("orderid") : 0;
		ydId = (extras.containsKey("ydid")) ? extras.getInt("ydid") : 0;

		// 加载页面布局并显示
		initTopBar();
		initViews();
		
		//设置内容
		if(drug!=null){
			// A missing part prints as blank after its label; for example, a drug with no spec
			// shows "规格:" with nothing after it.
			drugInfoView.setText("名称:"+(TextUtils.isEmpty(drug.name)?"":drug.name)+"\n规格:"+(TextUtils.isEmpty(drug.spec)?"":drug.spec));
		}
	}

	/**
	 * 功能：设置顶栏 title
	 */
	private void initTopBar() {
		// 初始化顶部栏控件
		Button left = (Button) findViewById(R.id.btn_left2);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		title.setText("商品评价");
	}

	/**
	 * 功能：初始化页面布局
	 */
	private void initViews() {

		drugInfoView = (TextView) findViewById(R.id.tv_info);
		drugRatingBar = (RatingBar) findViewById(R.id.ratingBar_yp);
		serviceRatingBar = (RatingBar) findViewById(R.id.ratingBar_ps);
		commentInput = (EditText) findViewById(R.id.edt_pj);
		submitButton = (Button) findViewById(R.id.btn_commit);

		// 添加事件
		submitButton.setOnClickListener(this);

		drugRatingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			}
		});
		serviceRatingBar
				.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating,
							boolean fromUser) {
					}
				});
	}

	/**
	 * 功能：验证表单数据
	 */
	private boolean validateComment() {
		// The length counts raw characters, spaces included. A 9-character comment gets
		// err_txt_minlen and a 10-character one passes; the failing field also takes focus.
		if (TextUtils.isEmpty(commentInput.getText())) {
			commentInput.requestFocus();
			commentInput.setError(getResources().getString(R.string.err_none));
			return false;
		} else if (commentInput.getText().length() < 10) {
			commentInput.requestFocus();
			commentInput
					.setError(getResources().getString(R.string.err_txt_minlen));
			return false;
		} else {
			return true;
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
		case R.id.btn_commit://提交评价
			if(validateComment()){
				CommentSubmitTask task= new CommentSubmitTask(requestTypeSubmit);
				task.execute();
			}
			break;
		// Shows a toast and runs the validation only, with no request sent.
		case R.id.btn_exit:
			Toast.makeText(getApplication(), "本功能暂未提供", Toast.LENGTH_SHORT).show();
			validateComment();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	class CommentSubmitTask extends
			AsyncTask<Integer, Integer, ApiResponse> {
		private int requestType = -1;
		Bundle extras;

		public CommentSubmitTask(int type) {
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
			// Any dialog left from an earlier task is closed before progressDialog is replaced.
			progressDialog = LoadingDialog.create(PingJiaActivity.this);
			progressDialog.setMessage("正在发布评价...");
			progressDialog.show();
			progressDialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog cancels the task, so onPostExecute, and with it
					// handleResult, does not run.
					cancel(true);
				}
			});
		}

		// 网络请求成功结束之后执行
		protected void onPostExecute(ApiResponse result) {
			// Delegates to handleResult, which closes the dialog and decides whether to leave the
			// screen.
			handleResult(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		/**
		 * 功能：和服务器交互
		 */
		protected ApiResponse doRequest(Integer... params) {

			// 默认获得登录用户id
			UserInfo user = cache.getUserInfo();
			ApiResponse responseT = null;
			// Each rating is doubled and truncated to int, so a bar at 3.5 sends 7 and one at 4.0
			// sends 8. The comment goes out untrimmed, with the cached user's id.
			if (requestType == requestTypeSubmit) {
				// 发布评价
				responseT = rc.submitComment(user.userId, drug.id, ydId, orderId, commentInput.getText().toString(),
						(int)(drugRatingBar.getRating()*2),(int)(serviceRatingBar.getRating()*2),PingJiaActivity.this);
			}
			return responseT;
		}

		// 更新控件
		protected void handleResult(ApiResponse result) {
			super.onPostExecute(result);

			// 取消进度条
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 进行条件判断返回内容
			if (result != null) {
				if(result.status.code==0){
					if (requestType == requestTypeSubmit) {
						List datas = result.dataList;
						// Success needs both code 0 and a non-empty dataList. Code 0 with an empty
						// list only closes the dialog and leaves the form open.
						if ((datas != null) && (datas.size() > 0)) {
						
							Toast.makeText(getApplication(), "发布成功", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}else{
					// A non-zero code shows the server's message. A null result does nothing
					// beyond closing the dialog.
					showMessage(result.status.message);
				}
			} 
		}
	}

}
