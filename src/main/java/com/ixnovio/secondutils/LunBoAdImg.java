/*
 * Fetches home page carousel ads through the host activity's client and shows them as ImageViews
 * in a ViewPager that advances by itself every three seconds. setAdLunBo starts AdInfoAsyncTask,
 * whose result builds the views list that MyPagerAdapter reads live, and then starts loopImage.
 * Tapping an image dispatches on the ad type, while type 2 ads are shown as a dialog as soon as
 * they load instead of becoming pages. A status code of 8888 also carries update details, which
 * may trigger a version update prompt and set isbx, the flag both back-key handlers check. The
 * Context passed in must be a BaseActivity02.
 */
package com.ixnovio.secondutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrevan.ixnovio.activity.WebViewActivity;
import com.zalrevan.ixnovio.userclient.AddressSplashChangeActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.AdInfo;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.UpdateData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 */
public class LunBoAdImg extends BaseActivity02 {
	private ViewPager viewPager;
	private Context ctx;
	/**
	 * Action code that AdInfoAsyncTask checks before calling the client.
	 */
	private int ACT_LUNBO = 10;// 轮播图请求
	List<ImageView> views;// ViewPager数据源
	private LinearLayout navLayout;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public LunBoAdImg(ViewPager viewPager, Context ctx) {
		this.viewPager = viewPager;
		this.ctx = ctx;
		initLoadingImg();
	}

