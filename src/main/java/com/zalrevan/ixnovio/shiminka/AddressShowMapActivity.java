/*
 * Shows one place on a Baidu map. It reads a name, an address and coordinates from the launching
 * intent, writes the name and address into two text views, drops a marker at the point and centres
 * the map on it. onCreate runs these steps in a fixed order: data first, then views, then text and
 * marker, because each later step reads fields the earlier ones set. Tapping the marker opens an
 * info window showing the address, and the activity forwards its resume, pause and destroy calls
 * to the MapView.
 */
package com.zalrevan.ixnovio.shiminka;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

public class AddressShowMapActivity extends BaseActivity02 {
	private TextView tv_shop, tv_address;
	private String name, address;
	private double latitude, longitude;

	private MapView mapView;
	private BaiduMap bdMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialized before setContentView inflates the layout containing the
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_smk_recharge_address_mapshow);
		// Must run before setDataToView and addMarker, which read name, address, latitude and
		// longitude.
		getDataFormActivity();
		initTitle();
		initView();
		setDataToView();
		addMarker();
	}

	private void getDataFormActivity() {
		if (getIntent() != null) {
			name = getIntent().getStringExtra("name");
			address = getIntent().getStringExtra("address");
			// Missing extras default to 0.0, so an intent without coordinates places the marker at
			// latitude 0, longitude 0.
			latitude = getIntent().getDoubleExtra("latitude", 0.0);
			longitude = getIntent().getDoubleExtra("longitude", 0.0);

		}
	}

	private void initTitle() {
		TextView tv_top_return = (TextView) findViewById(R.id.top_left_return);
		tv_top_return.setVisibility(View.VISIBLE);
		TextView tv_top_title = (TextView) findViewById(R.id.top_middle_title);
		tv_top_title.setText("市民卡充值办法");
		tv_top_return.setOnClickListener(this);

	}

	private void initView() {
		tv_shop = (TextView) findViewById(R.id.tv_shop);
		tv_address = (TextView) findViewById(R.id.tv_address);
		mapView = (MapView) findViewById(R.id.bdmapView);
		bdMap = mapView.getMap();
		bdMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView has its own lifecycle and only follows the activity through these forwarded
		// calls.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		default:
			break;
		}
	}

	private void setDataToView() {

		// A null or empty extra is shown as an empty string rather than the text "null".
		if (!TextUtils.isEmpty(name)) {
			tv_shop.setText("" + name);
		} else {
			tv_shop.setText("");
		}
		if (!TextUtils.isEmpty(address)) {
			tv_address.setText("" + address);
		} else {
			tv_address.setText("");
		}
	}

	private void addMarker() {
		// 定义Maker坐标点
		LatLng point = new LatLng(latitude, longitude);
		// 构建Marker图标
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap).title(address).perspective(true)
						.visible(true).zIndex(19);
		// 在地图上添加Marker，并显示
		bdMap.addOverlay(option);

		// Centres the camera on the same point as the marker, at zoom level 18.
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(18)
						.build());
		bdMap.setMapStatus(update);

		bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// A new TextView is built on each marker tap and used as the info window's
				// content.
				TextView textView = new TextView(getApplicationContext());
				textView.setText(marker.getTitle());
				textView.setTextColor(getResources().getColor(R.color.black_five));
				textView.setBackgroundResource(R.drawable.popup);
				textView.setPadding(10, 20, 10, 20);
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				});
				// The window is anchored at the marker's position and offset vertically by -50.
				InfoWindow infoWindow = new InfoWindow(textView, marker.getPosition(), -50);
				bdMap.showInfoWindow(infoWindow);

				// Returning true reports the marker click as handled.
				return true;
			}
		});

	}
}
