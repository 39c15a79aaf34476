/*
 * Runs as a small activity that offers two ways to get a picture. The camera is told to write a
 * timestamped PNG into a folder on external storage, and the album option opens
 * ImgFileListActivity. Each choice is started with startActivityForResult, and onClick then
 * finishes this activity. Cancel, and any touch outside the panel, only finish it.
 */
package com.zalrevan.ixnovio.popwindow;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectPicPopupWindow extends BaseActivity02 implements
		View.OnClickListener {
	private Button bt_manbingstep3_paizhao, btn_manbingstep3_cancel,bt_manbingstep3_xiangcexuanze;
	private LinearLayout layout;
	
	/**
	 * Full path of the latest camera target, set in uploadPhoto just before the camera is
	 * launched.
	 */
	private String saveName;
	private int IMGISUPLOAD=0,ACT_UPLOAD_ZHENDUAN=2;
	private int ACT_UPLOAD_CFIMG=3,ACT_CREAT_ZIGE=4;
	
	private final int CODE_PICK_IMG_ALBUM_ZD = 3; // 选择诊断图片
	private final int CODE_PICK_IMG_ALBUM_CF = 4; // 选择处方
	
	private final int CODE_PICK_IMG_CAM_ZD = 5;// 拍摄诊断图片
	private final int CODE_PICK_IMG_CAM_CF = 6; // 拍摄处方

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_popupwindow);
		bt_manbingstep3_paizhao = (Button) findViewById(R.id.bt_manbingstep3_paizhao);
		bt_manbingstep3_xiangcexuanze = (Button) findViewById(R.id.bt_manbingstep3_xiangcexuanze);
		btn_manbingstep3_cancel = (Button) findViewById(R.id.btn_manbingstep3_cancel);
		layout = (LinearLayout) findViewById(R.id.pop_layout_step3);
		// Taps on the panel itself are consumed here with a hint toast saying to tap outside to
		// close. Because of this they never reach onTouchEvent, which would close the activity.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(getApplicationContext(), "提示：点击窗口外部关闭窗口！",
						Toast.LENGTH_SHORT).show();
			}

		});

		btn_manbingstep3_cancel.setOnClickListener(this);
		bt_manbingstep3_paizhao.setOnClickListener(this);
		bt_manbingstep3_xiangcexuanze.setOnClickListener(this);
	}

	/* 
	 * 如果屏幕上有空的地方，那么就可以关闭该窗口
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view handled, such as those outside
		// the panel.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_manbingstep3_paizhao:{
			uploadPhoto(CODE_PICK_IMG_CAM_ZD);
			break;
		}
		case R.id.bt_manbingstep3_xiangcexuanze:
			Intent intent =new Intent(SelectPicPopupWindow.this, ImgFileListActivity.class);
        	startActivityForResult(intent, CODE_PICK_IMG_ALBUM_ZD);
			break;
		}

		// This runs for every button, including cancel, which has no case of its own.
		finish();

	}

	private void uploadPhoto(int code) {

		// Images are stored in the hidden ".IxnoVio/IMG" folder on external storage.
		File dir = new File(Environment.getExternalStorageDirectory()
				+ "/.IxnoVio/IMG");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		Intent intent = new Intent();
		intent.setAction("android.media.action.IMAGE_CAPTURE");
		
		// The name has second precision: fourteen digits from the year down to the seconds.
		String msg=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// saveName and the "output" Uri below point at the same file, dir plus
		// /IMG<timestamp>.png; "output" is the extra that the image capture intent reads as its
		// target.
		saveName = dir + "/IMG" + msg + ".png";
		
		/**使用Uri.fromFile(File file) 这个方法  将file转换成uri  ，我们在保存图片的时候，
		 * 可以将图片保存在自己创建的目录中，也就是说自己手动创建一个file文件，
		 * 用Uri.fromFile(File file)这个方法来就将这个file转换成一个uri传给相机的接口*/		
		intent.putExtra("output",Uri.fromFile(new File(dir, "/IMG" + msg + ".png")));
		startActivityForResult(intent, code);
	}

	 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results are only passed to the base class; neither requestCode nor saveName is read
    	// here.
    	super.onActivityResult(requestCode, resultCode, data);
    }
}
