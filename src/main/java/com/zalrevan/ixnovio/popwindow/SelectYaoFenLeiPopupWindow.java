/*
 * Shows a two-choice drug category picker as an activity. Choosing hypertension or diabetes writes
 * the category into static fields shared through ManBingInfoData and MBYaoXinXiData, opens
 * SelectYaoXuanZePopupWindow, and then finishes. Cancel, and touches outside the panel, close it
 * without changing that shared state.
 */
package com.zalrevan.ixnovio.popwindow;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.data.MBYaoXinXiData;
import com.ixnovio.data.ManBingInfoData;

public class SelectYaoFenLeiPopupWindow extends BaseActivity02 implements View.OnClickListener{

	private Button bt_manbingstep1_tangniaobing,btn_manbingstep1_cancel,bt_manbingstep1_gaoxueya ;
	private LinearLayout layout;
	
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 setContentView(R.layout.select_yao_popwindow);
		bt_manbingstep1_tangniaobing=(Button) findViewById(R.id.bt_manbingstep1_tangniaobing);
		bt_manbingstep1_gaoxueya=(Button) findViewById(R.id.bt_manbingstep1_gaoxueya);
		
		btn_manbingstep1_cancel=(Button)findViewById(R.id.btn_manbingstep1_cancel);
		layout=(LinearLayout)findViewById(R.id.pop_layout);
		// Panel taps are consumed here with a hint toast, so they are not treated as an outside
		// tap by onTouchEvent.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
			
		});
		
		
		btn_manbingstep1_cancel.setOnClickListener(this);
		bt_manbingstep1_tangniaobing.setOnClickListener(this);
		bt_manbingstep1_gaoxueya.setOnClickListener(this);
	}
	 
	 
	 /* 
	  * 如果屏幕上有空的地方，那么就可以关闭该窗口
	  */
	 @Override
	public boolean onTouchEvent(MotionEvent event) {
		 finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_manbingstep1_gaoxueya:
			// Hypertension maps to type 2 and diabetes to type 1; the same number is set on
			// mxbtype and appended to drugtype.
			ManBingInfoData.yaofenlei="高血压";
			ManBingInfoData.mxbtype=2;
			// drugtype is appended to rather than replaced, so picking on two separate openings
			// leaves both entries, for example [2, 1].
			MBYaoXinXiData.drugtype.add(2);
			startActivity(new Intent(SelectYaoFenLeiPopupWindow.this,SelectYaoXuanZePopupWindow.class));
			break;
		case R.id.bt_manbingstep1_tangniaobing:{
			ManBingInfoData.yaofenlei="糖尿病";
			ManBingInfoData.mxbtype=1;
			MBYaoXinXiData.drugtype.add(1);
			startActivity(new Intent(SelectYaoFenLeiPopupWindow.this,SelectYaoXuanZePopupWindow.class));
			break;
		}
		case R.id.btn_manbingstep1_cancel:
			break;
		default:
			break;
		
		}
		
		// The next picker is started before finish, so it opens while this one closes.
		finish();
		
	}
	
	 
}
