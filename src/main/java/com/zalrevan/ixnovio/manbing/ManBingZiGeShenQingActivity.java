/*
 * Shows a screen with two buttons and a return view. One button opens ManBingApply, the other
 * opens ManBingKaiYaoZhiNanActivity, and the return view finishes the activity. onCreate inflates
 * the layout before init binds the views and sends all three clicks to onClick, which dispatches
 * by view id. Neither intent carries extras.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.second.ManBingApply;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

/**
 * 慢病资格申请页面
 */
public class ManBingZiGeShenQingActivity extends BaseActivity02 {
    private TextView top_left_return;
    private TextView top_middle_title;
    private Button bt_mbzgsq_nowrenzheng;
    private Button bt_mbzgsq_chakanhelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbzg_shenqing);
        init();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the layout that is
     * already inflated.
     */
    public void init() {
        top_left_return = (TextView) this.findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        top_middle_title = (TextView) this.findViewById(R.id.top_middle_title);
        top_middle_title.setText("慢性病资格申请");
        bt_mbzgsq_nowrenzheng = (Button) this.findViewById(R.id.bt_mbzgsq_nowrenzheng);
        bt_mbzgsq_chakanhelp = (Button) this.findViewById(R.id.bt_mbzgsq_chakanhelp);
        top_left_return.setOnClickListener(this);
        bt_mbzgsq_nowrenzheng.setOnClickListener(this);
        bt_mbzgsq_chakanhelp.setOnClickListener(this);
    }

    /**
     * An id without a case is ignored. The help button opens the same guide screen as the guide
     * row on ManBingShouYeActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.bt_mbzgsq_nowrenzheng://申请资格
                startActivity(new Intent(ManBingZiGeShenQingActivity.this, ManBingApply.class));
                break;
            case R.id.bt_mbzgsq_chakanhelp://查看帮助
                startActivity(new Intent(ManBingZiGeShenQingActivity.this, ManBingKaiYaoZhiNanActivity.class));
                break;
        }
    }


}
