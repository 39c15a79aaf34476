/*
 * Personal-center screen. onCreate prepares the image loader, the title bar with its
 * unread-message badge, and the menu rows, with this activity as their click listener. Each
 * onResume redraws the screen from the login state: a logged-in user gets their avatar, name and a
 * background fetch of the unread count; otherwise placeholders are shown. onClick sends each row
 * to a helper that usually checks login first and otherwise opens LoginActivity, all reusing the
 * shared jIntent field. Tapping the avatar opens a full-screen zoomable popup held in popWind.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.FSMine.FSPersonalData;
import com.zalrevan.ixnovio.activity.mime.IdeaFeedBack;
import com.zalrevan.ixnovio.activity.mime.MessageCenterActivity;
import com.zalrevan.ixnovio.activity.mime.MimeDrugCollectActivity;
import com.zalrevan.ixnovio.activity.mime.PersonDataActivity;
import com.zalrevan.ixnovio.activity.mime.SystemSetActivity;
import com.zalrevan.ixnovio.activity.second.EvaluateActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.CircularImage;
import com.ixnovio.activity.InviteFriendAct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.polites.android.GestureImageView;

/**
 * 个人中心
 *
 */
public class MimeMain extends BaseActivity02 {

	private CircularImage iv_head;
	private TextView tv_click_login;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RelativeLayout rl_all_order, rl_head_img;
	private RelativeLayout llPersonMessage;
	private TextView rl_dai_shou_huo, rl_dai_ping_jia, rl_dai_zhi_fu,
			rl_you_hui_juan, rl_shou_cang_jia;
	private TextView rl_me_address, rl_idea_feed, rl_system_set;
	private TextView rl_me_tui_jian;
	private Intent jIntent;
	LhmUserData ud;
	private PopupWindow popWind;
	private TextView message_mCount;
	/**
	 * Read once when the activity is constructed, so later changes to GlobalData02.cityid are not
	 * seen here. personData uses it to choose the profile screen.
	 */
	private int city=GlobalData02.cityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mime_main);

		// Must come before the first onResume, because initData there uses imageLoader and
		// options.
		initImageLoader();
		initTitle();
		initView();

	}

	private void initTitle() {
		TextView tvLeft = (TextView) findViewById(R.id.top_left_return);
		tvLeft.setVisibility(View.VISIBLE);
		TextView tvtitle = (TextView) findViewById(R.id.top_middle_title);
		tvtitle.setText("个人中心");

		View view = findViewById(R.id.top_actionbar_ll_right);
		view.setVisibility(View.VISIBLE);

		llPersonMessage = (RelativeLayout) findViewById(R.id.person_message);
		llPersonMessage.setVisibility(View.VISIBLE);
		// Unread-count badge on the message entry, filled in by MyAsyncTaskOfMessage.
		message_mCount = (TextView) findViewById(R.id.message_mCount);
		llPersonMessage.setOnClickListener(this);
		tvLeft.setOnClickListener(this);
	}

	private void initView() {
		rl_head_img = (RelativeLayout) findViewById(R.id.rl_head_img);
		iv_head = (CircularImage) findViewById(R.id.iv_head);
		tv_click_login = (TextView) findViewById(R.id.tv_click_login);
		rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
		rl_dai_shou_huo = (TextView) findViewById(R.id.rl_dai_shou_huo);
		rl_dai_ping_jia = (TextView) findViewById(R.id.rl_dai_ping_jia);
		rl_dai_zhi_fu = (TextView) findViewById(R.id.rl_dai_zhi_fu);
		rl_shou_cang_jia = (TextView) findViewById(R.id.rl_shou_cang_jia);
		rl_you_hui_juan = (TextView) findViewById(R.id.rl_you_hui_juan);
		rl_me_address = (TextView) findViewById(R.id.rl_me_address);
		rl_me_tui_jian = (TextView) findViewById(R.id.rl_me_tui_jian);
		rl_idea_feed = (TextView) findViewById(R.id.rl_idea_feed);
		rl_system_set = (TextView) findViewById(R.id.rl_system_set);

		rl_head_img.setOnClickListener(this);
		iv_head.setOnClickListener(this);
		rl_all_order.setOnClickListener(this);
		rl_dai_shou_huo.setOnClickListener(this);
		rl_dai_ping_jia.setOnClickListener(this);
		rl_you_hui_juan.setOnClickListener(this);
		rl_me_address.setOnClickListener(this);
		rl_idea_feed.setOnClickListener(this);
		rl_system_set.setOnClickListener(this);
		rl_shou_cang_jia.setOnClickListener(this);
		rl_dai_zhi_fu.setOnClickListener(this);
		rl_me_tui_jian.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh intent on every click keeps extras from an earlier click, such as orderType,
		// from reaching the next screen.
		jIntent = new Intent();

		switch (v.getId()) {
		case R.id.rl_me_tui_jian:
			// The invite screen opens without any login check.
			Intent intent=new Intent();
			intent.setClass(this, InviteFriendAct.class);
			startActivity(intent);
			break;
		case R.id.person_message:
			// When logged out, the message center only shows a toast; it does not open the login
			// screen as the order rows do.
			if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
				Intent intentMessage = new Intent();
				intentMessage.setClass(this, MessageCenterActivity.class);
				startActivity(intentMessage);
			} else {
				showToastInfo("您先登录后才可以查看");
			}
			break;
		case R.id.top_left_return:
			finish();
			break;
		case R.id.iv_head:
			if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
				// The popup opens only when the user is logged in and has a non-empty avatar URL.
				if(!TextUtils.isEmpty(MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar)){
					PopuWindowShow(MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar);
				}else{
					showToastInfo("您还没上传头像...");
				}
			} else {
				checkIsLogin();
			}
			break;
		case R.id.rl_head_img:
			personData();
			break;
		case R.id.rl_all_order:
			// orderType codes for AllSubmitOrderActivity: 0 all orders, 1 awaiting evaluation, 2
			// awaiting payment, 3 awaiting receipt.
			lookAllOrder(0);
			break;
		case R.id.rl_you_hui_juan:
			lookYhq();
			break;
		case R.id.rl_me_address:
			addressOperation();
			break;
		case R.id.rl_dai_shou_huo:
			lookAllOrder(3);
			break;
		case R.id.rl_dai_ping_jia:
			lookAllOrder(1);
			break;
		case R.id.rl_idea_feed:
			ideaFeed();
			break;
		case R.id.rl_system_set:
			systenSet();
			break;
		case R.id.rl_dai_zhi_fu:
			lookAllOrder(2);
			break;
		case R.id.rl_shou_cang_jia:
			lookCollect();
			break;
		case R.id.mGestureImageView:
			// Closes the avatar popup if it is showing and drops the reference.
			popuWindDismiss();
			break;
		default:
			break;
		}
	}

	private void checkIsLogin() {
		// Passes "_finish" as true to the login screen. Nothing here remembers which row was
		// tapped, so the user taps again after logging in.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("_finish", true);
		startActivity(intent);
	}

	/**
	 * @param orderType
	 *            0为全部，1为待评价，2为待支付，3为待收货
	 */
	private void lookAllOrder(int orderType) {
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			if (jIntent == null) {
				jIntent = new Intent();
			}
			jIntent.setClass(this, AllSubmitOrderActivity.class);
			// Tells AllSubmitOrderActivity which list to open; for example, the awaiting-receipt
			// row passes 3.
			jIntent.putExtra("orderType", orderType);
			startActivity(jIntent);
		}
	}

	private void lookYhq() {
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			if (jIntent == null) {
				jIntent = new Intent();
			}
			jIntent.setClass(this, YouHuiJuanActivity.class);
			startActivity(jIntent);
		}
	}

	private void addressOperation() {
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			if (jIntent == null) {
				jIntent = new Intent();
			}
			jIntent.setClass(this, AddressGuanLiActivity.class);
			startActivity(jIntent);
		}
	}

	private void daiShouHuoOrder() {
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			if (jIntent == null) {
				jIntent = new Intent();
			}
			jIntent.setClass(this, DaiShouHuoActivity.class);
			startActivity(jIntent);
		}
	}

	private void daiPingJiaOrder() {
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			jIntent.setClass(this, EvaluateActivity.class);
			startActivity(jIntent);
		}
	}

	private void daiZhiFu() {
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			jIntent.setClass(this, DaiZhiFuActivity.class);
			startActivity(jIntent);
		}
	}

	private void personData() {
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			// A city value of 3 selects FSPersonalData; any other value opens PersonDataActivity.
			if(city==3){
				jIntent.setClass(this, FSPersonalData.class);
				startActivity(jIntent);
			}else{
				jIntent.setClass(this, PersonDataActivity.class);
				startActivity(jIntent);
			}
		}
	}

	private void lookCollect() {
		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			checkIsLogin();
		} else {
			if (jIntent == null) {
				jIntent = new Intent();
			}
			jIntent.setClass(this, MimeDrugCollectActivity.class);
			startActivity(jIntent);
		}
	}

	private void ideaFeed() {
		// Feedback and system settings are reachable without logging in.
		if (jIntent == null) {
			jIntent = new Intent();
		}
		jIntent.setClass(this, IdeaFeedBack.class);
		startActivity(jIntent);
	}

	private void systenSet() {
		if (jIntent == null) {
			jIntent = new Intent();
		}
		jIntent.setClass(this, SystemSetActivity.class);
		startActivity(jIntent);
	}

	private void initData() {
		// Only the empty-URL branch passes options, whose showImageForEmptyUri puts the default
		// head icon in place. A non-empty URL is shown with the loader's default display options.
		if (!TextUtils.isEmpty(ud.extinfo.avatar)) {
			imageLoader.displayImage(ud.extinfo.avatar, iv_head);
		} else {
			imageLoader.displayImage(ud.extinfo.avatar, iv_head, options);
		}

		if (!TextUtils.isEmpty(ud.extinfo.realname)) {
			tv_click_login.setText("" + ud.extinfo.realname);
		} else {
			tv_click_login.setText("");
		}
		// Because initData runs on every resume while logged in, the badge is refreshed each time
		// the screen comes back.
		initNewsCount();
	}

	private void initNewsCount() {

		// With no network, a toast is shown and the badge keeps whatever it showed before.
		if (!Function.isNetAvailable(getApplicationContext())) {
			showToastInfo(getString(R.string.client_err_net));
			return;
		}
		new MyAsyncTaskOfMessage().execute();

	}

	/**
	 * 消息
	 * 
	 */
	class MyAsyncTaskOfMessage extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Stays null when the response has no obj. Otherwise obj is cast straight to Integer,
			// so the count call must store an Integer there.
			Integer mCount = null;
			LhmUserData ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
			int userid = ud.userid;
			ResultData mMessage = client.getMyMessageCountData(userid,
					MimeMain.this);
			if (mMessage.obj != null) {
				 mCount = (Integer) mMessage.obj;
			}
			return mCount;
		}

		@Override
		protected void onPostExecute(Integer mCount) {
			super.onPostExecute(mCount);
			Log.i("info", "mCount=" + mCount);
			// A null count leaves the badge as it was, and 0 hides it. Counts below 100 are shown
			// as the number, and 100 or more show "99+"; for example, 37 shows "37" and 150 shows
			// "99+".
			if (mCount != null && 0 != mCount) {
				message_mCount.setVisibility(View.VISIBLE);
				if (mCount < 100) {
					message_mCount.setText("" + mCount);
				} else {
					message_mCount.setText("99+");
				}

			} else if (mCount != null && 0 == mCount) {
				message_mCount.setVisibility(View.GONE);
			}
		}

	}

	private void initImageLoader() {
		// Works on the loader's single shared instance, which initData, loadHead and the avatar
		// popup all use.
		imageLoader = ImageLoader.getInstance();
		imageLoader
				.init(ImageLoaderConfiguration.createDefault(MimeMain.this));
		// The default head icon stands in while loading, for an empty URL and on failure. Images
		// are cached in memory and on disc, with corners rounded at radius 2.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head_icon)
				.showImageForEmptyUri(R.drawable.default_head_icon)
				.showImageOnFail(R.drawable.default_head_icon).cacheInMemory()
				.cacheOnDisc()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(2))
				.build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so returning from login or from profile editing shows current
		// data.
		if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
			initData();
		} else {
			// Logged-out state: a prompt to log in, the default icon and a hidden badge.
			tv_click_login.setText("点击登录");
			iv_head.setImageResource(R.drawable.default_head_icon);
			message_mCount.setVisibility(View.GONE);
		}
	}

	private void loadHead() {
		// Shows the avatar through options only when a user is logged in and the URL is non-empty.
		if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
			ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if (!TextUtils.isEmpty(ud.extinfo.avatar)) {
				imageLoader.displayImage(ud.extinfo.avatar, iv_head, options);
			}
		}
	}
	private void PopuWindowShow(String avatar) {
		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.scale_type_center, null);
		// Sized to the screen dimensions from the base class. The true flag makes the popup
		// focusable, so it gets touches and the back key.
		popWind = new PopupWindow(view, screenWidth, screenHeight, true);
		// A background drawable, here one with no bitmap, lets outside touches and the back key
		// close the popup on older Android versions.
		popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popWind.setOutsideTouchable(true);
		popWind.setAnimationStyle(android.R.style.Animation_Dialog);
		// Centered over the activity's layout_main view, which must already be laid out.
		popWind.showAtLocation((View) findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
		 final GestureImageView gimgv=(GestureImageView) view.findViewById(R.id.mGestureImageView);

		 gimgv.setClickable(true);
		// A tap on the zoomable image closes the popup and clears popWind.
		gimgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popWind!=null&&popWind.isShowing()){
					popWind.dismiss();
					popWind=null;
				}
			}
		});

		// The bitmap loads asynchronously with the same options and is put on the image only when
		// loading completes; until then the view stays empty.
		imageLoader.loadImage(avatar, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				gimgv.setImageBitmap(loadedImage);
			}
		});


		// Runs whenever the popup closes, including by outside touch or the back key.
		popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(popWind!=null&&popWind.isShowing()){
					popWind.dismiss();
					popWind=null;
				}
            }
        });
	}
	private void popuWindDismiss() {
		if(popWind!=null&&popWind.isShowing()){
			popWind.dismiss();
			popWind=null;
		}
	}

}
