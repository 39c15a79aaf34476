/*
 * Wraps a Baidu LocationClient that asks for high-accuracy, GPS-enabled fixes with addresses, in
 * bd09ll coordinates, every 10 seconds. Each accepted fix is stored through SPUtils.saveLoca. The
 * LocaCallBack hears only about the first one. Calling start begins updates and stop ends them.
 */
package com.zalrevan.ixnovio.userclient.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils{
	private Context context;
	/**
	 * 百度定位客户端
	 */
	private LocationClient locaClient;
	/**
	 * Cleared after the first accepted fix, so response fires once for each instance.
	 */
	private boolean isFirst=true;
	private LocaCallBack lCallback;
	public LocationUtils(Context context,LocaCallBack lCallback) {
		this.context=context;
		locaClient=new LocationClient(context);
		this.lCallback=lCallback;
	}
	public void start(){
		LocationClientOption opt=new LocationClientOption();
		opt.setCoorType("bd09ll");
		opt.setOpenGps(true);
		opt.setIsNeedAddress(true);
		opt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 10000 ms, so one fix about every 10 seconds.
		opt.setScanSpan(10000);
		locaClient.setLocOption(opt);
		locaClient.registerLocationListener(new BDLocationListener(){
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes of the server-error type are dropped. Of the rest, only those with both
				// latitude and longitude above zero are saved or reported; for example 0.0, 0.0 is
				// skipped.
				if(location!=null&&location.getLocType()!=BDLocation.TypeServerError){
					double latitude = location.getLatitude();
					double longitude = location.getLongitude();
					String address= location.getAddrStr();
					// 当前位置
					if(latitude>0&&longitude>0){
						SPUtils.saveLoca(context,longitude,latitude,address);
						if(isFirst){
							// Runs before isFirst is cleared, so later fixes only update the
							// stored values.
							lCallback.response(longitude,latitude,address);
						}
						isFirst=false;
					}
				}
			}
		});
		locaClient.start();  
	}

	public void stop(){
		locaClient.stop();
	}
	public interface LocaCallBack{
		public void response(double longitude,double latitude,String address);
	}
}
