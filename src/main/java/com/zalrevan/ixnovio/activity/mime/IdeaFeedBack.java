/*
 * Collects user feedback through three inputs: a two-column grid of six categories, a free-text
 * field with a live remaining-character counter, and a contact field. Tapping commit checks the
 * text (non-empty, at least 5 characters after trimming) and the contact, then checks the network,
 * then runs the Async task. That task sends the category, contact and text with the current user
 * id through client.FanKui while a cancellable progress dialog shows. A response with status code
 * 0 shows a success toast and closes the screen; any other status shows its text, and a null
 * result is dropped without a message.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.allthelucky.common.view.MyGridLayoutManager;
import com.zalrevan.ixnovio.activity.adapter.IdeaFeedAdapter;
import com.zalrevan.ixnovio.activity.data.IdeaBackBean;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class IdeaFeedBack extends BaseActivity02 {

    private RecyclerView recyclerView;
    private EditText   edt_yuanyin;
    private IdeaFeedAdapter mAdapter;
    private List<IdeaBackBean> mDatas;
    private TextView tv_word_limit;
    private Button btnCommit;
    private EditText edt_contact_way;
    /**
     * Holds the last pos2 value reported by the grid's item listener; it stays -1 until a category
     * is tapped, and that -1 is still sent if none was chosen.
     */
    private int questionType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_feedback);
        initTitle();
        initView();
        initDatas();
    }


    private void initTitle() {
        TextView left_tv = (TextView) findViewById(R.id.top_left_return);
        left_tv.setVisibility(View.VISIBLE);
        TextView tv_title = (TextView) findViewById(R.id.top_middle_title);
        tv_title.setText("意见反馈");

        left_tv.setOnClickListener(this);
    }
    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two columns laid out vertically, so the six categories fill three rows.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        edt_yuanyin = (EditText) findViewById(R.id.edt_yuanyin);
        tv_word_limit = (TextView) findViewById(R.id.tv_word_limit);
        edt_contact_way = (EditText) findViewById(R.id.edt_contact_way);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        edt_yuanyin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String trim = edt_yuanyin.getText().toString().trim();
                // Counts against a 200-character budget using the trimmed text, so leading and
                // trailing spaces are not counted: typing "  hello " gives 200 - 5 = 195.
                tv_word_limit.setText("还可输入"+(200-trim.length())+"字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Checks run in order and stop at the first failure: empty text, then text shorter
                // than 5 characters after trimming ("abc" fails with 3), then an empty contact.
                String trim1 = edt_yuanyin.getText().toString().trim();
                if (TextUtils.isEmpty(trim1)) {
                    showToastInfo("亲，反馈意见不能为空");
                    return;
                }else{
                    if (trim1.length()<5) {
                        showToastInfo("亲，意见反馈内容不少于5个字");
                        return;
                    }
                }
                String contact_way = edt_contact_way.getText().toString().trim();
                if (TextUtils.isEmpty(contact_way)) {
                    showToastInfo("亲，联系方式不能为空");
                    return;
                }
                if (Function.isNetAvailable(getApplicationContext())) {
                    // Parameters go as strings in the order type, contact, text; doInBackground
                    // reads them by index and parses the first back to an int, which always
                    // succeeds because it was built from an int.
                    new Async().execute(questionType+"", contact_way, trim1);
                } else {
                    showToastInfo(getResources().getString(R.string.client_err_net));
                }

                break;
            case R.id.top_left_return:
                finish();
                break;
        }
    }

    /**
     * Builds the six categories in display order; the stored types run 1 to 5, and the last entry
     * uses 0.
     */
    private void initDatas() {
        mAdapter = new IdeaFeedAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mDatas = new ArrayList<IdeaBackBean>();
        IdeaBackBean bean1 = new IdeaBackBean();
        bean1.setText("功能建议");
        bean1.setType(1);
        mDatas.add(bean1);
        IdeaBackBean bean2 = new IdeaBackBean();
        bean2.setText("支付问题");
        bean2.setType(2);
        mDatas.add(bean2);
        IdeaBackBean bean3 = new IdeaBackBean();
        bean3.setText("体验问题");
        bean3.setType(3);
        mDatas.add(bean3);
        IdeaBackBean bean4 = new IdeaBackBean();
        bean4.setText("物流问题");
        bean4.setType(4);
        mDatas.add(bean4);
        IdeaBackBean bean5 = new IdeaBackBean();
        bean5.setText("性能问题");
        bean5.setType(5);
        mDatas.add(bean5);
        IdeaBackBean bean6 = new IdeaBackBean();
        bean6.setText("其他");
        bean6.setType(0);
        mDatas.add(bean6);

        mAdapter.addDatas(mDatas);
        mAdapter.setOnItemClickListener(new IdeaFeedAdapter.onItemClickListener() {

            @Override
            public void onItemClick(int pos1, int pos2) {
                // Redraws the grid after marking the new selection so the highlight moves to the
                // tapped item.
                mAdapter.selectPosition(pos2);
                mAdapter.notifyDataSetChanged();
                questionType = pos2;
            }
        });
    }


    /**
     * Inner, non-static task: it uses the enclosing activity's client and dialog and finishes the
     * activity on success.
     */
    class Async extends AsyncTask<String, Integer, ResultData> {

        @Override
        protected ResultData doInBackground(String... params) {
            // A user who is not logged in is sent as user id 0.
            int userid = 0;
            if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
                userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
            }
            return client.FanKui(userid, Integer.parseInt(params[0]), params[1], params[2],
                    IdeaFeedBack.this);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog still showing from an earlier submit is dismissed before the field is
            // replaced, so it is not left on screen with nothing referring to it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(IdeaFeedBack.this);
            dialog.setMessage("亲，正在上传您的建议,请稍后...");
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the task with interruption allowed; AsyncTask
                    // then skips onPostExecute, so no toast appears and the screen stays open.
                    cancel(true);
                }
            });
        }

        @Override
        protected void onPostExecute(final ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The dialog is dismissed before this check so that a null result, which returns with
            // no message, still clears it.
            if (result == null) {
                return;
            }
            if (result.status.code == 0) {

                showToastInfo("反馈成功");
                IdeaFeedBack.this.finish();
            } else {
                showToastInfo(result.status.text);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


}
