/*
 * Shows a list of image URLs as a swipeable gallery that slides down over the activity's main
 * content layout, and slides back up when any image is tapped. The constructor casts the context
 * to an Activity, looks up the content view, gallery container, pager and index label, and
 * attaches an adapter plus a page listener that keeps the label as "n/total". initData is the
 * entry point: it stores the list, builds the slide animations, swaps the two layers, creates one
 * zoomable view per URL for the adapter and then adds the tap handlers that undo the swap.
 */
package com.torteBex.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.zalrevan.ixnovio.userclient.R;
import com.torteBex.adapter.BigPicViewPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class QueryBigPicLayout {
	private Context context;
    private View layBigPic;
    private Animation mShowAction;//显示
  	private Animation mHiddenAction;//隐藏
  	private LinearLayout lay_content;//显示的View
    private TextView tvPos;
    private ViewPager viewPager;
    private int position;
    private BigPicViewPagerAdapter adapter;
  	private ArrayList<String> listPics;
  	private List<PhotoView> listViews;
    
    public QueryBigPicLayout(Context ctx) {
    	this.context = ctx;
    	initLayout();
    }
    
	public void initLayout() {
		// The context must be an Activity whose current layout holds all four ids; any other
		// Context fails the cast here.
		lay_content = (LinearLayout) ((Activity)context).findViewById(R.id.lay_content);//主页面
		layBigPic = ((Activity)context).findViewById(R.id.bottom_layout);//大图片展示布局
		viewPager = (ViewPager) ((Activity)context).findViewById(R.id.view_pager_nav_bottom);// 大图片下面的viewPager
		tvPos = (TextView) ((Activity)context).findViewById(R.id.viewpager_indicator);//大图片上面的索引
		setViewPager();
	}
	
    public void setViewPager() {
		adapter = new BigPicViewPagerAdapter(context);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// pos is zero-based, so the first of four pictures reads "1/4". The check skips
			// updates until initData has stored a list.
			public void onPageSelected(int pos) {
				if (listPics != null && listPics.size() > 0) {
					tvPos.setText((pos + 1) + "/" + listPics.size());
				}
			}
		});
	}
	
    /**
     * 
     * @param listPics 图片集
     * @param position 位置
     */
	public void initData(ArrayList<String> listPics,int position) {
		if (listPics == null || listPics.size() == 0) {
			return;
		}
		this.listPics = listPics;
		this.position = position;
		// The animations must exist before the swap below and before any tap handler from
		// closeView can run.
		initAnimations_Two();
		// Running the lookup again also builds a new adapter and page listener, so each call
		// starts from a fresh pager adapter.
		initLayout();
		// The swap happens only while the content is showing. If it is already hidden, only the
		// pager contents are replaced.
		if (lay_content.getVisibility() == View.VISIBLE) {
			lay_content.setVisibility(View.GONE);
			lay_content.startAnimation(mHiddenAction);
			layBigPic.setVisibility(View.VISIBLE);
			layBigPic.startAnimation(mShowAction);
		}
		initView();
		adapter.initViews(listViews, listPics);
		adapter.notifyDataSetChanged();
		// The label is set directly from the given position, e.g. position 2 in five pictures
		// shows "3/5". Position is not checked against the list size.
		tvPos.setText((position + 1) + "/" + listPics.size());
		viewPager.setCurrentItem(position);
		closeView();
	}
	
	
	//显示图片
	private void initView() {
		if (listPics == null || listPics.size() == 0) {
			return;
		}
		listViews = new ArrayList<PhotoView>();
		for (String str : listPics) {
			// Picasso fills each view asynchronously, so the views can be handed to the adapter
			// before their images arrive.
			PhotoView view = new PhotoView(context);
			Picasso.with(context).load(str) // 远程文件路径
					.into(view);
			view.enable();
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			listViews.add(view);

		}
	}
	
	//关闭方法
	private void closeView() {
		if (listViews == null || listViews.size() == 0) {
			return;
		}
		for (int i = 0, len = listViews.size(); i < len; i++) {
			// Every image shares the same two layout fields, so tapping any one reverses the swap.
			// The GONE check stops a second tap from replaying the animations.
			listViews.get(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (lay_content.getVisibility() == View.GONE) {
						lay_content.setVisibility(View.VISIBLE);
						lay_content.startAnimation(mShowAction);
		                layBigPic.setVisibility(View.GONE);
		                layBigPic.startAnimation(mHiddenAction);
					}
				}
			});
		}
	}// 关闭方法
	
    // 平移动画
    private void initAnimations_Two() {
  		// In the show slide the view starts one of its own heights above its place (y -1) and
  		// moves to it. The hide slide does the reverse. Both run for 500 ms.
  		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
  				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
  				-1f, Animation.RELATIVE_TO_SELF, 0f);
  		mShowAction.setDuration(500);

  		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
  				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0,
  				Animation.RELATIVE_TO_SELF, -1f);
  		mHiddenAction.setDuration(500);
  	}
}
