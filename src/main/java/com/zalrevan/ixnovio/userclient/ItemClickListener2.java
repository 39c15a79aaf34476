/*
 * Opens the drug detail screen for a tapped Drug row, passing "searchDrug" as "detailInfo" and the
 * Drug itself as "drugInfo".
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.activity.DrugDetailInfoActivity;
import com.zalrevan.ixnovio.userclient.data.Drug;

/** A drug of the search list: opens its drug page. */
public class ItemClickListener2 implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public ItemClickListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// instanceof is false for null and for any other row type, so those taps open nothing.
		if (item instanceof Drug) {
			// Putting the Drug in as an extra needs it to be Serializable or Parcelable to match
			// an Intent.putExtra overload.
			activity.startActivity(new Intent(activity, DrugDetailInfoActivity.class)
					.putExtra("detailInfo", "searchDrug").putExtra("drugInfo", (Drug) item));
		}
	}
}
