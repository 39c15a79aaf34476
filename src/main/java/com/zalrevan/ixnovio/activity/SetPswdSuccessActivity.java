/*
 * Confirmation screen shown after a password is set: the back arrow only closes it, while the main
 * button posts an event and then opens the main tab screen.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.utils.Event;

import org.greenrobot.eventbus.EventBus;

public class SetPswdSuccessActivity extends BaseActivity02 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pswd_success);

        initTitle();
        initView();
    }
    private void initTitle() {
        TextView mLeftText = (TextView) findViewById(R.id.top_left_return);
        TextView mMiddleText = (TextView) findViewById(R.id.top_middle_title);
        mMiddleText.setText("密码设置成功");

        mLeftText.setVisibility(View.VISIBLE);

        mLeftText.setOnClickListener(this);
    }
    private void initView(){
        Button btn_go_main = findViewById(R.id.btn_go_main);
        btn_go_main.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_go_main:
                goMainActivity();
                break;
            case R.id.top_left_return://返回事件
                finish();
                break;
        }
    }
    private void goMainActivity(){
        Event event = new Event();
        event.setType(0);
        // The event is posted on the default EventBus before the new screen starts, so only
        // subscribers registered at that moment receive type 0.
        EventBus.getDefault().post(event);

        startActivity(new Intent(this,MainTabActivity.class));
        // Replaces the default transition with the platform slide animations, the new screen
        // entering from the left.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
    }
}
