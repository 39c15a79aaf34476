/*
 * Lets the user create a new delivery address or edit one passed in under the "sjr" extra, and
 * hands the outcome back to the caller with result code 10. initHeader picks the mode from whether
 * the passed address has a name, and initFields, onClick and AreaTask all branch on that flag. In
 * new mode the province, city and zone buttons open a popup of three lists backed by shared
 * AreaAdapter instances. AreaTask fetches the area list or submits the address in the background.
 * In edit mode nothing is sent to the server from here: the changed address is returned directly.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.AreaAdapter;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;

public class AddrEditActivity extends BaseActivity {
	private Button submitButton;
	Button provinceButton, cityButton, zoneButton;
	private EditText nameEdit, addressEdit, phoneEdit;
	/**
	 * Address being edited, or an empty one when no "sjr" extra was passed; in edit mode it is
	 * updated in place and returned.
	 */
	private ConsigneeAddress receiver;
	private TextView cityHint, provinceHint, zoneHint;
	PopupWindow areaPopup;
	AreaAdapter provinceAdapter, cityAdapter, zoneAdapter;
	private InputMethodManager inputMethodManager;
	/**
	 * Set by initHeader to true when receiver has no name, and read by initFields, onClick and
	 * both AreaTask phases, so initHeader must run first.
	 */
	private boolean isNewAddress;
	/**
	 * Request kinds for AreaTask, compared against AreaTask.requestType.
	 */
	private final int loadType = 1, submitType = 2;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addr_edit);

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		intent = getIntent();
		Bundle b = intent.getExtras();
		if (b != null && b.containsKey("sjr")) {
			receiver = (ConsigneeAddress) b
					.getSerializable("sjr");
		} else {
			receiver = new ConsigneeAddress();
		}

		provinceAdapter = new AreaAdapter(this);
		cityAdapter = new AreaAdapter(this);
		zoneAdapter = new AreaAdapter(this);

		// Order matters: initHeader sets isNewAddress, which initFields uses to decide whether to
		// look up the area widgets.
		initHeader();
		initFields();

		if (isNewAddress) {
			submitButton.setText("新增");
		} else {
			submitButton.setText("确认修改");
			if (receiver != null && !TextUtils.isEmpty(receiver.name)) {
				nameEdit.setText(receiver.name);
				addressEdit.setText(receiver.address);
				phoneEdit.setText(receiver.phone);
			}
		}
	}

	@SuppressLint("NewApi")
	private void initHeader() {
		Button backButton = (Button) findViewById(R.id.btn_left2);
		Button confirmButton = (Button) findViewById(R.id.btn_exit);
		backButton.setVisibility(View.VISIBLE);
		// View.setBackground exists only from API 16, so older devices use the resource-id setter.
		if (Build.VERSION.SDK_INT < 16) {
			confirmButton
					.setBackgroundResource(R.drawable.bg_edit_second_selector);
		} else {
			confirmButton.setBackground(getResources().getDrawable(
					R.drawable.bg_edit_second_selector));
		}
		backButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.tv_top2_title);
		LinearLayout areaHeadLayout = (LinearLayout) findViewById(R.id.ll_area_choice);

		if (receiver != null && !TextUtils.isEmpty(receiver.name)) {
			isNewAddress = false;
			titleView.setText("编辑收货地址");
			// The confirm button is hidden in both modes; submitting goes through the addr_modif
			// button instead.
			confirmButton.setVisibility(View.INVISIBLE);
			areaHeadLayout.setVisibility(View.GONE);
		} else {
			isNewAddress = true;
			titleView.setText("新增收货地址");
			confirmButton.setVisibility(View.INVISIBLE);
			areaHeadLayout.setVisibility(View.VISIBLE);

			// A new address needs the area list at once; on success AreaTask fills provinceAdapter
			// and opens the area popup.
			new AreaTask(loadType).execute();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed, so tapping blank space
		// closes the soft keyboard.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 当前有获得焦点的视图时
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				// 隐藏输入法
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	private void initFields() {
		submitButton = (Button) findViewById(R.id.addr_modif);
		nameEdit = (EditText) findViewById(R.id.edt_sjrname);
		addressEdit = (EditText) findViewById(R.id.edt_sjraddr);
		phoneEdit = (EditText) findViewById(R.id.edt_sjrtel);

		// Area buttons and hints are looked up only for new addresses; in edit mode these fields
		// stay null.
		if (isNewAddress) {
			provinceButton = (Button) findViewById(R.id.btn_province);
			cityButton = (Button) findViewById(R.id.btn_city);
			zoneButton = (Button) findViewById(R.id.btn_zone);
			provinceHint = (TextView) findViewById(R.id.tv_prov);
			cityHint = (TextView) findViewById(R.id.tv_city);
			zoneHint = (TextView) findViewById(R.id.tv_zone);

			provinceButton.setOnClickListener(this);
			cityButton.setOnClickListener(this);
			zoneButton.setOnClickListener(this);

			// Prefills the receiver name from the signed-in profile and locks it when the profile
			// has a name.
			if (!TextUtils.isEmpty(appContext.getUserInfo().profile.name)) {
				nameEdit.setText(appContext.getUserInfo().profile.name);
				nameEdit.setEnabled(false);
			}
		}

		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Shows each area's placeholder hint only while its button text is empty, e.g. with a province
	 * set but no city or zone, only cityHint and zoneHint stay visible.
	 */
	final void updateAreaHints() {
		if (TextUtils.isEmpty(provinceButton.getText())) {
			provinceHint.setVisibility(View.VISIBLE);
		} else
			provinceHint.setVisibility(View.GONE);
		if (TextUtils.isEmpty(cityButton.getText())) {
			cityHint.setVisibility(View.VISIBLE);
		} else
			cityHint.setVisibility(View.GONE);
		if (TextUtils.isEmpty(zoneButton.getText())) {
			zoneHint.setVisibility(View.VISIBLE);
		} else
			zoneHint.setVisibility(View.GONE);
	}

	/**
	 * Checks name, then address, then phone, stopping at the first empty one to focus it and show
	 * an error, and returns true only when all three have text; whitespace-only text counts as
	 * filled, since isEmpty does not trim.
	 */
	private boolean validateForm() {
		boolean result = false;
		if (TextUtils.isEmpty(nameEdit.getText())) {
			nameEdit.requestFocus();
			nameEdit.setError("请填写收货人姓名");
		} else {
			if (TextUtils.isEmpty(addressEdit.getText())) {
				addressEdit.requestFocus();
				addressEdit.setError("请填写收货人地址");
			} else {
				if (TextUtils.isEmpty(phoneEdit.getText())) {
					phoneEdit.requestFocus();
					phoneEdit.setError("请填写收货人电话");
				} else
					result = true;
			}
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each area button opens the popup if its adapter already has items and otherwise reloads
		// the area list; a successful load fills only provinceAdapter and then opens the popup.
		case R.id.btn_province:
			if (provinceAdapter.getCount() > 0) {
				showAreaPopup();
			} else {
				new AreaTask(loadType).execute();
			}
			break;
		case R.id.btn_city:
			if (cityAdapter.getCount() > 0) {
				showAreaPopup();
			} else {
				new AreaTask(loadType).execute();
			}
			break;
		case R.id.btn_zone:
			if (zoneAdapter.getCount() > 0) {
				showAreaPopup();
			} else {
				new AreaTask(loadType).execute();
			}
			break;
		case R.id.btn_exit:
			if (validateForm()) {
				new AreaTask(submitType).execute();
			}
			break;
		case R.id.addr_modif:
			if (validateForm()) {
				// New addresses go to the server. Edits are written back into receiver with
				// isDefault reset to 0 and returned with result code 10, with no server call.
				if (isNewAddress) {
					new AreaTask(submitType).execute();
				} else {
					Intent i = new Intent();
					Bundle b = new Bundle();
					receiver.isDefault = 0;
					receiver.name = nameEdit.getText().toString().trim();
					receiver.address = addressEdit.getText().toString().trim();
					receiver.phone = phoneEdit.getText().toString().trim();
					b.putSerializable("sjr", receiver);
					i.putExtras(b);
					setResult(10, i);
					finish();
				}
			}
			break;
		case R.id.btn_left2:
			finish();
			break;

		default:
			break;
		}
	}

	private void showAreaPopup() {
		View v = getLayoutInflater().inflate(R.layout.popwindow_area, null);
		// A new popup is built on every call, screen-wide and half the screen tall, and focusable
		// so it takes touch and key input.
		areaPopup = new PopupWindow(v, screenWidth,
				screenHeight / 2, true);
		// A background drawable, even one with no bitmap, is what lets an outside tap dismiss a
		// PopupWindow.
		areaPopup.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		areaPopup.setOutsideTouchable(true);
		areaPopup.setAnimationStyle(android.R.style.Animation_Dialog);

		// Always anchored below the province button, whichever area button was tapped.
		areaPopup.showAsDropDown(provinceButton, 0, 0);

		ListView provList = (ListView) v.findViewById(R.id.lv_prov);
		ListView cityList = (ListView) v.findViewById(R.id.lv_city);
		ListView zoneList = (ListView) v.findViewById(R.id.lv_zone);
		// The lists share the activity's adapters, so loaded items carry over from one popup to
		// the next.
		provList.setAdapter(provinceAdapter);
		cityList.setAdapter(cityAdapter);
		zoneList.setAdapter(zoneAdapter);

		provList.setOnItemClickListener(new ProvinceClickListener(this));
		cityList.setOnItemClickListener(new CityClickListener(this));
		zoneList.setOnItemClickListener(new ZoneClickListener(this));
	}

	// loadType 拉取地区列表，submitType 提交新地址
	class AreaTask extends AsyncTask<Integer, Void, ApiResponse> {
		/**
		 * Either loadType or submitType; it selects the request, the dialog text and how the
		 * result is handled.
		 */
		int requestType = -1;

		public AreaTask(int type) {
			requestType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// progressDialog is one shared field, so any dialog left from an earlier task is
			// closed before a new one replaces it.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = LoadingDialog.create(AddrEditActivity.this);
			if (requestType == loadType) {
				progressDialog.setLoadingText("拉取地区信息");
			} else {
				progressDialog.setLoadingText("建立收件人地址");
			}
			progressDialog.show();
			progressDialog.setOnCancelListener(new ProgressCancelListener2(this));
		}

		@Override
		protected ApiResponse doInBackground(Integer... params) {
			ApiResponse response = null;
			UserInfo user = appContext.getUserInfo();
			if (requestType == loadType) {
				response = apiClient.getAreaList(AddrEditActivity.this);
			} else if (requestType == submitType) {
				// New addresses join the province, city, zone and street text with no separator,
				// e.g. "A", "B", "C" and "12 Road" give "ABC12 Road"; edit mode sends the street
				// text alone.
				String area = "";
				area = isNewAddress ? provinceButton.getText().toString()
						.trim()
						+ cityButton.getText().toString().trim()
						+ zoneButton.getText().toString().trim()
						+ addressEdit.getText().toString().trim()
						: addressEdit.getText().toString().trim();
				response = apiClient.editAddress(-1, user.userId, user.token,
						3, area, nameEdit
								.getText().toString().trim(), phoneEdit
								.getText().toString().trim(), 0,
						AddrEditActivity.this);
			}
			return response;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ApiResponse rs) {
			super.onPostExecute(rs);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// A null response only closes the dialog; no message is shown.
			if (rs != null) {
				if (rs.status.code == 0) {
					if (requestType == loadType) {
						List areaList = rs.list;
						// An empty or missing list leaves the adapters as they were and opens no
						// popup; otherwise the province items are replaced.
						if (areaList != null && areaList.size() > 0) {
							provinceAdapter.clearItems();
							provinceAdapter.addItems(areaList);
							showAreaPopup();
						}
					} else if (requestType == submitType) {
						List addressList = rs.list;
						Intent i = new Intent();
						Bundle b = new Bundle();
						if (addressList != null) {
							String area = "";
							// Rebuilt the same way as in doInBackground so it can be compared with
							// the address the server stored.
							area = isNewAddress ? provinceButton.getText()
									.toString().trim()
									+ cityButton.getText().toString().trim()
									+ zoneButton.getText().toString().trim()
									+ addressEdit.getText().toString().trim()
									: addressEdit.getText().toString().trim();
							// Looks for the returned entry whose name, address and phone all equal
							// the submitted values. If several match, the last one wins; if none
							// does, the result still carries code 10 but no "sjr" extra.
							for (int i1 = 0, length = addressList.size(); i1 < length; i1++) {
								ConsigneeAddress csa = (ConsigneeAddress) addressList.get(i1);
								if (nameEdit.getText().toString().trim()
										.equals(csa.name)
										&& area.equals(csa.address)
										&& phoneEdit
												.getText()
												.toString()
												.trim()
												.equals(csa.phone)) {
									b.putSerializable(
											"sjr", csa);
								}
							}
						}
						i.putExtras(b);
						setResult(10, i);
						finish();
					}
				} else {
					// A non-zero status code leaves the activity open and shows the server's
					// message.
					showToast(rs.status.message);
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back closes the screen without calling setResult, so the caller gets the default
		// cancelled result and no address.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}
}
