/*
 * Lets the user pick one pharmacy from the list passed under "ydDatas" and returns it with result
 * code 50. initTitle has to run before initView, because it looks up btn_sure, which initView then
 * wires. The adapter is created and its select listener attached before getDataForm fills it. If
 * no store arrives marked as selected, the first one is marked. The confirm button returns only
 * the store last reported through the adapter's callback and otherwise shows a prompt.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MbSeleYpStoreAdapter;
import com.ixnovio.data.MBStep2YaoDianInfoData;

import java.util.List;

public class MbSeleYpStoreAct extends BaseActivity02 {

    private ListView listView;
    /**
     * ydData is held only through the adapter's SelectYdListener callback. It stays null until
     * that callback fires.
     */
    private List<MBStep2YaoDianInfoData> mDatas;
    private MbSeleYpStoreAdapter mAdapter;

    private int ypStoreId;
    private Button btn_sure;
    MBStep2YaoDianInfoData ydData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mb_sele_ypstore);

        initTitle();
        initView();

        mAdapter = new MbSeleYpStoreAdapter(this);
        listView.setAdapter(mAdapter);

        returnData();
        getDataForm();
    }

    private void getDataForm() {
        Intent intent = getIntent();
        if (intent != null) {
            List<MBStep2YaoDianInfoData> datas = (List<MBStep2YaoDianInfoData>) intent.getSerializableExtra("ydDatas");
            // Marks the first store as the default only when none is already selected. For
            // example, three stores with none flagged leave the first one selected.
            if (!isSeletedOfYd(datas) && !datas.isEmpty()) {
                datas.get(0).seleted = true;
            }

            mAdapter.addData(datas);
            mAdapter.notifyDataSetChanged();
        }
    }

    // 判断数据中是否有默认的选中项
    private boolean isSeletedOfYd(List<MBStep2YaoDianInfoData> datas) {
        // Returns true at the first selected store it meets; an empty list gives false.
        int count = datas.size();
        for (int i=0; i<count; i++) {

            if (datas.get(i).isSeleted()) {
                return true;
            }
        }
        return false;
    }

    private void initTitle() {
        listView = (ListView) findViewById(R.id.listView);
        btn_sure = (Button) findViewById(R.id.btn_sure);

        TextView top_left_return = (TextView)findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        TextView top_middle_title = (TextView)findViewById(R.id.top_middle_title);
        // The title reads "personal chronic disease information verification".
        top_middle_title.setText("个人慢性病信息认证");

        // The activity itself handles this click through its onClick override, which finishes the
        // screen.
        top_left_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.top_left_return:
                finish();
                break;
        }
    }

    private void initView() {


        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MbSeleYpStoreAct.this, ManBingApply.class);
                if (ydData!=null) {
                    intent.putExtra("ydData", ydData);
                    // Result code 50 with the extra "ydData" is what the caller reads back. With
                    // no store chosen, the screen stays open and shows a "please choose a pharmacy
                    // first" prompt.
                    setResult(50, intent);
                    MbSeleYpStoreAct.this.finish();
                }else {
                    showToastInfo("请您先选择一个药店");
                }

            }
        });
    }

    private void returnData() {
        mAdapter.setSelectYdListener(new MbSeleYpStoreAdapter.SelectYdListener() {

            @Override
            public void response(MBStep2YaoDianInfoData data) {
                ydData = data;
            }
        });
    }

}
