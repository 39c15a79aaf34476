/*
 * Hosts two message pages in a ViewPager, with a bar of indicator views where only the one
 * matching the current page is visible. The page buttons, swipes and start-up logic each set the
 * bar and the pager together. The title bar's right view is relabelled as a clear action, and a
 * tap calls whichever of two registered listeners belongs to the page last selected. When started
 * with a non-empty YOUHUIQIAN extra while logged out, it opens the login screen. On return,
 * onRestart closes this screen if the user is still logged out, or otherwise switches to the
 * second page.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.activity.adapter.MyFragmentPagerAdapter;
import com.zalrevan.ixnovio.fragment.MyMessageFragment;
import com.zalrevan.ixnovio.fragment.MyMessageFragmentRight;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity02 {
    private ViewPager viewPager;
    private LinearLayout navLl;
    private List<Fragment> fragments;

    private int userid = 0;
    // 未登录时暂存的 YOUHUIQIAN 参数，登录返回后切到第二页
    private String typePos;
    /**
     * Page last reported by onPageSelected; it starts at 0 and decides which clear listener the
     * clear action calls.
     */
    private int frPosition;

    /**
     * Each listener slot holds one callback; setting it again replaces the previous one, and
     * onClick checks for null before calling.
     */
    public interface onClearNewsListener{
        void onMainAction(int page);
    }
    private onClearNewsListener mainListener;
    public void setOnClearNewsListener(onClearNewsListener listener){
        this.mainListener = listener;
    }
    public interface onClearNewsListener2{
        void onMainAction2(int page);
    }
    private onClearNewsListener2 mainListener2;
    public void setOnClearNewsListener2(onClearNewsListener2 listener){
        this.mainListener2 = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initTitle();
        initView();
        initFragment();

        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position,true);
                // Keeps the indicator bar in step with swipes, not only with button taps.
                setNavTextViewBar(position);
                frPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Three start-up cases: logged out with the extra stores it in typePos and opens login,
        // leaving this screen underneath; logged in with the extra opens page 1 directly and
        // clears typePos; otherwise page 0 is shown.
        if (!MyAppUserInfo.getMyAppUserInfo().isLogin() && getIntent() != null
                && !TextUtils.isEmpty(getIntent().getStringExtra("YOUHUIQIAN"))) {
            typePos = getIntent().getStringExtra("YOUHUIQIAN");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("YOUHUIQIAN", getIntent().getStringExtra("YOUHUIQIAN"));
            startActivity(intent);
        } else if (MyAppUserInfo.getMyAppUserInfo().isLogin() && !TextUtils.isEmpty(getIntent().getStringExtra("YOUHUIQIAN"))) {
            setNavTextViewBar(1);
            viewPager.setCurrentItem(1, true);
            typePos = "";
        }else {
            setNavTextViewBar(0);
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Assumes every child of navLl is a TextView. For pos 1 with two children, child 0 is made
     * invisible and child 1 visible; a pos with no matching child hides them all.
     */
    private void setNavTextViewBar(int pos) {
        int childCount = navLl.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView textView = (TextView) navLl.getChildAt(i);
            if (pos != i) {
                textView.setVisibility(View.INVISIBLE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initTitle() {
        TextView left_tv = (TextView) findViewById(R.id.top_left_return);
        left_tv.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.top_middle_title);
        tv_title.setText("消息中心");

        // The right-hand title-bar view with id tv_kefu_phone is reused as the clear button, and
        // onClick matches it by that id.
        View rlRoot = findViewById(R.id.top_actionbar_kefu);
        rlRoot.setVisibility(View.VISIBLE);
        TextView right_tv = (TextView) findViewById(R.id.tv_kefu_phone);
        right_tv.setVisibility(View.VISIBLE);

        right_tv.setText("清空");
        right_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        right_tv.setTextColor(getResources().getColor(R.color.black_five));
        right_tv.setBackgroundColor(getResources().getColor(R.color.top_action_bar));
        right_tv.setOnClickListener(this);
        left_tv.setOnClickListener(this);
    }

    private void initView() {
        TextView btnSystemMessage = (TextView) findViewById(R.id.btn_system_message);
        TextView btnMeMessage = (TextView) findViewById(R.id.btn_me_message);
        viewPager = (ViewPager) findViewById(R.id.message_center_viewPagerId);
        navLl = (LinearLayout) findViewById(R.id.navLayoutBar);
        btnSystemMessage.setOnClickListener(this);
        btnMeMessage.setOnClickListener(this);

    }
    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when coming back to this screen, such as from login: if the user is still logged
        // out the screen closes; if logged in with a pending typePos it switches to page 1 once,
        // and clearing typePos keeps later restarts from switching again.
        if (!MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            finish();
        } else {
            if(!TextUtils.isEmpty(typePos)) {
                setNavTextViewBar(1);
                viewPager.setCurrentItem(1, true);
                typePos = "";
            }
        }
    }
    private void initFragment() {
        // userid is read once here, during onCreate, and copied into each fragment's arguments; it
        // is 0 when logged out and is not updated if the user logs in later.
        if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
        }
        fragments = new ArrayList<Fragment>();
        Fragment fragment = null;
        for (int i = 1; i <= 2;i++) {
            if (i == 1) {
                fragment = new MyMessageFragment();
            }
            if (i == 2) {
                fragment = new MyMessageFragmentRight();
            }

            Bundle bundle = new Bundle();
            // Page 0 gets mtype 2 and page 1 gets mtype 1.
            if (i == 1) {
                bundle.putInt("mtype", 2);
            }else {
                bundle.putInt("mtype",1);
            }
            bundle.putInt("userid", userid);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_system_message:
                setNavTextViewBar(0);
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.btn_me_message:
                setNavTextViewBar(1);
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.top_left_return:
                finish();
                break;
            case R.id.tv_kefu_phone:
                // Clear is routed by frPosition to the first or second listener; with no listener
                // registered for that page, the tap does nothing.
                if (frPosition == 0) {
                    if (mainListener != null) {
                        mainListener.onMainAction(frPosition);
                    }
                } else if (frPosition == 1) {
                    if (mainListener2 != null) {
                        mainListener2.onMainAction2(frPosition);
                    }
                }
                break;

        }
    }
}
