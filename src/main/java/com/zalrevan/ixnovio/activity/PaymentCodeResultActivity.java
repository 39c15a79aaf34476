/*
 * Shows the result page after a payment-code payment and lets the user leave it. onCreate inflates
 * the layout, then initTitle and initView route the title-bar Done button, the order button and
 * the home button to onClick. onClick either finishes the page or posts an Event of type 0 on the
 * default EventBus and opens MainTabActivity. The back key is swallowed, so only those buttons
 * leave the page.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.utils.Event;

import org.greenrobot.eventbus.EventBus;

public class PaymentCodeResultActivity extends BaseActivity02 {
    private TextView tv_pay_result, tv_pay_result_note, tv_order_number, tv_order_details, tv_yibao_ye, tv_cash, tv_smk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentcode_result);
        initTitle();
        initView();
    }

    private void initView() {
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_pay_result_note = (TextView) findViewById(R.id.tv_pay_result_note);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_details = (TextView) findViewById(R.id.tv_order_details);
        tv_yibao_ye = (TextView) findViewById(R.id.tv_yibao_ye);
        tv_cash = (TextView) findViewById(R.id.tv_cash);
        tv_smk = (TextView) findViewById(R.id.tv_smk);

        // The order and home buttons stay local because they only need a click listener; this
        // activity is that listener, so its onClick must handle their ids.
        TextView tv_order = (TextView) findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);

        TextView tv_gohome = (TextView) findViewById(R.id.tv_gohome);
        tv_gohome.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 头部显示
     */
    public void initTitle() {
        RelativeLayout re_right = (RelativeLayout) findViewById(R.id.re_right);
        TextView top_right = (TextView) this.findViewById(R.id.top_right);
        re_right.setVisibility(View.VISIBLE);
        top_right.setVisibility(View.VISIBLE);
        top_right.setText("完成");
        top_right.setTextColor(Color.parseColor("#0AD0DC"));
        top_right.setOnClickListener(this);
        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
        top_middle_title.setText("支付结果");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Both the order button and the title-bar Done button only finish, which returns to the
        // previous screen in the task.
        if (i == R.id.tv_order) {//订单

            finish();

        } else if (i == R.id.tv_gohome) {//回到首页
            // Event type 0 is posted to the default EventBus before MainTabActivity starts; this
            // page itself is not finished on this path.
            Event event = new Event();
            event.setType(0);
            EventBus.getDefault().post(event);
            startActivity(new Intent(PaymentCodeResultActivity.this, MainTabActivity.class));
        } else if (i == R.id.top_right) {
            finish();

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the result page can only be left through its
        // buttons; every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
