/*
 * Shows the drug stores passed in under the "ydStoreList" extra as a vertical, spaced list and
 * hands the one the user taps back to the caller. onCreate reads the list before initView, because
 * initView fills the adapter from it. A tap on a row reaches this activity through the adapter's
 * listener, which sets result code 11 with the chosen store under "storeDataList" and closes the
 * screen. The back arrow closes it with no result set.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.adapter.MbDrugStoreSelAdapter;
import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;

import java.util.List;

public class MbDrugStoreSelAct extends BaseActivity02 {

    private RecyclerView recyclerlView;
    private List<MBSelYaoDianInfoData> mDatas;
    private MbDrugStoreSelAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mb_drug_store_sel);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves mDatas null, which initView treats as nothing to show.
            mDatas = (List<MBSelYaoDianInfoData>) intent.getSerializableExtra("ydStoreList");
        }
        initTitle();
        initView();
    }

    private void initTitle() {
        TextView top_left_return = (TextView)findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        TextView top_middle_title = (TextView)findViewById(R.id.top_middle_title);
        // The title reads "select pharmacy".
        top_middle_title.setText("选择药店");

        top_left_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        recyclerlView = (RecyclerView) findViewById(R.id.recyclerView);

        // 通过LinearLayoutManager设置RecyclerView为纵向布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerlView.setLayoutManager(layoutManager);
        // The 12dp gap is converted to pixels here because the item decoration works in pixels.
        int mSpace = getResources().getDimensionPixelSize(R.dimen.dimen_12dp);
        recyclerlView.addItemDecoration(new SpaceItemDecoration(mSpace));

        mAdapter = new MbDrugStoreSelAdapter(this);
        recyclerlView.setAdapter(mAdapter);
        // A null or empty list leaves the adapter empty rather than passing nothing to it.
        if (mDatas!=null && mDatas.size()>0) {
            mAdapter.addDatas(mDatas);
        }

        mAdapter.setOnStoreSelkListener(new MbDrugStoreSelAdapter.MbStoreSelListerner() {
            @Override
            public void responseDatas(MBSelYaoDianInfoData selYaoDianInfoData) {
                Intent intent = new Intent(MbDrugStoreSelAct.this, MbDrugInfoSureAct.class);
                Bundle bundle = new Bundle();
                //bundle对象存入需要传递的参数
                bundle.putSerializable("storeDataList",selYaoDianInfoData);
                intent.putExtras(bundle);
                // The caller tells this result apart by code 11 and reads the store back with the
                // key "storeDataList".
                setResult(11,intent);
                finish();

            }
        });


    }

}
