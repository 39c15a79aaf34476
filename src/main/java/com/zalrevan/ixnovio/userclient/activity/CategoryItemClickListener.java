/*
 * Starts a drug search for a tapped category: the search screen gets the mode "drugclassify", the
 * category id as text and the category name.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.DrugCategory;

/** A drug category of the list: searches the drugs of that category. */
public class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public CategoryItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Items that are not categories, null included, start nothing.
		if (item instanceof DrugCategory) {
			DrugCategory category = (DrugCategory) item;
			// The id is sent as a String, so an id of 12 arrives as "12" under "typeid".
			activity.startActivity(new Intent(activity, SearchDrugKeyInfoActivity.class).putExtra("searchkey", "drugclassify")
					.putExtra("typeid", String.valueOf(category.id)).putExtra("drugname", category.name));
		}
	}
}
