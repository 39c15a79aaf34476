/*
 * A Baidu location listener that acts only on GPS and network fixes. It keeps the first two
 * characters of the fix's address in the static address field. It writes that text, plus latitude
 * and longitude as strings, to the "address" preferences file, replacing what the file held. A fix
 * of any other type, or one with no address, leaves both the field and the file unchanged.
 */
package com.zalrevan.ixnovio.userclient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLocationUtils implements BDLocationListener{
	private SharedPreferences preferences;
	public static String address;
	private Context context;

	public MyLocationUtils(Context context) {
		this.context=context;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// The three buffers stay empty for other fix types, so the length check below fails and
		// nothing is stored.
		StringBuffer sb = new StringBuffer();
		StringBuffer sblatitude = new StringBuffer();
		StringBuffer sblongitude = new StringBuffer();
		if (location.getLocType() == BDLocation.TypeGpsLocation) {
			if (location.getAddrStr() != null) sb.append(location.getAddrStr());
			sblatitude.append(location.getLatitude());
			sblongitude.append(location.getLongitude());
		}else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			if (location.getAddrStr() != null) sb.append(location.getAddrStr());
			sblatitude.append(location.getLatitude());
			sblongitude.append(location.getLongitude());
		}
		Log.i("address", sb.toString());
		// This local hides the static field of the same name; the static is assigned explicitly
		// below.
		String address = sb.toString();
		String latitude= sblatitude.toString();
		String longitude= sblongitude.toString();
		// sb.toString() never returns null, so only the length test decides.
		if (address != null && address.length() != 0) {
			MyLocationUtils.address = address.substring(0, 2);
			Log.i("address", MyLocationUtils.address);
			preferences=context.getSharedPreferences("address",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=preferences.edit();
			// clear() drops every earlier key, and the three new values are written together in
			// one commit.
			editor.clear();
			editor.putString("add", MyLocationUtils.address);
			editor.putString("latitude", latitude);
			editor.putString("longitude", longitude);
			//提交修改
			editor.commit(); 

		}
	}

}
