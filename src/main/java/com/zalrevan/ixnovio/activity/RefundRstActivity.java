/*
 * Shows the outcome of a refund request: the drug store's name, address and phone, read from the
 * launching intent's extras. Tapping the address opens a map screen with the store's name and
 * address. The order button opens the submit-order screen, sends a broadcast and closes this
 * screen with a slide animation.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.shiminka.AddressShowMapActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

public class RefundRstActivity extends BaseActivity02 {
    private TextView tvYdName, tvYdInfo, tv_ydtel;
    private Button btnToOrder;
    private Intent intent;
    private String drugStoreName,drugStoreAddress,drugStoreTel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_refund_rst);
        intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the three fields stay null, and the concatenations in initViews then
        // display text such as "联系电话:null".
        if (null != bundle) {
            drugStoreName  = bundle.getString("drugStoreName");
            drugStoreAddress = bundle.getString("drugStoreAddress");
            drugStoreTel = bundle.getString("drugStoreTel");
        }
        // initViews must run after the extras are read, because it copies these fields into the
        // views.
        initTitle();
        initViews();
    }

    private void initTitle() {
        TextView titleTextView = (TextView) findViewById(R.id.top_left_return);
        titleTextView.setVisibility(View.VISIBLE);
        TextView middleTextView = (TextView) findViewById(R.id.top_middle_title);
        middleTextView.setText("申请退款");
        titleTextView.setOnClickListener(this);
    }

    private void initViews() {
        tvYdName = (TextView) findViewById(R.id.tv_ydname);
        tvYdInfo = (TextView) findViewById(R.id.tv_ydinfo);
        tv_ydtel = (TextView) findViewById(R.id.tv_ydtel);
        btnToOrder = (Button) findViewById(R.id.btn_order);
        btnToOrder.setOnClickListener(this);

        tvYdName.setText(drugStoreName);
        tvYdInfo.setText("地址"+":" + drugStoreAddress);
        tv_ydtel.setText("联系电话:" + drugStoreTel);
        tvYdInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Unlike the recommendation screen, this handler does not call the base onClick.
        int id = v.getId();
        switch (id) {
            case R.id.top_left_return:
                this.finish();
                break;
            case R.id.btn_order:
                // Order of steps: start the order screen, broadcast, finish, then set the
                // transition, which must follow startActivity or finish to take effect.
                Intent intent = new Intent(this, AllSubmitOrderActivity.class);
                startActivity(intent);
                byBroadFinishActivity();
                finish();
                //为界面切换添加动画效果
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.tv_ydinfo:
                Intent ydIntent = new Intent(this, AddressShowMapActivity.class);
                // Only the name and address are passed on; the phone number is not.
                ydIntent.putExtra("name", drugStoreName);
                ydIntent.putExtra("address",drugStoreAddress);
                startActivity(ydIntent);
                break;
        }
    }

    private void byBroadFinishActivity() {
        // The intent carries only the action, with no extras or target, so it reaches any receiver
        // registered for that action.
        Intent updateIntent = new Intent();
        updateIntent.setAction("com.order.operete");
        sendBroadcast(updateIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
