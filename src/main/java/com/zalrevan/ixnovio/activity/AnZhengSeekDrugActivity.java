/*
 * Shows a grid of categories fetched from the server for the "按症找药" screen and opens
 * DetailSeekDrugActivity either for a tapped category or for a typed keyword. initView wires the
 * grid and adapter and then calls loadData, which checks the network and runs the nested task. The
 * task shows the inherited progress dialog, calls the inherited client off the main thread, and on
 * an accepted reply hands the list to the adapter through setDataToView.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.AnZhengAdapter;
import com.zalrevan.ixnovio.activity.data.AnZhengData;
import com.zalrevan.ixnovio.activity.second.DetailSeekDrugActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.ContainsEmojiEditText;
import com.ixnovio.data.CommonData;

import java.util.List;

public class AnZhengSeekDrugActivity extends BaseActivity02{

    private GridView mGridView;
    private AnZhengAdapter mAdapter;
    private ContainsEmojiEditText edtKeyWord;
    private Button btnSearKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_an_zheng_seek_drug);
        initTitle();
        initView();
    }

    private void initTitle() {
        TextView tv_left_return = (TextView)this.findViewById(R.id.top_left_return);
        tv_left_return.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView)this.findViewById(R.id.top_middle_title);
        tv_title.setText("按症找药");

        tv_left_return.setOnClickListener(this);
    }

    private void initView() {
        edtKeyWord = (ContainsEmojiEditText)findViewById(R.id.edt_search_key_word);
        btnSearKey = (Button)findViewById(R.id.btn_search_keyword);

        mGridView = (GridView)findViewById(R.id.gridView);
        // A transparent selector hides the default highlight on tapped cells.
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mGridView.setPadding(10, 5, 10, 5);
        mAdapter = new AnZhengAdapter(this);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(AnZhengSeekDrugActivity.this,DetailSeekDrugActivity.class);
                Bundle bundle = new Bundle();
                // A tapped cell passes both its id and its name as "searchKey", while the keyword
                // search passes only "searchKey", so the detail screen gets an id only when opened
                // from the grid.
                bundle.putInt("id", mAdapter.getItem(
                        position).id);
                bundle.putString("searchKey", mAdapter.getItem(
                        position).name);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        loadData();
        btnSearKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_return:
                this.finish();
                break;
            case R.id.btn_search_keyword:
                // Blank or whitespace-only input is refused with a toast and no screen is opened.
                if(TextUtils.isEmpty(edtKeyWord.getText().toString().trim())){
                    showToastInfo("输入框不能为空");
                    return ;
                }
                Intent intent = new Intent(AnZhengSeekDrugActivity.this,DetailSeekDrugActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("searchKey", edtKeyWord.getText().toString().trim());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 加载按症找药分类
     */
    private void loadData() {

        if (Function.isNetAvailable(getApplicationContext())) {
            // Resolves to the nested class named AsyncTask below, not android.os.AsyncTask,
            // because the nested name shadows the platform class inside this activity.
            AsyncTask async = new AsyncTask();
            async.execute();
        } else {
            showToastInfo(getResources().getString(
                    R.string.client_err_net));
        }
    }

    /**
     * Declared with String parameters, but execute is called with none and doInBackground does not
     * read them.
     */
    class AsyncTask extends android.os.AsyncTask<String, Void, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(AnZhengSeekDrugActivity.this);
            dialog.setMessage("加载中...");
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            return client.getAnzhengDrugData(AnZhengSeekDrugActivity.this);
        }

        @Override
        protected void onPostExecute(ResultData last) {
            super.onPostExecute(last);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result only dismisses the dialog and shows no message.
            if (last == null) {
                return;
            }
            // Two codes are checked in turn: status.code must be 0, then the CommonData code in
            // objHead must be "0000"; a failure at either step toasts that step's own text.
            if (last.status.code == 0) {
                CommonData commonData = (CommonData) last.objHead;
                if ("0000".equals(commonData.code)) {
                    List dataList = last.list;
                    // A null or empty list leaves the grid unchanged and shows no message.
                    if (dataList != null && dataList.size() > 0) {
                        setDataToView(dataList);

                    }
                } else {
                    showToastInfo(commonData.text);
                }
            } else {
                showToastInfo(last.status.text);
            }
        }
    }


    private void setDataToView(List<AnZhengData> dataList) {
        // Passes the loaded categories to the adapter's addData, which supplies the cells the grid
        // draws.
        mAdapter.addData(dataList);
    }

}
