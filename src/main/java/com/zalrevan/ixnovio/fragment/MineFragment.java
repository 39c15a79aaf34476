/*
 * Shows the personal centre tab: the user's avatar, name and unread message count, plus entries
 * that open other screens. refresh runs whenever the tab becomes visible, through onResume or
 * onHiddenChanged. It either shows the logged-in user's data and starts MyAsyncTaskOfMessage for
 * the badge, or resets the views to the logged-out look. onClick handles every id in CLICKABLE.
 * Order, coupon, address and favourites entries go through lookAllOrder or openLoggedIn, which
 * send a logged-out user to the login screen instead. Tapping the avatar while logged in shows it
 * full screen in a PopupWindow.
 */
package com.zalrevan.ixnovio.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.AddressGuanLiActivity;
import com.zalrevan.ixnovio.activity.AllSubmitOrderActivity;
import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.activity.YouHuiJuanActivity;
import com.zalrevan.ixnovio.activity.FSMine.FSPersonalData;
import com.zalrevan.ixnovio.activity.mime.IdeaFeedBack;
import com.zalrevan.ixnovio.activity.mime.MessageCenterActivity;
import com.zalrevan.ixnovio.activity.mime.MimeDrugCollectActivity;
import com.zalrevan.ixnovio.activity.mime.PersonDataActivity;
import com.zalrevan.ixnovio.activity.mime.SystemSetActivity;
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
 * 我的 碎片: the personal centre tab of MainTabActivity, the tab form of MimeMain (same layout,
 * entries and login checks, no back arrow).
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each id here gets this fragment as its click listener in onCreateView and has a case in
     * onClick. A new entry needs both, and each id must exist in the layout, since findViewById
     * would otherwise return null.
     */
    private static final int[] CLICKABLE = {R.id.person_message, R.id.rl_head_img, R.id.iv_head,
            R.id.rl_all_order, R.id.rl_dai_shou_huo, R.id.rl_dai_ping_jia, R.id.rl_dai_zhi_fu,
            R.id.rl_you_hui_juan, R.id.rl_shou_cang_jia, R.id.rl_me_address, R.id.rl_me_tui_jian,
            R.id.rl_idea_feed, R.id.rl_system_set};

    private CircularImage iv_head;
    private TextView tv_click_login;
    private TextView message_mCount;
    /**
     * popWind is kept so the image's own click listener can dismiss it. It is null before the
     * first preview and after a tap on the image closes it.
     */
    private PopupWindow popWind;
    /**
     * imageLoader and options are set in onActivityCreated, which runs before the first onResume
     * calls refresh.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mime_main, container, false);

        view.findViewById(R.id.top_left_return).setVisibility(View.GONE);// 作为Tab页面，没有返回
        ((TextView) view.findViewById(R.id.top_middle_title)).setText("个人中心");
        view.findViewById(R.id.top_actionbar_ll_right).setVisibility(View.VISIBLE);
        view.findViewById(R.id.person_message).setVisibility(View.VISIBLE);
        message_mCount = (TextView) view.findViewById(R.id.message_mCount);
        iv_head = (CircularImage) view.findViewById(R.id.iv_head);
        tv_click_login = (TextView) view.findViewById(R.id.tv_click_login);
        // All listeners are wired here at creation. refresh only changes content and never wiring,
        // so login state is checked per click, not per listener.
        for (int id : CLICKABLE) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mainActivity.getApplicationContext()));
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_head_icon)
                .showImageForEmptyUri(R.drawable.default_head_icon)
                .showImageOnFail(R.drawable.default_head_icon).cacheInMemory()
                .cacheOnDisc()
                .displayer(new RoundedBitmapDisplayer(2))
                .build();
    }

    /**
     * A login or logout on another screen comes back through onResume; a switch to this tab
     * through onHiddenChanged. A hidden tab does not reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    private void refresh() {
        // A true isLogin() is taken to mean that getUserData() and its extinfo are both present.
        if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            LhmUserData ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
            // A non-empty avatar uses the loader's default options, an empty one the default head.
            if (!TextUtils.isEmpty(ud.extinfo.avatar)) {
                imageLoader.displayImage(ud.extinfo.avatar, iv_head);
            } else {
                imageLoader.displayImage(ud.extinfo.avatar, iv_head, options);
            }
            tv_click_login.setText(TextUtils.isEmpty(ud.extinfo.realname) ? "" : ud.extinfo.realname);
            // The badge is re-fetched on every visible refresh. When offline only a toast appears,
            // and the previous count stays on screen.
            if (Function.isNetAvailable(mainActivity.getApplicationContext())) {
                new MyAsyncTaskOfMessage().execute();
            } else {
                showToastInfo(getString(R.string.client_err_net));
            }
        } else {
            // The logged-out branch resets the name, the avatar and the badge. After a logout
            // elsewhere, the next refresh therefore clears the previous user's details.
            tv_click_login.setText("点击登录");
            iv_head.setImageResource(R.drawable.default_head_icon);
            message_mCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The login state is read once per click. openLoggedIn and lookAllOrder check it again
        // themselves.
        boolean login = MyAppUserInfo.getMyAppUserInfo().isLogin();
        switch (v.getId()) {
            // The invite entry opens without any login check.
            case R.id.rl_me_tui_jian:
                open(InviteFriendAct.class);
                break;
            case R.id.person_message:
                // Without login only a toast, as in MimeMain.
                if (login) {
                    open(MessageCenterActivity.class);
                } else {
                    showToastInfo("您先登录后才可以查看");
                }
                break;
            case R.id.iv_head:
                // An avatar tap while logged out goes to login. While logged in, it shows the
                // preview only if an avatar URL exists; otherwise a toast appears.
                if (!login) {
                    checkIsLogin();
                } else if (!TextUtils.isEmpty(MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar)) {
                    PopuWindowShow(MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar);
                } else {
                    showToastInfo("您还没上传头像...");
                }
                break;
            case R.id.rl_head_img:
                if (!login) {
                    checkIsLogin();
                } else {
                    open(GlobalData02.cityid == 3 ? FSPersonalData.class : PersonDataActivity.class);
                }
                break;
            // orderType: 0为全部，1为待评价，2为待支付，3为待收货
            case R.id.rl_all_order:
                lookAllOrder(0);
                break;
            case R.id.rl_dai_ping_jia:
                lookAllOrder(1);
                break;
            case R.id.rl_dai_zhi_fu:
                lookAllOrder(2);
                break;
            case R.id.rl_dai_shou_huo:
                lookAllOrder(3);
                break;
            case R.id.rl_you_hui_juan:
                openLoggedIn(YouHuiJuanActivity.class);
                break;
            case R.id.rl_me_address:
                openLoggedIn(AddressGuanLiActivity.class);
                break;
            case R.id.rl_shou_cang_jia:
                openLoggedIn(MimeDrugCollectActivity.class);
                break;
            // Feedback and settings open without a login check.
            case R.id.rl_idea_feed:
                open(IdeaFeedBack.class);
                break;
            case R.id.rl_system_set:
                open(SystemSetActivity.class);
                break;
        }
    }

    private void open(Class<?> cls) {
        startActivity(new Intent(mainActivity, cls));
    }

    /**
     * A logged-out tap only starts the login screen. After logging in and coming back, the user
     * must tap the entry again, because nothing reopens cls.
     */
    private void openLoggedIn(Class<?> cls) {
        if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            open(cls);
        } else {
            checkIsLogin();
        }
    }

    /**
     * orderType goes to the order screen as an int extra; for example, rl_dai_zhi_fu sends 2.
     */
    private void lookAllOrder(int orderType) {
        if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
            startActivity(new Intent(mainActivity, AllSubmitOrderActivity.class).putExtra("orderType", orderType));
        } else {
            checkIsLogin();
        }
    }

    /**
     * Opens the login screen on top; onResume rechecks the login when the user comes back.
     */
    private void checkIsLogin() {
        // The login screen is started with startActivity, not for a result. The refresh in
        // onResume picks up the new state when the user returns.
        Intent intent = new Intent(mainActivity, LoginActivity.class);
        intent.putExtra("_finish", true);
        startActivity(intent);
    }

    /**
     * 消息数
     */
    class MyAsyncTaskOfMessage extends AsyncTask<String, Void, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // This runs off the main thread. A null response or null obj gives null, which
            // onPostExecute treats as "leave the badge". A non-null obj must be an Integer, or the
            // cast throws.
            ResultData rd = client.getMyMessageCountData(MyAppUserInfo.getMyAppUserInfo().getUserData().userid, mainActivity);
            return rd != null && rd.obj != null ? (Integer) rd.obj : null;
        }

        @Override
        protected void onPostExecute(Integer mCount) {
            // Null leaves the badge as it is, 0 hides it, 100 or more shows "99+".
            if (mCount == null || !isAdded()) {
                return;
            }
            if (mCount == 0) {
                // A count of exactly 0 hides the badge. Any other non-null value shows it with the
                // number.
                message_mCount.setVisibility(View.GONE);
            } else {
                message_mCount.setVisibility(View.VISIBLE);
                message_mCount.setText(mCount < 100 ? "" + mCount : "99+");
            }
        }
    }

    /**
     * The avatar full screen; a tap on it closes it.
     */
    private void PopuWindowShow(String avatar) {
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.scale_type_center, null);
        // The window covers screenWidth by the display height. The true argument makes it
        // focusable, so it receives back and touch events.
        popWind = new PopupWindow(view, screenWidth, getResources().getDisplayMetrics().heightPixels, true);
        // An empty BitmapDrawable background, together with setOutsideTouchable, lets a touch
        // outside the content dismiss the window.
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
        // The window is anchored on layout_main of the fragment's view, which requires getView()
        // to be non-null. That holds while the tab is showing and clickable.
        popWind.showAtLocation((View) getView().findViewById(R.id.layout_main), Gravity.CENTER, 0, 0);
        final GestureImageView gimgv = (GestureImageView) view.findViewById(R.id.mGestureImageView);
        gimgv.setClickable(true);
        gimgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWind != null && popWind.isShowing()) {
                    popWind.dismiss();
                    // The field is cleared after dismissal, so a later tap on the same image finds
                    // nothing to close.
                    popWind = null;
                }
            }
        });
        // Only onLoadingComplete is handled, so the bitmap appears on the gesture view once it has
        // loaded. A failed load sets nothing on that view.
        imageLoader.loadImage(avatar, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                gimgv.setImageBitmap(loadedImage);
            }
        });
    }
}
