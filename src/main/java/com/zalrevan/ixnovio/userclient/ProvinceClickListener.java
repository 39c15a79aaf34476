/*
 * Handles a province pick in the area picker: the province becomes the choice, and city and
 * district are reset so none from another province remains.
 */
package com.zalrevan.ixnovio.userclient;

import java.util.ArrayList;

import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.activity.data.AreaData;

/** A province of the area picker: chosen; its cities are listed, city and district start empty. */
public class ProvinceClickListener implements AdapterView.OnItemClickListener {

	private final AddrEditActivity activity;

	public ProvinceClickListener(AddrEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AreaData province = activity.provinceAdapter.getItem(position);
		activity.provinceButton.setText(province.name);
		activity.cityButton.setText("");
		activity.zoneButton.setText("");
		// A province whose city list is null gets an empty list, so the city column is cleared
		// rather than left showing the previous province's cities.
		activity.cityAdapter.replace(province.list == null ? new ArrayList<AreaData>() : province.list);
		// Districts depend on a city not yet chosen, so that column starts empty.
		activity.zoneAdapter.replace(new ArrayList<AreaData>());
	}
}
