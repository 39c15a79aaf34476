/*
 * Shows one kind of message list for the logged-in user inside MessageCenterActivity, and lets the
 * user open a message, mark it read or clear the list. Each resume with a logged-in user runs
 * initLoadData, which checks the network and starts MyAsyncTaskOfMessage; its result replaces
 * mDatas and the adapter rows, or shows a tip when nothing comes back. Tapping a row maps its url
 * code to a screen, then sends a read mark through MyAsyncTaskOfMessageOfIsRead. Clearing starts
 * from the host activity's listener, goes through a confirm dialog, runs the same task class in
 * clear mode and reloads the list on success. Both task classes share the host activity's dialog
 * field for their progress dialog.
 */
package com.zalrevan.ixnovio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ixnovio.activity.AllSubmitOrderActivity;
import com.zalrevan.ixnovio.activity.YouHuiJuanActivity;
import com.zalrevan.ixnovio.activity.adapter.MyAdapterOfCenterMessagee;
import com.zalrevan.ixnovio.activity.data.SystemMessageData;
import com.zalrevan.ixnovio.activity.mime.MessageCenterActivity;
import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.manbing.ManBingShouYeActivity;
import com.zalrevan.ixnovio.port.CommonCallback;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.net.Client;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.zalrevan.ixnovio.utils.Event;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的消息
 */

