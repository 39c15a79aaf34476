package com.zalrevan.ixnovio.userclient.mb;

import android.content.Intent;
import android.view.View;

import com.album.ImgFileListActivity;

/**
 * Album in the pick dialog: closes it and opens the album picker for the grid the dialog was opened
 * for (type 1 diagnosis, request 3; type 2 prescription, request 4).
 */
public class onAblumsClick implements View.OnClickListener {

	private final MbZigeShenqingStp2Activity activity;
	private final int type;

	public onAblumsClick(MbZigeShenqingStp2Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		activity.pickDialog.dismiss();
		activity.startActivityForResult(new Intent(activity, ImgFileListActivity.class), type + 2);
	}
}
