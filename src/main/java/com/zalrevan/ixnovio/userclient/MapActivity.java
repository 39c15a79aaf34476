/*
 * Shows stores on a map, either one store passed under the extra key store or a list passed under
 * list. A single store with coordinates gets one marker, its name, phone and address in the info
 * panel, and a zoom-19 camera; a latitude of -1 shows a not-found dialog instead. A list gets a
 * marker per store, each carrying its StoreInfo, and a zoom-12 camera on a filtered average
 * position. The MapView is forwarded the resume, pause and destroy lifecycle calls.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;

import java.util.ArrayList;

public class MapActivity extends BaseActivity implements BaiduMap.OnMapClickListener {
	
	private LinearLayout infoLayout;
	private TextView telText;
	private TextView addrText;
	
	Intent intent;
	
	MapView mapView = null;
	BaiduMap baiduMap;
	
	StoreInfo store;
	private ArrayList<StoreInfo>	storeList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initTitle();
		initMap();
		
		infoLayout = (LinearLayout)findViewById(R.id.ll_info);
		infoLayout.setVisibility(View.GONE);
		telText = (TextView)findViewById(R.id.tv_tel);
		addrText = (TextView)findViewById(R.id.tv_addr);
		
		this.intent = getIntent();
		
		Bundle params = this.intent.getExtras();
		if(params != null) {
			if(params.containsKey("store")){
				System.out.println("Params is store...");
				// A latitude of -1 marks a store without coordinates; any other value is used as
				// given.
				this.store = (StoreInfo) (params.containsKey("store") ? params.getSerializable("store") : null);
				if(this.store.latitude != -1) {
					showStoreInfo(store);
					LatLng cenpt = new LatLng(this.store.latitude,this.store.longitude);
					System.out.println("地图的中心点："+this.store.latitude+"   "+this.store.longitude);
					//构建Marker图标
					BitmapDescriptor bitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.icon_mark);
					//构建MarkerOption，用于在地图上添加Marker
					MarkerOptions option = new MarkerOptions()
							.position(cenpt)
							.icon(bitmap);
					//在地图上添加Marker，并显示
					Marker pos = (Marker) baiduMap.addOverlay(option);
					
					// The click listener receives this single marker.
					this.baiduMap.setOnMarkerClickListener(new MarkerClickListener(this, pos));
					
					
					// The camera targets the same point at zoom 19, closer than the zoom 12 used
					// for a list.
					LatLng cenpt1 = new LatLng(this.store.latitude,this.store.longitude);
					//定义地图状态
					MapStatus mMapStatus = new MapStatus.Builder()
							.target(cenpt1)
							.zoom(19)
							.build();
					//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
							.newMapStatus(mMapStatus);
					//改变地图状态
					baiduMap.setMapStatus(mMapStatusUpdate);
				} else {
					// 经纬度为空
					showNotFoundDialog();
				}
			}else if(params.containsKey("list")){
				System.out.println("Params is list...");
				// The list extra is a list whose first element is the store list itself; any
				// further elements are not read.
				ArrayList	talmList	= (params.containsKey("list") ? params.getParcelableArrayList("list") : null);
				System.out.println("_list is null:"+(talmList==null));
				Log.i(getClass().getSimpleName(), "_list is null:"+(talmList==null));
				if(talmList!=null && talmList.size()>0){
					this.storeList	= (ArrayList) talmList.get(0);
					System.out.println("list is null:"+(storeList==null));
					int count = this.storeList.size();
					for (int i = 0; i < count; i++) {
						StoreInfo item = this.storeList.get(i);
						// The camera is set once, on the first pass of the loop, before any marker
						// is added; the centre ignores stores whose latitude lies 5 degrees or
						// more from the plain mean.
						if(i==0){
							double alat = 0D;
							double along = 0D;
							for(StoreInfo store:this.storeList){
								alat	+= store.latitude;
								along	+= store.longitude;
								System.out.println("lat:"+store.latitude+"  lng"+store.longitude);
							}
							alat	= alat/(this.storeList.size()>0?this.storeList.size():1);
							along	= along/(this.storeList.size()>0?this.storeList.size():1);
							//找出有效计算数(5°范围内)
							double	alat5	= 0D;
							double	along5	= 0D;
							int		acount	= 0;
							for(StoreInfo store:this.storeList){
								// Example: latitudes 30, 31, 32 and 45 give a mean of 34.5; 45 is
								// 10.5 away and dropped, so the centre latitude is 31 and the
								// longitude is the average of the three kept stores. If every
								// store is dropped, as with latitudes 0 and 20 around a mean of
								// 10, acount stays 0, the divisor becomes 1 and the centre is 0,
								// 0.
								if(Math.abs(store.latitude-alat)<5){//精度容差5°范围
									alat5	+= store.latitude;
									along5	+= store.longitude;
									acount++;
								}
							}
							alat5	= alat5/(acount>0?acount:1);
							along5	= along5/(acount>0?acount:1);
							
							System.out.println("平均  lat:"+alat+"  lng"+along);
							
							
							LatLng cenpt1 = new LatLng(alat5,along5);
							//定义地图状态
							MapStatus mMapStatus = new MapStatus.Builder()
									.target(cenpt1)
									.zoom(12)
									.build();
							//定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
							MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
									.newMapStatus(mMapStatus);
							//改变地图状态
							baiduMap.setMapStatus(mMapStatusUpdate);
						}
						
						LatLng cenpt = new LatLng(item.latitude,item.longitude);
						
						//构建Marker图标
						BitmapDescriptor bitmap = BitmapDescriptorFactory
								.fromResource(R.drawable.icon_mark);
						//构建MarkerOption，用于在地图上添加Marker
						MarkerOptions option = new MarkerOptions()
								.position(cenpt)
								.icon(bitmap);
						//在地图上添加Marker，并显示
						Marker pos = (Marker) baiduMap.addOverlay(option);
						// Each marker carries its StoreInfo in a bundle under the key info, so the
						// store can be read back from a clicked marker.
						Bundle localBundle = new Bundle();
						localBundle.putSerializable("info", item);
						pos.setExtraInfo(localBundle);
						
						System.out.println(storeList.get(i).name);
					}
				}
				
				// The list click listener is set even when the list is empty or missing.
				this.baiduMap.setOnMarkerClickListener(new MarkerListClickListener(this));
			}
			// A separate MapClickListener is registered whenever extras are present; with no
			// extras neither marker nor map click listeners are set.
			baiduMap.setOnMapClickListener(new MapClickListener(this));
		}
	}
	
	private void initTitle() {
		Button buttonBack = (Button)findViewById(R.id.btn_left2);
		TextView title = (TextView)findViewById(R.id.tv_top2_title);
		buttonBack.setVisibility(android.view.View.VISIBLE);
		buttonBack.setOnClickListener(this);
		title.setText("地图");
	}
	
	// 显示门店信息
	void showStoreInfo(StoreInfo item) {
		if(item != null) {
			infoLayout.setVisibility(android.view.View.VISIBLE);
			telText.setText("店名："+item.name+"\n电话："+item.phone);
			addrText.setText("地址："+item.address);
		} else {
			infoLayout.setVisibility(android.view.View.GONE);
		}
	}
	
	private void initMap() {
		
		mapView = (MapView) findViewById(R.id.bmapView);
		this.baiduMap = this.mapView.getMap();
		this.baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}
	
	//AlertDialog
	public void showNotFoundDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage("抱歉，未找到地图信息！");
		builder.setPositiveButton("确定",
				new DialogOkListener(this));
		builder.create();
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_left2:
				finish();
				break;
			default:
				break;
			}
	}

	
	public void clearOverlay(View view) {
		// Removes every overlay, including all markers added in onCreate.
		baiduMap.clear();
	}
	
	@Override
	protected void onDestroy() {
		//在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		//在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
		mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		//在activity执行onPause时执行mapView.onPause()，实现地图生命周期管理
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onMapClick(LatLng latLng) {
		baiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by finishing; other keys go to the superclass.
		boolean result=false;
		switch(keyCode) {  
		case KeyEvent.KEYCODE_BACK:
		{
		    finish();
			result = true;
		}
		break; 
		default:
			result = super.onKeyDown(keyCode, event);
		break;
		}
		return result;
	}
	
}
