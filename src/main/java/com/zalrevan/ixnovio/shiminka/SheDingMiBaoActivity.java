/*
 * Final step of setting a pay password: the user picks a security question and types an answer.
 * The password arrives as the paypwd extra from SheDingZhiFuMiMaActivity, and the spinner position
 * is kept as the question id. On confirm, a worker thread sends user id, password, question id and
 * answer through client.SetZhiFuPwd and posts the result to a Handler. On status code 0 the
 * Handler refreshes the cached user data, marks isktzf as 1 and closes the screen; any other code
 * shows a toast.
 */
package com.zalrevan.ixnovio.shiminka;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;

/**
 * 设定密保
 * 
 */
public class SheDingMiBaoActivity extends BaseActivity02 {

	private TextView top_left_return;

	private TextView top_middle_title;

	private Spinner sp_choce_problems;

	private EditText et_answer;

	private Handler handler;

	private Button bt_sdzf_sure;

	/**
	 * Answer text, read again from the field on every confirm tap.
	 */
	private String mbwtda;

	/**
	 * Zero-based index into the question array in getDataForSpinner, sent as the question id;
	 * picking the third question stores 2, and it stays 0 until a selection event arrives.
	 */
	private int mbwtid;

	/**
	 * Pay password from the previous screen; getStringExtra gives null when the extra is absent.
	 */
	private String paypwd;

	private int isktzf;

	private ArrayAdapter<String> adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sheding_mibao);
		MyAppUserInfo.getMyAppUserInfo().addActivity(SheDingMiBaoActivity.this);
		isktzf = getIntent().getIntExtra("isktzf", 0);
		// init must run first, because the next line uses top_left_return, which init assigns.
		init();
		top_left_return.setVisibility(View.VISIBLE);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("设定密保问题");
		paypwd = getIntent().getStringExtra("paypwd");
		// 初始化Spinner
		getDataForSpinner();
		bt_sdzf_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mbwtda = et_answer.getText().toString();
				// Only an empty answer is rejected, so a whitespace-only answer such as two spaces
				// (length 2) is sent as typed.
				if (mbwtda.length() == 0) {
					Toast.makeText(SheDingMiBaoActivity.this, "答案不可为空", Toast.LENGTH_SHORT).show();
				} else {
					// Created on the main thread inside the click handler, so it binds to the main
					// looper and handleMessage can safely call finish and show toasts.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (msg.what == 1) {
								ResultData resdata = null;
								resdata = (ResultData) msg.obj;
								if (resdata.status.code == 0) {
									LhmUserData userData = (LhmUserData) resdata.obj;
									if (userData != null) {
										MyAppUserInfo.getMyAppUserInfo().setUserData(userData);// 远端帐户覆盖现有内存
									}
									// Set on whatever user object is cached now, so it holds
									// whether or not the server returned fresh user data.
									MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.isktzf = 1;
									finish();
								} else {
									Toast.makeText(getApplicationContext(), "数据访问失败", Toast.LENGTH_SHORT).show();
								}
							}
						}
					};
					new Thread(new Runnable() {
						@Override
						public void run() {
							LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
							// The network call runs here, off the main thread, and the result goes
							// back only through the Handler message with what set to 1.
							ResultData resultdata = client.SetZhiFuPwd(userData.userid, paypwd, mbwtid, mbwtda, SheDingMiBaoActivity.this);
							Message msg = Message.obtain();
							msg.obj = resultdata;
							msg.what = 1;
							// handler is assigned before this thread starts, so the field is set
							// when the message is sent.
							handler.sendMessage(msg);
						}
					}).start();
				}

			}
		});
		// 返回按钮点击事件
		top_left_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password screen finishes itself after opening this one, so going back starts
				// it again instead of returning to it.
				startActivity(new Intent(SheDingMiBaoActivity.this,SheDingZhiFuMiMaActivity.class));
				finish();
			}
		});
	}

	public void init() {
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		sp_choce_problems = (Spinner) findViewById(R.id.sp_choce_problems);
		et_answer = (EditText) findViewById(R.id.et_answer);
		bt_sdzf_sure = (Button) findViewById(R.id.bt_sdzf_sure);
	}

	// 获取Spinner数据源，初始化Spinner，注册监听
	public void getDataForSpinner() {
		// The position of each question in this array is the id sent to the server, so reordering
		// or inserting entries changes the ids sent.
		String[] strs = { "我父亲的生日是哪天？", "我母亲的生日是哪天？", "我小学班主任叫什么名字？", "你配偶的姓名是？", "你的出生地是？", "我初中班主任叫什么名字？", "你的小学校名是？", "你的学号是？", "你的工号是？" };
		// 初始化Spinner对象:数据源，布局模板
		adapter = new ArrayAdapter<String>(SheDingMiBaoActivity.this, android.R.layout.simple_spinner_item, strs);
		// 通过adapter的这个方法可以更改数据显示样式
		adapter.setDropDownViewResource(R.layout.spinner_item_style);
		sp_choce_problems.setAdapter(adapter);// 给spinner设置数据源
		// 注册监听
		sp_choce_problems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// parent:父控件的SpinnerView;view:子控件:每个条目;
				// position:条目的位置;id:条目的ID
				parent.getItemAtPosition(position).toString();
				mbwtid = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
}
