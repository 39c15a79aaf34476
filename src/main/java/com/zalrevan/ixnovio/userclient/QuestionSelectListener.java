package com.zalrevan.ixnovio.userclient;

import android.view.View;
import android.widget.AdapterView;

/** The security question chosen in the spinner becomes the one to set. */
public class QuestionSelectListener implements AdapterView.OnItemSelectedListener {

	private final SetMBWTActivity activity;

	public QuestionSelectListener(SetMBWTActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.question = String.valueOf(parent.getItemAtPosition(position));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
