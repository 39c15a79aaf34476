package com.zalrevan.ixnovio.userclient.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a YouHuiQuanData from a Parcel, reading the fields in the order writeToParcel writes
 * them (productIds before remark, discount last).
 */
public class YouHuiQuanCreator implements Parcelable.Creator<YouHuiQuanData> {

	@Override
	public YouHuiQuanData createFromParcel(Parcel in) {
		YouHuiQuanData data = new YouHuiQuanData();
		ClassLoader loader = YouHuiQuanData.class.getClassLoader();
		data.couponId = in.readString();
		data.couponName = in.readString();
		data.startTime = in.readString();
		data.type = in.readInt();
		data.amount = in.readInt();
		data.rules = in.readString();
		data.validDate = in.readString();
		in.readList(data.productIds, loader);
		data.remark = in.readString();
		in.readList(data.products, loader);
		data.discount = in.readInt();
		return data;
	}

	@Override
	public YouHuiQuanData[] newArray(int size) {
		return new YouHuiQuanData[size];
	}
}
