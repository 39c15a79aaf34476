/*
 * Shows a list of questions from QuestData in a ListView backed by QuestAdapter, and hands each
 * tapped row's position to the adapter's ShowingAns method; the title bar's return view closes the
 * screen.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.QuestAdapter;
import com.zalrevan.ixnovio.activity.data.QuestData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

public class CommonQuestionActivity extends BaseActivity02 {
    private QuestAdapter adapterQuestBuyYp;
    private ListView lvQuestBuyYp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_question);
        initAdapterAndSet();
    }
    private void initTitle() {
        TextView left_tv = (TextView) findViewById(R.id.top_left_return);
        left_tv.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.top_middle_title);
        tv_title.setText("常见问题");

        // The activity itself is the click listener, and onClick finishes it when this view's id
        // comes in.
        left_tv.setOnClickListener(this);
    }

    private void initView() {
        lvQuestBuyYp = (ListView)findViewById(R.id.lv_buy_yp);
        lvQuestBuyYp.setAdapter(adapterQuestBuyYp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_return:
                finish();
                break;
        }
    }

    /**
     * Order matters here: the adapter must exist before initView attaches it to the list, and
     * initView must run before the item listener is set, since lvQuestBuyYp is null until then.
     */
    private void initAdapterAndSet() {
        adapterQuestBuyYp = new QuestAdapter(this);
        initTitle();
        initView();

        adapterQuestBuyYp.addAll(new QuestData().initQuestions());
        lvQuestBuyYp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row's position in the list, passed unchanged to the adapter.
                adapterQuestBuyYp.ShowingAns(i);
            }
        });
    }

}
