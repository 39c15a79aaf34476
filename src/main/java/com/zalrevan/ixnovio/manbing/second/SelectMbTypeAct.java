/*
 * Lets the user pick one or both of the type codes "1" and "2", shown in a horizontal list, and
 * saves the choice along with the drug, store and URL lists passed in by the launching intent.
 * onCreate reads the intent extras, which seed the list. The two buttons append a code. Tapping a
 * listed code removes it: at once when no drugs are held, or after a confirm dialog that also
 * prunes matching drugs and sends an update. Saving and deleting both use the API_V1_APP_MB_SQXXGX
 * request, so the isNextOprate flag set before each call tells onSuccess which case it is
 * handling.
 */
package com.zalrevan.ixnovio.manbing.second;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.adapter.MbSecTypeAdapter;
import com.zalrevan.ixnovio.manbing.MbkyNetKnowAct;
import com.zalrevan.ixnovio.manbing.bean.MBSelYaoDianInfoData;
import com.zalrevan.ixnovio.manbing.bean.MbSelDrugRequestData;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.Datas;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXCX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_MXBXXGX_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.ixnovio.data.MBStep1YaoListData;

import java.util.ArrayList;
import java.util.List;

public class SelectMbTypeAct extends BaseActivity02 implements MbSecTypeAdapter.onItemClickListener, IRequestCallBack {