	private void initLoadingImg() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
		// Images show luo_bo_img_def while loading, for an empty URL and on failure; they are
		// cached in memory and on disk and get corners rounded by 4 pixels.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.luo_bo_img_def)
				.showImageForEmptyUri(R.drawable.luo_bo_img_def)
				.showImageOnFail(R.drawable.luo_bo_img_def).cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(4)).build();
	}

	public void setAdLunBo() {
		if (Function.isNetAvailable(ctx)) {
			new AdInfoAsyncTask(ACT_LUNBO).execute();
		} else {
			((BaseActivity02) ctx).showToastInfo(((BaseActivity02) ctx)
					.getResources().getString(R.string.client_err_net));
		}
	}

	/**
	 * 清空前一次的数据
	 */
	public void clearAndGetAdLunBoData() {
		// Empties the list and tells the pager; lunBoImage builds a new list on the next load.
		if (views != null && views.size() > 0) {
			views.clear();
			if (viewPager.getAdapter() != null) {
				viewPager.getAdapter().notifyDataSetChanged();
			}
		}
	}

	/**
	 * 根据点击的图片判断跳转
	 * 
	 * @param adinfo
	 */
	void thirdDiffClick(AdInfo adinfo) {
		// Type 1 does nothing, type 2 shows the ad's title and description in a dialog, and type 3
		// opens WebViewActivity with the ad under the key adinfo; other types are ignored.
		// Appending an empty string turns a null title or description into the text null.
		if (adinfo == null) {
			return;
		}
		if (adinfo.adtype == 1) {
			return;
		} else if (adinfo.adtype == 2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(adinfo.title + "");
			builder.setMessage(adinfo.addesc + "");
			builder.setNegativeButton("确定", null);
			builder.create().show();
		} else if (adinfo.adtype == 3) {
			Intent intent = new Intent(ctx, WebViewActivity.class);
			Bundle bun = new Bundle();
			bun.putSerializable("adinfo", adinfo);
			intent.putExtras(bun);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 首页轮播广告
	 */
	class AdInfoAsyncTask extends AsyncTask<String, Void, ResultData> {
		private int asyncAct = -1;// 异步线程标志

		public AdInfoAsyncTask(int asyncAct) {
			this.asyncAct = asyncAct;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// When the host's progress dialog is showing, it is dismissed and replaced by a new
			// dialog that is not shown here.
			if (((BaseActivity02) ctx).dialog != null
					&& ((BaseActivity02) ctx).dialog.isShowing()) {
				((BaseActivity02) ctx).dialog.dismiss();
				((BaseActivity02) ctx).dialog = LoadProgressDialog
						.createDialog(ctx);
			}
			if (asyncAct == ACT_LUNBO) {
			}
		}

		@Override
		protected ResultData doInBackground(String... params) {
			if (asyncAct == ACT_LUNBO) {
				return ((BaseActivity02) ctx).client
						.getHomePageLunBoJsonData(ctx);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);

			if (result == null) {
				return;
			}
			UpdateData urlinfo = (UpdateData) result.objList;
			CommonData drugListData = (CommonData) result.obj;
			if (result.status.code == 0) {
				if (asyncAct == ACT_LUNBO) {
					// 轮播广告
					lunBoImage(urlinfo);
				}
			} else if (result.status.code == 8888) {
				// Status 8888 still builds the carousel. The update prompt appears only when both
				// the update URL and the text are present, and isbx is stored for the back-key
				// handlers.
				lunBoImage(urlinfo);
				if (urlinfo != null
						&& !TextUtils.isEmpty(urlinfo.updateurl)
						&& !TextUtils.isEmpty(urlinfo.text)) {
					String urlstr = urlinfo.updateurl;
					String textstr = urlinfo.text;
					isbx = urlinfo.isbx;
					new AddressSplashChangeActivity().doNewVersionUpdate(ctx,
							urlstr, textstr, isbx);
				}
			}
		}

		// 首页轮播图
		private void lunBoImage(UpdateData result) {
			// A null result or an empty ad list returns early, leaving any earlier pages and loop
			// thread as they were.
			if (result == null || result.adverlist == null
					|| result.adverlist.size() <= 0) {
				return;
			}
			List<AdInfo> adlist = result.adverlist;
			views = new ArrayList<ImageView>();
			ViewPager.LayoutParams mParams = new ViewPager.LayoutParams();
			mParams.width = ViewPager.LayoutParams.MATCH_PARENT;
			mParams.height = ViewPager.LayoutParams.MATCH_PARENT;
			for (final AdInfo adinfo : adlist) {
				// Type 2 ads are shown as a dialog right away and get no page, so views can hold
				// fewer entries than adlist.
				if (adinfo.adtype == 2) {
					thirdDiffClick(adinfo);
					continue;
				}
				final ImageView imageView = new ImageView(ctx);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(mParams);
				// The default image is set first, so each page shows something until the loader
				// finishes or fails.
				imageView.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.luo_bo_img_def));
				if (adinfo.adtype != 2) {
					if (!TextUtils.isEmpty(adinfo.imgurl)) {
						imageLoader.displayImage(adinfo.imgurl, imageView,
								options);
					}

				}
				views.add(imageView);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						thirdDiffClick(adinfo);
					}
				});
			}
			viewPager.setAdapter(new MyPagerAdapter());
			loopImage();
		}
	}

	class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The count comes from the shared views list, so clearing that list and notifying the
			// adapter empties the pager.
			return views.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself, so identity is the match.
			return arg0 == arg1;
		}
	}

	private Handler mHandler = new Handler();
	private boolean isRuning = true;
	private volatile Thread loopThread;

	public void setIsRuning(boolean isRuning) {
		this.isRuning = isRuning;
	}

	// 无限循环轮播
	private void loopImage() {
		// Each call starts a new thread that replaces the previous one and runs until
		// setIsRuning(false) or the host activity finishes; page changes are
		// posted to the main thread through mHandler.
		loopThread = new Thread() {
			public void run() {
				super.run();
				// Example with three pages: after each 3000 ms sleep the thread posts 0, then 1,
				// then 2, then wraps back to 0.
				int delay = 0;
				// The loopThread == this check ends an older thread once a newer loopImage call
				// has replaced it.
				while (isRuning && loopThread == this
						&& !((BaseActivity02) ctx).isFinishing()) {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// views is reread on each pass, so with a list emptied by
					// clearAndGetAdLunBoData the posted index stays 0.
					if (delay >= views.size()) {
						delay = 0;
					}
					final int index = delay++;
					mHandler.post(new Runnable() {
						public void run() {
							viewPager.setCurrentItem(index);
						}
					});
				}
			};
		};
		loopThread.start();
	}

	/**
	 * Set from the update details when status 8888 arrives; a value of 1 makes the back-key
	 * handlers finish the host activity.
	 */
	private int isbx;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isbx == 1) {
				((BaseActivity02) ctx).finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (isbx == 1) {
			((BaseActivity02) ctx).finish();
		}
	}
}
