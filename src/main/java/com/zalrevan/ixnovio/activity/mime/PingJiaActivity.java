/*
 * Collects a review of one order and posts it in a single request. The review has a rating and
 * description for each drug, held in the adapter rows, plus two store ratings and a checkbox kept
 * in a footer under the list. The drug list, order id and store id come from intent extras. On
 * submit, checkEdt requires both store ratings and every drug rating to be non-zero, turns the
 * star ratings into integers and starts PingJiaAsync. The background step reads the adapter rows
 * again through getJsonDataFromDatas to build three parallel JSON arrays. A successful result
 * opens a dialog whose button closes the screen.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allthelucky.common.view.RecyclerWrapAdapter;
import com.zalrevan.ixnovio.activity.adapter.PingJiaMoreDrugAdapter;
import com.zalrevan.ixnovio.dialog.AleryComDialog;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.javabean.OrderDrugList;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *  商品评价
 */

public class PingJiaActivity extends BaseActivity02 {


    /**
     * Despite the name, this is a ListView that shows the drug rows, with the rating footer added
     * below them.
     */
    private ListView recyclerView;
    private RatingBar ratingBar_fw,ratingBar_ps;

    private Button btn_submit;
    private CheckBox check_select;
    /**
     * Both ids come from the extras and fall back to 0 when their key is absent.
     */
    private int orderid, ydid;
    private final int ACT_CREAT_PINGJIA = 1;
    private Intent intent;
    private List<OrderDrugList> drugList;
    /**
     * Refilled from the adapter on every getJsonDataFromDatas call, so it always holds the rows as
     * they are at send time.
     */
    private List<OrderDrugList> mList;
    private PingJiaMoreDrugAdapter mAdapter;
    RecyclerWrapAdapter nAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingjia);
        getDataFrom();
        initTitle();
        initViews();
    }

    private void getDataFrom() {
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        drugList = (List<OrderDrugList>) intent.getSerializableExtra("drugList");
        orderid = bundle.containsKey("orderid") ? bundle.getInt("orderid") : 0;
        ydid = bundle.containsKey("ydid") ? bundle.getInt("ydid") : 0;

    }

    private void initTitle() {
        TextView topLeftIcon = (TextView) findViewById(R.id.top_left_return);
        topLeftIcon.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.top_middle_title);
        title.setText("商品评价");
        topLeftIcon.setOnClickListener(this);
    }

    private void initViews() {
        recyclerView = (ListView) findViewById(R.id.recyclerView);

        check_select = (CheckBox) findViewById(R.id.check_select);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);


        // The footer is added before setAdapter, which older Android versions require for footer
        // views. The two store rating bars are read from this footer.
        View view = View.inflate(this,R.layout.ping_jia_footview,null);
        ratingBar_fw = (RatingBar) view.findViewById(R.id.ratingBar_fw);
        ratingBar_ps = (RatingBar) view.findViewById(R.id.ratingBar_ps);
        mAdapter = new PingJiaMoreDrugAdapter(this);
        recyclerView.addFooterView(view);
        recyclerView.setAdapter(mAdapter);
        mAdapter.addDatas(drugList);
        mAdapter.notifyDataSetChanged();

        ratingBar_fw.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });

        ratingBar_ps.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });

    }

    /**
     * Type 1 returns drug ids, type 2 drug ratings and type 3 descriptions, with an empty
     * description sent as "". Index i in each array is the same drug, so the three arrays line up.
     * An empty adapter or any other type value gives [].
     */
    private JSONArray getJsonDataFromDatas(int type) {
        mList = mAdapter.getListDatas();
        JSONArray jsonArray = new JSONArray();
        if(mList!=null&&mList.size()>0){
            int size = mList.size();
            for(int i=0;i<size;i++){
                try {
                    if(type==1){
                        jsonArray.put(i,mList.get(i).ypid);
                    }else if(type==2){
                        jsonArray.put(i,mList.get(i).ypRating);
                    }else if(type==3){
                        jsonArray.put(i,TextUtils.isEmpty(mList.get(i).ypMiaoSu)?"":mList.get(i).ypMiaoSu);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    private void footView(){
        View view = View.inflate(this,R.layout.ping_jia_footview,null);
        ratingBar_fw = (RatingBar) view.findViewById(R.id.ratingBar_fw);
        ratingBar_ps = (RatingBar) view.findViewById(R.id.ratingBar_ps);
        mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                finish();
                break;
            case R.id.btn_submit:
                // The analytics event is logged before validation, so it also counts taps that
                // fail validation.
                MobclickAgent.onEvent(this,"Evaluation");//自定义事件
                checkEdt();
                break;
        }

    }

    private void checkEdt() {
        // Star values are doubled and truncated, so 3.5 stars becomes 7 and 4 stars becomes 8.
        // Anything under half a star gives 0 and blocks the submit.
        int psRating = (int) (ratingBar_ps.getRating() * 2);
        int fwRating = (int) (ratingBar_fw.getRating() * 2);
        int isBack = check_select.isChecked() ? 1 : 0;
        if(psRating==0||fwRating==0){
            pfTips("亲，请对药店进行评分");
            return;
        }
        if (isDrugZeroRating()) {
            pfTips("亲，请对药品进行评分");
            return;
        }
        if (Function.isNetAvailable(getApplicationContext())) {
            // The order of the arguments sets their meaning in the task: arg0[0] is the store
            // psRating, arg0[1] the fwRating and arg0[2] the checkbox flag.
            new PingJiaAsync(ACT_CREAT_PINGJIA).execute(psRating,fwRating,isBack);
        } else {
            showToastInfo(getString(R.string.client_err_net));
        }

    }

    /**
     * Returns true at the first drug whose ypRating is 0. An empty or null list returns false, so
     * the submit goes ahead.
     */
    private boolean isDrugZeroRating(){
        List<OrderDrugList>list = mAdapter.getListDatas();
        if(list!=null&&list.size()>0){
            int size = list.size();
            for(int i=0;i<size;i++){
                if(list.get(i).ypRating==0){
                    return true;
                }
            }
        }
        return false;
    }

    private void pfTips(String msg) {
        // The dialog is 80% of the screen width, for example 1080 px gives 864. Its button only
        // closes the dialog.
        final AleryComDialog dialog = new AleryComDialog(this, (screenWidth * 8) / 10);
        dialog.builder().setTitle("提示")
                .setMsgTv(msg).setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        }).show();
    }

    private void successTips() {
        final AleryComDialog dialog = new AleryComDialog(this, (screenWidth * 8) / 10);
        dialog.builder().setTitle("提示")
                .setMsgTv("恭喜您，评价成功，您的评价能更好的帮助我们提高!").setRightButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen closes only when the user confirms the success dialog, not as soon as
                // the post succeeds.
                finish();
            }
        }).show();
    }

    class PingJiaAsync extends AsyncTask<Integer, Integer, ResultData> {

        int AsynAct = -1;
        Bundle bundle;

        public PingJiaAsync(int act) {
            AsynAct = act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(PingJiaActivity.this);
            dialog.setMessage("正在发布评价...");
            dialog.show();
            // Cancelling the progress dialog cancels the task. AsyncTask then calls onCancelled
            // instead of onPostExecute, so no result message is shown.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected ResultData doInBackground(Integer... arg0) {
            ResultData data = null;
            LhmUserData myData = MyAppUserInfo.getMyAppUserInfo()
                    .getUserData();
            if (AsynAct == ACT_CREAT_PINGJIA) {
                // The three arrays are built here from the adapter rows, so they match the drug
                // ratings and texts present at send time.
                data = client.PingJia(myData.userid, ydid, orderid,getJsonDataFromDatas(1),getJsonDataFromDatas(2),getJsonDataFromDatas(3), arg0[0],
                        arg0[1], arg0[2],PingJiaActivity.this);
            }
            return data;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(ResultData result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null result returns without any message to the user.
            if(result==null){
                return;
            }
            if (result.status.code == 0) {
                if(AsynAct==ACT_CREAT_PINGJIA){
                    successTips();
                }
            } else {
                showToastInfo(result.status.text);
            }
        }
    }
}
