/*
 * Shows the current user's collected articles as a paged list with pull-down refresh and pull-up
 * paging. Each load runs a RegisterAsyncTask, which shows a progress dialog, fetches one page in
 * the background and then, on the UI thread, either rebuilds or extends the list adapter. The pull
 * handlers and the task share two fields: isRefresh, which blocks a new pull until the running
 * task ends or its dialog is cancelled, and pageIndex, which is set before a load starts and read
 * again when its result arrives. Tapping a row opens ItemActivity for that article.
 */
package com.torteBex.healthy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ixnovio.custem.view.Pull2RefreshListView;

import java.util.List;

/**
 * 收藏的资讯，列表
 */
public class SCActivity extends BaseActivity02 {
    private ImageView back,image_net_err;
    private TextView title, register;
    private Pull2RefreshListView ptrlistView;
    ContentItemAdapter adapter;
    /**
     * Current 1-based page number. Pull-up adds one, while pull-down and onResume reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request.
     */
    private int pageCount = 10;
    private boolean isRefresh = false;//防止连点，用于控制刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sc);
        initTitle();
        initView();
    }

    /**
     * Clicks on both header views go to onClick, which only handles the back arrow, so the hidden
     * right-hand view does nothing.
     */
    private void initTitle() {
        back = (ImageView) findViewById(R.id.iv_goback);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.tv_title_name);
        title.setVisibility(View.VISIBLE);
        title.setText("收藏的资讯");
        register = (TextView) findViewById(R.id.title_right);
        register.setVisibility(View.INVISIBLE);
        register.setOnClickListener(this);
    }

    public void initView() {
        ptrlistView = (Pull2RefreshListView)findViewById(R.id.sc_list);
        image_net_err = (ImageView) findViewById(R.id.image_net_err);
        // The two-callback listener gives pull-down and pull-up separate handlers that share the
        // isRefresh guard.
        ptrlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefresh) {
                    isRefresh = true;
                    pageIndex = 1;
                    // The page number travels as a string and is parsed back to an int in
                    // doInBackground.
                    new RegisterAsyncTask().execute(pageIndex + "");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isRefresh) {
                    isRefresh = true;
                    // For example, after page 1 has loaded, a pull-up requests "2" and the result
                    // is appended below the first ten rows.
                    pageIndex = pageIndex + 1;
                    new RegisterAsyncTask().execute(pageIndex + "");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_goback:
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen comes to the front, including right after onCreate,
        // and starts paging again from page 1.
        pageIndex = 1;
        new RegisterAsyncTask().execute(pageIndex + "");
    }

    class RegisterAsyncTask extends AsyncTask<String, Integer, ResultData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left over from an earlier task is closed first, so a new load never
            // stacks a second dialog.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog = LoadProgressDialog.createDialog(SCActivity.this);
            dialog.setMessage("正在获取信息");
            dialog.show();
            // Cancelling the dialog cancels the task, so onPostExecute does not run for it. This
            // listener therefore has to stop the refresh animation and clear isRefresh itself, or
            // further pulls would stay blocked.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    RegisterAsyncTask.this.cancel(true);
                    ptrlistView.onRefreshComplete();
                    isRefresh = false;
                }
            });

        }

        @Override
        protected ResultData doInBackground(String... params) {
            MyAppUserInfo myAppUserInfo = MyAppUserInfo.getMyAppUserInfo();
            LhmUserData ud = myAppUserInfo.getUserData();
            // Runs off the UI thread and sends the requested page, the page size and the logged-in
            // user's id.
            ResultData resultData = client.iSscyz04(-1,0,Integer.parseInt(params[0]), pageCount, ud.userid, SCActivity.this);
            return resultData;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // Refresh state is reset before the result is checked, so a null or failed result
            // still lets the user pull again.
            ptrlistView.onRefreshComplete();
            isRefresh=false;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (result == null) return;

            // A status code of 0 means success. Any other code leaves the list unchanged and shows
            // the server's status text as a toast.
            if (result.status.code == 0) {
                final List<ArticlesData> list = result.list;
                // The branch reads the pageIndex field rather than the page this task requested,
                // so it follows whatever value the field holds when the result arrives.
                if (list.size() > 0) {
                    // Page 1 gets a new adapter; later pages are appended to the items already shown.
                    if (pageIndex == 1 || adapter == null) {
                        adapter = new ContentItemAdapter(SCActivity.this);
                        ptrlistView.setAdapter(adapter);
                    }
                    adapter.addData(list);
                    // The listener is re-registered after each successful load and reads the
                    // adapter field at click time, so it always uses the adapter currently shown.
                    ptrlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                            Intent intent = new Intent(getApplicationContext(), ItemActivity.class);
                            // The row position is one ahead of the adapter index, so subtracting
                            // one makes position 1 read item 0.
                            ArticlesData item = (ArticlesData) adapter.getItem(arg2 - 1);
                            intent.putExtra("articleid", item.articleid);
                            intent.putExtra("iscollect", item.iscollect);
                            startActivity(intent);
                        }
                    });
                } else if (pageIndex == 1) {//为数据提供网络错误替代页面
                    ptrlistView.setVisibility(View.GONE);
                    image_net_err.setVisibility(View.VISIBLE);
                }

            } else {

                showToastInfo(result.status.text);
            }
        }
    }

}
