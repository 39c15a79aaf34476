/*
 * Shows the logged-in user's real-name details, read once in onCreate from the shared user data:
 * the name, the gender and a masked ID number.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;

/**
 * 实名信息
 */

public class RealInfoAct extends BaseActivity02{


    private TextView tv_name,tv_gender,tv_sfno;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_infomation);
        initTitle();
        initView();
        setDataToView();
    }

    private void initTitle() {
        TextView topLeftIcon = (TextView) findViewById(R.id.top_left_return);
        topLeftIcon.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.top_middle_title);
        title.setText("实名信息");
        topLeftIcon.setOnClickListener(this);
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_sfno = (TextView) findViewById(R.id.tv_sfno);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.top_left_return:
                finish();
                break;
        }
    }

    private void setDataToView() {
        LhmUserData data = MyAppUserInfo.getMyAppUserInfo().getUserData();
        // If the user data or its extinfo is null, nothing is filled in and the views keep their
        // layout defaults.
        if(data!=null&&data.extinfo!=null){
            // An empty name leaves the view's existing text unchanged.
            if (!TextUtils.isEmpty(data.extinfo.realname)) {
                String name = data.extinfo.realname;
                tv_name.setText(""+name);
            }
            int sex = data.extinfo.sex;
            // Sex code 0 shows 女 (female), 1 shows 男 (male), and any other value shows 未知
            // (unknown).
            if(sex==0){
                tv_gender.setText("女");
            }else if(sex==1){
                tv_gender.setText("男");
            }else{
                tv_gender.setText("未知");
            }

            if (!TextUtils.isEmpty(data.extinfo.sfzno)) {
                String sfzNo = data.extinfo.sfzno;
                // Characters 6 to 13 (eight in all) are masked, so the number needs at least 14
                // characters or substring throws, e.g. "ABCDEF12345678XY" becomes "ABCDEF********XY".
                String lastStr = sfzNo.substring(0, 6) + "********" + sfzNo.substring(14);
                tv_sfno.setText(lastStr);
            }
        }

    }
}
