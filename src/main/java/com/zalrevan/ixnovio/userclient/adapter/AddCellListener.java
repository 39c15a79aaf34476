package com.zalrevan.ixnovio.userclient.adapter;

import android.view.View;

/**
 * The add cell of a GridViewHasAddBtnAdapter on the older photo screens: camera and album do what
 * the screen's own camera and album controls do.
 */
public class AddCellListener implements GridViewHasAddBtnAdapter.GridListener {

	private final View.OnClickListener host;
	private final View camera;
	private final View album;

	public AddCellListener(View.OnClickListener host, View camera, View album) {
		this.host = host;
		this.camera = camera;
		this.album = album;
	}

	@Override
	public void paiZhao() {
		host.onClick(camera);
	}

	@Override
	public void xiangCe() {
		host.onClick(album);
	}
}
