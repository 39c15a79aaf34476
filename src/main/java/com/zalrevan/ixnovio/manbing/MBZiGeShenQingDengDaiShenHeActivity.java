/*
 * Shows the chronic-disease qualification screen while an application awaits review, filling in
 * the pharmacy and disease fields from a server lookup. onCreate shows a loading dialog and starts
 * a worker thread. The thread calls client.ChaPayMBYaoQuanXian with the current user's id and
 * session and posts the result as message 1. A main-thread Handler then writes the pharmacy name
 * and disease text into the views and closes the dialog. The bottom button opens
 * ManBingShouYeActivity, calls exit() on the user-info singleton and finishes this screen.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;

/*
 * 慢病资格申请等待审核界面
 */
public class MBZiGeShenQingDengDaiShenHeActivity extends BaseActivity02{
	private TextView top_left_return,top_middle_title;
	private TextView tv_mbzgsq_bingzhong,tv_mbzgsq_yaodian;
	private Button bt_mbzg_fhmbsy;
	/**
	 * Assigned in onCreate before the worker thread starts, because that thread posts its result
	 * through this field.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbzige_shenqing);
		init();
		
		//加载界面
		if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = LoadProgressDialog.createDialog(this);
        dialog.setMessage("数据加载中");
        dialog.show();
		
		//查询慢病购药权限信息（药点、病种）
		handler = new Handler() {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            if (msg.what == 1) {
	                ResultData result = (ResultData) msg.obj;
	                if (result != null) {
	                	PayMBYaoQuanXianInfoData yaoQuanInfo = (PayMBYaoQuanXianInfoData) result.obj;
	                    if (yaoQuanInfo != null) {
	                    	tv_mbzgsq_yaodian.setText(yaoQuanInfo.ydname);//申请药点
	                    	// Relies on datas holding at least one entry, because get(0) on an
	                    	// empty list throws.
	                    	tv_mbzgsq_bingzhong.setText(yaoQuanInfo.datas.get(0).mxbzdbq);//慢病病种
	                    	if(yaoQuanInfo.datas.size()>1){
	                    		// Compares entry 0 with each later entry, and each mismatch
	                    		// overwrites the text. Only the last differing entry is kept
	                    		// beside the first: diseases A, B, C show "A,C", and A, A shows
	                    		// "A".
	                    		for (int i = 0; i < yaoQuanInfo.datas.size()-1; i++) {
	                    			//两个病种可以相同,也可以不同
	                    			if(!yaoQuanInfo.datas.get(0).mxbzdbq.equals(yaoQuanInfo.datas.get(i+1).mxbzdbq)){
	                    				tv_mbzgsq_bingzhong.setText(yaoQuanInfo.datas.get(0).mxbzdbq+","+yaoQuanInfo.datas.get(i+1).mxbzdbq);//慢病病种
	                    			}
								}
	                    	}
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
	                }
	                // Repeated outside the null checks so the dialog also closes when the result
	                // or its payload is null.
	                if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
	            }
	        }
	    };
		new Thread(new Runnable() {
            @Override
            public void run() {
            	// Runs on the worker thread, so the blocking lookup stays off the main thread.
            	LhmUserData userdata = MyAppUserInfo.getMyAppUserInfo().getUserData();
            	ResultData result = client.ChaPayMBYaoQuanXian(userdata.userid,userdata.sessionid,MBZiGeShenQingDengDaiShenHeActivity.this);
                Message msg = Message.obtain();
                msg.obj = result;
                // Must match the msg.what == 1 check in the handler, or the result is ignored.
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
	}
	
	public void init(){
		top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(TextView.VISIBLE);//设置可见
		top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("慢性病资格申请");
		tv_mbzgsq_bingzhong = (TextView) findViewById(R.id.tv_mbzgsq_bingzhong);
		tv_mbzgsq_yaodian = (TextView) findViewById(R.id.tv_mbzgsq_yaodian);
		bt_mbzg_fhmbsy = (Button) findViewById(R.id.bt_mbzg_fhmbsy);
		top_left_return.setOnClickListener(this);
		bt_mbzg_fhmbsy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			this.finish();
			break;
		case R.id.bt_mbzg_fhmbsy:
			Intent intent = new Intent(MBZiGeShenQingDengDaiShenHeActivity.this, ManBingShouYeActivity.class);
			startActivity(intent);
			MyAppUserInfo.getMyAppUserInfo().exit();
			finish();
			break;
		default:
			break;
		}
	}
	
}
