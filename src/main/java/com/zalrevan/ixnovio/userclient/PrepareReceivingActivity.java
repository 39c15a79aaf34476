/*
 * Shows the pending-receipt orders screen: onCreate inflates the layout and sets the title, and
 * both the title bar's left button and the back key close the activity.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PrepareReceivingActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prepare_receiving);
		initTitleBar();
	}

	void initTitleBar()
	{
		Button btn = (Button) this.findViewById(R.id.btn_left2);
		btn.setVisibility(View.VISIBLE);
		// The activity is its own listener; onClick matches this button's id to finish.
		btn.setOnClickListener(this);
		
		TextView tv = (TextView) this.findViewById(R.id.tv_top2_title);
		tv.setText("待收货订单");
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btn_left2:
				finish();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes and returns true so the key is consumed; any other key goes to the
		// superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
}
