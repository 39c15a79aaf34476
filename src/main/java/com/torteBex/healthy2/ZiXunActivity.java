/*
 * Shows a screen that fetches banner items and categories in one request, then fills a looping
 * image carousel and a tabbed pager with one list fragment per category, inside a pull-to-refresh
 * frame. After a 100 ms delay, onCreate starts the header animation and calls loadData, which
 * checks the network and runs CommonAsyncTask; onPostExecute stores the results and rebuilds the
 * banner and the pager adapter. Pull-to-refresh reads shared state: banner_offset from the app
 * bar, mIsTop reported by the fragments through isTop, and mIsNULL, which marks a failed or
 * cancelled load. When a refresh starts, it goes to the registered onRefresh listener if there is
 * one, and otherwise reloads the whole screen only after a failure.
 */
package com.torteBex.healthy2;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.torteBex.healthy.CustomPtrHeader;
import com.torteBex.healthy.ItemActivity;
import com.torteBex.healthy.SCActivity;
import com.torteBex.healthy2.S_ZIXUN_DownBody.Categorys;
import com.torteBex.healthy2.S_ZIXUN_DownBody.Viewpager;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class ZiXunActivity extends BaseActivity02 implements ViewPager.OnPageChangeListener, AppBarLayout.OnOffsetChangedListener, OnItemClickListener, ZiXunListFragment.onCanRefresh {

    private ImageView back;
    private TextView title;
    private TextView register;
    /**
     * These three lists are replaced or rebuilt on each successful load; tabs and fragments are
     * kept index-aligned.
     */
    private List<Viewpager> viewPagers = new ArrayList<>();
    private List<Categorys> tabs = new ArrayList<>();
    private List<ZiXunListFragment> fragments = new ArrayList<>();
    /**
     * Paging values are sent to the task as strings and parsed back in doInBackground; nothing
     * here changes them, so every load asks for page 1 with 10 items.
     */
    private int pageIndex = 1;
    private int pageCount = 10;

    private ConvenientBanner header_banner;
    private PtrClassicFrameLayout ptr;
    private AppBarLayout abl;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentStatePagerAdapter mAdapter;
    /**
     * Last vertical offset reported by the AppBarLayout: 0 when fully expanded, negative as it
     * collapses.
     */
    private int banner_offset;
    private boolean mIsTop;
    /**
     * Set to true after no network, a null response, a non-zero status code or a cancelled dialog;
     * cleared only by a successful response.
     */
    private boolean mIsNULL;

    private final int ACT_COMMON = 1;

    /**
     * Receives pull-to-refresh starts; whoever registers through setRefreshListener handles the
     * refresh instead of this activity.
     */
    interface onRefresh {
        void onPullToReFresh();
    }

    private onRefresh mListener;

    public void setRefreshListener(onRefresh listener) {
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zixun);

        initTitle();

        header_banner = (ConvenientBanner) findViewById(R.id.header_banner);
        abl = (AppBarLayout) findViewById(R.id.abl);
        abl.addOnOffsetChangedListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        ptr = (PtrClassicFrameLayout) findViewById(R.id.ptr);
        ptr.disableWhenHorizontalMove(true);
        ptr.setLastUpdateTimeRelateObject(this);
        final CustomPtrHeader header = new CustomPtrHeader(this);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // After a failed load, pulling is allowed from any scroll position so the user can
                // retry.
                if (mIsNULL) {
                    return true;
                }

                // Otherwise a pull may start only when the app bar is fully expanded and the
                // current list has reported that it is at its top.
                return banner_offset == 0 && mIsTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A registered listener takes precedence, so with a listener set the screen is not
                // reloaded here even when mIsNULL is true.
                if (mListener != null) {
                    mListener.onPullToReFresh();
                } else if (mIsNULL) {
                    loadData();
                }
                // The header is closed right away rather than after the load finishes.
                ptr.refreshComplete();
            }
        });

        ptr.setResistance(1.7f);
        ptr.setRatioOfHeaderHeightToRefresh(1.0f);
        ptr.setDurationToClose(200);
        ptr.setDurationToCloseHeader(1000);
        ptr.setPullToRefresh(false);
        ptr.setKeepHeaderWhenRefresh(true);

        // At first start mIsNULL is false, so unless a listener is already set autoRefresh only
        // animates and closes the header; the data comes from the explicit loadData call.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
                loadData();
            }
        }, 100);
    }

    private void initTitle() {
        back = (ImageView) findViewById(R.id.iv_goback);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        title = (TextView) findViewById(R.id.tv_title_name);
        title.setVisibility(View.VISIBLE);
        title.setText("健康资讯");

        register = (TextView) findViewById(R.id.title_right);
        register.setVisibility(View.VISIBLE);
        register.setBackgroundResource(R.drawable.sc);
        register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.iv_goback:
                finish();
                break;
            case R.id.title_right:
                // Logged-in users go to SCActivity; others go through logining with the "_finish"
                // flag set to true.
                if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), SCActivity.class);
                    startActivity(intent);
                } else {
                    Bundle b = new Bundle();
                    b.putBoolean("_finish", true);
                    logining(ZiXunActivity.this, b);
                }
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Removing before adding keeps a single registration of this listener on the app bar.
        abl.removeOnOffsetChangedListener(this);
        abl.addOnOffsetChangedListener(this);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        banner_offset = i;
    }


    /**
     * The holder reads the image from the captured list by position, not from the data argument,
     * so list must be the same list passed to setPages.
     */
    public void requestViewPagerData(final List<Viewpager> list) {
        header_banner.setPages(new CBViewHolderCreator<Holder>() {
            @Override
            public Holder createHolder() {
                return new Holder<Viewpager>() {
                    private ImageView imageView;

                    @Override
                    public View createView(Context context) {
                        imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        return imageView;
                    }

                    @Override
                    public void UpdateUI(Context context, int position, Viewpager data) {
                        // An empty image string shows the default drawable directly; otherwise
                        // Picasso loads the image, using the same drawable as both placeholder and
                        // error image.
                        if(TextUtils.isEmpty(list.get(position).getImg())) {
                            imageView.setImageResource(R.drawable.luo_bo_img_def);
                        }else {
                            Picasso.with(context).load(list.get(position).getImg().toString()).fit().placeholder(R.drawable.luo_bo_img_def).error(R.drawable.luo_bo_img_def).into(imageView);
                        }
                    }
                };
            }
        }, list).setPointViewVisible(true).setPageIndicator(new int[]{R.drawable.dots_true, R.drawable.dots_false}).setOnItemClickListener(this).setCanLoop(true);
    }

    @Override
    public void onItemClick(int position) {
        // Guards against a position beyond the most recently loaded banner list.
        if (viewPagers.size() > position) {
            Intent i = new Intent();
            i.setClass(ZiXunActivity.this, ItemActivity.class);
            i.putExtra("articleid", viewPagers.get(position).getArticleid());
            startActivity(i);
        }
    }

    /**
     * A new adapter is built on each successful load; pages come from the fragments field and
     * titles from the tabs argument, both filled in the same loop.
     */
    private void requestTabsData(final List<Categorys> tabs) {
        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getCategoryname();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            // Overridden with an empty body, so the superclass removal of pages that move outside
            // the offscreen limit does not run.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        };

        viewPager.setOnPageChangeListener(ZiXunActivity.this);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner advances every 4000 ms only between onResume and onPause.
        header_banner.startTurning(4000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        header_banner.stopTurning();
    }

    @Override
    public void isTop(boolean isTop) {
        // Callback from each ZiXunListFragment; feeds checkCanDoRefresh.
        mIsTop = isTop;
    }

    private void loadData() {
        // With no network, the header is closed, mIsNULL is set so the next pull reloads, and a
        // toast explains the error.
        if (Function.isNetAvailable(getApplicationContext())) {
            new CommonAsyncTask(ACT_COMMON).execute("" + pageIndex, "" + pageCount);
        } else {
            ptr.refreshComplete();
            mIsNULL = true;
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    class CommonAsyncTask extends AsyncTask<String, Integer, ResultData> {
        /**
         * Selects the request made; only ACT_COMMON is handled, and any other value makes
         * doInBackground return null.
         */
        private int AsyncACT = -1;

        CommonAsyncTask(int act) {
            this.AsyncACT = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses a dialog left by an earlier load, so overlapping loads show only one
            // dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(ZiXunActivity.this);
            if (AsyncACT == ACT_COMMON) {
                dialog.setMessage("正在请求中...");
            }
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    // A cancelled task skips onPostExecute, so mIsNULL is set here to allow a
                    // retry by pulling.
                    cancel(true);
                    mIsNULL = true;
                }
            });
        }

        @Override
        protected ResultData doInBackground(String... params) {
            ResultData resp = null;
            if (AsyncACT == ACT_COMMON) {

                // The string parameters are parsed back to ints, for example "1" and "10" become 1
                // and 10.
                resp = client.getHealthyData(0, 1, 0, Integer.parseInt(params[0]), Integer.parseInt(params[1]), ZiXunActivity.this);
            }
            return resp;
        }

        /**
         * 如果时取消Task任务的话，这不会调用
         */
        @Override
        protected void onPostExecute(ResultData data) {
            super.onPostExecute(data);
            // The header and dialog are closed before the result is checked, so every completed
            // load ends the loading UI whatever the outcome.
            ptr.refreshComplete();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (data == null) {
                mIsNULL = true;
                return;
            }
            // Only status code 0 counts as success; any other code is treated like a null
            // response.
            if (data.status.code == 0) {
                mIsNULL = false;
                S_ZIXUN_DownBody list = (S_ZIXUN_DownBody) data.objList;
                if (list != null) {
                    // The assignment inside the condition replaces the field used by onItemClick;
                    // the banner is rebuilt only for a non-empty list.
                    if ((viewPagers = list.getViewpager()) != null && viewPagers.size() > 0) {
                        requestViewPagerData(viewPagers);
                    }
                    // For each category, one fragment is created with its id and this activity as
                    // its onCanRefresh listener; the old fragments are cleared first so the count
                    // matches the new tabs.
                    if (list.getCategorys() != null) {
                        tabs = list.getCategorys();

                        fragments.clear();
                        for (int i = 0; i < tabs.size(); i++) {
                            ZiXunListFragment f = ZiXunListFragment.newInstance(tabs.get(i).getCategoryid());
                            f.setOnCanRefreshListener(ZiXunActivity.this);
                            fragments.add(f);
                        }
                        requestTabsData(tabs);
                    }
                }
            } else {
                mIsNULL = true;
                return;
            }
        }
    }
}
