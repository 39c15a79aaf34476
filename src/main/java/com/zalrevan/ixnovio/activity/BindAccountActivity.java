/*
 * Hosts two account-binding fragments in a ViewPager linked to a TabLayout whose titles come from
 * the tabs list. onCreate reads the whice extra, fills fragments and tabs in matching order, then
 * builds the adapter; a whice of "1" opens the second tab. The back arrow stores true under zcid
 * in shared preferences before finishing.
 */
package com.zalrevan.ixnovio.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.fragment.BindAccountFragment01;
import com.zalrevan.ixnovio.fragment.BindAccountFragment02;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定已有账号
 * 
 */
public class BindAccountActivity extends BaseActivity02 {

	private TabLayout tab;
	private ViewPager viewPager;

	// tab
	private FragmentStatePagerAdapter mAdapter;
	private List<Fragment> fragments;
	private List<String> tabs;
	/**
	 * Becomes null when the extra is absent; TextUtils.isEmpty below accepts null.
	 */
	private String whice = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragments = new ArrayList<Fragment>();
		tabs = new ArrayList<String>();
		setContentView(R.layout.activity_bind_account);
		if (getIntent() != null) {
			whice = getIntent().getStringExtra("whice");
		}
		initTitle();
		initView();
		// initData must run before requestTabsData, because the adapter's count and titles read
		// these lists.
		initData();
		requestTabsData(tabs);
	}

	private void initData() {
		fragments.add(new BindAccountFragment01());
		fragments.add(new BindAccountFragment02());
		tabs.add("绑定市民卡帐号");
		tabs.add("绑定手机账号");
	}

	private void initTitle() {
		TextView tv_left = (TextView) findViewById(R.id.top_left_return);
		tv_left.setVisibility(View.VISIBLE);
		TextView tv_middle = (TextView) findViewById(R.id.top_middle_title);
		tv_middle.setText("绑定已有账号");
		tv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.top_left_return:
			share.saveBooleanValueToSharePreference("zcid", true);
			finish();
			finish();
			break;

		default:
			break;
		}
	}

	private void initView() {
		tab = (TabLayout) findViewById(R.id.tab);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}

	/**
	 * 初始化tab切换的所有页面
	 * 
	 * @param tabs
	 */
	private void requestTabsData(final List<String> tabs) {
		mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				// The same fragment instances are returned on every call, and index i matches tabs
				// entry i.
				return fragments.get(position);
			}

			// 此方法用来显示tab上的名字
			@Override
			public CharSequence getPageTitle(int position) {

				return tabs.get(position).toString();
			}

			// 页面不销毁
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}
		};

		viewPager.setAdapter(mAdapter);
		viewPager.setPageMargin(Function.px2dp(BindAccountActivity.this, 40));
		tab.setupWithViewPager(viewPager);

		tab.setTabsFromPagerAdapter(mAdapter);
		// 此处判断跳转到哪个页面
		if (!TextUtils.isEmpty(whice)) {
			// Only "1" moves to the binding-by-phone tab; any other value stays on the first tab.
			if (whice.equals("1")) {
				viewPager.setCurrentItem(1);
			}
		}
	}
}
