/*
 * Shows the signed-in user's delivery addresses in a list and lets the user add, edit or delete
 * one. Each server call runs through MyAsyncTask, which takes one of three action codes, shows a
 * progress dialog, calls client.getShouHuoAddressData with an operation number chosen by that
 * code, and handles the reply on the UI thread. A successful delete reloads the list, and a
 * successful edit returns result code 51 and closes the page. The back key and the return button
 * in the title do the same. The list is queried on create and again on every restart, so returning
 * from the new-address page refreshes it.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.AddressAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;

import java.util.List;

/**
 * @Description 地址管理页面，实现查询、修改和删除地址
 */
public class AddressGuanLiActivity extends BaseActivity02 {
	
	private ListView listviewAddress;
	private Button btnNewAdd;
	private TextView tvEditOr;
	
	private AddressAdapter mAdapter;
	
	private int pageIndex = 1;
	private int pageCount = 20;
	
	/**
	 * Action codes passed to MyAsyncTask; each one selects the dialog message, the request and the
	 * success handling.
	 */
	private final int ACT_QUERY_ADDRESS = 15;
	private final int ACT_DEL_ADDRESS = 16;
	private final int ACT_ALTER_ADDRESS = 17;
	
	/**
	 * The address most recently handed over by the adapter for editing.
	 */
	private ShouHuoAddressInfo shaInfo;
	/**
	 * Set to true when the adapter reports no address, or when a query returns an empty entry
	 * list.
	 */
	private boolean isNULL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_guan_li);
		initTitle();
		initView();
		loadQueryAddress();
	}
	
	/**
	 * Binds the listener to the current mAdapter only, so it must be called again whenever a new
	 * adapter is created, as the query callback does.
	 */
	private void getDataFromAdapter() {
		mAdapter.setAddressListener(new AddressAdapter.AddressListener() {
			
			@Override
			public void response(ShouHuoAddressInfo shouHuoAddressInfo) {
				if(shouHuoAddressInfo!=null){
					shaInfo = shouHuoAddressInfo;
					// Editing sends the alter request at once, with the address's id, address,
					// name and phone.
					loadAlterAddress(shaInfo);
					isNULL=false;
				}else{
					isNULL = true;
				}					
			}
			
			@Override
			public void deleteItemAddress(ShouHuoAddressInfo shouHuoAddressInfo) {
				if(shouHuoAddressInfo!=null){
					// The id travels as a String because the task takes String arguments;
					// doInBackground parses it back with Integer.parseInt.
					loadDelAddress(""+shouHuoAddressInfo.sjrid);
				}
			}
		});		
	}
	
	private void initTitle() {
		TextView topLeft = (TextView)findViewById(R.id.top_left_return);
		topLeft.setVisibility(View.VISIBLE);
		TextView title = (TextView)findViewById(R.id.top_middle_title);
		title.setText("收货地址管理");
		topLeft.setOnClickListener(this);
	}

	private void initView() {
		listviewAddress = (ListView)findViewById(R.id.listview_address);
		btnNewAdd = (Button)findViewById(R.id.btn_new_add);
		mAdapter = new AddressAdapter(this);
		listviewAddress.setAdapter(mAdapter);
		getDataFromAdapter();
		
		btnNewAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			backDataAndFinish();
			break;
		case R.id.btn_new_add:
			Intent intent = new Intent(this, EditShouHuoAddressActivity.class);
			Bundle bdl = new Bundle();
			// Passes the user's realname under the key "username".
			bdl.putString("username", MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.realname);
			intent.putExtras(bdl);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void backDataAndFinish() {
		// Result code 51 is what the calling activity receives on every exit path.
		this.setResult(51);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-querying here shows changes made on the edit page after the user comes back.
		loadQueryAddress();
	}
	
	private void loadQueryAddress(){
		// When offline, a toast is shown and no task starts; the same check guards the delete and
		// alter loaders.
		if(!Function.isNetAvailable(getApplicationContext())){
			showToastInfo(getResources().getString(R.string.client_err_net));
			return;
		}	
		new MyAsyncTask(ACT_QUERY_ADDRESS).execute();
	}
	private void loadDelAddress(String id){
		if(!Function.isNetAvailable(getApplicationContext())){
			showToastInfo(getResources().getString(R.string.client_err_net));
			return;
		}	
		new MyAsyncTask(ACT_DEL_ADDRESS).execute(id);
	}
	private void loadAlterAddress(ShouHuoAddressInfo shouHuoAddressInfo){
		if(!Function.isNetAvailable(getApplicationContext())){
			showToastInfo(getResources().getString(R.string.client_err_net));
			return;
		}	
		new MyAsyncTask(ACT_ALTER_ADDRESS).execute(""+shouHuoAddressInfo.sjrid,shouHuoAddressInfo.sjraddr,shouHuoAddressInfo.sjrname,shouHuoAddressInfo.sjrtel);
	}
	class MyAsyncTask extends AsyncTask<String, Void, ResultData> {
		private int ask_act =-1;
		
		public MyAsyncTask(int act) {
			this.ask_act = act;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A dialog left showing by an earlier task is dismissed before the shared field is
			// replaced. The alter action gets no message.
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(AddressGuanLiActivity.this);
			if(ask_act == ACT_QUERY_ADDRESS){
				dialog.setMessage("查询中...");
			}else if(ask_act == ACT_DEL_ADDRESS){
				dialog.setMessage("删除中...");
			}
			dialog.show();
		}
		
		@Override
		protected ResultData doInBackground(String... args) {// 耗时的操作
			LhmUserData ud = MyAppUserInfo.getMyAppUserInfo().getUserData();
			if(ask_act==ACT_QUERY_ADDRESS){
				// The operation numbers differ by action: 4 for query, 1 for delete, 2 for alter.
				// Only alter fills the address fields.
				return client.getShouHuoAddressData(ud.userid, 0, null, null, null, 4, 0, 1, 10, AddressGuanLiActivity.this);
			}else if(ask_act==ACT_DEL_ADDRESS){
				return client.getShouHuoAddressData(ud.userid, Integer.parseInt(args[0]), null, null, null, 1, 0, 1, 10, AddressGuanLiActivity.this);
			}else if(ask_act==ACT_ALTER_ADDRESS){
				return client.getShouHuoAddressData(ud.userid, Integer.parseInt(args[0]), args[1], args[2], args[3], 2, 1, 1, 10, AddressGuanLiActivity.this);
			}
			// An unknown action gives null, which onPostExecute ignores after closing the dialog.
			return null;
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);
			if(dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
			if (result == null) return;
			// Two levels of success: the transport status code must be 0, then CommonData.code
			// must be "0000". Each failure shows its own text.
			if (result.status.code == 0){
				CommonData common = (CommonData)result.obj;
				if ("0000".equals(common.code)){
					if(ask_act == ACT_QUERY_ADDRESS){
						// A fresh adapter discards the old rows, so after a delete and reload only
						// the server's current entries remain.
						mAdapter = new AddressAdapter(AddressGuanLiActivity.this);
						listviewAddress.setAdapter(mAdapter);
						getDataFromAdapter();
						List<ShouHuoAddressData> list= result.list;
						if(list!=null && list.size()>0){
							// Only the first ShouHuoAddressData's sjrinfo is shown. If the list
							// itself is empty, isNULL keeps its previous value.
							if(list.get(0).sjrinfo != null && list.get(0).sjrinfo.size()>0){
								mAdapter.addDatas(list.get(0).sjrinfo);
								isNULL=false;
							}else{
								isNULL = true;
							}
						}
					}else if(ask_act == ACT_DEL_ADDRESS){
						showToastInfo("删除成功");
						loadQueryAddress();
					}else if(ask_act == ACT_ALTER_ADDRESS){
						backDataAndFinish();
					}
				}else{
					showToastInfo(common.text);
				}
			}else{
				showToastInfo(result.status.text);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also reports result 51 before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			backDataAndFinish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
