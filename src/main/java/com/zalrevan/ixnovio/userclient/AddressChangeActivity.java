/*
 * Screen for choosing the current city from three fixed cities: it shows the stored city and
 * returns the choice to the screen that opened it. onCreate looks up the views and sets up the
 * title bar. It then uses globalData.cityid to label the current-city button and hide the matching
 * choice, and finally wires the choice buttons. A choice saves its city id (1, 2 or 3) and name
 * through share and puts the name under "add" in the result intent. It then sets result code 10
 * and finishes, so the caller must start this screen for a result to receive the choice.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.utils.LocationUtils;
import com.zalrevan.ixnovio.userclient.utils.MyLocationUtils;

public class AddressChangeActivity extends BaseActivity02 {
	private LocationUtils locUtils;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationUtils(this);
	private Button btn_loca_city;// 定位到的当前城市
	private Button bt_jiaxing;// 嘉兴；
	private Button bt_bozhou;// 白城；
	private Button bt_foshan;// 佛山；
	private TextView tv_gps;
	private TextView tv_choce_add;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_add_change);
		// init must run before getData and click, because both use the button fields that init
		// fills.
		init();
		initTitle();
		// 获取当前城市并设置
		getData();
		click();
	}
	public void init() {
		tv_gps = (TextView) findViewById(R.id.tv_gps);
		tv_choce_add = (TextView) findViewById(R.id.tv_choce_add);
		bt_jiaxing = (Button) findViewById(R.id.bt_jiaxing);
		bt_bozhou = (Button) findViewById(R.id.bt_bozhou);
		btn_loca_city = (Button) findViewById(R.id.btn_loca_city);
		bt_foshan = (Button) findViewById(R.id.bt_foshan);
	}
	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		top_left_return.setBackgroundColor(getResources().getColor(R.color.none));
		top_left_return.setTextColor(getResources().getColorStateList(R.color.black));
		TextView top_title = (TextView) findViewById(R.id.top_middle_title);
		top_title.setText("城市切换");
		// The activity itself is the listener, and its onClick below only handles this back
		// control.
		top_left_return.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			this.finish();
			break;
		default:
			break;
		}

	}
	private void getData() {
		// 显示当前城市，并在其他城市列表中隐藏该城市的按钮（嘉兴、白城、佛山）
		switch (globalData.cityid) {
		case 1:
			btn_loca_city.setText("嘉兴");
			bt_jiaxing.setVisibility(View.GONE);
			break;
		case 2:
			btn_loca_city.setText("白城");
			bt_bozhou.setVisibility(View.GONE);
			break;
		case 3:
			btn_loca_city.setText("佛山");
			bt_foshan.setVisibility(View.GONE);
			break;

		// Any other city id leaves the current-city button with its layout text and keeps all
		// three choices visible.
		default:
			break;
		}


	}

	private void setDataToView() {
		if (globalData.cityid == 1) {
			bt_jiaxing.setText("白城");
		}else if (globalData.cityid == 2) {
			bt_jiaxing.setText("嘉兴");
		}else if (globalData.cityid == 3) {
			bt_jiaxing.setText("佛山");
		}
		
	}
	public void click(){
		// One Intent and one Bundle are shared by all three listeners, and each listener writes
		// the same "add" key, so they carry the city of whichever button was clicked.
		final Intent intent=new Intent();
		final Bundle bundle=new Bundle();
		bt_jiaxing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 获取选择的城市名
				bundle.putString("add", "嘉兴");
				intent.setClass(getApplicationContext(), MainTabActivity.class);
				intent.putExtras(bundle);
				// Ids match the cases in getData: 1 is 嘉兴, 2 is 白城, 3 is 佛山.
				share.saveIntValueToSharePreferences("cityid",1);//城市id
				share.saveStringValueToSharePreference("cityaddress","嘉兴");//城市名字
				// setResult has to come before finish for code 10 and this intent to reach the
				// caller.
				AddressChangeActivity.this.setResult(10,intent);
				AddressChangeActivity. this.finish();
				
			}
		});
		bt_bozhou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle.putString("add", "白城");
				intent.setClass(getApplicationContext(), MainTabActivity.class);
				intent.putExtras(bundle);
				share.saveIntValueToSharePreferences("cityid",2);//城市id
				share.saveStringValueToSharePreference("cityaddress","白城");//城市名字
				AddressChangeActivity.this.setResult(10, intent);
				AddressChangeActivity.this.finish();
				
			}
		});
		bt_foshan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle.putString("add", "佛山");
				intent.setClass(getApplicationContext(), MainTabActivity.class);
				intent.putExtras(bundle);
				share.saveIntValueToSharePreferences("cityid",3);//城市id
				share.saveStringValueToSharePreference("cityaddress","佛山");//城市名字
				AddressChangeActivity.this.setResult(10, intent);
				AddressChangeActivity.this.finish();
				
			}
		});
	}

}
