/*
 * Lets the user choose a coupon for an order. Order values from the intent extras are copied into
 * the arguments of two fragments, one for usable coupons and one for unusable ones, shown as pages
 * in a ViewPager. A separate MyAsyncTask requests the coupon lists for the same order only to put
 * their counts into the two tab labels. Tab taps and page swipes both go through setNavTextViewBar
 * to move the indicator and swap the tab colours.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.MyFragmentPagerAdapter;
import com.zalrevan.ixnovio.activity.data.SelectYhData;
import com.zalrevan.ixnovio.fragment.SelectYhqFragment;
import com.zalrevan.ixnovio.fragment.SelectYhqFragmentOfNotUsed;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;

import java.util.ArrayList;
import java.util.List;

public class SelectYhqActivity extends BaseActivity02 {
	/**
	 * 导航View集合
	 */
	private LinearLayout navLl;

	/**
	 * 页面集合
	 */
	private List<Fragment> fragments;

	private ViewPager viewPager;
	private TextView tv_canused, tv_noused;
	TextView tvLeftNav, tvRightNav;
	/**
	 * Each order field stays 0 when its extra is missing.
	 */
	private int userid = 0;
	private int ydid;
	private int totalDrugPrice;
	private int zfprice;
	private int yhqId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_yhq);
		// Every extra must be read before initFragment, because the fragments copy these fields
		// into their arguments.
		userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("ydid")) {
			ydid = intent.getIntExtra("ydid", 0);
		}
		if (intent != null && intent.hasExtra("totalDrugPrice")) {
			// The price arrives as a double and the cast truncates it, so 12.9 becomes 12 for both
			// the fragments and the count query.
			totalDrugPrice = (int) intent.getDoubleExtra("totalDrugPrice", 0);
		}
		if (intent != null && intent.hasExtra("zfprice")) {
			zfprice = intent.getIntExtra("zfprice", 0);
		}
		if (intent != null && intent.hasExtra("yhqId")) {
			yhqId = intent.getIntExtra("yhqId", 0);
		}
		initTitle();
		initView();
		initFragment();
		loadYhqCount();// 获取优惠券数量
		// The adapter needs the list that initFragment built, so it is attached only after that
		// call.
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// 开启动画并记录下标
				viewPager.setCurrentItem(position, true);
				// 设置顶部下方小短线的效果
				setNavTextViewBar(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Opens on page 0, the usable-coupon fragment.
		viewPager.setCurrentItem(0);
	}

	private void initTitle() {
		TextView top_right_txt_forget = (TextView) findViewById(R.id.top_left_return);
		top_right_txt_forget.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.top_middle_title);
		title.setText("优惠券");
		tvLeftNav = (TextView) findViewById(R.id.tvLeftNav);
		tvRightNav = (TextView) findViewById(R.id.tvRightNav);
		navLl = (LinearLayout) findViewById(R.id.navLayoutBar);
		top_right_txt_forget.setOnClickListener(this);
	}

	private void loadYhqCount() {
		if (Function.isNetAvailable(getApplicationContext())) {
			new MyAsyncTask().execute();
		} else {
			showToastInfo(getString(R.string.client_err_net));
		}
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.select_yhq_viewPagerId);
		tv_canused = (TextView) findViewById(R.id.tv_canused);
		tv_noused = (TextView) findViewById(R.id.tv_noused);
		tv_canused.setOnClickListener(this);
		tv_noused.setOnClickListener(this);
	}

	/**
	 * Every child of navLl is cast to TextView, so the bar must hold only TextViews; the matching
	 * child is shown, and the others become INVISIBLE so they keep their space.
	 */
	private void setNavTextViewBar(int position) {
		int count = navLl.getChildCount();// 获取导航View数量
		for (int index = 0; index < count; index++) {// 遍历循环
			TextView nav = (TextView) navLl.getChildAt(index);
			// The tab colours are reset on every pass, so the last child decides them: with two
			// children and position 0, the final pass sets tv_canused to login_normal and
			// tv_noused to black_five; with position 1 the colours are the other way round.
			if (position != index) {
				tv_canused.setTextColor(getResources().getColor(
						torvonor.iosdialog.R.color.login_normal));
				tv_noused.setTextColor(getResources()
						.getColor(R.color.black_five));
				nav.setVisibility(View.INVISIBLE);
			} else {
				tv_canused.setTextColor(getResources().getColor(
						R.color.black_five));
				tv_noused.setTextColor(getResources().getColor(
						torvonor.iosdialog.R.color.login_normal));
				nav.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_left_return:
			this.finish();
			break;
		case R.id.tv_canused:
			setNavTextViewBar(0);
			viewPager.setCurrentItem(0, true);
			break;
		case R.id.tv_noused:
			setNavTextViewBar(1);
			viewPager.setCurrentItem(1, true);
			break;
		}
	}

	/**
	 * 初始化页面
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		// Index 1 gives mtype 1 to SelectYhqFragment and index 2 gives mtype 2 to
		// SelectYhqFragmentOfNotUsed, which places them at the page positions 0 and 1 used in
		// onClick.
		for (int index = 1; index <= 2; index++) {// 遍历循环
			Fragment fragment = null;
			if (index == 1) {
				fragment = new SelectYhqFragment();
			} else {
				fragment = new SelectYhqFragmentOfNotUsed();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("mtype", index);
			bundle.putInt("userid", userid);
			bundle.putInt("ydid", ydid);
			bundle.putInt("totalDrugPrice", totalDrugPrice);
			bundle.putInt("zfprice", zfprice);
			bundle.putInt("yhqId", yhqId);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
	}

	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		protected void onPreExecute() {
			super.onPreExecute();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(SelectYhqActivity.this);
			dialog.setMessage("查询中...");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params) {
			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
					.getUserData();
			// Reads the user id again from the user data instead of the userid field.
			ResultData resultData = client.getYhqDataOfOrder(userData.userid,
					ydid, totalDrugPrice, zfprice, SelectYhqActivity.this);
			return resultData;
		}

		@Override
		protected void onPostExecute(ResultData resultData) {
			super.onPostExecute(resultData);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (resultData == null) {
				return;
			}
			// The labels change only when the status code is 0 and the CommonData head code is
			// "0000"; otherwise they keep their layout text.
			if (resultData.status.code == 0
					&& "0000".equals(((CommonData) resultData.objHead).code)) {
				SelectYhData yhData = (SelectYhData) resultData.objList;
				if (yhData != null) {
					// A null or empty list is shown as 0, and a list of 3 coupons gives "可使用(3)".
					if (yhData.yhqlist_ky != null && yhData.yhqlist_ky.size() > 0) {
						tv_canused
								.setText("可使用(" + yhData.yhqlist_ky.size() + ")");
					} else {
						tv_canused.setText("可使用(0)");
					}
					if (yhData.yhqlist_bky != null && yhData.yhqlist_bky.size() > 0) {
						tv_noused
								.setText("不可用(" + yhData.yhqlist_bky.size() + ")");
					} else {
						tv_noused.setText("不可用(0)");
					}
				}
			}
		}
	}
}
