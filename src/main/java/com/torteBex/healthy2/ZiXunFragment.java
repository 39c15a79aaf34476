/*
 * Builds a news screen with an auto-looping image banner above a tab strip whose pages are one
 * list fragment per category, all filled from a single network request. Shortly after the view is
 * created, a delayed runnable starts the refresh animation and calls loadData, which either marks
 * the load as failed when there is no network or runs CommonAsyncTask. That task's onPostExecute
 * passes the banner items to requestViewPagerData and the categories to requestTabsData. Three
 * shared fields decide whether a pull may start: mIsNULL marks a failed load, banner_offset holds
 * the app bar's offset, and mIsTop is reported by the child list fragments. The title-bar icon
 * opens SCActivity when the user is logged in and otherwise asks them to log in first.
 */
package com.torteBex.healthy2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.fragment.BaseFragment;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.torteBex.healthy.CustomPtrHeader;
import com.torteBex.healthy.ItemActivity;
import com.torteBex.healthy.SCActivity;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.widget.AlertDialog;

public class ZiXunFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener,
        View.OnClickListener, ViewPager.OnPageChangeListener, OnItemClickListener {
    private MainTabActivity mActivity;
    /**
     * The only action code; CommonAsyncTask switches on it, and any other value makes
     * doInBackground return null, which onPostExecute treats as a failed load.
     */
    private final int ACT_COMMON = 1;
    private Client client = new Client();
    private AppBarLayout abl;
    private PtrClassicFrameLayout ptr;
    private TextView title;
    private ImageView register;
    /**
     * Latest vertical offset from onOffsetChanged; 0 means the app bar is fully expanded and it
     * goes negative as the bar collapses, so a pull is allowed only at 0.
     */
    private int banner_offset;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FragmentStatePagerAdapter mAdapter;
    private ConvenientBanner header_banner;
    /**
     * mIsNULL is true after a failed load (no network, null result or non-zero status), and mIsTop
     * is set by the child fragments through isTop.
     */
    private boolean mIsNULL, mIsTop;
    private List<S_ZIXUN_DownBody.Viewpager> viewPagers = new ArrayList<>();
    private List<S_ZIXUN_DownBody.Categorys> tabs = new ArrayList<>();
    private List<ZiXunListFragment> fragments = new ArrayList<>();
    /**
     * Sent to the task as strings and parsed back to ints; nothing here changes them, so every
     * load asks for page 1 with 10 items.
     */
    private int pageIndex = 1;
    private int pageCount = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_zixun, container, false);
        initTitle(view);
        header_banner = (ConvenientBanner) view.findViewById(R.id.header_banner);
        abl = (AppBarLayout) view.findViewById(R.id.abl);
        abl.addOnOffsetChangedListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        ptr = (PtrClassicFrameLayout) view.findViewById(R.id.ptr);
        // Keeps sideways swipes on the banner or pager from starting a pull.
        ptr.disableWhenHorizontalMove(true);
        ptr.setLastUpdateTimeRelateObject(this);
        CustomPtrHeader header = new CustomPtrHeader(getActivity());
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrHandler() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // After a failed load a pull is always allowed so the user can retry; otherwise
                // the app bar must be fully expanded and the current list at its top, e.g. an
                // offset of -120 blocks the pull even when mIsTop is true.
                if (mIsNULL) return true;
                return banner_offset == 0 && mIsTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh goes to the activity's listener when one is set; otherwise a reload
                // happens only if the last load failed. In every branch the header is closed at
                // once, without waiting for the task, which calls refreshComplete again when it
                // finishes.
                if (mActivity.getmListener() != null)
                    mActivity.getmListener().onPullToReFresh();
                else if (mIsNULL)
                    loadData();
                ptr.refreshComplete();
            }
        });
        // The pull must reach the full header height to trigger, with 1.7 resistance, and
        // setPullToRefresh(false) makes it fire on release rather than while dragging.
        ptr.setResistance(1.7f);
        ptr.setRatioOfHeaderHeightToRefresh(1.0f);
        ptr.setDurationToClose(200);
        ptr.setDurationToCloseHeader(1000);
        ptr.setPullToRefresh(false);
        ptr.setKeepHeaderWhenRefresh(true);
        // The 100 ms delay lets layout finish before the header animates. loadData is called
        // directly because onRefreshBegin only loads when mIsNULL is true, and it starts out
        // false.
        ptr.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptr.autoRefresh();
                loadData();
            }
        }, 100);
        return view;
    }

    /**
     * Hides the back and top-right icons, shows the title, and wires the right icon to onClick.
     */
    private void initTitle(View view) {
        ImageView back = (ImageView) view.findViewById(R.id.iv_goback);
        back.setVisibility(View.INVISIBLE);
        title = (TextView) view.findViewById(R.id.tv_title_name);
        title.setVisibility(View.VISIBLE);
        title.setText("健康资讯");
        register = (ImageView) view.findViewById(R.id.iv_title_right02);
        register.setVisibility(View.VISIBLE);
        register.setImageResource(R.drawable.sc);
        register.setOnClickListener(this);
        ImageView top_right = (ImageView) view.findViewById(R.id.iv_top_right);
        top_right.setVisibility(View.INVISIBLE);
        top_right.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_title_right02) {
            if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SCActivity.class);
                startActivity(intent);
            } else {
                // logining forwards this bundle to LoginActivity as intent extras.
                Bundle cc = new Bundle();
                cc.putBoolean("_finish", true);
                logining(getActivity(), cc);
            }
        }
    }

    @Override
    public void logining(Context _cx, Bundle _b) {
        // The stored session id is removed before prompting. Cancel only closes the dialog, and
        // confirm opens LoginActivity for a result with request code 12.
        share.removeSharePreferences("sessionid");
        final Context cx = _cx;
        final Bundle b = _b;
        new AlertDialog(_cx).builder()
                .setTitle("您还没有登录")
                .setMsg("请您登录后再继续操作")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(cx, LoginActivity.class);
                        if (b != null) {
                            intent.putExtras(b);
                        }
                        startActivityForResult(intent, 12);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Removing before adding keeps exactly one registration of this listener on the app bar.
        abl.removeOnOffsetChangedListener(this);
        abl.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        banner_offset = verticalOffset;
    }

    /**
     * Runs the one action chosen by the constructor code. It also acts as the child fragments'
     * onCanRefresh callback, so their top-of-list state reaches mIsTop.
     */
    class CommonAsyncTask extends AsyncTask<String, Integer, ResultData> implements ZiXunListFragment.onCanRefresh {

        private int AsyncACT = -1;

        CommonAsyncTask(int actType) {

            AsyncACT = actType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Any dialog still showing from an earlier run is dismissed before a new one is
            // created for this run.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            dialog = LoadProgressDialog.createDialog(getActivity());

            switch (AsyncACT) {
                case ACT_COMMON:
                    break;
            }
        }

        @Override
        protected ResultData doInBackground(String... params) {

            switch (AsyncACT) {
                case ACT_COMMON:
                    // params arrive as the strings built in loadData, e.g. "1" and "10", and are
                    // parsed back to page index and page size.
                    return client.getHealthyData(0, 1, 0, Integer.parseInt(params[0]), Integer.parseInt(params[1]), getActivity());
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultData rs) {
            super.onPostExecute(rs);
            ptr.refreshComplete();
            // On a null result the failure flag is set and the existing banner and tabs stay as
            // they were.
            if (rs == null) {
                mIsNULL = true;
                return;
            }
            switch (AsyncACT) {
                case ACT_COMMON:
                    if (rs.status.code == 0) {
                        mIsNULL = false;
                        // The banner is rebuilt only when the list is non-empty. The pages are
                        // rebuilt only when categories are present, with each new fragment
                        // reporting its scroll state to this task.
                        S_ZIXUN_DownBody data = (S_ZIXUN_DownBody) rs.objList;
                        if (data != null) {
                            viewPagers = data.getViewpager();
                            if (viewPagers != null && viewPagers.size() > 0)
                                requestViewPagerData(viewPagers);
                            if (data.getCategorys() != null) {
                                tabs = data.getCategorys();
                                // Clearing first stops repeat loads from appending duplicate pages
                                // and keeps the fragments list the same size as tabs, so
                                // getPageTitle indices line up.
                                fragments.clear();
                                for (int i = 0; i < tabs.size(); i++) {
                                    ZiXunListFragment fragment = ZiXunListFragment.newInstance(tabs.get(i).getCategoryid());
                                    fragment.setOnCanRefreshListener(this);
                                    fragments.add(fragment);
                                }
                                requestTabsData(tabs);
                            }
                        }
                    } else {
                        mIsNULL = true;
                    }
                    break;
            }
        }

        @Override
        public void isTop(boolean istop) {
            mIsTop = istop;
        }
    }

    /**
     * Each holder reads the image URL from the captured list by position instead of from its data
     * argument. An empty URL shows the default drawable directly, and Picasso uses the same
     * drawable as placeholder and on error. The banner loops and shows dot indicators, and taps go
     * to onItemClick.
     */
    public void requestViewPagerData(final List<S_ZIXUN_DownBody.Viewpager> list) {//viewPagers
        header_banner.setPages(new CBViewHolderCreator<Holder>() {
            @Override
            public Holder createHolder() {
                return new Holder<S_ZIXUN_DownBody.Viewpager>() {
                    private ImageView imageView;

                    @Override
                    public View createView(Context context) {
                        imageView = new ImageView(context);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        return imageView;
                    }

                    @Override
                    public void UpdateUI(Context context, final int position, S_ZIXUN_DownBody.Viewpager data) {
                        if (TextUtils.isEmpty(list.get(position).getImg())) {
                            imageView.setImageResource(R.drawable.luo_bo_img_def);
                        } else {
                            Picasso.with(context).load(list.get(position).getImg().toString()).fit().placeholder(R.drawable.luo_bo_img_def)
                                    .error(R.drawable.luo_bo_img_def).into(imageView);
                        }
                    }
                };
            }
        }, list).setPointViewVisible(true).setPageIndicator(new int[]{
                R.drawable.dots_true,
                R.drawable.dots_false})
                .setOnItemClickListener(this)
                .setCanLoop(true);
    }

    @Override
    public void onItemClick(int position) {
        // The bounds check uses the viewPagers field, which is the same list handed to the banner
        // after a successful load.
        if (viewPagers.size() > position) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ItemActivity.class);
            intent.putExtra("articleid", viewPagers.get(position).getArticleid());
            startActivity(intent);
        }
    }

    private void requestTabsData(final List<S_ZIXUN_DownBody.Categorys> tabs) {
        // Each successful load builds a new adapter over the shared fragments list.
        // getItemPosition keeps the base behaviour.
        mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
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
                // Reads the tabs parameter, which is the list the fragments were built from, so a
                // title's index matches its page.
                return tabs.get(position).getCategoryname();
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            // Pages are kept alive; nothing is destroyed here
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        };
        viewPager.setOnPageChangeListener(this);
        // Keeps up to two pages on each side of the current one attached.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fills the tab strip from the adapter's page titles after linking it to the pager.
        tabLayout.setTabsFromPagerAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("资讯");
        MobclickAgent.onResume(getActivity());
        // The banner advances every 4000 ms while the fragment is resumed and is stopped again in
        // onPause.
        header_banner.startTurning(4000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("资讯");
        MobclickAgent.onPause(getActivity());
        header_banner.stopTurning();
    }

    private void loadData() {
        // With no network the header is closed and the failure flag set, so the next pull is
        // allowed from any scroll position.
        if (!Function.isNetAvailable(getActivity())) {
            ptr.refreshComplete();
            mIsNULL = true;
        } else
            new CommonAsyncTask(ACT_COMMON).execute(pageIndex + "", pageCount + "");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainTabActivity, or this cast throws; onRefreshBegin uses it to reach
        // the activity's refresh listener.
        mActivity = (MainTabActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
