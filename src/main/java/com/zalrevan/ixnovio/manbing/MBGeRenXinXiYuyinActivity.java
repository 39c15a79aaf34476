/*
 * Runs the voice-recording step of the same chronic-illness information check. init binds the
 * listen, re-record, agreement, recording-text, submit and skip views to this activity's onClick.
 * onCreate registers the activity with MyAppUserInfo before it binds any views. In onClick, return
 * finishes only this screen, while submit and skip both call MyAppUserInfo's exit and send
 * nothing; clicks on the other views match no case in the switch.
 */
package com.zalrevan.ixnovio.manbing;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;

public class MBGeRenXinXiYuyinActivity extends BaseActivity02{

	private TextView top_left_return;
	private Button bt_mbgrxx_yuxin_shiting;
	private Button bt_mbgrxx_yuxin_chonglu;
	private EditText et_mbgrxx_luyin;
	private LinearLayout lay_mbgrxinxi_yuyin_xieyiyuedu; // 协议阅读
	private ImageView iv_mbgrxinxi_yuyin_ydxy; 
	private Button bt_mbgrxinxi_yuyin_tijiao;
	private Button bt_mbgrxinxi_yuyin_tiaoguo;
	private TextView top_middle_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbgrxx_yuyin);
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);// 通过静态类对所有访问过的过程进行管理。
		init();
	}
	
	
	public void init(){
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("个人慢性病信息认证");
		et_mbgrxx_luyin = (EditText) findViewById(R.id.et_mbgrxx_luyin);
		bt_mbgrxx_yuxin_shiting = (Button) findViewById(R.id.bt_mbgrxx_yuxin_shiting);
		bt_mbgrxx_yuxin_chonglu = (Button) findViewById(R.id.bt_mbgrxx_yuxin_chonglu);
		lay_mbgrxinxi_yuyin_xieyiyuedu = (LinearLayout) findViewById(R.id.lay_mbgrxinxi_yuyin_xieyiyuedu);
		iv_mbgrxinxi_yuyin_ydxy = (ImageView) findViewById(R.id.iv_mbgrxinxi_yuyin_ydxy);
		bt_mbgrxinxi_yuyin_tijiao = (Button) findViewById(R.id.bt_mbgrxinxi_yuyin_tijiao);
		bt_mbgrxinxi_yuyin_tiaoguo = (Button) findViewById(R.id.bt_mbgrxinxi_yuyin_tiaoguo);
		
		top_left_return.setOnClickListener(this);
		et_mbgrxx_luyin.setOnClickListener(this);
		bt_mbgrxx_yuxin_shiting.setOnClickListener(this);
		bt_mbgrxx_yuxin_chonglu.setOnClickListener(this);
		lay_mbgrxinxi_yuyin_xieyiyuedu.setOnClickListener(this);
		bt_mbgrxinxi_yuyin_tijiao.setOnClickListener(this);
		bt_mbgrxinxi_yuyin_tiaoguo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		// 按钮事件实现
		case R.id.top_left_return:
			// Unlike submit and skip, return closes only this activity and leaves MyAppUserInfo
			// untouched.
			MBGeRenXinXiYuyinActivity.this.finish();// 返回上一页面	
			break;
		// Submit and skip take the same path here: neither reads et_mbgrxx_luyin, and both go
		// straight to MyAppUserInfo's exit.
		case R.id.bt_mbgrxinxi_yuyin_tijiao:
			MyAppUserInfo.getMyAppUserInfo().exit();
			break;
		case R.id.bt_mbgrxinxi_yuyin_tiaoguo:
			MyAppUserInfo.getMyAppUserInfo().exit();
			break;
		}
		
	}
}
