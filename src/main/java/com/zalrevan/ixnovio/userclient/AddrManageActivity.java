/*
 * Lists the signed-in user's saved delivery addresses and lets the user add one through
 * AddrEditActivity. The list shown is the profile's own address list, sorted by AddrComparator, so
 * changes to it change the profile. When AddrEditActivity returns result code 10 with a named
 * address, that address is merged into the profile list by id. It is then passed back to this
 * activity's caller under "sjr" with result code 9, and the screen finishes. DeleteTask removes an
 * address on the server by id and closes the screen on success.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.AddrAdapter;
import com.zalrevan.ixnovio.userclient.comparator.AddrComparator;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddrManageActivity extends BaseActivity {
	private Button addButton;
	private ListView addrListView;
	AddrAdapter addrAdapter;
	List<ConsigneeAddress> addrList = new ArrayList<ConsigneeAddress>();
	/**
	 * The address marked as default, or the one returned from the editor; it stays null if the
	 * list is non-empty but no entry has isDefault 1.
	 */
	private ConsigneeAddress selectedAddr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr_manage);
		
		initHeader();
		initList();
	}

	@SuppressLint("NewApi")
	private void initHeader() {
		Button backButton = (Button) findViewById(R.id.btn_left2);
		Button exitButton = (Button) findViewById(R.id.btn_exit);
		backButton.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT < 16) {
			exitButton.setBackgroundResource(R.drawable.bg_edit_second_selector);
		} else {
			exitButton.setBackground(getResources().getDrawable(
					R.drawable.bg_edit_second_selector));
		}
		backButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_top2_title);
		titleView.setText("收货地址管理");
	}

	private void initList() {
		addrListView = (ListView) findViewById(R.id.list_addr);
		// Uses the profile's list object itself, creating and storing one if it is absent, so
		// sorting and later adds act on the profile.
		addrList = appContext.getUserInfo().profile.addressList;
		if (null == addrList) {
			addrList = appContext.getUserInfo().profile.addressList = new ArrayList<ConsigneeAddress>();
		}
		if(null != addrList && addrList.size()>0){
			for(int i=0,
					length = addrList.size();i<length;i++){
				// If several entries are marked default, the last one is kept.
				if(addrList.get(i).isDefault == 1){
					selectedAddr = addrList.get(i);
				}
			}
		}else{
			selectedAddr = new ConsigneeAddress();
		}
		
		
		// Sorting reorders the profile list in place before the adapter is bound to it.
		Collections.sort(addrList, new AddrComparator());
		addrAdapter = new AddrAdapter(this, addrList);
		addrListView.setAdapter(addrAdapter);
		addButton = (Button) findViewById(R.id.btn_addr_edit);
		addButton.setOnClickListener(this);
		addrListView.setOnItemClickListener(new AddrItemClickListener(this));
		addrListView
				.setOnItemLongClickListener(new AddrLongClickListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		case R.id.btn_addr_edit:
			// Opens the editor with no extras, so it starts in new-address mode; request code 10
			// is matched in onActivityResult.
			startActivityForResult(new Intent(AddrManageActivity.this,
					AddrEditActivity.class),
					10);
			break;
		default:
			break;
		}
	}

	class DeleteTask extends AsyncTask<Integer, Void, ApiResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = LoadingDialog.create(AddrManageActivity.this);
			progressDialog.setLoadingText("删除中。。。。");
			progressDialog.show();
			progressDialog.setOnCancelListener(new DeleteCancelListener2(this));
		}

		@Override
		protected ApiResponse doInBackground(Integer... ids) {
			UserInfo user = appContext.getUserInfo();
			return apiClient.editAddress(ids[0], user.userId, user.token,
					1, null, null, null, 0,
					AddrManageActivity.this);
		}

		@Override
		protected void onPostExecute(ApiResponse response) {
			super.onPostExecute(response);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (response != null) {

				if (response.status.code == 0) {
					// On success the screen closes without a result, and the local list is not
					// changed here.
					finish();
				} else {
					showToast(response.status.message);
				}
			}
		}

	}

	/**
	 * Matches by id only, and returns false for a null or empty list.
	 */
	private boolean containsAddress(List<ConsigneeAddress> list,
			ConsigneeAddress address) {
		boolean flag = false;
		if (list != null && list.size() > 0) {
			for (int i = 0, length = list.size(); i < length; i++) {
				if (list.get(i).id == address.id) {
					return true;
				}
			}
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the add request from onClick, and result 10 is what AddrEditActivity sets
		// on success.
		if (requestCode == 10
				&& resultCode == 10) {
			Bundle b = data.getExtras();
			if (b.containsKey("sjr")) {
				selectedAddr = (ConsigneeAddress) b.getSerializable("sjr");
			} else {
				selectedAddr = new ConsigneeAddress();
			}
			System.out.println(selectedAddr.id + " is id ,name is "
					+ selectedAddr.name);
			// Only a named address updates the profile and ends this screen; otherwise the screen
			// stays open.
			if (selectedAddr != null
					&& !TextUtils.isEmpty(selectedAddr.name)) {
				// A known id replaces every entry with that id; a new id is appended.
				if (containsAddress(appContext.getUserInfo().profile.addressList, selectedAddr)) {
					for (int i = 0; i < appContext.getUserInfo().profile.addressList.size(); i++) {
						if (appContext.getUserInfo().profile.addressList.get(i).id == selectedAddr.id) {
							appContext.getUserInfo().profile.addressList.set(i, selectedAddr);
						}
					}
				} else {
					appContext.getUserInfo().profile.addressList.add(selectedAddr);
				}
				
				Intent i = new Intent();
				Bundle b1 = new Bundle();
				b1.putSerializable("sjr", selectedAddr);
				i.putExtras(b1);
				setResult(9,
						i);
				finish();
			}
		}
	}

}
