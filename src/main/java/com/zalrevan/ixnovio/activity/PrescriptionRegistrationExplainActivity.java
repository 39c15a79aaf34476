/*
 * Shows a static explanation page for prescription registration, opened from the registration
 * screen's title-bar button. It only sets the title and makes the back arrow finish the page.
 */
package com.zalrevan.ixnovio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

public class PrescriptionRegistrationExplainActivity extends BaseActivity02 {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_registration_explain);
        initTitle();
    }
    private void initTitle() {
        TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
        TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);

        top_middle_title.setText("处方登记说明");
        top_left_return.setVisibility(View.VISIBLE);
        // An anonymous listener is used because this class has no onClick override; finishing
        // returns to the screen that opened the page.
        top_left_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