    private RecyclerView recyclerView ;
    private MbSecTypeAdapter mAdapter ;
    private List<String> mDatas ;
    private TextView tv_select ;
    private String mbTypeStr ;
    private List<String> cfUrlList ;
    private List<String> zdUrlList ;
    private MBSelYaoDianInfoData storeData ;
    private ArrayList<MBStep1YaoListData> drugDatas ;
    private TextView btn_gxy ;
    private TextView btn_tnb ;
    private Button btn_next ;
    private View divide ;
    /**
     * Code tapped for deletion, kept so onSuccess can clear that same code from the adapter once
     * the server answers.
     */
    private String mbTypeItem ;
    /**
     * True when the pending update request comes from the next button (finish on success), false
     * when it comes from a deletion (clear mbTypeItem on success).
     */
    private boolean isNextOprate ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_mb_type);
        // mbTypeStr has to be read here, before initView, because initView builds the starting
        // list from it.
        Intent intent = getIntent();
        if(intent != null){
            mbTypeStr = intent.getStringExtra("mbTypeStr");
            if(getIntent().getSerializableExtra("drugList") != null){
                drugDatas=(ArrayList<MBStep1YaoListData>)getIntent().getSerializableExtra("drugList");
            }
            if(getIntent().getSerializableExtra("storeList") != null){
                storeData=(MBSelYaoDianInfoData)getIntent().getSerializableExtra("storeList");
            }
            if(getIntent().getSerializableExtra("cfUrlList") != null){
                cfUrlList = (List<String>)getIntent().getSerializableExtra("cfUrlList");
            }
            if(getIntent().getSerializableExtra("zdUrlList") != null){
                zdUrlList =(List<String>)getIntent().getSerializableExtra("zdUrlList");
            }
        }
        // Both init methods call findViewById, so they only work after setContentView above.
        initTitle();
        initView();
    }
    private void initTitle() {
        TextView back = (TextView) findViewById(R.id.top_left_return);
        back.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.top_middle_title);

        title.setText("选择病种");

        back.setOnClickListener(this);

    }
    private void initView(){
        tv_select = (TextView)findViewById(R.id.tv_select);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        divide = findViewById(R.id.divide);
        btn_gxy = (TextView)findViewById(R.id.btn_gxy);
        btn_tnb = (TextView)findViewById(R.id.btn_tnb);
        btn_next = (Button)findViewById(R.id.btn_next);

        btn_gxy.setOnClickListener(this);
        btn_tnb.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        mDatas = new ArrayList<String>();
        mAdapter = new MbSecTypeAdapter(this);
        recyclerView.setItemAnimator(new MyItemAnimator());
        recyclerView.setAdapter(mAdapter);
        int spacingInPixels = this.getResources().getDimensionPixelSize(R.dimen.dimen_40dp);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));

        mAdapter.setOnItemClickListener(this);
        // Only the four exact strings below seed the list, and they keep their order, so "2,1"
        // shows 2 first. Any other value, or null, leaves the list empty.
        if(mbTypeStr != null){
            if("1".equals(mbTypeStr)){
                mDatas.add("1");
                mAdapter.addDatas(mDatas);
            }else if("2".equals(mbTypeStr)){
                mDatas.add("2");
                mAdapter.addDatas(mDatas);
            }else if("1,2".equals(mbTypeStr)){
                mDatas.add("1");
                mDatas.add("2");
                mAdapter.addDatas(mDatas);
            }else if("2,1".equals(mbTypeStr)){
                mDatas.add("2");
                mDatas.add("1");
                mAdapter.addDatas(mDatas);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_return:
                this.finish();
                break;

            case R.id.btn_gxy:
                // btn_gxy adds code "2" and btn_tnb adds code "1". addMbType ignores a code that
                // is already listed.
                addMbType("2");
                break;

            case R.id.btn_tnb:
                addMbType("1");
                break;
            case R.id.tv_xieyi:
                Intent intent = new Intent();
                intent.setClass(SelectMbTypeAct.this,MbkyNetKnowAct.class);
                startActivity(intent);
                break;
            case R.id.btn_next:
                // Set before the request so the shared success branch in onSuccess finishes the
                // screen instead of treating the reply as a deletion.
                isNextOprate = true ;
                if(mAdapter.getDatas() != null && mAdapter.getDatas().size() > 0){
                    updateMbDatas();
                }else{
                    showToastInfo("亲，您还没有选择病种");
                }
                break;


        }
    }
    /**
     * Sends the full selection: the type string, the image URL lists and the drugs when they are
     * present, plus an empty store info object rather than the stored storeData.
     */
    private void updateMbDatas(){
        Down_MXBXXCX_Body body = new Down_MXBXXCX_Body();
        body.setUserid(MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
        body.setMxbzdbq(mbTyeData(mAdapter.getDatas()));
        if(cfUrlList != null){
            body.setCfurl(cfUrlList);
        }
        if(zdUrlList != null){
            body.setZdurl(zdUrlList);
        }
        if(drugDatas != null){
            body.setDruglist(drugDatas);
        }
        body.setStoreinfo(new MBSelYaoDianInfoData());
        TaskMethod.API_V1_APP_MB_SQXXGX.newRequest(body, this,this).onStart();

    }
    /**
     * The order is normalised. Any list with two or more entries gives "1,2", so ["2","1"] becomes
     * "1,2". One entry gives "1" if it equals "1" and "2" otherwise. An empty or null list gives
     * "".
     */
    private String mbTyeData(List<String> types){
        StringBuilder sb = new StringBuilder();
        if(types != null && types.size() > 0){
            if(types.size() > 1){
                sb.append("1,2");
            }else{
                if("1".equals(types.get(0))){
                    sb.append("1");
                }else{
                    sb.append("2");
                }
            }

        }else{
            sb.append("");
        }
        return sb.toString();
    }
    /**
     * Adds to the adapter's own list and then refreshes it, so this assumes getDatas returns the
     * live backing list.
     */
    private void addMbType(String str){
        List<String> mbDatas = mAdapter.getDatas();
        if(!isHavaType(str)){
            mbDatas.add(str);
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Linear scan with string equality. A null or empty list counts as not containing the code.
     */
    private boolean isHavaType(String str){
        List<String> mbDatas = mAdapter.getDatas();
        if(mbDatas != null && mbDatas.size() == 0){
            return false ;
        }else if(mbDatas != null && mbDatas.size() != 0){
            int len = mbDatas.size();
            for(int i = 0 ; i < len ; i++){
                if(str.equals(mbDatas.get(i))){
                    return true ;
                }
            }
        }
        return false ;
    }

    @Override
    public void onItemClick(String mbType) {
        // With no drugs held (null or empty list), the code is cleared locally with no dialog and
        // no request. With drugs held, removeData asks first, because confirming also deletes
        // drugs.
        if(mbTypeStr != null){
            if(mbType != null){
                isNextOprate = false ;
                mbTypeItem = mbType ;
                if(drugDatas != null && drugDatas.size() == 0){
                    mAdapter.clearDatas(mbType);
                }else if(drugDatas == null){
                    mAdapter.clearDatas(mbType);
                }else if(drugDatas != null && drugDatas.size() > 0){
                    removeData(mbType);
                }
            }
        }else{
            // Same rule as above, except that if the first drug entry is null the code is cleared
            // locally without asking.
            if(drugDatas != null && drugDatas.size() == 0){
                mAdapter.clearDatas(mbType);
            }else if(drugDatas == null){
                mAdapter.clearDatas(mbType);
            }else if(drugDatas != null && drugDatas.size() > 0){
                if(drugDatas.get(0) != null){
                    if(mbType != null){
                        isNextOprate = false ;
                        mbTypeItem = mbType ;
                        removeData(mbType);
                    }
                }else{
                    mAdapter.clearDatas(mbType);
                }
            }
        }



    }
    private void removeData(final String strType){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Removal only happens on the positive button. Cancel leaves the list, the drugs and the
        // server untouched.
        builder.setTitle("提示").setMessage("如果删除该病种，则之前所有选择此病种下的药品则自动删除？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDatas.remove(strType);
                removeDrugListFortype(strType);
            }
        }).setNegativeButton("取消",null).show();
    }
    /**
     * Removes every drug whose ismxbyp equals the code. For example, with drugs A(1), B(2), C(1)
     * and code "1", A is dropped, then C, leaving [B].
     */
    private void removeDrugListFortype(String mbType){
        if(drugDatas != null && drugDatas.size() > 0){
            int len = drugDatas.size();
            for(int i = 0 ; i < len ; i++){
                if(!TextUtils.isEmpty(drugDatas.get(i).ismxbyp) && !TextUtils.isEmpty(mbType)){
                    if( mbType.equals(drugDatas.get(i).ismxbyp)){
                        drugDatas.remove(i);
                        len = len - 1 ;
                        // restart the scan from the beginning after a removal
                        i = -1 ;
                    }
                }else if(TextUtils.isEmpty(drugDatas.get(i).ismxbyp) || TextUtils.isEmpty(mbType)){
                    showToastInfo("亲，出错了，请您稍后再试");
                    return ;
                }
            }
        }
        // Prunes the store's drug list in the same way, but null entries or entries with a null
        // ismxbyp are skipped instead of stopping the method.
        if(storeData != null && storeData.getDruglist() != null && storeData.getDruglist().size() > 0){
            int lens = storeData.getDruglist().size();
            for(int j = 0 ; j < lens ; j++){

                if(storeData.getDruglist().get(j) != null ) {
                    if (storeData.getDruglist().get(j).ismxbyp != null) {
                        if (mbType.equals(storeData.getDruglist().get(j).ismxbyp)) {
                            storeData.getDruglist().remove(j);
                            lens = lens - 1;
                            j = -1 ;
                        }
                    }
                }

            }
        }
        // This update sets only userid, the pruned drug list and an empty store info object. It
        // carries no type string or URL lists.
        Down_MXBXXCX_Body body = new Down_MXBXXCX_Body();
        body.setUserid(MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
        body.setDruglist(drugDatas);
        body.setStoreinfo(new MBSelYaoDianInfoData());
        TaskMethod.API_V1_APP_MB_SQXXGX.newRequest(body, this,this).onStart();
    }

    private void loadDatas(){
        MbSelDrugRequestData body = new MbSelDrugRequestData();
        body.userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid ;

        TaskMethod.API_V1_APP_MB_SQXXCX.newRequest(body,this,this).onStart();
    }
    @Override
    public void onSuccess(TaskMethod taskMethod, Root root) {
        switch (taskMethod){
            case API_V1_APP_MB_SQXXCX :
                if(root != null){
                    Down_MXBXXGX_Body body = (Down_MXBXXGX_Body) root.getBody() ;
                    if(body != null){
                        Datas data = body.getDatas();
                        if(data != null){
                            data.getMxbzdbq();
                        }
                    }
                }
                break;
            // Both the save and the delete paths land here. isNextOprate, set just before each
            // request, decides between clearing the tapped code and closing the screen.
            case API_V1_APP_MB_SQXXGX :
                if(!isNextOprate){
                    showToastInfo("删除成功");
                    mAdapter.clearDatas(mbTypeItem);
                }else {
                    showToastInfo("保存成功");
                    this.finish();
                }
                break;
        }

    }

    @Override
    public boolean onError(TaskMethod taskMethod, int resultCode, String errorMsg, Root root) {
        return false;
    }

    @Override
    public void onCancel(TaskMethod taskMethod) {

    }
}
