/*
 * Takes a new payment password twice and checks it before passing it on. The first entry must be 6
 * to 16 characters long, and the confirmation must match it exactly. When both checks pass, the
 * password goes to SheDingMiBaoActivity with isktzf set to 1, and this screen closes.
 */
package com.zalrevan.ixnovio.activity.OpenMIPayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.shiminka.SheDingMiBaoActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.custem.view.ClearEditText;

/**
 * @describe: 设置支付密码
 */
public class OpenMedicalInsurancePaymentActivityTwo extends BaseActivity02{
    private ClearEditText set_input_payment_pass, set_confirm_payment_pass;
    private Button btn_open_pay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyAppUserInfo.getMyAppUserInfo().addActivity(this);
        setContentView(R.layout.activity_open_medical_insurance_payment_two);
        initTitle();
        initView();
    }

    private void initTitle() {
        TextView tvleft = (TextView)findViewById(R.id.top_left_return);
        tvleft.setBackgroundColor(getResources().getColor(R.color.none));
        tvleft.setTextColor(getResources().getColorStateList(torvonor.iosdialog.R.color.black));
        TextView tvtitle = (TextView)findViewById(R.id.top_middle_title);
        tvtitle.setText("设置支付密码");
        tvleft.setVisibility(View.VISIBLE);
        tvleft.setOnClickListener(this);
    }
    private void initView() {
        btn_open_pay = (Button)findViewById(R.id.btn_open_pay);
        set_input_payment_pass = (ClearEditText)findViewById(R.id.set_input_payment_pass);
        set_confirm_payment_pass = (ClearEditText)findViewById(R.id.set_confirm_payment_pass);
        btn_open_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.btn_open_pay:
                // The length limits apply only to the first entry; the second only has to equal
                // it. The messages are checked in order: empty, too short, too long, then
                // mismatch. For example, "12345" with "12345" gives the "too short" message, while
                // "123456" with "123457" gives the mismatch message.
                if(!set_input_payment_pass.getText().toString().equals(set_confirm_payment_pass.getText().toString()) || set_input_payment_pass.getText().toString().length()<6 || set_input_payment_pass.getText().toString().length()>16){

                    if(set_input_payment_pass.getText().toString().length()==0){
                        showToastInfo("密码不可为空");
                    }else if(set_input_payment_pass.getText().toString().length()<6){
                        showToastInfo("密码长度不小于6");
                    }else if(set_input_payment_pass.getText().toString().length()>16){
                        showToastInfo("密码长度不大于16");
                    }else{
                        showToastInfo("两次密码不一致请重新输入");
                    }
                }else{
                    //设置密码
                    Intent intent = new Intent(OpenMedicalInsurancePaymentActivityTwo.this , SheDingMiBaoActivity.class);
                    // isktzf 1 and the plain text password are the only data handed to the next
                    // screen; the return button closes this screen without sending either.
                    intent.putExtra("isktzf", 1);
                    intent.putExtra("paypwd",  set_input_payment_pass.getText().toString());
                    startActivity(intent);
                    // Closing here means going back from the next screen skips this form.
                    finish();
                }

                break;
            default:
                break;
        }
    }
}