public class MyMessageFragmentRight extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Read from the "mtype" argument and sent as the list query type on every resume.
     */
    private int type=0;//消息种类
    private PullToRefreshListView ptrListView;
    private LinearLayout linLayouTips;
    private TextView tvTips;
    /**
     * Starts as the "userid" argument, but every list fetch overwrites it with the logged-in
     * user's id from the background thread.
     */
    private int userid=0;

    private MyAdapterOfCenterMessagee mAdapter;
    /**
     * Created only in onActivityCreated, so it is null before then; the clear listener checks for
     * that.
     */
    private List<SystemMessageData>mDatas;

    /**
     * Flag sent with a read mark, as the third argument of getMyMessageIsReadData.
     */
    private int ISREAD=1;//已读标记
    private String systemNewsStr="您确定要清空系统消息吗？";
    private String myNewsStr="您确定要清空我的消息吗？";

    /**
     * Operation code sent to the server as the third argument when clearing.
     */
    private final int DOTYPE_CLEAR_ALL_NEWS=3;//清空消息
    /**
     * This value and IS_RESD select the mode of MyAsyncTaskOfMessageOfIsRead; each of its
     * callbacks compares them with its ask field.
     */
    private final int CLEAR_NEWS_DATA=10;//清除
    private final int IS_RESD=11;//点击条目变为已读

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here or this throws; a missing key reads as 0.
        Bundle bundle=getArguments();
        type=bundle.getInt("mtype");
        userid=bundle.getInt("userid");
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        // Inflated with no parent, so the root's layout parameters are not applied; the lint
        // warning is suppressed for that.
        View view=inflater.inflate(R.layout.fragment_my_message,null);
        ptrListView=(PullToRefreshListView)view.findViewById(R.id.message_ptrListView);
        linLayouTips=(LinearLayout)view.findViewById(R.id.layout_tips);
        tvTips=(TextView)view.findViewById(R.id.tv_tips);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDatas=new ArrayList<>();
        mAdapter=new MyAdapterOfCenterMessagee(getActivity());
        // Divider and padding are set on the inner ListView of the pull-to-refresh wrapper, in
        // pixels.
        ListView listView=ptrListView.getRefreshableView();
        listView.setDividerHeight(10);
        listView.setPadding(10,0,10,10);
        // The adapter starts empty; rows arrive only when MyAsyncTaskOfMessage succeeds.
        ptrListView.setAdapter(mAdapter);
        ptrListView.setOnItemClickListener(this);
    }

    /**
     * 向所在的MessageCenterActivity注册清空消息的监听
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MessageCenterActivity)activity).setOnClearNewsListener2(new MessageCenterActivity.onClearNewsListener2() {
            @Override
            public void onMainAction2(int dotype) {

                // Only dotype 1 starts a clear; other values are ignored.
                switch (dotype){
                    case 1://清空消息
                        // With no rows, or before onActivityCreated, it only shows a toast instead
                        // of asking.
                        if(mDatas!=null&&mDatas.size()>0){
                            // dotype is passed on as the dialog's position, so 1 here picks the
                            // my-messages text and server type 1.
                            clearNewsMethod(dotype);
                        }else{
                            if(getActivity()!=null){
                                ((BaseActivity02)getActivity()).showToastInfo("暂无可清空的数据...");
                            }
                        }

                        break;
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SystemMessageData item;
        // The minus one assumes a single header row ahead of the data, so tapping position 1 reads
        // adapter item 0; an empty adapter gives null and the tap does nothing.
        if(mAdapter.getCount()>0) {
            item = (SystemMessageData) mAdapter.getItem(position - 1);
        }else{
            item=null;
        }
        if(item!=null&&!TextUtils.isEmpty(item.url)){
            Intent intent=new Intent();
            // Codes 10001 and 10005 both open ManBingShouYeActivity; 10002, 10003 and 10004 all
            // open AllSubmitOrderActivity and differ only in the orderType extra (3, 0, 1).
            if("10001".equals(item.url)){   //跳转到首页
                intent.setClass(getActivity(),ManBingShouYeActivity.class);
                getActivity().startActivity(intent);
            }else if("10002".equals(item.url)){//待付款
                intent.setClass(getActivity(),AllSubmitOrderActivity.class);
                intent.putExtra("orderType",3);
                getActivity().startActivity(intent);
            }else if("10003".equals(item.url)){//待评价
                intent.setClass(getActivity(),AllSubmitOrderActivity.class);
                intent.putExtra("orderType",0);
                getActivity().startActivity(intent);
            }else if("10004".equals(item.url)){//退款/售后
                intent.setClass(getActivity(),AllSubmitOrderActivity.class);
                intent.putExtra("orderType",1);
                getActivity().startActivity(intent);
            }else if("10005".equals(item.url)){
                intent.setClass(getActivity(),ManBingShouYeActivity.class);
                getActivity().startActivity(intent);
            }else if("10006".equals(item.url)){//购物车
                // The event with type 2 is posted to the default EventBus before MainTabActivity
                // is started.
                Event event=new Event();
                event.setType(2);
                EventBus.getDefault().post(event);
                intent.setClass(getActivity(),MainTabActivity.class);
                getActivity().startActivity(intent);
            }else if("10007".equals(item.url)||"1000701".equals(item.url)){//优惠券
                intent.setClass(getActivity(),YouHuiJuanActivity.class);
                getActivity().startActivity(intent);
            }else if("10008".equals(item.url)){
            }
            // Every item with a non-empty url is marked read after navigating, including codes
            // with no target such as 10008; item.url itself is not sent.
            if(Function.isNetAvailable(getActivity())) {
                // Params are (unused, message id); the read task uses only params[1], the id.
                new MyAsyncTaskOfMessageOfIsRead(IS_RESD).execute(0,item.id);
            }else{
                ((BaseActivity02)getActivity()).showToastInfo(getActivity().getString(R.string.client_err_net));
            }
        }

    }

    /**
     * Network state decides which view shows: the list with the tips hidden, or the reverse with a
     * no-network tip. On success the list stays visible unless the task finds no rows.
     */
    private void initLoadData(int mtype){
        if(Function.isNetAvailable(getActivity())) {
            linLayouTips.setVisibility(View.GONE);
            ptrListView.setVisibility(View.VISIBLE);
            new MyAsyncTaskOfMessage().execute(mtype);
        }else{
            ptrListView.setVisibility(View.GONE);
            linLayouTips.setVisibility(View.VISIBLE);
            tvTips.setText("没有可用的网络，赶紧去设置吧！");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a screen opened by a tap fetches the list again;
        // when logged out nothing loads and old rows stay.
        if(MyAppUserInfo.getMyAppUserInfo().isLogin()!=false) {
            initLoadData(type);
        }
    }



    /**
     * 方法，清空消息
     */
    private void clearNewsMethod(final int position){
        // position is the dotype from the host listener; the dialog width comes from the host's
        // screenWidth, so the host must also be a BaseActivity02.
        CommonDialog commonDialog=new CommonDialog(getActivity(), ((BaseActivity02) getActivity()).screenWidth, new CommonCallback() {
            @Override
            public void onEnsure() {
                Log.i("清空消息",",,position;"+position);
                // Maps position to the server's type: 0 sends 2, 1 sends 1; any other value does
                // nothing on confirm.
                if(position==0){//系统消息
                    clearNewsDatas(DOTYPE_CLEAR_ALL_NEWS,2,position);
                }else if(position==1){//我的消息
                    clearNewsDatas(DOTYPE_CLEAR_ALL_NEWS,1,position);
                }
            }
            @Override
            public void onCancel() {
            }
        });
        // Any position other than 0 shows the my-messages text.
        if(position==0){//系统消息
            commonDialog.showCDRight(systemNewsStr, "取消", "确定");
        }else{//我的消息
            commonDialog.showCDRight(myNewsStr, "取消", "确定");
        }
    }
    /**
     * 方法，清空消息
     */
    private void clearNewsDatas(int dotype, int type, int selectPosition){
        if(getActivity()!=null&&Function.isNetAvailable(getActivity())) {
            // Argument order matches params[0..2] in doInBackground; for example, clearing my
            // messages runs execute(3, 1, 1).
            new MyAsyncTaskOfMessageOfIsRead(CLEAR_NEWS_DATA).execute(dotype, type, selectPosition);
        }else{
            if(getActivity()!=null) {
                ((BaseActivity02) getActivity()).showToastInfo(getActivity().getString(R.string.client_err_net));
            }
        }
    }


    /**
     * 异步网络访问类，标记消息已读或清空消息
     */
    class MyAsyncTaskOfMessageOfIsRead extends AsyncTask<Integer,Integer,ResultData>{

        /**
         * Fixed at construction; mType and mPosition are filled only in clear mode.
         */
        private int ask;
        private int mType;
        private int mPosition;
        MyAsyncTaskOfMessageOfIsRead(int ask){
            this.ask=ask;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only clear mode shows a progress dialog; read marks run without one. Any dialog the
            // host is showing is dismissed and replaced by a new one.
            if(ask==CLEAR_NEWS_DATA){//清空消息
                if(getActivity()!=null){
                    if(((BaseActivity02)getActivity()).dialog!=null&&((BaseActivity02)getActivity()).dialog.isShowing()){
                        ((BaseActivity02)getActivity()).dialog.dismiss();
                    }
                }
                if(getActivity()!=null){
                    ((BaseActivity02)getActivity()).dialog=LoadProgressDialog.createDialog((BaseActivity02) getActivity());
                }
                if(getActivity()!=null){
                    ((BaseActivity02)getActivity()).dialog.setMessage("清除消息中...");
                }
                if(getActivity()!=null){
                    ((BaseActivity02)getActivity()).dialog.show();
                }
                if(getActivity()!=null){
                    ((BaseActivity02)getActivity()).dialog.setCancelable(true);
                }
                if(getActivity()!=null){
                    ((BaseActivity02)getActivity()).dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling with interrupt means onPostExecute is skipped and
                            // onCancelled runs instead.
                            MyAsyncTaskOfMessageOfIsRead.this.cancel(true);
                        }
                    });
                }
            }

        }
        @Override
        protected ResultData doInBackground(Integer... params) {

            LhmUserData mUData=MyAppUserInfo.getMyAppUserInfo().getUserData();
            Client client=new Client();
            // In read mode params[1] is the message id, sent with ISREAD and type 0. Without a
            // logged-in user both modes return null, which onPostExecute ignores.
            if(ask==IS_RESD&&mUData!=null){
                return client.getMyMessageIsReadData(mUData.userid,params[1],ISREAD,0,getActivity());
            }
            if(ask==CLEAR_NEWS_DATA&&mUData!=null){//清除消息
                // Set on the background thread and read in onPostExecute; AsyncTask makes these
                // writes visible on the UI thread.
                mType=params[1];
                mPosition=params[2];
                // Sends message id 0, operation params[0] and type params[1]; execute(3, 1, 1)
                // becomes (userid, 0, 3, 1).
                return client.getMyMessageIsReadData(mUData.userid,0,params[0],params[1],getActivity());
            }
            return null;
        }
        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            // Runs in both modes, so a finished read mark also closes whatever dialog the host
            // shows at that moment, such as the loading one.
            if(getActivity()!=null){
                if(((BaseActivity02)getActivity()).dialog!=null&&((BaseActivity02)getActivity()).dialog.isShowing()){
                    ((BaseActivity02)getActivity()).dialog.dismiss();
                }
            }
            if(resultData==null)return;
            if(resultData.status.code==0){
                // A successful read mark changes nothing on screen; rows change only on the next
                // reload.
                if(ask==IS_RESD){
                }else if(ask==CLEAR_NEWS_DATA){
                    if(getActivity()!=null){
                        ((BaseActivity02)getActivity()).showToastInfo("删除成功");
                        // Rows are cleared at once, then the list is fetched again with mType, the
                        // type value sent with the clear (1 or 2), not the type field.
                        mAdapter.clearmDatas();
                        mAdapter.notifyDataSetChanged();
                        Log.i("清除数据了。。。。","getmDatas;"+mAdapter.getmDatas().size());
                        initLoadData(mType);
                    }
                }
            }else{
                // Any non-zero code shows the server's text and leaves the rows as they were.
                if(getActivity()!=null)
                ((BaseActivity02)getActivity()).showToastInfo(resultData.status.text);
            }
        }
        @Override
        protected void onCancelled(ResultData resultData) {
        }
    }



    /**
     *异步网络访问类，查询消息列表
     */
    class MyAsyncTaskOfMessage extends AsyncTask<Integer,Integer,ResultData>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Same dialog replacement as in clear mode, with loading text; cancelling the dialog
            // stops the task.
            if(getActivity()!=null){
                if(((BaseActivity02)getActivity()).dialog!=null&&((BaseActivity02)getActivity()).dialog.isShowing()){
                    ((BaseActivity02)getActivity()).dialog.dismiss();
                }
            }
            if(getActivity()!=null) {
                ((BaseActivity02)getActivity()).dialog=LoadProgressDialog.createDialog((BaseActivity02) getActivity());
            }
            if(getActivity()!=null) {
                ((BaseActivity02)getActivity()).dialog.setMessage("加载中...");
            }
            if(getActivity()!=null) {
                ((BaseActivity02)getActivity()).dialog.show();
            }
            if(getActivity()!=null) {
                ((BaseActivity02)getActivity()).dialog.setCancelable(true);
            }
            if(getActivity()!=null) {
                ((BaseActivity02)getActivity()).dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MyAsyncTaskOfMessage.this.cancel(true);
                    }
                });
            }
        }
        @Override
        protected ResultData doInBackground(Integer... params) {

            Client client=new Client();
            LhmUserData userData= MyAppUserInfo.getMyAppUserInfo().getUserData();
            // Returns null if the fragment has detached or no user is logged in; onPostExecute
            // then only dismisses the dialog.
            if(getActivity()!=null&&userData!=null){
                // Overwrites the userid field that came from the arguments.
                userid=userData.userid;
                return client.getSystemMessageList(userid,params[0],getActivity());
            }
            return null;
        }
        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            if(getActivity()!=null){
                if(((BaseActivity02)getActivity()).dialog!=null&&((BaseActivity02)getActivity()).dialog.isShowing()){
                    ((BaseActivity02)getActivity()).dialog.dismiss();
                }
            }
            if(resultData==null)return;
            if(resultData.status.code==0){
                List list=resultData.list;
                // Every result replaces the current rows; the client hands a null list when the
                // server returns none.
                if(getActivity()!=null) {
                    // Clearing first and then adding makes each result replace the rows instead of
                    // appending to them; the adapter is attached again each time.
                    mDatas.clear();
                    if(list!=null) mDatas.addAll(list);
                    mAdapter.setmDatas(mDatas);
                    ptrListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                if(getActivity()!=null){
                    // An empty result hides the list and shows a tip; a non-empty one leaves the
                    // visibility that initLoadData set.
                    if(mAdapter.getCount()==0&&getActivity()!=null) {
                        ptrListView.setVisibility(View.GONE);
                        linLayouTips.setVisibility(View.VISIBLE);
                        tvTips.setText("没有您查询的消息");
                    }
                }
            }else{
                if(getActivity()!=null){
                    // A failure shows the server's text with a plain Toast, unlike showToastInfo
                    // in the other task.
                    Toast.makeText(getActivity(), resultData.status.text, Toast.LENGTH_SHORT).show();
                }
            }
        }
        @Override
        protected void onCancelled(ResultData resultData) {
        }
    }

}
