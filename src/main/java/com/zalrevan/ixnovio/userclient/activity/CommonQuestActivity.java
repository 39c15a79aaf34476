/*
 * Shows three fixed question lists, one for buying drugs, one for chronic-disease questions and
 * one for the private centre, each in its own MyListView. Each list has its own QuestAdapter
 * filled from a new QuestData and its own item click listener, and the back button finishes the
 * activity.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.QuestAdapter;
import com.zalrevan.ixnovio.userclient.data.QuestData;
import com.zalrevan.ixnovio.userclient.widget.MyListView;

public class CommonQuestActivity extends BaseActivity {
    private MyListView lvBuyDrug, lvMbQuest, lvPrivateCent;
    QuestAdapter buyDrugAdapter;
    QuestAdapter mbQuestAdapter;
    QuestAdapter privateCentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_quest);
        // The adapters must exist before initListViews binds them to the lists; the questions are
        // added only after binding.
        buyDrugAdapter = new QuestAdapter(this);
        mbQuestAdapter = new QuestAdapter(this);
        privateCentAdapter = new QuestAdapter(this);

        initTopBar();
        initListViews();

        // Each list gets its questions from a separate QuestData instance.
        buyDrugAdapter.addQuestions((new QuestData()).getBuyDrugQuests());
        mbQuestAdapter.addQuestions((new QuestData()).getMbQuests());
        privateCentAdapter.addQuestions((new QuestData()).getPrivateCentQuests());
        // Each list has its own click listener, built with this activity.
        lvBuyDrug.setOnItemClickListener(new BuyDrugQuestClickListener(this));
        lvMbQuest.setOnItemClickListener(new MbQuestClickListener(this));
        lvPrivateCent.setOnItemClickListener(new PrivateCentQuestClickListener(this));
    }

    private void initTopBar() {
        Button btnLeft = (Button) findViewById(R.id.btn_left2);
        btnLeft.setVisibility(View.VISIBLE);
        // Routed to onClick, which finishes the activity.
        btnLeft.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_top2_title);
        tvTitle.setText("慢性病网上开药");
    }

    private void initListViews() {
        lvBuyDrug = (MyListView) findViewById(R.id.lv_buy_yp);
        lvMbQuest = (MyListView) findViewById(R.id.lv_mb_quest);
        lvPrivateCent = (MyListView) findViewById(R.id.lv_private_cent);
        lvBuyDrug.setAdapter(buyDrugAdapter);
        lvMbQuest.setAdapter(mbQuestAdapter);
        lvPrivateCent.setAdapter(privateCentAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; other views fall to the default branch and do nothing.
        switch (view.getId()) {
            case R.id.btn_left2:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
