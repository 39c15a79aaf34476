/*
 * A long press on an address row asks for confirmation, and only the 确定 button starts the screen's
 * DeleteTask with that address's id.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;

/** A long press on an address asks whether to delete it. */
public class AddrLongClickListener implements AdapterView.OnItemLongClickListener {

	private final AddrManageActivity activity;

	public AddrLongClickListener(AddrManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final Object item = parent.getItemAtPosition(position);
		if (!(item instanceof ConsigneeAddress)) {
			// Rows that hold no address leave the long press unconsumed.
			return false;
		}
		new AlertDialog.Builder(activity).setMessage("删除该地址？")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						activity.new DeleteTask().execute(((ConsigneeAddress) item).id);
					}
				}).setNegativeButton("取消", null).show();
		// Consuming the press keeps a normal item click from following it.
		return true;
	}
}
