package com.zalrevan.ixnovio.userclient.mb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.ui.fragment.KaiyaoFragment;

/**
 * Hosts a KaiyaoFragment in the fm_content container.
 */
public class MbKaiyaoActivity extends FragmentActivity {

    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mb_kaiyao);
        // onResume 中总要用到，重建时也要先取得
        fragmentManager = getSupportFragmentManager();
        // 仅在首次创建时添加fragment
        if (findViewById(R.id.fm_content) != null) {
            // Skipped on recreation, because the fragment manager restores the earlier fragment
            // itself.
            if (savedInstanceState == null) {
                  KaiyaoFragment firstFragment = new KaiyaoFragment();

                                 // 将fragment嵌入到 fm_content 中去
                                 fragmentManager.beginTransaction().add(R.id.fm_content, firstFragment).commit();

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A resume only puts in a new fragment and back-stack entry when the container holds none,
        // so returning to this page keeps the existing fragment and adds no entry.
        if (fragmentManager.findFragmentById(R.id.fm_content) != null) {
            return;
        }
        KaiyaoFragment firstFragment = new KaiyaoFragment();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 用另外的fragment代替其中的一个容器 container
        transaction.replace(R.id.fm_content, firstFragment);

        // and add the transaction to the back stack
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();

    }

}
