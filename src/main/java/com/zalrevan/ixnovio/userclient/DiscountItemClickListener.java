/*
 * Opens DrugMainActivity for the tapped gallery drug, passing its store id as "ydid" and its own
 * id as "ypid", the same extras DiscountDetailActivity uses.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torteBex.drugInfo.DrugMainActivity;
import com.zalrevan.ixnovio.userclient.data.Drug;

/** A drug of the discount gallery: opens the program's drug page for it. */
public class DiscountItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public DiscountItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Drug drug = (Drug) parent.getItemAtPosition(position);
		// A position whose item is null starts nothing.
		if (drug != null) {
			activity.startActivity(new Intent(activity, DrugMainActivity.class)
					.putExtra("ydid", drug.storeId).putExtra("ypid", drug.id));
		}
	}
}
