package com.zalrevan.ixnovio.activity.adapter;

import android.content.Context;

import com.zalrevan.ixnovio.activity.data.SystemMessageData;
import com.zalrevan.ixnovio.userclient.data.CenterMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The message-centre list of the fragments: the userclient message adapter (its rows and
 * binding) fed with SystemMessageData. Each message is shown as a CenterMessage copy whose time
 * is the creation time; getItem returns that copy, which is a SystemMessageData.
 */
public class MyAdapterOfCenterMessagee extends com.zalrevan.ixnovio.userclient.adapter.MyAdapterOfCenterMessagee {

	public MyAdapterOfCenterMessagee(Context context) {
		super(context, new ArrayList<CenterMessage>());
	}

	/** Shows copies of the given messages; call notifyDataSetChanged afterwards. */
	public void setmDatas(List<SystemMessageData> datas) {
		List<CenterMessage> shown = new ArrayList<CenterMessage>();
		if (datas != null) {
			for (SystemMessageData data : datas) {
				shown.add(toCenterMessage(data));
			}
		}
		setMessagee(shown);
	}

	public List<SystemMessageData> getmDatas() {
		return Collections.<SystemMessageData>unmodifiableList(getMessagee());
	}

	public void clearmDatas() {
		getMessagee().clear();
	}

	private static CenterMessage toCenterMessage(SystemMessageData data) {
		CenterMessage message = new CenterMessage();
		message.id = data.id;
		message.title = data.title;
		message.content = data.content;
		message.url = data.url;
		message.isread = data.isread;
		message.creattime = data.creattime;
		// the row splits "date time" at the space; it needs a non-null text
		message.time = data.creattime == null ? "" : data.creattime;
		return message;
	}
}
