/*
 * Shows a menu for either citizen card (smk) or social insurance queries, chosen by the "lhmquery"
 * int extra, and opens SheBaoQueryDetailActivity with a query URL for the tapped item. onCreate
 * reads the extra, then wires the title bar, finds the views and registers this activity as click
 * listener for each item, and initData shows the matching section. onClick reuses this activity's
 * own launching Intent, switches its target class, and adds a "URL" extra built from mHost, the
 * current user's userid and extinfo.sfzno from MyAppUserInfo, and a type value per item. Because
 * the same Intent is forwarded, its existing extras reach the detail screen too.
 */
package com.zalrevan.ixnovio.shebao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;

public class SheBaoQueryActivity extends BaseActivity02 {

    private TextView tvTitle;
    private TextView tv_canbaoxinxi;
    private TextView tv_jiaofeixinxi;
    private TextView tv_xiaofeixinxi;
    private TextView tv_yibaozhuanghu;
    private TextView tv_yanglaozhanghuxinxi;
    private LinearLayout ll_smk;
    private LinearLayout ll_shebao;

    /**
     * A missing extra gives 0, which matches neither branch in initData, so both sections keep the
     * visibility the layout declares.
     */
    private int lhmquery; // 1 smk ,2 shebao

    /**
     * Base for every query URL; each item appends the same usersmk.do path and query parameters.
     */
    private String mHost = "http://query.example:10001/lhm_wap2.0/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shebao_query);
        if (getIntent() != null) {
            lhmquery = getIntent().getIntExtra("lhmquery", 0);
        }
        // Order matters: initTitle sets tvTitle and initView finds ll_smk and ll_shebao before
        // initData uses them, otherwise initData throws a NullPointerException.
        initTitle();
        initView();
        initData();
    }

    private void initData() {
        // Exactly one of the two sections is shown for values 1 and 2.
        if (lhmquery == 1) {  //市民卡查询
            tvTitle.setText("市民卡信息");
            ll_smk.setVisibility(View.VISIBLE);
            ll_shebao.setVisibility(View.GONE);
        } else if (lhmquery == 2) {
            tvTitle.setText("社保信息");
            ll_shebao.setVisibility(View.VISIBLE);
            ll_smk.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        TextView tvLeftReturn = (TextView) findViewById(R.id.top_left_return);
        tvLeftReturn.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.top_middle_title);
        // Clicks on the return arrow and every menu item all go to onClick below.
        tvLeftReturn.setOnClickListener(SheBaoQueryActivity.this);
    }

    private void initView() {
        ll_smk = (LinearLayout)findViewById(R.id.ll_smk);
        TextView tvYue = (TextView) findViewById(R.id.tv_smk_yue);
        tvYue.setOnClickListener(SheBaoQueryActivity.this);
        TextView tvLjMingxi = (TextView) findViewById(R.id.tv_smk_lj_mingxi);
        tvLjMingxi.setOnClickListener(SheBaoQueryActivity.this);// 查询 累计消费明细
        ll_shebao = (LinearLayout)findViewById(R.id.ll_shebao);
        tv_canbaoxinxi = (TextView) findViewById(R.id.tv_canbaoxinxi);
        tv_canbaoxinxi.setOnClickListener(SheBaoQueryActivity.this);
        tv_jiaofeixinxi = (TextView) findViewById(R.id.tv_jiaofeixinxi);
        tv_jiaofeixinxi.setOnClickListener(SheBaoQueryActivity.this); // 查询 缴费信息
        tv_xiaofeixinxi = (TextView) findViewById(R.id.tv_xiaofeixinxi);
        tv_xiaofeixinxi.setOnClickListener(SheBaoQueryActivity.this); //查询 消费信息
        tv_yibaozhuanghu = (TextView) findViewById(R.id.tv_yibaozhuanghu);
        tv_yibaozhuanghu.setOnClickListener(SheBaoQueryActivity.this); //查询 医保账户信息
        tv_yanglaozhanghuxinxi = (TextView) findViewById(R.id.tv_yanglaozhanghuxinxi);
        tv_yanglaozhanghuxinxi.setOnClickListener(SheBaoQueryActivity.this);// 查询 养老账户信息

    }

    @Override
    public void onClick(View v) {
        // getIntent returns the launching Intent itself, so lhmquery and any other extras travel
        // on to the detail screen; putExtra on the same "URL" key replaces the value from an
        // earlier click.
        Intent intent = getIntent();
        // The class is set before the switch; for the return arrow it is simply unused because
        // finish is called instead.
        intent.setClass(SheBaoQueryActivity.this,SheBaoQueryDetailActivity.class);
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.tv_smk_yue:    //余额查询
                // Example: with userid U and sfzno S this builds mHost +
                // "usersmk.do?method=smkquery&userid=U&sfzno=S&type=yue"; the other items differ
                // only in the type value (xiaofei, canbao, jiaofei, yibaoxf, yibao, yanglao).
                intent.putExtra("URL",mHost+"usersmk.do?method=smkquery&userid="+
                        MyAppUserInfo.getMyAppUserInfo().getUserData().userid+"&sfzno="
                        + MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno+"&type=yue");
                startActivity(intent);
                break;
            case R.id.tv_smk_lj_mingxi:       //累计明细
                intent.putExtra("URL",mHost+"usersmk.do?method=smkquery&userid="+
                        MyAppUserInfo.getMyAppUserInfo().getUserData().userid+"&sfzno="
                        + MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno+"&type=xiaofei");
                startActivity(intent);
                break;
            case R.id.tv_canbaoxinxi:     //参保信息
                intent.putExtra("URL",mHost+"usersmk.do?method=smkquery&userid="+
                        MyAppUserInfo.getMyAppUserInfo().getUserData().userid+"&sfzno="
                        + MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno+"&type=canbao");
                startActivity(intent);
                break;
            case R.id.tv_jiaofeixinxi:   // 缴费信息
                intent.putExtra("URL",mHost+"usersmk.do?method=smkquery&userid="+
                        MyAppUserInfo.getMyAppUserInfo().getUserData().userid+"&sfzno="
                        + MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno+"&type=jiaofei");
                startActivity(intent);
                break;
            case R.id.tv_xiaofeixinxi:  // 消费信息
                intent.putExtra("URL",mHost+"usersmk.do?method=smkquery&userid="+
                        MyAppUserInfo.getMyAppUserInfo().getUserData().userid+"&sfzno="
                        + MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno+"&type=yibaoxf");
                startActivity(intent);
                break;
            case R.id.tv_yibaozhuanghu: //  医保账户信息
                intent.putExtra("URL",mHost+"usersmk.do?method=smkquery&userid="+
                        MyAppUserInfo.getMyAppUserInfo().getUserData().userid+"&sfzno="
                        + MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno+"&type=yibao");
                startActivity(intent);
                break;
            case R.id.tv_yanglaozhanghuxinxi: // 养老账户信息
                intent.putExtra("URL",mHost+"usersmk.do?method=smkquery&userid="+
                        MyAppUserInfo.getMyAppUserInfo().getUserData().userid+"&sfzno="
                        + MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno+"&type=yanglao");
                startActivity(intent);
                break;
            // Clicks from any other view are ignored.
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
