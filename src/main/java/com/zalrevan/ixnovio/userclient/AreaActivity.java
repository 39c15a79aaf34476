/*
 * Lets the user pick a province, city and zone from a three-column popup, then saves the choice to
 * the server and to local preferences. onCreate restores the last saved names into the three
 * buttons, toggles the empty-hint labels and starts an Async task that downloads the area tree; a
 * successful download fills the province adapter and opens the popup. Picking a row at one level
 * fills the next level's adapter from that row's child list and records the row's id in areaid, so
 * areaid holds the deepest level picked so far. Save sends areaid in a second Async task and, on
 * success, stores the three button texts.
 */
package com.zalrevan.ixnovio.userclient;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.adapter.AreaAdapter;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;

import java.util.List;

public class AreaActivity extends BaseActivity02 {

	private final int ACTION_AREA = 1; // 地区
	private final int ACTION_MODIF_INFO = 2; // 提交更新信息
	private PopupWindow popWind;
	private Button btnProvince, btnCity, btnZone;
	private TextView tvProvince, tvCity, tvZone;
	private AreaAdapter adapterArea, adapterCity, adapterZone;
	/**
	 * Id of the most recently picked row at any level; it starts null and is never read back from
	 * preferences, so Save is refused until the user picks a row on this screen.
	 */
	private String areaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		initTitle();
		initViews();

		adapterArea = new AreaAdapter(this);
		adapterCity = new AreaAdapter(this);
		adapterZone = new AreaAdapter(this);

		// Each key is shown only if it is stored; the modify-info success branch below writes
		// these keys, so the screen reopens on the last saved address.
		if (share.contains("_area_prov")) {
			btnProvince.setText((TextUtils.isEmpty(share
					.getStringValueByKey("_area_prov")) ? "" : share
					.getStringValueByKey("_area_prov")));
		}

		if (share.contains("_area_city")) {
			btnCity.setText((TextUtils.isEmpty(share
					.getStringValueByKey("_area_city")) ? "" : share
					.getStringValueByKey("_area_city")));
		}

		if (share.contains("_area_zone")) {
			btnZone.setText((TextUtils.isEmpty(share
					.getStringValueByKey("_area_zone")) ? "" : share
					.getStringValueByKey("_area_zone")));
		}

		// Must run after the buttons get their restored text, because it shows each hint label
		// only while its button is still empty.
		initData();

