/*
 * Shows a three-page swipeable introduction in full screen. The pages are inflated from three
 * layouts into guidePages, which both the pager adapter and the page-change listener read. The
 * adapter adds and removes those same view instances as the pager requests them. When the user
 * reaches the last page, that page becomes clickable and gets a touch listener built from the
 * page-change listener. Screen-scaled coordinates are also computed from a 640 by 1136 reference
 * size.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends BaseActivity{
	private ViewPager guideViewPager;
	private List<String> guideImageIds;
	LSharePreference prefs;
	
	List<View> guidePages;
	
	//涉及到缩放适配
	float scaledX1;
	float scaledX2;
	float scaledY1;
	float scaledY2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag and the no-title feature are set before setContentView, because
		// window features must be requested before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉信息栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_first_guide);
		prefs = new LSharePreference(FirstGuideActivity.this);
		guideImageIds = new ArrayList<String>();
		guideImageIds.clear();
		guideImageIds.add("2130837667");
		guideImageIds.add("2130837668");
		guideImageIds.add("2130837669");
		initViews();
		
		// Maps reference x positions 148 and 492 on a 640-wide layout onto the real screen width
		// from the base activity; a 1280-pixel-wide screen gives 296 and 984.
		scaledX1 = screenWidth * 148 / 640;
		scaledX2 = screenWidth * 492 / 640;
		// Same scaling for y against a 1136-high reference: on a 2272-pixel-high screen, 720 and
		// 786 become 1440 and 1572.
		scaledY1 = screenHeight * 720 / 1136;
		scaledY2 = screenHeight * 786 / 1136;
	}
	
	private void initViews(){
		guideViewPager = (ViewPager) findViewById(R.id.viewpager);
		guidePages = new ArrayList<View>();
		guidePages.clear();
		LayoutInflater inflater = LayoutInflater.from(this);
		guidePages.add(inflater.inflate(R.layout.item_guide_1, null));
		guidePages.add(inflater.inflate(R.layout.item_guide_2, null));
		guidePages.add(inflater.inflate(R.layout.item_guide_3, null));
		guideViewPager.setAdapter(new GuidePagerAdapter(guidePages));
		guideViewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	public class GuidePagerAdapter extends PagerAdapter{
		private List<View> pages;
		
		public GuidePagerAdapter(List<View> pages) {
			this.pages = pages;
		}
		
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page view is its own key object, so identity comparison is enough.
			return view == object;
		}
		
		/**
		 * Inserts the prebuilt page at child index 0 of the pager and returns the same view as its
		 * key, so the same instance is reused every time that position is shown.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position), 0);
			return pages.get(position);
		}
		
		/**
		 * Removes the view for this position from the pager; the view stays in guidePages, so
		 * instantiateItem can add it back later.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}
	}
	
	public class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int pageIndex) {
			// Only the last page (index 2 with three pages) gets the touch handling; the earlier
			// pages keep their default behavior.
			if(pageIndex == guidePages.size() - 1){
				System.out.println("....guide is ...");
				View pageView = guidePages.get(pageIndex);
				pageView.setClickable(true);
				// Here `this` is the page-change listener, not the activity.
				pageView.setOnTouchListener(new AppContext(this));
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
