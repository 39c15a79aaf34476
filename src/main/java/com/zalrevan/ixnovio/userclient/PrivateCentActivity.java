/*
 * Shows the user's personal center. onCreate sets up the image loader with icon_headimg as every
 * fallback, wires the title bar and the rows, and, for a logged-in user, fills in sex, a masked
 * mobile number, a masked smk number and the avatar from the app context's UserInfo. All clicks go
 * through one onClick switch on view id: the head row, avatar and mobile row act only when logged
 * in, and the other rows open child screens, most of them for a result. Tapping the avatar opens a
 * full-screen zoomable popup of the same image, and tapping that image closes it.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.BindlMobileActivity;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;

public class PrivateCentActivity extends BaseActivity {

	private RelativeLayout headImgLayout;
	private RelativeLayout mobileLayout;
	private RelativeLayout areaLayout;
	private RelativeLayout addrManageLayout;
	private RelativeLayout lianxiAddrLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout modifPswLayout;
	private TextView sexText;
	private TextView mobileText;
	private TextView smkText;
	private CircularImage headImg;
	private PopupWindow popupWindow;
	
	/**
	 * Singleton loader that, with displayOptions, loads both the small avatar and the popup's
	 * full-size image.
	 */
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageLoadListener;
	
	UserInfo userInfo;	// 用户信息
	/**
	 * onActivityResult compares this against resultCode, not requestCode.
	 */
	private final int refreshRequestCode = 5;	// 刷新界面的整数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_cent);
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Every fallback case (while loading, empty URL, load failure) shows icon_headimg, and
		// images are cached in memory and on disk with corners rounded by 4 px.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.icon_headimg) // resource or drawable
				.showImageForEmptyUri(R.drawable.icon_headimg) // resource or drawable
				.showImageOnFail(R.drawable.icon_headimg) // resource or drawable
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(4))
				.build();
		initTopBar();
		initViews();
		// A user who is not logged in gets no fields filled, so the labels stay as inflated.
		if(this.appContext.isLogin())
			showUserInfo();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// Head row: when logged in, opens a dialog whose negative button starts the upload
			// through UploadHeadListener and whose neutral button just closes it.
			case R.id.layout_head_img:
				if(this.appContext.isLogin())
				{
					// 弹出处理框
					AlertDialog.Builder dialog =new AlertDialog.Builder(PrivateCentActivity.this);
					dialog.setTitle("头像上传");
					dialog.setMessage("上传头像");
					dialog.setNegativeButton("上传", new UploadHeadListener(this));
					dialog.setNeutralButton("取消", null);
					dialog.create().show();
				}
				break;
			// Tapping the avatar itself opens the full-screen preview instead of the upload
			// dialog.
			case R.id.head_img:
				if(this.appContext.isLogin())
				{
					showHeadImgPopup();
				}
				break;
			case R.id.layout_mobile:
				if(this.appContext.isLogin())
				{
					Intent intent = new Intent(PrivateCentActivity.this, BindlMobileActivity.class);
					// firstBind=true is sent only when no mobile number is stored; otherwise the
					// intent carries no extras.
					if(TextUtils.isEmpty(appContext.getUserInfo().mobile))	// 没有手机号码
					{
						Bundle bundle = new Bundle();
						bundle.putBoolean("firstBind", true);
						intent.putExtras(bundle);
					}
					startActivityForResult(intent, 13);
				}
				break;
			// The area, contact address, email and password rows open without any login check.
			case R.id.layout_area:
				startActivityForResult(new Intent(this, AreaActivity.class), 10);
				break;
			case R.id.layout_addr_manage:
				startActivity(new Intent(this, AddrManageActivity.class));
				break;
			case R.id.layout_lianxi_addr:
				startActivityForResult(new Intent(this, LianxiAddrActivity.class), 11);
				break;
			case R.id.layout_email:
				startActivityForResult(new Intent(this, EmailActivity.class), 12);
				break;
			case R.id.layout_modif_psw:
				Intent intent = new Intent(this, PManageActivity.class);
				Bundle bundle = new Bundle();
				// The password screen gets psw set to "change" and is started with request code
				// 10, the same code the area row uses.
				bundle.putString("psw", "change");
				intent.putExtras(bundle);
				startActivityForResult(intent, 10);
				break;
			case R.id.mGestureImageView:
				dismissPopup();
				break;
			case R.id.btn_left2:
				finish();
				break;
		}
	}
	
	private void initViews()
	{
		headImg = (CircularImage) findViewById(R.id.head_img);
		headImgLayout = (RelativeLayout) this.findViewById(R.id.layout_head_img);
		mobileLayout = (RelativeLayout) this.findViewById(R.id.layout_mobile);
		areaLayout = (RelativeLayout) this.findViewById(R.id.layout_area);
		addrManageLayout = (RelativeLayout) this.findViewById(R.id.layout_addr_manage);
		lianxiAddrLayout = (RelativeLayout) this.findViewById(R.id.layout_lianxi_addr);
		emailLayout = (RelativeLayout) this.findViewById(R.id.layout_email);
		modifPswLayout = (RelativeLayout) this.findViewById(R.id.layout_modif_psw);
		sexText = (TextView) this.findViewById(R.id.tv_sex);
		mobileText = (TextView) this.findViewById(R.id.tv_mobile);
		smkText = (TextView) this.findViewById(R.id.tv_smk);
		
		headImgLayout.setOnClickListener(this);
		mobileLayout.setClickable(true);
		mobileLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		addrManageLayout.setOnClickListener(this);
		lianxiAddrLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		modifPswLayout.setOnClickListener(this);
		headImg.setClickable(true);
		headImg.setOnClickListener(this);
	}
	
	private void showUserInfo()
	{
		// Keeps the current UserInfo in a field; showHeadImgPopup later reads the avatar URL from
		// it.
		userInfo = this.appContext.getUserInfo();
		// Any sex value other than 1, including 0, shows the female label.
		sexText.setText(userInfo.userDetail.sex==1?"男":"女");
		if(!TextUtils.isEmpty(userInfo.mobile))
		{
			String str = userInfo.mobile;
			// Masks characters 3..7, so 13812345678 shows as 138*****678.
			mobileText.setText(str.substring(0, Math.min(3, str.length())) + "*****" + str.substring(Math.min(8, str.length())));
		}
		else
			mobileText.setText("");
		
		if(!TextUtils.isEmpty(userInfo.userDetail.smkNo))
		{
			// numbers of 18 or more characters are partly masked
			if(userInfo.userDetail.smkNo.length() >= 18)
			{
				String str = userInfo.userDetail.smkNo;
				smkText.setText(str.substring(0, 7) + "********" + str.substring(15));
			}
			else
				smkText.setText(userInfo.userDetail.smkNo);
		}
		else
			smkText.setText("");
		imageLoader.displayImage(userInfo.userDetail.headImgUrl, headImg, displayOptions);
		System.out.println("头像图片："+userInfo.userDetail.headImgUrl);
	}

	private void initTopBar()
	{
		Button btn = (Button) this.findViewById(R.id.btn_left2);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		
		TextView title = (TextView) this.findViewById(R.id.tv_top2_title);
		title.setText("个人中心");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only when both the request code and the result code are 5; any other result is
		// handled by super alone.
		if(requestCode == 5)
		{
			if(resultCode == refreshRequestCode)
			{
				showUserInfo();
			}
		}
	}

	private void showHeadImgPopup()
	{
		// Precondition: userInfo must already be loaded by showUserInfo, which onCreate does only
		// for a logged-in user; onClick checks login before calling this.
		View view = getLayoutInflater().inflate(R.layout.scale_type_center, null);
		popupWindow = new PopupWindow(view, screenWidth, screenHeight, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),(Bitmap) null));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
	       // showing the popup in the center of the screen 
	       popupWindow.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
	       GestureImageView mGestureImageView = (GestureImageView) view.findViewById(R.id.mGestureImageView);
	       mGestureImageView.setClickable(true);
	       mGestureImageView.setOnClickListener(this);

	       System.out.println(userInfo.userDetail.headImgUrl);
	       // Uses loadImage rather than displayImage and gives the gesture view to
	       // HeadImageLoadListener, which receives the load callbacks for this URL.
	       imageLoader.loadImage(userInfo.userDetail.headImgUrl, displayOptions, new HeadImageLoadListener(this, mGestureImageView));
	}

	private void dismissPopup()
	{
		if(popupWindow != null && popupWindow.isShowing())
		{
			// Clearing the field makes the next avatar tap build a new popup; when nothing is
			// showing, this does nothing.
			popupWindow.dismiss();
	        popupWindow = null;
	    }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back closes the screen and consumes the key; other keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		else
			flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	
}
