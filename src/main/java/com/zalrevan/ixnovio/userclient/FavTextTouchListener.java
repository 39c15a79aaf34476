package com.zalrevan.ixnovio.userclient;

/** The favourite button's text: lifting the finger on it acts as on the button (FavTouchListener). */
public class FavTextTouchListener extends FavTouchListener {

	public FavTextTouchListener(DrugInfoActivity activity) {
		super(activity);
	}
}
