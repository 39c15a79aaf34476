/*
 * Form for adding or editing a consignee's name, address and phone number. initTitle picks the
 * mode from the Intent extras, sets flag and prefills the fields. onClick validates the input and
 * calls loadData, which starts MyAsyncTask. The task picks the server call by flag; on success it
 * caches the first returned address in MyAppUserInfo, toasts and closes the screen.
 */
package com.zalrevan.ixnovio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.SHAData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;
import com.ixnovio.javabean.Shr;

import java.util.List;

public class EditShouHuoAddressActivity extends BaseActivity02 {
    /****换姓名改名字，电话******/
    private String relName;
    private EditText etName,etAddress,etTel;
    private Button btnModified;
    //收货人地址数据
    ShouHuoAddressInfo addressData;
    SHAData storeData;
    private Bundle mBundle;
    /**
     * Stays 0 if no recognised extra key is present; then doInBackground returns null and the save
     * does nothing after the dialog.
     */
    private int flag;
    /**
     * Consignee id taken from the Shr extra; only the ALTER_ADDRESS request uses it.
     */
    private int sjrid;
    /**
     * 1 only in the personData mode, otherwise 0.
     */
    private int flagDefalu;
    /**
     * The same page index and size go with every save request.
     */
    private int pageIndex = 1,pageCount = 30;
    //添加的flag值
    private final int ADD_ADDRESS = 10;
    //修改的flag值
    private final int MODIFIED_ADDRESS = 11;
    //编辑的flag值
    private final int ALTER_ADDRESS = 12;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_shou_huo_address);
        mBundle=getIntent().getExtras();
        initTitle();
    }

    private void initTitle() {
        TextView top_left_return=(TextView) findViewById(R.id.top_left_return);
        top_left_return.setVisibility(View.VISIBLE);
        TextView top_middle_title=(TextView) findViewById(R.id.top_middle_title);
        etName= (EditText) findViewById(R.id.edt_name);
        // Input caps: 20 characters for the name, 100 for the address and 11 for the phone.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        etAddress= (EditText) findViewById(R.id.edt_address);
        etAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        etTel= (EditText) findViewById(R.id.edt_tel);
        etTel.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        btnModified= (Button) findViewById(R.id.btn_modified);
        // Keys are checked in this order and the first match wins, so a bundle with both
        // modifiedAddress and username is treated as a modification.
        if (mBundle!=null&&mBundle.containsKey("modifiedAddress")) {
            // addressData must be non-null here; it fills the form and its sjrid identifies the
            // record in the MODIFIED_ADDRESS request.
            addressData= (ShouHuoAddressInfo) getIntent().getSerializableExtra("addressData");
            top_middle_title.setText("编辑收货地址");
            btnModified.setText("保存");
            etName.setText(addressData.sjrname);
            etAddress.setText(addressData.sjraddr);
            etTel.setText(addressData.sjrtel);
            flag=MODIFIED_ADDRESS;
        }else if (mBundle!=null&&mBundle.containsKey("username")){
            relName=mBundle.getString("username");
            top_middle_title.setText("新增收货地址");
            btnModified.setText("保存");
            etName.setText(relName);
            flag=ADD_ADDRESS;
        }else if (mBundle!=null&&mBundle.containsKey("personData")){
            top_middle_title.setText("编辑收货地址");
            // The Shr is read from the shrdata extra; if it is null, the fields stay empty and
            // flag stays 0.
            Shr personData= (Shr) getIntent().getSerializableExtra("shrdata");
            if (personData!=null){
                sjrid = personData.sjrid;
                if (!TextUtils.isEmpty(personData.sjrname)){
                    etName.setText(personData.sjrname);
                }
                if (!TextUtils.isEmpty(personData.sjraddr)){
                    etAddress.setText(personData.sjraddr);
                }
                if (!TextUtils.isEmpty(personData.sjrtel)){
                    etTel.setText(personData.sjrtel);
                }
                flag=ALTER_ADDRESS;
                flagDefalu=1;
            }
        }
        btnModified.setOnClickListener(this);
        top_left_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int _id=v.getId();
        switch (_id){
            case R.id.btn_modified:
                // Checks run in order: name, address and phone must be non-empty after trimming,
                // then the phone's length and first digit. Each failure focuses the field, shows
                // an error and stops.
                if (TextUtils.isEmpty(etName.getText().toString().trim())) {
                    etName.requestFocus();
                    etName.setError(getResources().getString(R.string.err_none));
                    return;
                }
                if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                    etAddress.requestFocus();
                    etAddress.setError(getResources().getString(R.string.err_none));
                    return;
                }
                if (TextUtils.isEmpty(etTel.getText().toString().trim())) {
                    etTel.requestFocus();
                    etTel.setError(getResources().getString(R.string.err_none));
                    return;
                }
                if (etTel.getText().toString().trim().length() <11) {
                    etTel.requestFocus();
                    etTel.setError("电话号码位数不够");
                    return;
                }
                // Requires exactly 11 digits starting with 1. For example, "13800000000" passes,
                // while "23800000000" fails here with the phone-format error.
                if (etTel.getText().toString().trim().length() != 11 ||!etTel.getText().toString().trim().substring(0, 1).equals("1")) {
                    etTel.requestFocus();
                    etTel.setError(getResources().getString(R.string.err_phone_kt_of1));
                    return;
                }
                String address=etAddress.getText().toString().trim();
                String name=etName.getText().toString().trim();
                String tel=etTel.getText().toString().trim();
                // The trimmed address, name and phone reach the task as params[1], params[2] and
                // params[3].
                loadData(flag,flagDefalu,address,name,tel);
                break;
            case R.id.top_left_return:
                finish();
                break;
        }
    }

    /**
     * parseInt is the mode, and flagDefalu travels as a string in params[0]. Offline, it only
     * toasts and no request is made.
     */
    private void loadData(int parseInt,int flagDefalu,String param1,String param2,String param3) {
        if (Function.isNetAvailable(getApplicationContext())) {
            new MyAsyncTask(parseInt).execute(flagDefalu+"",param1,param2,param3);
        } else {
            showToastInfo(getResources().getString(R.string.client_err_net));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The task reads the activity's flag, addressData and sjrid fields when it runs, not copies
     * taken at submit time.
     */
    class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
        private int ask_act = -1;
        public MyAsyncTask(int ask_act) {
            this.ask_act = ask_act;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = LoadProgressDialog.createDialog(EditShouHuoAddressActivity.this);
            if (flag==ADD_ADDRESS){
                dialog.setMessage("添加中...");
            }else if (flag==MODIFIED_ADDRESS){
                dialog.setMessage("修改中..");
            }
            dialog.show();
        }

        @Override
        protected ResultData doInBackground(String... params) {
            LhmUserData userVo = MyAppUserInfo.getMyAppUserInfo().getUserData();
            // The three calls differ in the record id (0 for a new address, addressData.sjrid or
            // sjrid) and in the two numeric codes passed after the phone.
            if (flag==ADD_ADDRESS){
                return client.getShouHuoAddressData(userVo.userid, 0, params[1], params[2], params[3], 3, 0,
                        pageIndex, pageCount, EditShouHuoAddressActivity.this);
            }else if (flag==MODIFIED_ADDRESS){
                return client.getShouHuoAddressData(userVo.userid, addressData.sjrid, params[1], params[2], params[3], 2, 0,
                        pageIndex, pageCount, EditShouHuoAddressActivity.this);
            }else if (flag==ALTER_ADDRESS){
                return client.getShouHuoAddressData(userVo.userid, sjrid, params[1], params[2], params[3], 2, 1,
                        pageIndex, pageCount, EditShouHuoAddressActivity.this);
            }
            // No mode matched, so onPostExecute just dismisses the dialog and returns.
            return null;
        }
        @Override
        protected void onPostExecute(ResultData resultData) {
            super.onPostExecute(resultData);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (resultData == null) {
                return;
            }
            // Success needs both status code 0 and a CommonData code of "0000"; otherwise the
            // matching server text is toasted and the form stays open.
            if (resultData.status.code == 0) {// 成功
                CommonData dataCode = (CommonData) resultData.obj;
                if ("0000".equals(dataCode.code)) {
                    List list= resultData.list;
                    // The first returned address becomes the user's cached consignee address; an
                    // empty list leaves the cached one unchanged.
                    if (list != null&&list.size()>0) {
                        MyAppUserInfo.getMyAppUserInfo().setConsigneeAddress((ShouHuoAddressData) list.get(0));
                    }
                    if (flag==ADD_ADDRESS){
                        showToastInfo("添加成功");
                    }else if (flag==MODIFIED_ADDRESS){
                        showToastInfo("修改成功");
                    }else if (flag==ALTER_ADDRESS){
                        showToastInfo("编辑成功");
                    }
                    // The screen closes only after a successful save, so failed saves keep the
                    // entered values for correction.
                    finish();
                }else {
                    showToastInfo(dataCode.text);
                }
            }else {
                showToastInfo(resultData.status.text);
            }
        }
    }
}
