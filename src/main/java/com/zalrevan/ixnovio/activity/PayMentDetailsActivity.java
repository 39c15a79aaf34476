/*
 * Shows a two-page payment sheet inside a ChildViewPager with swiping turned off, so pages change
 * only through code. Page one holds the order details, the pay-method row, the pay button and the
 * close icon. Page two is reused either as a payment-method list or as a password form, depending
 * on which page-one control opened it. The inner MyPagerAdapter builds both pages and listens for
 * their clicks, list picks and text changes, setting page two's state just before each switch to
 * it. The isClose flag, set by the close icon and the back key, tells finish() to play the
 * slide-out animation.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.dialog.SelectMethodAdapter2;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.widget.ChildViewPager;

import java.util.ArrayList;
import java.util.List;

public class PayMentDetailsActivity extends BaseActivity02 {

    private List<View> pageList;
    private ChildViewPager rv;
    private View page2;
    private View page1;
    private Display defaultDisplay;
    /**
     * Set only by the close paths right before finish(). finish() reads it to choose the exit
     * animation and then clears it, so a later finish() from the pay row uses the default
     * transition.
     */
    private boolean isClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_pay_detail);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        defaultDisplay = windowManager.getDefaultDisplay();
        LinearLayout ll_root = (LinearLayout) findViewById(R.id.ll_root);
        // Forces the root to at least the full display width, so the sheet spans the screen
        // whatever its content width.
        ll_root.setMinimumWidth(defaultDisplay.getWidth());
        pageList = new ArrayList<>();
        LayoutInflater layoutInflater = getLayoutInflater();
        // Both pages are inflated with a null parent and get their layout params when
        // instantiateItem adds them. Index 0 is the details page and index 1 the
        // selection/password page, matching the setCurrentItem(0) and setCurrentItem(1) calls.
        page1 = layoutInflater.inflate(R.layout.dialog_pay_details, null);
        page2 = layoutInflater.inflate(R.layout.dialog_pay_select_method, null);
        pageList.add(page1);
        pageList.add(page2);

        rv = (ChildViewPager) findViewById(R.id.rv);
        // Disables swiping, so only the buttons, the list pick and the back key move between
        // pages.
        rv.setCanScrol(false);
        rv.setAdapter(new MyPagerAdapter());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On page two, back returns to page one and consumes the event instead of closing.
            if (rv.getCurrentItem() != 0) {
                rv.setCurrentItem(0, true);
                return true;
            }
            // On page one, the flag makes finish() use the slide-out animation; super.onKeyDown
            // still runs afterwards.
            isClose = true;
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public class MyPagerAdapter extends PagerAdapter implements View.OnClickListener, SelectMethodAdapter2.OnPaySelectMethodListener, TextWatcher {

        private TextView tv_title;
        private EditText ed_pwd;
        private RelativeLayout rl_pwd;
        private RecyclerView recyclerView;
        private TextView tv_forget_password;
        private LinearLayoutManager linearLayoutManager;
        private SelectMethodAdapter2 selectMethodAdapter;
        private TextView tv_done;
        private LinearLayout ll_pay;
        private TextView tv_pay_method;

        private List<String> list = new ArrayList<>();

        /**
         * Sums the measured heights of the RecyclerView's children from index 0 through position;
         * for example, position 2 adds the heights of the first three children. It reads only
         * views currently attached to the list, so position must be below getChildCount().
         */
        public int getYAtPosition(int position) {
            int y = 0;
            for (int i = 0; i < position + 1; i++) {
                int h = recyclerView.getChildAt(i).getMeasuredHeight();
                y += h;
                System.out.println(y + "=========");
            }
            return y;
        }

        @Override
        public int getCount() {
            return pageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Runs once per page the pager creates, yet wires every view on both pages each time.
            // Listeners, the layout manager and the list adapter are therefore replaced on every
            // call.
            container.addView(pageList.get(position));

            LinearLayout ll_pay_method = (LinearLayout) page1.findViewById(R.id.ll_pay_method);
            ll_pay_method.setOnClickListener(this);

            ImageView iv_close = (ImageView) page1.findViewById(R.id.iv_close);
            iv_close.setOnClickListener(this);

            ImageView iv_back = (ImageView) page2.findViewById(R.id.iv_back);
            iv_back.setOnClickListener(this);
            recyclerView = (RecyclerView) page2.findViewById(R.id.rv);

            linearLayoutManager = new LinearLayoutManager(PayMentDetailsActivity.this);
            recyclerView.setLayoutManager(linearLayoutManager);
            selectMethodAdapter = new SelectMethodAdapter2(PayMentDetailsActivity.this, this);

            // Cleared first so repeated calls don't append duplicates. The list is then filled
            // with sixteen fixed labels, and the first one is marked selected.
            list.clear();
            list.add("医保(2333)+市民卡");
            list.add("医保(2333)+现金支付");
            list.add("医保(2333)+现金支付2");
            list.add("医保(2333)+现金支付3");
            list.add("医保(2333)+现金支付4");
            list.add("医保(2333)+现金支付5");
            list.add("医保(2333)+现金支付6");
            list.add("医保(2333)+现金支付7");
            list.add("医保(2333)+现金支付8");
            list.add("医保(2333)+现金支付9");
            list.add("医保(2333)+现金支付10");
            list.add("医保(2333)+现金支付11");
            list.add("医保(2333)+现金支付12");
            list.add("医保(2333)+现金支付13");
            list.add("医保(2333)+现金支付14");
            list.add("医保(2333)+现金支付15");

            selectMethodAdapter.setList(list);
            selectMethodAdapter.setSelectItem(0);
            recyclerView.setAdapter(selectMethodAdapter);

            rl_pwd = (RelativeLayout) page2.findViewById(R.id.rl_pwd);
            ed_pwd = (EditText) page2.findViewById(R.id.ed_pwd);
            ed_pwd.addTextChangedListener(this);
            // Drops an inserted chunk only when it is exactly one space. Returning null keeps any
            // other input, so pasted text that mixes spaces with other characters is kept as
            // typed.
            ed_pwd.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (" ".equals(source.subSequence(start, end).toString())) {
                        return "";
                    }
                    return null;
                }
            }});
            TextView tv_pay = (TextView) page1.findViewById(R.id.tv_pay);
            tv_pay.setOnClickListener(this);

            tv_forget_password = (TextView) page2.findViewById(R.id.tv_forget_password);
            tv_forget_password.setOnClickListener(this);

            ll_pay = (LinearLayout) page2.findViewById(R.id.ll_pay);
            ll_pay.setOnClickListener(this);
            tv_done = (TextView) page2.findViewById(R.id.tv_done);
            // Starts unclickable; onTextChanged turns it on once the password field holds
            // non-blank text.
            ll_pay.setClickable(false);

            tv_title = (TextView) page2.findViewById(R.id.tv_title);

            tv_pay_method = (TextView) page1.findViewById(R.id.tv_pay_method);
            // Returns the page view itself as the key, which isViewFromObject compares by
            // identity.
            return pageList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_back:
                    rv.setCurrentItem(0, true);
                    break;
                case R.id.iv_close:
                    isClose = true;
                    PayMentDetailsActivity.this.finish();
                    break;
                case R.id.ll_pay_method:
                    // Page two shows the method list and hides the password row and the
                    // forgotten-password link before the switch.
                    recyclerView.setVisibility(View.VISIBLE);
                    rl_pwd.setVisibility(View.GONE);
                    tv_forget_password.setVisibility(View.GONE);
                    tv_title.setText("请选择付款方式");
                    rv.setCurrentItem(1, true);
                    break;
                case R.id.tv_pay:
                    // Page two becomes the password form, and the soft keyboard is toggled before
                    // the switch.
                    recyclerView.setVisibility(View.GONE);
                    rl_pwd.setVisibility(View.VISIBLE);
                    tv_forget_password.setVisibility(View.VISIBLE);
                    tv_title.setText("输入密码");
                    showInput();
                    rv.setCurrentItem(1, true);
                    break;
                case R.id.tv_forget_password:
                    showToastInfo("忘记密码");
                    break;
                case R.id.ll_pay:
                    // Shows the entered password as a toast, opens the result screen and finishes
                    // without isClose, so the default transition plays.
                    showToastInfo(ed_pwd.getText().toString().trim());
                    startActivity(new Intent(PayMentDetailsActivity.this, PaymentCodeResultActivity.class));
                    finish();
                    break;
            }
        }

        @Override
        public void onItemClick(int position, List<String> dataList) {
            rv.setCurrentItem(0, true);
            tv_pay_method.setText(dataList.get(position));

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the field's trimmed text rather than s. Blank input keeps the pay row
            // disabled and grey; any other text enables it and switches to the highlight colour.
            if (!TextUtils.isEmpty(ed_pwd.getText().toString().trim())) {
                tv_done.setTextColor(Color.parseColor("#0AD0DC"));
                ll_pay.setClickable(true);
            } else {
                tv_done.setTextColor(Color.parseColor("#999999"));
                ll_pay.setClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 弹出输入法键盘
     */
    public void showInput() {
        // toggleSoftInput flips the keyboard state, so if the keyboard is already showing, this
        // call hides it.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish(). isClose is reset either way, so the
        // animation applies to one close only.
        super.finish();
        if(isClose==true){
            overridePendingTransition(0, torvonor.iosdialog.R.anim.actionsheet_dialog_out);
        }
        isClose=false;

    }
}
