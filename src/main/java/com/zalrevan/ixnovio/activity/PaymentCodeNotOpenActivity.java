/*
 * Explains the payment-code feature and offers an open button, choosing the header text and the
 * visible section from the ENTER extra. Tapping open reads the current user's data. It then routes
 * by GlobalData02.cityid and the isktzf, icinfo and regphone fields to one of several setup
 * screens, or to a dialog when no phone number is registered.
 */
package com.zalrevan.ixnovio.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.OpenMIPayment.OpenMedicalInsurancePaymentActivityOne;
import com.zalrevan.ixnovio.shiminka.ShiMinKaKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.shiminka.ShouJiKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;

public class PaymentCodeNotOpenActivity extends BaseActivity02 {

    private LinearLayout ll_top;
    private LinearLayout ll_intrductions;
    private TextView tv_open;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_paymentcode_not_open);

        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_intrductions = (LinearLayout) findViewById(R.id.ll_intrductions);

        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_open.setOnClickListener(this);

        // Must run before the ENTER check below, because it assigns tvTitle.
        initTitle();

        Intent intent = getIntent();
        // ENTER "0" shows the top section with the pay title, and "1" shows the instructions. A
        // missing or other value leaves both sections as the layout sets them and the title
        // unchanged.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("ENTER"))) {
            if (intent.getStringExtra("ENTER").equals("0")) {
                tvTitle.setText("付款");
                ll_top.setVisibility(View.VISIBLE);
                ll_intrductions.setVisibility(View.GONE);
            } else if (intent.getStringExtra("ENTER").equals("1")) {
                tvTitle.setText("使用说明");
                ll_top.setVisibility(View.GONE);
                ll_intrductions.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.top_middle_title);
        top_left_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.tv_open:
                final LhmUserData mLhmUserData = MyAppUserInfo.getMyAppUserInfo().getUserData();
                // With no user data, the tap does nothing.
                if (mLhmUserData != null) {
                    int isKtZf = mLhmUserData.extinfo.isktzf;
                    jumpKtOrQzf(isKtZf, mLhmUserData);
                }
                break;
        }
    }

    /**
     * 点击开通按钮，进行判断绑定情况
     */
    private void jumpKtOrQzf(int isKtZf, final LhmUserData mLhmUserData) {
        // An isKtZf of 1 leads nowhere in either city branch, and cities other than 1 and 3 do
        // nothing. For city 1, an empty icinfo opens ShouJiKaiTongNetZhiFuActivity. A non-empty
        // icinfo with a registered phone opens ShiMinKaKaiTongNetZhiFuActivity; without one, a
        // dialog offers a call to the number in R.string.phone_advice_nubmer.
        if (GlobalData02.cityid == 1) {
            if (isKtZf != 1 && TextUtils.isEmpty(mLhmUserData.extinfo.icinfo)) {
                Intent intent = new Intent();
                intent.setClass(this, ShouJiKaiTongNetZhiFuActivity.class);
                this.startActivity(intent);
            } else if (isKtZf != 1 && !TextUtils.isEmpty(mLhmUserData.extinfo.icinfo)) {
                if (TextUtils.isEmpty(mLhmUserData.extinfo.regphone)) {
                    new AlertDialog.Builder(this)
                            .setTitle("开通网上支付提示")
                            .setMessage(getString(R.string.smk_not_bind_phone_tips))
                            .setPositiveButton(getString(R.string.phone_advice), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ACTION_CALL places the call directly rather than opening the
                                    // dialer with the number filled in.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(getString(R.string.phone_advice_nubmer)));
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton(getString(R.string.me_know_tips), null)
                            .show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, ShiMinKaKaiTongNetZhiFuActivity.class);
                    this.startActivity(intent);
                }
            }
        } else if (GlobalData02.cityid == 3) {
            // For city 3, any isKtZf other than 1 opens OpenMedicalInsurancePaymentActivityOne,
            // with no check of icinfo or regphone.
            if (isKtZf != 1) {
                Intent intent = new Intent();
                intent.setClass(this, OpenMedicalInsurancePaymentActivityOne.class);
                this.startActivity(intent);
            }
        }
    }
}