		// Fetched at once so the popup opens as soon as the list arrives.
		new Async(ACTION_AREA).execute();

	}

	private void initTitle() {
		TextView tvReturn = (TextView) findViewById(R.id.top_left_return);
		TextView middlleTitle = (TextView) findViewById(R.id.top_middle_title);
		middlleTitle.setText("所在地");
		tvReturn.setVisibility(View.VISIBLE);
		tvReturn.setOnClickListener(this);
	}

	private void initViews() {

		btnProvince = (Button) findViewById(R.id.btn_province);
		btnCity = (Button) findViewById(R.id.btn_city);
		btnZone = (Button) findViewById(R.id.btn_zone);
		tvProvince = (TextView) findViewById(R.id.tv_prov);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvZone = (TextView) findViewById(R.id.tv_zone);

		Button btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		btnProvince.setOnClickListener(this);
		btnCity.setOnClickListener(this);
		btnZone.setOnClickListener(this);
	}

	/**
	 * Shows a level's hint label when its button text is empty and hides it otherwise; it runs
	 * again after every pick because picking clears the lower-level buttons.
	 */
	private void initData() {

		if (TextUtils.isEmpty(btnProvince.getText())) {
			tvProvince.setVisibility(View.VISIBLE);
		} else {
			tvProvince.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(btnCity.getText())) {
			tvCity.setVisibility(View.VISIBLE);
		} else {
			tvCity.setVisibility(View.GONE);
		}

		if (TextUtils.isEmpty(btnZone.getText())) {
			tvZone.setVisibility(View.VISIBLE);
		} else {
			tvZone.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.btn_province:
			// City and zone adapters are filled only by picks inside the popup, so on a fresh
			// screen tapping City or Zone finds them empty and refetches the whole tree, which
			// then opens the popup on the province column.
			if (adapterArea.getCount() > 0) {
				ShowPopuWindow();
			} else {
				new Async(ACTION_AREA).execute();
			}
			break;
		case R.id.btn_city:
			if (adapterCity.getCount() > 0) {
				ShowPopuWindow();
			} else {
				new Async(ACTION_AREA).execute();
			}
			break;
		case R.id.btn_zone:
			if (adapterZone.getCount() > 0) {
				ShowPopuWindow();
			} else {
				new Async(ACTION_AREA).execute();
			}
			break;
		case R.id.btn_save:

			// areaid is non-empty once any row is picked, so a province alone is enough to submit;
			// the warning appears only when nothing was picked.
			if (!TextUtils.isEmpty(areaid)) {
				new Async(ACTION_MODIF_INFO).execute();
			} else {
				showToastInfo("请选择完整地址");
			}

			break;
		default:

			break;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the popup from outliving its activity's window.
		if (popWind != null && popWind.isShowing()) {
			popWind.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is consumed and simply finishes, the same as the title bar's return arrow.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a new popup on every call, full screen width and half its height, dropped below the
	 * province button, with the three lists bound to the shared adapters so their contents carry
	 * over between openings.
	 */
	@SuppressLint("InflateParams")
	private void ShowPopuWindow() {
		LayoutInflater inflaterDl = getLayoutInflater();
		View layout = inflaterDl.inflate(R.layout.popwindow_area, null);

		if (layout != null) {
			popWind = new PopupWindow(layout, screenWidth, screenHeight / 2,
					true);
		}

		if (popWind != null) {

			// An empty drawable background lets setOutsideTouchable close the popup on outside
			// taps on older platform releases.
			popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
					(Bitmap) null));
			popWind.setOutsideTouchable(true);
			popWind.setAnimationStyle(android.R.style.Animation_Dialog);
			popWind.showAsDropDown(btnProvince, 0, 0);

			ListView lvProv = (ListView) layout.findViewById(R.id.lv_prov);
			ListView lvCity = (ListView) layout.findViewById(R.id.lv_city);
			ListView lvZone = (ListView) layout.findViewById(R.id.lv_zone);

			lvProv.setAdapter(adapterArea);
			lvCity.setAdapter(adapterCity);
			lvZone.setAdapter(adapterZone);

			lvProv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Choosing a province replaces the city list with its children, empties the
					// zones and blanks the lower buttons, so a stale city or zone never pairs with
					// a new province.
					adapterCity.replace(adapterArea.getItem(position).list);
					adapterZone.clear();
					btnProvince
							.setText(TextUtils.isEmpty(adapterArea
									.getItem(position).name) ? ""
									: adapterArea.getItem(position).name);
					btnCity.setText("");
					btnZone.setText("");
					areaid = adapterArea.getItem(position).id;
					initData();
				}
			});

			lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					adapterZone.replace(adapterCity.getItem(position).list);
					btnCity.setText(TextUtils.isEmpty(adapterCity
							.getItem(position).name) ? "" : adapterCity
							.getItem(position).name);
					btnZone.setText("");
					areaid = adapterCity.getItem(position).id;
					initData();
				}
			});

			lvZone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					btnZone.setText(TextUtils.isEmpty(adapterZone
							.getItem(position).name) ? "" : adapterZone
							.getItem(position).name);
					areaid = adapterZone.getItem(position).id;
					initData();
					// Only a zone pick closes the popup; province and city picks keep it open for
					// the next column.
					popWind.dismiss();
				}
			});

		}

	}

	/**
	 * Runs either the area download or the area submit, chosen by the action code given to the
	 * constructor; the progress dialog field is shared, so a new task first dismisses any dialog
	 * still showing.
	 */
	class Async extends AsyncTask<Integer, Integer, ResultData> {

		int asynAct = 0;

		public Async(int action) {
			asynAct = action;
		}

		@Override
		protected ResultData doInBackground(Integer... params) {
			ResultData resultData = null;

			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo()
					.getUserData();

			switch (asynAct) {

			case ACTION_AREA:
				resultData = client.AreaInfo(AreaActivity.this);
				break;

			case ACTION_MODIF_INFO:
				// Passes empty strings for the two arguments before areaid, with the user id and
				// session of the logged-in user.
				resultData = client.ModifPersonInfo(userData.userid,
						userData.sessionid, "", "", areaid, AreaActivity.this);
				break;
			}

			return resultData;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			dialog = LoadProgressDialog.createDialog(AreaActivity.this);

			switch (asynAct) {

			case ACTION_AREA:
				dialog.setMessage("正在获得地区信息...");
				break;

			case ACTION_MODIF_INFO:
				dialog.setMessage("数据提交中...");
				break;

			}
			dialog.show();
		}

		@Override
		protected void onPostExecute(ResultData result) {
			super.onPostExecute(result);

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null result ends here with no message, after the dialog has been closed.
			if (result == null) {
				return;
			}

			// Status code 0 means success; any other code shows the server's text instead.
			if (result.status.code == 0) {
				switch (asynAct) {

				case ACTION_AREA:
					List list = result.list;
					// An empty list keeps the old province data and opens nothing.
					if (list != null && list.size() > 0) {
						adapterArea.clear();
						adapterArea.addAll(list);
						ShowPopuWindow();
					}
					break;

				case ACTION_MODIF_INFO:

					// Saves the trimmed button texts under the same keys onCreate reads, and only
					// after the server accepted the change.
					share.saveStringValueToSharePreference("_area_prov",
							btnProvince.getText().toString().trim());
					share.saveStringValueToSharePreference("_area_city",
							btnCity.getText().toString().trim());
					share.saveStringValueToSharePreference("_area_zone",
							btnZone.getText().toString().trim());

					showToastInfo("保存成功");

					break;

				}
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
