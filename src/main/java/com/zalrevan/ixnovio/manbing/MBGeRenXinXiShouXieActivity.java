/*
 * Runs the handwritten step of the personal chronic-illness information check. onCreate reads the
 * "mxid" extra and inflates the layout, and init binds the views so that their taps reach onClick.
 * Submit passes the typed text to getdatas, and skip passes an empty string. getdatas installs a
 * fresh Handler, then starts a background thread that posts a message back to it, so the reply is
 * handled on the thread that created the Handler. A head code of "0000" shows a success toast and
 * calls MyAppUserInfo's exit; any other result shows a failure toast.
 */
package com.zalrevan.ixnovio.manbing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.MBZiShuInfoData;

/**
 * @description: 个人信息认证-手写
 */
public class MBGeRenXinXiShouXieActivity extends BaseActivity02{

	private TextView top_left_return;
	private EditText et_mbgrxx_shouxie;
	private Button bt_mbgrxx_qiehuan_yuyin;
	private LinearLayout lay_mbgrxinxi_shouxie_xieyiyuedu; // 协议阅读
	private ImageView iv_mbgrxinxi_shouxie_ydxy; 
	private Button bt_mbgrxinxi_shouxie_tijiao;
	private Button bt_mbgrxinxi_shouxie_tiaoguo;
	private TextView top_middle_title;
	
	int mxid;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbgrxx_shouxie);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);// 通过静态类对所有访问过的过程进行管理。
		// The starting Intent must carry extras, because getExtras() returns null when it has none
		// and this call would then throw; a Bundle with no "mxid" key gives 0.
		mxid = getIntent().getExtras().getInt("mxid");
		init();
	}
	
	
	public void init(){
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("个人慢性病信息认证");
		et_mbgrxx_shouxie = (EditText) findViewById(R.id.et_mbgrxx_shouxie);
		bt_mbgrxx_qiehuan_yuyin = (Button) findViewById(R.id.bt_mbgrxx_qiehuan_yuyin);
		lay_mbgrxinxi_shouxie_xieyiyuedu = (LinearLayout) findViewById(R.id.lay_mbgrxinxi_shouxie_xieyiyuedu);
		iv_mbgrxinxi_shouxie_ydxy = (ImageView) findViewById(R.id.iv_mbgrxinxi_shouxie_ydxy);
		bt_mbgrxinxi_shouxie_tijiao = (Button) findViewById(R.id.bt_mbgrxinxi_shouxie_tijiao);
		bt_mbgrxinxi_shouxie_tiaoguo = (Button) findViewById(R.id.bt_mbgrxinxi_shouxie_tiaoguo);
		
		// Each of these views sends its taps to this activity's onClick, which chooses the action
		// by view id.
		top_left_return.setOnClickListener(this);
		bt_mbgrxx_qiehuan_yuyin.setOnClickListener(this);
		lay_mbgrxinxi_shouxie_xieyiyuedu.setOnClickListener(this);
		bt_mbgrxinxi_shouxie_tijiao.setOnClickListener(this);
		bt_mbgrxinxi_shouxie_tiaoguo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		// 按钮事件实现
		case R.id.top_left_return:
			MBGeRenXinXiShouXieActivity.this.finish();// 返回上一页面	
			break;
		case R.id.bt_mbgrxinxi_shouxie_tijiao:
			getdatas("", et_mbgrxx_shouxie.getText().toString());
			break;
		case R.id.bt_mbgrxinxi_shouxie_tiaoguo:
			getdatas("", "");
			break;
		}
		
	}
	
	public void getdatas(final String id, final String shouxie) {
		// A new Handler is created on every call and replaces the field. With no Looper argument
		// it binds to the calling thread's Looper, here the UI thread, so handleMessage can show
		// toasts.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					ResultData resultData = (ResultData) msg.obj;
					if (resultData == null) {
						Toast.makeText(MBGeRenXinXiShouXieActivity.this, "数据提交失败，请检查网络状态", Toast.LENGTH_SHORT).show();
						return;
					}
					MBZiShuInfoData data = (MBZiShuInfoData) resultData.obj;
					CommonData head = (CommonData) resultData.objHead;
					// Only the head code "0000" counts as success; any other code shows the same
					// failure toast as a null result.
					if (head.code.equals("0000")) {
						// 提交成功
						Toast.makeText(MBGeRenXinXiShouXieActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						MyAppUserInfo.getMyAppUserInfo().exit();
					} else {
						Toast.makeText(MBGeRenXinXiShouXieActivity.this, "数据提交失败，请检查网络状态", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};

		// The worker thread only posts a message with what set to 1 through handler; handleMessage
		// picks it up on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 模拟网络加载
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
