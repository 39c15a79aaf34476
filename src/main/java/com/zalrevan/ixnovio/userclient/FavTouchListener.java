package com.zalrevan.ixnovio.userclient;

import android.view.MotionEvent;
import android.view.View;

/** Lifting the finger on the favourite button adds the drug to the favourites (the screen's click). */
public class FavTouchListener implements View.OnTouchListener {

	private final DrugInfoActivity activity;

	public FavTouchListener(DrugInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && v.isClickable()) {
			activity.onClick(v);
		}
		return true;
	}
}
