/*
 * Displays the logged-in user's profile (nickname taken from realname, ID number, gender marker,
 * avatar) and lets the user replace the avatar from a camera capture or an album pick. onCreate
 * prepares the image loader and fills the static fields, and onResume re-reads the user data and
 * draws the avatar. Tapping the head opens a bottom dialog. The camera path writes to a
 * timestamped file whose path is kept in saveName across recreation, while the album path returns
 * a list of paths. Both paths end in UploadHeadAsync, which snapshots the old avatar, uploads, and
 * either stores the server's imgurl or restores the snapshot.
 */
package com.zalrevan.ixnovio.activity.FSMine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.album.ImgFileListActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationManagementActivity extends
		BaseActivity02 {

	private CircularImage iv_head;
	private TextView tv_Nickname,tv_idnumber,tv_gender_boy,tv_gender_girl;
	private Button btn_save_info;
	private LhmUserData ud;
	private String saveName;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Initialises the shared ImageLoader with its default configuration. nologin_head is used
	 * while loading, for empty URIs and on failure, with memory and disc caching and a corner
	 * radius of 4.
	 */
	private void initLoadingImg(){
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.nologin_head)
				.showImageForEmptyUri(R.drawable.nologin_head)
				.showImageOnFail(R.drawable.nologin_head).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(4)).build();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera app may run while this activity is destroyed, so the pending capture path is
		// restored here for onActivityResult to find.
		if (savedInstanceState != null) {
			saveName = savedInstanceState.getString("saveName");
		}
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		setContentView(R.layout.activity_personal_information_management);
		// The loader must exist before onResume calls initData, which runs after onCreate.
		initLoadingImg();
		initTitle();
		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("saveName", saveName);
	}

	private void initTitle(){
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("个人信息");
		top_left_return.setOnClickListener(this);
	}

	private void initView(){
		iv_head = (CircularImage) findViewById(R.id.iv_head);
		tv_Nickname = (TextView) findViewById(R.id.tv_Nickname);
		tv_idnumber = (TextView) findViewById(R.id.tv_idnumber);
		tv_gender_boy = (TextView) findViewById(R.id.tv_gender_boy);
		tv_gender_girl = (TextView) findViewById(R.id.tv_gender_girl);
		btn_save_info = (Button) findViewById(R.id.btn_save_info);
		// This requires getUserData() and its extinfo to be non-null; onResume refreshes ud later
		// for the avatar.
		ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
		if(!TextUtils.isEmpty(ud.extinfo.realname)){
			tv_Nickname.setText("昵称："+ud.extinfo.realname);
		}else{
			tv_Nickname.setText("昵称：无");
		}
		if(!TextUtils.isEmpty(ud.extinfo.sfzno)){
			tv_idnumber.setText("身份证号："+ud.extinfo.sfzno);
		}else{
			tv_idnumber.setText("身份证号：无");
		}
		// One hongsex drawable marks the boy label when sex is 1 and the girl label when sex is 2.
		// Any other value leaves both unmarked. Bounds are set because setCompoundDrawables draws
		// nothing without them.
		Drawable leftBoy = getResources().getDrawable(R.drawable.hongsex);
		if(ud.extinfo.sex==1){
			leftBoy.setBounds(0, 0, leftBoy.getMinimumWidth(), leftBoy.getMinimumHeight());
			tv_gender_boy.setCompoundDrawables(leftBoy, null, null, null);
		}else if(ud.extinfo.sex==2){
			leftBoy.setBounds(0, 0, leftBoy.getMinimumWidth(), leftBoy.getMinimumHeight());
			tv_gender_girl.setCompoundDrawables(leftBoy, null, null, null);
		}
		
		iv_head.setOnClickListener(this);
		btn_save_info.setOnClickListener(this);
	}

	private void initData(){
		// With an empty avatar nothing is loaded and the view keeps its layout image.
		if(!TextUtils.isEmpty(ud.extinfo.avatar)){
			imageLoader.displayImage(ud.extinfo.avatar, iv_head, options);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.iv_head:
			popupBottomDialog();
			break;
		case R.id.btn_save_info:
			// The save button only closes the screen; avatar changes are already uploaded on
			// selection.
			finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 * The camera choice leads to request code 16 and the album choice to request code 15, matching
	 * the branches in onActivityResult.
	 */
	private void popupBottomDialog(){
		DialogUtils.showBottomDialog(this, new DialogUtils.DialogListerner() {

			@Override
			public void responseCam() {
				takePho();
			}

			@Override
			public void responseAilum() {
				Intent intent = new Intent(PersonalInformationManagementActivity.this,ImgFileListActivity.class);
				startActivityForResult(intent, 15);
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	private void takePho() {
		// The directory is created on demand. The yyyyMMddHHmmss pattern gives 14 digits, so the
		// file names differ per second, and two captures within one second would share a name.
		File fileDir = new File(Environment.getExternalStorageDirectory()
				+ "/.IxnoVio/IMG");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String timestamp = df.format(new Date());
		// saveName and the output Uri are built from the same directory and name, so the uploaded
		// path is the file the camera was told to write.
		saveName = fileDir + "/IMG" + timestamp+".png";
		Uri imageUri = Uri.fromFile(new File(fileDir, "/IMG" + timestamp+".png"));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, 16);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 15: picked from album (result 16), 16: taken with camera
		if (requestCode == 15
				&& resultCode == 16) {
			// Exactly one picked path is expected here; two or more are refused with a toast.
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				ArrayList<String> files = bundle.getStringArrayList("files");
				if (files != null) {
					if (files.size() < 2) {
						String fileUrl = files.get(0);
						// The task is constructed before avatar is overwritten, so its prevAvatar
						// snapshot holds the old value and a failed upload can roll back to it.
						UploadHeadAsync task = new UploadHeadAsync();
						MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar = fileUrl;
						task.execute(fileUrl);
					} else {
						showToastInfo("您只能选择一张图片来上传头像图片...");
					}
				}
			}
		}else if (requestCode == 16
				&& resultCode == Activity.RESULT_OK) {

			// With EXTRA_OUTPUT set, the result intent can be empty, so the path comes from
			// saveName and an empty intent is only logged.
			if (null == data || data.getExtras() == null) {
				Log.v("TAKE PHO", "data is null");
			}
			System.out.println("" + saveName);
			File saveFile = new File(saveName);
			// If the capture produced no file, nothing is uploaded.
			if (saveFile.exists()) {
			} else {
				return;
			}
			if (!TextUtils.isEmpty(saveName)) {
				new UploadHeadAsync().execute(saveName);
			}
			
		}
	}
	
	class UploadHeadAsync extends
			AsyncTask<String, Object, ResultData> {

		/**
		 * The field initializer runs when the task is constructed on the UI thread, capturing the
		 * avatar before any later change.
		 */
		private String prevAvatar = MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any dialog still showing is dismissed before a new one is created. Cancelling the
			// dialog calls cancel(true), so AsyncTask calls onCancelled instead of onPostExecute
			// and the avatar is restored.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(PersonalInformationManagementActivity.this);
			dialog.setMessage("正在上传头像图片...");
			dialog.show();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					UploadHeadAsync.this.cancel(true);
				}
			});
		}

		@Override
		protected ResultData doInBackground(String... params) {
			// The request carries the user id and an empty orderid in extInfo. An empty path
			// yields an empty file list, and a JSONException is only printed before the call
			// proceeds.
			ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
			List<String> fileUrlList = new ArrayList<String>();
			JSONObject extInfo = new JSONObject();
			if (!TextUtils.isEmpty(params[0])) {
				fileUrlList.add(params[0]);
			}
			try {
				extInfo.put("userid", ud.userid);
				extInfo.put("orderid", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return client.headUpload(ud.userid, 0, extInfo, fileUrlList,PersonalInformationManagementActivity.this);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A cancelled upload rolls back to the snapshot taken at construction.
			restoreAvatar();
		}

		private void restoreAvatar() {
			MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar = prevAvatar;
			// The snapshot is always written back to the shared user data, but it is redrawn only
			// when it is non-empty.
			if (!TextUtils.isEmpty(prevAvatar)) {
				imageLoader.displayImage(prevAvatar, iv_head, options);
			}
		}

		@Override
		protected void onPostExecute(ResultData result) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null result, meaning no usable response, is treated as failure and rolls the
			// avatar back.
			if (null == result) {
				restoreAvatar();
				return;
			}
			if (result.status.code == 0) {
				List<?> rList = result.list;
				// On status 0 the first list entry's imgurl becomes the avatar, or "" if that key
				// is absent. With an empty list, the shared avatar keeps whatever value it had.
				if(null != rList && rList.size() > 0){
					showToastInfo(result.status.text);
					Map<String, String> map = (Map<String, String>) rList.get(0);
					ud.extinfo.avatar = map.containsKey("imgurl") ? map.get("imgurl")
							: "";
					// Writing both ud and the shared user data keeps them in step even if ud
					// points at an older object.
					MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar = ud.extinfo.avatar;
					imageLoader.displayImage(ud.extinfo.avatar, iv_head, options);
				}
			}else{
				restoreAvatar();
				showToastInfo(result.status.text);
			}
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The data is re-read on every resume so avatar changes made while away are drawn.
		ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
		initData();
	}
}
