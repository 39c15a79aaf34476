/*
 * Lists image files found anywhere on external storage in a grid so one can be picked. onCreate
 * sets up the title bar and grid, then starts a background walk that fills imagePaths through
 * collectImages. When the walk ends, the list is passed to the grid adapter on the UI thread.
 */
package com.zalrevan.ixnovio.userclient;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.GridViewAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectImgActivity extends BaseActivity {

	private GridView gridView;
	private GridViewAdapter adapter;
	/**
	 * Filled only by the background walk, and read only after the walk ends, on the UI thread.
	 */
	List<String> imagePaths;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_img);
		imagePaths=new ArrayList<String>();
		initTopBar();
		initGridView();
		// Without an SD card the grid stays empty. The walk of the storage runs off the UI thread,
		// and the grid gets the images it found when it ends.
		if(CommonUtils.hasSdCard()){
			new Thread(new Runnable() {
				@Override
				public void run() {
					collectImages(Environment.getExternalStorageDirectory().listFiles());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.addImages(imagePaths);
						}
					});
				}
			}).start();
		}
		// The adapter is created here, after the thread has started. The posted addImages runs on
		// the UI thread only after onCreate returns, by which time the adapter exists.
		adapter=new GridViewAdapter(this);
		gridView.setAdapter(adapter);
	}

	private void initTopBar(){
		Button backBtn=(Button) findViewById(R.id.btn_left2);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		TextView title=(TextView) findViewById(R.id.tv_top2_title);
		title.setText("选择图片");
	}
	
	private void initGridView(){
		gridView=(GridView) findViewById(R.id.gridview);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			SelectImgActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Walks directories depth first. A null array, which listFiles returns for an unreadable
	 * directory, is skipped. Only names ending in .png, .PNG, .jpg, .jpeg or .JPG are kept, so a
	 * .JPEG file is left out.
	 */
	private void collectImages(File[] files){
		if(files!=null){
			for (File file : files) {
				if(file.isDirectory()){
					collectImages(file.listFiles());
				}else{
					String path=file.getAbsolutePath();
					if(path.endsWith(".png")||path.endsWith(".PNG")
							||path.endsWith(".jpg")||path.endsWith(".jpeg")
							||path.endsWith(".JPG")){
						imagePaths.add(path);
					}
				}
			}
		}
	}
}
