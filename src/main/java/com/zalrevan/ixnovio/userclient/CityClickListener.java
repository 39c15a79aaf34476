package com.zalrevan.ixnovio.userclient;

import java.util.ArrayList;

import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.activity.data.AreaData;

/** A city of the area picker: chosen; its districts are listed, the district starts empty. */
public class CityClickListener implements AdapterView.OnItemClickListener {

	private final AddrEditActivity activity;

	public CityClickListener(AddrEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaData city = activity.cityAdapter.getItem(position);
		activity.cityButton.setText(city.name);
		activity.zoneButton.setText("");
		activity.zoneAdapter.replace(city.list == null ? new ArrayList<AreaData>() : city.list);
	}
}
