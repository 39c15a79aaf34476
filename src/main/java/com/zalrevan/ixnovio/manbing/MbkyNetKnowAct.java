/*
 * Shows a read-only page of text loaded from a bundled asset. The file is chosen by the int extra
 * type in the launching intent. tv_know is bound in onCreate before setTextTips writes into it,
 * and initTitle makes the return view finish the activity.
 */
package com.zalrevan.ixnovio.manbing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网上支付须知
 */
public class MbkyNetKnowAct extends BaseActivity02 {

    private TextView tv_know;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mb_net_ky_know);
        tv_know = (TextView) findViewById(R.id.tv_know);
        initTitle();
        setTextTips();
    }

    private void initTitle() {
        TextView top_left_return = (TextView) this.findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        TextView top_middle_title = (TextView) this.findViewById(R.id.top_middle_title);
        top_middle_title.setText("请阅读");
        top_left_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTextTips() {
        try {
            InputStream is;
            Intent mIntent = getIntent();
            // type defaults to 1 when the extra or the intent is missing. A value of 1 loads
            // mbky_known.txt, and any other value loads net_pay_known_jiaxing.txt.
            int type = mIntent != null ? mIntent.getIntExtra("type", 1) : 1;
            if (type == 1) {  //1-慢病购药
                is = getAssets().open("mbky_known.txt");
            } else { //其他为网上支付须知
                is = getAssets().open("net_pay_known_jiaxing.txt");
            }

            // The buffer is sized by available() and filled by a single read, then decoded as
            // UTF-8. Any IOException, such as a missing asset, is rethrown as a RuntimeException.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "utf-8");
            tv_know.setText(text);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
