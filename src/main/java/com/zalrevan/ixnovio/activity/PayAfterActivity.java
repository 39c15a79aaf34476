/*
 * Shows the result screen after a payment and sends the user onward from it. onCreate reads the
 * intent extras and binds the title bar and body views, then picks a display: with extras present,
 * setTitle chooses between the success and failure views from the CommonData code, and with no
 * extras at all, setView shows the plain success view. Every exit, whether a button, the title-bar
 * return view or the back key, starts another activity, sends the order broadcast and finishes
 * this one. getReceiveData, initTitle and initView must run before either display method, because
 * those methods read psd, cd and the bound views.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.shiminka.SmkRechargeActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.PaySecondData;
import com.ixnovio.utils.TextViewSetDiffColorString;

public class PayAfterActivity extends BaseActivity02 {


    private TextView tvReturn, tvTitle;
    /**
     * Extras of the launching intent; null when none were passed, which makes onCreate call
     * setView instead of setTitle.
     */
    private Bundle mBundle;
    /**
     * Payment details from the "paySecondData" extra; its yue field is the balance shown by both
     * branches of setTitle.
     */
    private PaySecondData psd;
    /**
     * Payment result from the "CommonData" extra; its code picks the success or failure branch in
     * setTitle.
     */
    private CommonData cd;

    private TextView tv_pay_is_succeed_tips;
    private TextView tv_flag;
    private TextView tv_smk_yue;
    private TextView tv_explain;
    private Button btn_recharge;
    private Button btn_continue_buy_drug;
    private Button btn_look_dsh;
    private LinearLayout ll_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_after);

        getReceiveData();
        initTitle();
        initView();

        if(mBundle!=null){
            setTitle();
        }else{
            setView();
        }

    }

    private void getReceiveData() {
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Both objects are read only when some extras exist, and either can still be null if
            // its key is absent.
            psd = (PaySecondData) getIntent().getSerializableExtra("paySecondData");
            cd = (CommonData) getIntent().getSerializableExtra("CommonData");

        }
    }


    private void initTitle() {
        tvReturn = (TextView) this.findViewById(R.id.top_left_return);
        tvReturn.setVisibility(View.VISIBLE);
        tvTitle = (TextView) this.findViewById(R.id.top_middle_title);
        // Clicks are handled by this activity's onClick, so every view given this listener needs a
        // case there.
        tvReturn.setOnClickListener(this);
    }

    private void initView() {
        tv_pay_is_succeed_tips = (TextView) findViewById(R.id.tv_pay_is_succeed_tips);
        tv_flag = (TextView) findViewById(R.id.tv_flag);
        tv_smk_yue = (TextView) findViewById(R.id.tv_smk_yue);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        btn_continue_buy_drug = (Button) findViewById(R.id.btn_continue_buy_drug);
        btn_look_dsh = (Button) findViewById(R.id.btn_look_dsh);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        ll_btn = (LinearLayout) findViewById(R.id.ll_btn);
        btn_continue_buy_drug.setOnClickListener(this);
        btn_look_dsh.setOnClickListener(this);
        btn_recharge.setOnClickListener(this);
    }
    /**
     * Success view for an intent with no extras: no balance line is set, the onward buttons are
     * shown, and the recharge button and card balance stay hidden.
     */
    private void setView() {
        tvTitle.setText("支付成功");
        tv_pay_is_succeed_tips.setText(R.string.PayAfterActivity_pay_succeed);


        tv_explain.setText(R.string.PayAfterActivity_pay_zhu);

        ll_btn.setVisibility(View.VISIBLE);
        btn_recharge.setVisibility(View.GONE);
        tv_smk_yue.setVisibility(View.GONE);
        btn_continue_buy_drug.setOnClickListener(this);
        btn_look_dsh.setOnClickListener(this);
    }
    /**
     * When cd is null, or its code is neither "0000" nor "8888", nothing here changes and the
     * layout keeps its defaults.
     */
    private void setTitle() {

        if(cd!=null){
            if("0000".equals(cd.code)){
                tvTitle.setText("支付成功");
                tvReturn.setText("完成");

                tv_pay_is_succeed_tips.setText(R.string.PayAfterActivity_pay_succeed);
                // The formatted balance s1 is built into s2 and then passed again to
                // getDiffColorString along with red_light, so s1 must appear inside s2 exactly as
                // built here for that part to be coloured.
                String s1="¥"+Function.PriceFen2YuanFormat((double) psd.yue);
                String s2="医保账户余额为:"+s1+"元,实际账户余额最终以社保经办机构核定为准。";
                TextViewSetDiffColorString setcolor=new TextViewSetDiffColorString();
                tv_flag.setText(setcolor.getDiffColorString(s2, s1,R.color.red_light));

                tv_explain.setText(R.string.PayAfterActivity_pay_zhu);

                ll_btn.setVisibility(View.VISIBLE);
                btn_recharge.setVisibility(View.GONE);
                tv_smk_yue.setVisibility(View.GONE);
                btn_continue_buy_drug.setOnClickListener(this);
                btn_look_dsh.setOnClickListener(this);
            }else if("8888".equals(cd.code)){
                tvTitle.setText("支付失败");
                tvReturn.setText("返回");
                tv_pay_is_succeed_tips.setText(R.string.PayAfterActivity_pay_fail);
                // The failure branch shows the balance in its own view and swaps the onward
                // buttons and explanation for the recharge button.
                tv_flag.setText("市民卡账户余额为:");
                tv_smk_yue.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(""+psd.yue)){
                    tv_smk_yue.setText("¥0.00");
                }else{
                    tv_smk_yue.setText("¥"+ Function.PriceFen2YuanFormat(psd.yue));
                }

                tv_explain.setVisibility(View.GONE);
                ll_btn.setVisibility(View.GONE);
                btn_recharge.setVisibility(View.VISIBLE);
                btn_recharge.setOnClickListener(this);
            }
        }
    }

    /**
     * The return view and the pickup button both lead to AllSubmitOrderActivity, recharge leads to
     * SmkRechargeActivity and btn_continue_buy_drug leads to GoShopActivity02.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.top_left_return:
                intent.setClass(PayAfterActivity.this, AllSubmitOrderActivity.class);		//返回
                break;
            case R.id.btn_recharge:
                intent.setClass(PayAfterActivity.this, SmkRechargeActivity.class);		//充值
                break;

            case R.id.btn_continue_buy_drug:
                intent.setClass(PayAfterActivity.this, GoShopActivity02.class);		//继续购药
                break;
            case R.id.btn_look_dsh:
                intent.setClass(PayAfterActivity.this, AllSubmitOrderActivity.class);		//查看待取货
                break;

        }
        // Start, broadcast, finish and transition run in this order for every handled view.
        startActivity(intent);
        sendBroadCastFinish();
        PayAfterActivity.this.finish();
        // Called after finish, so the slide-in-left and slide-out-right pair replaces the default
        // exit animation.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    private void sendBroadCastFinish() {	//通知订单页面刷新
        Intent intent = new Intent();
        intent.setAction("com.tijiao.order");
        sendBroadcast(intent);
    }
    /**
     * The same exit as the return view in onClick, used here for the back key.
     */
    private void finishActivityToOrder(){
        Intent intent = new Intent(PayAfterActivity.this, AllSubmitOrderActivity.class);
        startActivity(intent);
        sendBroadCastFinish();
        PayAfterActivity.this.finish();

        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is still passed to super after finishActivityToOrder, so the base handling
        // runs on an activity that is already finishing.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finishActivityToOrder();
        }
        return super.onKeyDown(keyCode, event);
    }


}
