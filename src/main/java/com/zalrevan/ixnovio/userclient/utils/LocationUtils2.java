/*
 * Runs a Baidu LocationClient on a thread of its own with a Looper. The start method spawns that
 * thread, builds the client with bd09ll coordinates, GPS on, no address and 10-second scans, then
 * loops. Each fix is re-posted to a Handler bound to that thread. The posted step saves positive
 * coordinates through SPUtils.saveLoca and reports only the first such fix to the callback.
 * Calling stop halts the client and quits the looper, which ends the thread.
 */
package com.zalrevan.ixnovio.userclient.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils2{
	private Context context;
	/**
	 * 百度定位客户端
	 */
	private LocationClient locaClient;

	private boolean isFirst=true;
	/**
	 * Volatile because it is written on the worker thread and read by stop on the caller's thread.
	 */
	private volatile Looper looper;
	public LocationUtils2(Context context){
		this.context=context;
	}
	public void start(final LocaCallBack lCallback){
		if(lCallback==null){
			// A null callback is rejected before any thread starts.
			throw new RuntimeException("lCallback is not null");
		}
		new Thread(){
			@Override
			public void run(){
				Looper.prepare();
				looper=Looper.myLooper();
				// Created after Looper.prepare, so the Handler is bound to this worker thread's
				// queue.
				final Handler handler=new Handler();
				locaClient=new LocationClient(context);
				LocationClientOption opt=new LocationClientOption();
				opt.setCoorType("bd09ll");
				opt.setOpenGps(true);
				opt.setIsNeedAddress(false);
				opt.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
				opt.setScanSpan(10000);
				locaClient.setLocOption(opt);
				locaClient.registerLocationListener(new BDLocationListener(){
					@Override
					public void onReceiveLocation(BDLocation location) {
						if(location!=null){
							final double latitude = location.getLatitude();//纬度
							final double longitude = location.getLongitude();//经度
							final String address= location.getAddrStr();//地址
							// 当前位置
							handler.post(new Runnable(){
								@Override
								public void run() {
									// Only fixes with both coordinates above zero are reported or
									// saved, for example 39.9, 116.4 passes and 0.0, 0.0 does not.
									if(latitude>0&&longitude>0){
										if(isFirst){
											lCallback.response(longitude,latitude,address);
										}
										// Cleared after the first accepted fix, so the callback
										// fires once while every later fix is still saved.
										isFirst=false;
										SPUtils.saveLoca(context,longitude,latitude,address);
									}
								}
							});
						}
					}
				});
				locaClient.start();
				// Blocks here handling posted Runnables until stop calls looper.quit.
				Looper.loop();  
			}
		}.start();
	}

	public void stop(){
		locaClient.stop();
		// looper is null until the worker thread has run Looper.prepare.
		if(looper!=null){
			looper.quit();
		}
	}
	public interface LocaCallBack{
		public void response(double longitude,double latitude,String address);
	}
}
