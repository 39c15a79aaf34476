/*
 * Shows the outcome of an order payment or submission, built from the Intent extras isSuccess,
 * type, orderid, cash, balence and msg. onCreate picks texts for two summary rows, the result
 * heading, the icon and the notes from the type and success flag. initTitle then sets the header
 * from the same values. Each onResume sends two broadcasts, and the buttons lead to the order
 * detail screen or the main tab screen.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.utils.Event;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity02 {

    private TextView tv_order;
    private TextView tv_gohome;
    private TextView tv_note1;
    private TextView tv_note2;
    private TextView tv_pay_result;
    private TextView tv_pay_result_note;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_balance;
    private TextView tv_cash;
    private LinearLayout ll_one;
    private LinearLayout ll_two;

    private boolean isSuccess = false;
    private int orderid;
    /**
     * Read from the launching Intent, -1 when absent. Type 2 uses the submission texts, while
     * types 0 and 1 use the payment texts.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        tv_pay_result_note = (TextView) findViewById(R.id.tv_pay_result_note);

        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_balance = (TextView) findViewById(R.id.tv_balance);

        ll_two = (LinearLayout) findViewById(R.id.ll_two);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_cash = (TextView) findViewById(R.id.tv_cash);

        tv_order = (TextView) findViewById(R.id.tv_order);
        tv_order.setOnClickListener(this);
        tv_gohome = (TextView) findViewById(R.id.tv_gohome);
        tv_gohome.setOnClickListener(this);


        tv_note1 = (TextView) findViewById(R.id.tv_note1);
        tv_note2 = (TextView) findViewById(R.id.tv_note2);

        isSuccess = getIntent().getBooleanExtra("isSuccess", false);
        orderid = getIntent().getIntExtra("orderid", -1);
        mType = getIntent().getIntExtra("type", -1);
        String cash = getIntent().getStringExtra("cash");
        // -10086 is the default when the extra is missing. Each balance line checks for it and
        // shows ¥ 0.00 instead of formatting the value through Function.PriceFen2YuanFormat.
        int balence = getIntent().getIntExtra("balence", -10086);

        if (isSuccess) {
            // Type 2 fills row one with the order id and row two with the cash amount. Type 0
            // shows only the balance and hides row two with INVISIBLE, so its space stays. Type 1
            // shows both balance and cash. Any other type leaves the rows and heading text as the
            // layout defines them, though the note, icon and notes below are still applied.
            if (mType == 2) {
                tv_pay_result.setText("提交成功");
                tv_one.setText("订单编号");
                tv_balance.setText("" + orderid);
                tv_two.setText("货到付款需支付");
                tv_cash.setText("¥" + cash);
            } else if (mType == 0) {
                tv_one.setText("医保账户余额");
                tv_balance.setText(balence != -10086 ? "¥ " + Function.PriceFen2YuanFormat((double) balence) : "¥ 0.00");
                tv_pay_result.setText("支付成功");
                ll_two.setVisibility(View.INVISIBLE);
            } else if (mType == 1) {
                tv_one.setText("医保账户余额");
                tv_balance.setText(balence != -10086 ? "¥" + Function.PriceFen2YuanFormat((double) balence) : "¥ 0.00");
                tv_pay_result.setText("支付成功");
                tv_two.setText("货到付款需支付");
                tv_cash.setText("¥" + cash);
            }

            tv_pay_result_note.setText("药店将会尽快为您调配药品");
            tv_pay_result.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_pay_succsess), null, null);
            tv_pay_result.setCompoundDrawablePadding(10);
            tv_note1.setText("配送人员送货上门或您到药店自提时出示该订单的二维码,以便配送人员或药师扫描进行确认收货.");
            tv_note2.setText("因为药品为特殊商品,一旦发货,概不退货");
        } else {
            // A failure with an empty or missing msg changes nothing on screen. Only a non-empty
            // msg fills in the balance, heading, message, notes and failure icon.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("msg"))) {
                tv_one.setText("账户余额");
                tv_balance.setText(balence != -10086 ? "¥" + Function.PriceFen2YuanFormat((double) balence) : "¥ 0.00");
                tv_pay_result.setText("支付失败");
                tv_pay_result_note.setText(getIntent().getStringExtra("msg"));
                tv_note1.setText("您当前支付账户余额不足,请到社保卡充值网点为社保卡联机账户充值后,再进行支付.或者您可使用货到付款支付方式再次进行购买,谢谢合作.");
                tv_note2.setVisibility(View.INVISIBLE);

                tv_pay_result.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_pay_failed), null, null);
                tv_pay_result.setCompoundDrawablePadding(10);
            }
        }
        // Runs after the body, using the mType and isSuccess values read above.
        initTitle();
    }

    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);

        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);

        // Type 2 takes precedence over the success flag, so a type-2 result gets the submission
        // title even when isSuccess is false.
        if (mType == 2) {
            top_middle_title.setText("提交信息");
        } else if (isSuccess) {
            top_middle_title.setText("支付成功");
        } else {
            top_middle_title.setText("支付失败");
        }

        top_left_return.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, including a return from another screen, not just on first display;
        // the second broadcast carries an extra.
        Intent intent = new Intent();
        intent.setAction("com.tijiao.order");
        sendBroadcast(intent);

        Intent intent2 = new Intent();
        intent2.setAction("com.order.operete");
        intent2.putExtra("braod","en");
        sendBroadcast(intent2);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.tv_order:
                // Passes the order id this screen received (-1 if none) and closes this screen.
                Intent intent = new Intent(PayResultActivity.this,AllPayOrderDetailInfoActivity.class);
                intent.putExtra("orderid",orderid);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_gohome:
                // Posts a type-0 Event to EventBus subscribers before opening the main tab screen;
                // this screen is not finished here.
                Event event = new Event();
                event.setType(0);
                EventBus.getDefault().post(event);
                startActivity(new Intent(PayResultActivity.this, MainTabActivity.class));
                break;
        }
    }

}
