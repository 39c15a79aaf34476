/*
 * Runs the drug search entry screen: a keyword box with voice input, history tags, popular-keyword
 * tags, and a suggestion list that takes the place of the scrolling content while text is typed.
 * onCreate reads an optional pharmacy id and name from the launching intent. initViews then loads
 * history from the DAO, and hotRecommend starts the popular-keyword request and attaches the text
 * watcher. Both network requests run in MySeaHotKeyWordAsyncTask and are serialized by
 * isLoadingLonovo, while isLenovoPending replays one suggestion request after the running one
 * ends. Picking a history, popular or inline suggestion tag, or pressing search, opens
 * SearchDrugResultActivity and saves the term through the DAO.
 */
package com.torteBex.drugSearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.ixnovio.custem.view.ContainsEmojiEditText;
import com.ixnovio.db.HistoryMsgModel;
import com.ixnovio.db.HistoryMsgSQLiteDao;
import com.torteBex.entityData.SeaEditData;
import com.torteBex.iflytekYuYin.YuYinUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Collections;
import java.util.List;

import torvonor.iosdialog.widget.AlertDialog;

/**
 * SearchEditActivity:搜索输入框
 */
public class SearchEditActivity extends BaseActivity02 {
    /**
     * Values for the task's ask field; they choose which client call doInBackground makes and how
     * onPostExecute uses the returned list.
     */
    private static final int HOT_SEA_KEYWORD = 1;// 查询热门搜索关键字
    private static final int LENOVO_SEA_KEYWORD = 2;// 查询联想搜索关键字
    private ContainsEmojiEditText edtKeyWord;// 关键字
    private Button btnSearch;// 搜索按钮
    /**
     * pageIndex and pageCount are sent only with the popular-keyword request and are not changed
     * in this class, so it always asks for page 1 of 10 entries.
     */
    private int pageIndex = 1;// 页码
    private int pageCount = 10;// 每页条数
    private ListView listview;
    /**
     * One flag guards both kinds of request. While any request is in flight, no new request is
     * started. A suggestion request made in the meantime is repeated for the current text once
     * the running request finishes.
     */
    private boolean isLoadingLonovo = false;// 是否在加载联想词
    /**
     * Set when a suggestion request is refused because a request is running. onPostExecute clears
     * it and requests suggestions for whatever the box holds at that moment, so several keystrokes
     * made during one request collapse into a single follow-up request.
     */
    private boolean isLenovoPending = false;
    private Button btnClear;// 清空历史搜索按钮
    private ScrollView scrollView;
    private RecyclerView recyclerview_lenovo;
    private View view;
    private HotRecomAdapter rotAdapter;
    private RecyclerView recyclerview_hr;
    private LinearLayout title_bar;
    private PopupWindow popWind;
    private List<String> rotDatas;
    private LenovoAdapter lenovoAdapter;
    private YuYinUtils yy;
    private LinearLayout lay_sea_content;
    private Button btnStartYuYin;// 语音按钮
    private TagFlowLayout flowLayout_hr;
    private HistoryMsgAdapter msgAdapter;
    /**
     * Upper bound on how many history tags initViews shows.
     */
    private static final int MsgSearchListSize = 10;
    private List<HistoryMsgModel> listMsg;
    private HistoryMsgSQLiteDao dao;
    private TagFlowLayout flowlayout_history;
    private ImageView iv_del_history;
    /**
     * ydid and ydName are filled only when the launching intent carries "ydid", and are forwarded
     * to the result screen; otherwise ydid stays 0 and ydName null.
     */
    private int ydid;
    private String ydName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_edit);

        // The DAO must exist before initViews runs, because initViews queries it for history and
        // the tag click handlers write to it.
        dao = new HistoryMsgSQLiteDao(this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("ydid")) {
            ydid = intent.getIntExtra("ydid", 0);
            ydName = intent.getStringExtra("ydName");
        }
        msgAdapter = new HistoryMsgAdapter(this);
        initTitle();
        initViews();
    }

    /**
     * 设置标题
     */
    private void initTitle() {
        findViewById(R.id.ll_sea_key).setVisibility(View.VISIBLE);
        // the older search page's bar and history list share this layout
        findViewById(R.id.ll_top).setVisibility(View.GONE);
        findViewById(R.id.activity_search_edit_listview).setVisibility(View.GONE);
        TextView tvBack = (TextView) findViewById(R.id.top_left_return);
        tvBack.setVisibility(View.VISIBLE);
        // The back view is routed to onClick, whose top_left_return case finishes the activity.
        tvBack.setOnClickListener(this);

    }

    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        recyclerview_lenovo = (RecyclerView) findViewById(R.id.recyclerview_lenovo);
        LinearLayoutManager llm = new LinearLayoutManager(SearchEditActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerview_lenovo.setLayoutManager(llm);
        title_bar = (LinearLayout) findViewById(R.id.title_bar);
        lay_sea_content = (LinearLayout) findViewById(R.id.ll_sea_key);
        edtKeyWord = (ContainsEmojiEditText) findViewById(R.id.edt_search_key_word);
        view = View.inflate(this, R.layout.listview_footer_button, null);
        btnClear = (Button) view.findViewById(R.id.item_activity_search_edit_btn_clear);
        btnSearch = (Button) findViewById(R.id.btn_search_keyword);
        btnStartYuYin = (Button) findViewById(R.id.btnStartYuYin);// 语音按钮
        flowLayout_hr = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        flowlayout_history = (TagFlowLayout) findViewById(R.id.flowlayout_history);
        iv_del_history = (ImageView) findViewById(R.id.iv_del_history);

        flowLayout_hr.setMaxSelectCount(1);// 默认只能选一个

        // The helper is given the keyword box and the voice button; its resources are released in
        // onDestroy, which assumes this line ran.
        yy = new YuYinUtils(this, edtKeyWord, btnStartYuYin, null, null);
        yy.launchYuYin();// 启动录音

        //展示历史记录
        listMsg = dao.queryAll();
        int size = listMsg.size();
        // The list from queryAll is reversed so that its last entries come first, and subList then
        // keeps at most ten of them. For example, 15 stored entries show the 15th down to the 6th;
        // 4 entries show all 4.
        Collections.reverse(listMsg);
        if (size > 0) {
            addHistory(listMsg.subList(0, size > MsgSearchListSize ? MsgSearchListSize : listMsg.size()));
            iv_del_history.setVisibility(View.VISIBLE);
        } else {
            iv_del_history.setVisibility(View.GONE);
        }

        //删除搜索记录
        iv_del_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delHistoryDrug();
            }
        });

        btnSearch.setOnClickListener(this);

        hotRecommend();
    }

    //添加搜索历史
    private void addHistory(List<HistoryMsgModel> msgModel) {
        // A null or empty list returns without setting an adapter, so the history layout keeps
        // whatever it showed before.
        if (msgModel != null && msgModel.size() > 0) {
            flowlayout_history.setAdapter(new TagAdapter<HistoryMsgModel>(msgModel) {
                @Override
                public View getView(FlowLayout parent, int position, final HistoryMsgModel data) {
                    View view = LayoutInflater.from(SearchEditActivity.this).inflate(R.layout.ser_yp_rot_adapter, flowLayout_hr, false);
                    TextView tv_rot = (TextView) view.findViewById(R.id.tv_rot);
                    tv_rot.setText(data.getContent());
                    tv_rot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(data.getContent())) {
                                jumpResult(data.getContent());
                                // Choosing a history tag stores its text again through addMsg, in
                                // addition to opening the results.
                                dao.addMsg(data.getContent());
                            }
                        }
                    });
                    return view;
                }
            });
        }
    }

    //点击删除搜索记录
    private void delHistoryDrug() {
        new AlertDialog(this).builder().setTitle("删除搜索记录").setMsg("亲，确定要删除搜索记录吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After deletion the history tags and the delete icon are hidden; only
                        // initViews makes the icon visible, so neither comes back until the
                        // activity is created again.
                        dao.delete();
                        flowlayout_history.setVisibility(View.GONE);
                        iv_del_history.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    //跳转到搜药结果页
    private void jumpResult(String msg) {
        // Suggestions are hidden and the scroll view restored before leaving, so the history and
        // popular view is showing when the user returns. This path also sends type 1 and ydName,
        // which the search-button path in onClick does not.
        setLenovoVisible(false, null);
        Intent intentDrug = new Intent(SearchEditActivity.this, SearchDrugResultActivity.class);
        intentDrug.putExtra("searchDrugKeyWord", msg);
        intentDrug.putExtra("type", 1);
        intentDrug.putExtra("ydid", ydid);
        intentDrug.putExtra("ydName", ydName);
        startActivity(intentDrug);
    }

    // 热门推荐
    private void hotRecommend() {
        lenovoAdapter = new LenovoAdapter(this);
        loadHotSeaKeyword();// 加载
        initEdtLoadLenovoKeyWord();// 初始化 EditText 的监听
    }

    // 加载热门推荐 数据
    private void loadHotSeaKeyword() {
        // With no network nothing is requested and the popular tags stay empty; this method is
        // called only from hotRecommend, so there is no later attempt.
        if (!Function.isNetAvailable(this)) {// 网络连接不可用
        } else { // 网络连接可用
            // A popular-keyword request is dropped, not queued, when another request is already
            // running.
            if (!isLoadingLonovo) {
                isLoadingLonovo = true;
                new MySeaHotKeyWordAsyncTask(HOT_SEA_KEYWORD).execute();
            }
        }
    }

    // 加载搜索联想的 数据
    private void loadLenovoSeaKeyword(String str) {
        if (!Function.isNetAvailable(this)) { // 网络连接不可用
        } else { // 网络连接可用
            // While a request is running, the text is not saved; only the pending flag is set, and
            // the text in the box is read again when the running request finishes.
            if (!isLoadingLonovo) {
                isLoadingLonovo = true;
                new MySeaHotKeyWordAsyncTask(LENOVO_SEA_KEYWORD).execute(str);
            } else {
                isLenovoPending = true;
            }
        }
    }

    // 初始化 EditText 的监听
    private void initEdtLoadLenovoKeyWord() {
        edtKeyWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher reads the box's whole trimmed text instead of the callback
                // arguments. Text that is empty or only whitespace hides the suggestions instead
                // of requesting them.
                String txt_keyWord = edtKeyWord.getText().toString().trim();
                if (!TextUtils.isEmpty(txt_keyWord)) {
                    loadLenovoSeaKeyword(txt_keyWord);
                } else {
                    setLenovoVisible(false, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 设置recyclerview_lenovo的显隐
     *
     * @param show .是否回显
     */
    private void setLenovoVisible(boolean show, List<SeaEditData> listDatas) {
        // The show branch hides the scroll view and reinstalls the layout manager, adapter and
        // click listener each time, replacing the adapter's data with the new list.
        if (show) {
            scrollView.setVisibility(View.GONE);
            recyclerview_lenovo.setVisibility(View.VISIBLE);
            LinearLayoutManager llm = new LinearLayoutManager(SearchEditActivity.this, LinearLayoutManager.VERTICAL, false);
            recyclerview_lenovo.setLayoutManager(llm);
            recyclerview_lenovo.setAdapter(lenovoAdapter);
            lenovoAdapter.clearDatas();
            lenovoAdapter.addDatas(listDatas);
            lenovoAdapter.notifyDataSetChanged();
            lenovoAdapter.setOnItemClickListener(new LenovoAdapter.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position, SeaEditData data) {
                    if (data != null && !TextUtils.isEmpty(data.ypname)) {
                        jumpResult(data.ypname);
                        dao.addMsg(data.ypname);
                    }
                }
            });
        } else {
            // The hide branch only swaps visibility back and leaves the adapter's old data in
            // place; the next show call replaces that data.
            if (recyclerview_lenovo.getVisibility() == View.VISIBLE) {
                recyclerview_lenovo.setVisibility(View.GONE);
            }
            if (scrollView.getVisibility() == View.GONE) {
                scrollView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.btn_search_keyword:
                // The trimmed text is checked first, so whitespace-only input shows the
                // empty-content message, and then network availability is checked before anything
                // is started.
                if (TextUtils.isEmpty(edtKeyWord.getText().toString().trim())) {
                    showToastInfo("内容不能为空");
                    return;
                }
                if (!Function.isNetAvailable(getApplicationContext())) {
                    showToastInfo(getResources().getString(R.string.client_err_net));
                    return;
                }
                // This path neither hides the suggestion list nor sends type and ydName, unlike
                // jumpResult.
                Intent intentDrug = new Intent(SearchEditActivity.this, SearchDrugResultActivity.class);
                intentDrug.putExtra("searchDrugKeyWord", edtKeyWord.getText().toString().trim());
                intentDrug.putExtra("ydid", ydid);
                startActivity(intentDrug);
                dao.addMsg(edtKeyWord.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // yy is set to null after release, so nothing may use it once the activity is destroyed.
        yy.releaseResource();
        yy = null;
    }

    /**
     * 点击编辑框后弹出联想数据列表
     *
     * @param v
     */
    private void popuWindowShow(View v) {
        // Rebinds the recyclerview_lenovo and lenovoAdapter fields to the popup's own list. After
        // it runs, setLenovoVisible would fill the popup list, not the inline one.
        View popView = getLayoutInflater().inflate(R.layout.lay_sea_key_yp_popwin, null);
        popWind = new PopupWindow(popView, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lenovoAdapter = new LenovoAdapter(this);
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popWind.setOutsideTouchable(false);
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);

        recyclerview_lenovo = (RecyclerView) popView.findViewById(R.id.recyclerview_lenovo);

        LinearLayoutManager llm = new LinearLayoutManager(SearchEditActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerview_lenovo.setLayoutManager(llm);

        recyclerview_lenovo.setAdapter(lenovoAdapter);
        popWind.showAsDropDown(v);
        lenovoAdapter.setOnItemClickListener(new LenovoAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SeaEditData data) {
                if (data != null && !TextUtils.isEmpty(data.ypname)) {
                    jumpResult(data.ypname);
                }
            }
        });

        popWind.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popuWindowDismiss();
            }
        });


    }

    /**
     * Dismissal and clearing of the field happen only while the popup is showing; the dismiss
     * listener calls back in here after popWind is already dismissed, so the reference is kept in
     * that case.
     */
    private void popuWindowDismiss() {
        if (popWind != null && popWind.isShowing()) {
            popWind.dismiss();
            popWind = null;
        }
    }

    /**
     * 异步加载热门搜索关键字或联想搜索关键字
     *
     */
    class MySeaHotKeyWordAsyncTask extends AsyncTask<String, Void, ResultData> {
        /**
         * HOT_SEA_KEYWORD or LENOVO_SEA_KEYWORD, fixed when the task is constructed.
         */
        private int ask;

        public MySeaHotKeyWordAsyncTask(int ask) {
            this.ask = ask;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog = null;
            }
            switch (ask) {
                case HOT_SEA_KEYWORD:

                    break;
                case LENOVO_SEA_KEYWORD:

                    break;
            }
        }

        @Override
        protected ResultData doInBackground(String... params) {
            // params[0] is the text passed to execute by loadLenovoSeaKeyword; the popular request
            // passes no arguments and does not read params. Any other ask value returns null.
            switch (ask) {
                case HOT_SEA_KEYWORD:
                    return client.getHotSeaKerwordData(pageIndex, pageCount, SearchEditActivity.this);
                case LENOVO_SEA_KEYWORD:
                    return client.getLenovoSeaKerwordData(params[0], SearchEditActivity.this);
                default:
                    return null;
            }
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            // The busy flag is cleared before the result is checked, so a null or failed response
            // still lets later requests start. A pending request is started here, before this
            // result is applied.
            isLoadingLonovo = false;
            if (isLenovoPending) {
                isLenovoPending = false;
                String txt = edtKeyWord.getText().toString().trim();
                if (!TextUtils.isEmpty(txt)) {
                    loadLenovoSeaKeyword(txt);
                }
            }
            if (result == null) return;
            // Only status code 0 is handled; any other code is ignored and no message is shown.
            if (result.status.code == 0) {
                // The raw list is treated as SeaEditData by both branches below.
                List datas = result.list;
                switch (ask) {
                    case HOT_SEA_KEYWORD:// 加载热门搜索关键词
                        if (datas != null && datas.size() > 0) {
                            flowLayout_hr.setAdapter(new TagAdapter<SeaEditData>(datas) {
                                @Override
                                public View getView(FlowLayout parent, int position, final SeaEditData data) {
                                    View view = LayoutInflater.from(SearchEditActivity.this).inflate(R.layout.ser_yp_rot_adapter, flowLayout_hr, false);
                                    TextView tv_rot = (TextView) view.findViewById(R.id.tv_rot);
                                    tv_rot.setText(data.name);
                                    tv_rot.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (!TextUtils.isEmpty(data.name)) {
                                                jumpResult(data.name);
                                                dao.addMsg(data.name);
                                            }
                                        }
                                    });
                                    return view;
                                }
                            });
                        }
                        break;
                    case LENOVO_SEA_KEYWORD:
                        // The box is checked again because the text may have been cleared while
                        // the request ran; in that case late suggestions are discarded and the
                        // list stays hidden.
                        if (datas != null && datas.size() > 0 && !TextUtils.isEmpty(edtKeyWord.getText().toString().trim())) {
                            setLenovoVisible(true, datas);
                        } else {
                            setLenovoVisible(false, null);
                        }
                        break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
