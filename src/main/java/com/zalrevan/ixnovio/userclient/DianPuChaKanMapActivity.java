package com.zalrevan.ixnovio.userclient;

import android.os.Bundle;
import android.widget.TextView;

import com.zalrevan.ixnovio.shiminka.AddressShowMapActivity;

/**
 * 店铺查看地图: the pharmacy on a map. AddressShowMapActivity already shows one place from the
 * double extras "latitude" and "longitude" that DianPuJieShaoActivity passes; only the title
 * differs.
 */
public class DianPuChaKanMapActivity extends AddressShowMapActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.top_middle_title)).setText("地图");
    }
}
