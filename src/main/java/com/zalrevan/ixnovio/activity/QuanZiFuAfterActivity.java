/*
 * Shows the confirmation page after an order is submitted for cash payment on delivery, including
 * the order id passed in the "orderid" extra. Each exit (the title-bar Done button, the two
 * buttons and the back key) opens the next screen, sends the "com.tijiao.order" broadcast,
 * finishes this page and plays a slide animation. getReceiveData must run before initView, because
 * initView writes orderid into tv_flag.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

public class QuanZiFuAfterActivity extends BaseActivity02 {
    private Button btn_return_shop, btn_look_dsh;
    private String orderid;
    private TextView tv_flag, tv_pay_is_succeed_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quanzifu_pay_after);
       getReceiveData();
        initTitle();
        initView();
    }

    /**
     * 获取从下单到此界面传递的数据
     */
    private void getReceiveData(){
        // If the extra is missing, orderid stays null and the label reads "null" after the string
        // concatenation in initView.
        if(getIntent()!=null){
            Intent mIntent = getIntent();
            orderid = mIntent.getStringExtra("orderid");
        }
    }

    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        top_left_return.setText("完成");
        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
        top_middle_title.setText("提交成功");
        top_left_return.setOnClickListener(this);
    }

    /**
     * 控件初始化
     */
    private void initView() {

        tv_pay_is_succeed_tips = (TextView) findViewById(R.id.tv_pay_is_succeed_tips);
        tv_flag = (TextView) findViewById(R.id.tv_flag);
        tv_flag.setText("订单编号为:" + orderid);
        tv_pay_is_succeed_tips.setText("您的订单已提交成功，请等待药店为您配送，并准备好现金支付。");

        btn_return_shop = (Button) findViewById(R.id.btn_return_shop);
        btn_look_dsh = (Button) findViewById(R.id.btn_look_dsh);
        //设置监听
        btn_return_shop.setOnClickListener(this);
        btn_look_dsh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click and given its target in the matching case: Done and the
        // view-orders button both lead to AllSubmitOrderActivity, and the other button leads to
        // GoShopActivity02.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_left_return:
                intent.setClass(QuanZiFuAfterActivity.this, AllSubmitOrderActivity.class);
                startActivity(intent);
                // The broadcast is sent before finish so that other screens listening for that
                // action can close as well.
                sendBroadCastFinish();
                finish();
                // Called after finish so the slide animation replaces the default transition.
                this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.btn_return_shop:
                intent.setClass(QuanZiFuAfterActivity.this, GoShopActivity02.class);
                startActivity(intent);
                sendBroadCastFinish();
                finish();
                this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.btn_look_dsh:
                intent.setClass(QuanZiFuAfterActivity.this, AllSubmitOrderActivity.class);
                startActivity(intent);
                sendBroadCastFinish();
                finish();
                this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }

    }

    /*发送关闭页面*/

    private void sendBroadCastFinish() {
        Intent intent = new Intent();
        // An implicit broadcast that carries only an action; every receiver registered for that
        // action gets it.
        intent.setAction("com.tijiao.order");
        sendBroadcast(intent);
    }

    /**
     * 跳转到Order页面，结束当前页面
     */
    private void finishActivityToOrder() {
        startActivity(new Intent(this, AllSubmitOrderActivity.class));
        sendBroadCastFinish();
        finish();
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key takes the same route as the view-orders button, and the event is then
            // still passed on to the default handling.
            finishActivityToOrder();
        }
        return super.onKeyDown(keyCode, event);
    }
}
