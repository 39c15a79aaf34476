/*
 * Final screen of the chronic-disease qualification flow: onCreate reads the extras passed down
 * the steps and fills the summary, and the submit button starts SubmitTask. The task makes two
 * calls in turn on a background thread. First submitApplication sends the image id arrays and the
 * disease, then submitStore sends the mxbid from the first answer's first data row with the
 * pharmacy id. A loading dialog covers both calls, and cancelling it cancels the task.
 */
package com.ixnovio.mbzigeshengqing;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.StoreInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Last step of the older qualification application: shows the disease ("tnbOrgxy": 1 糖尿病,
 * 2 高血压) and the delivery pharmacy ("store") handed on by the steps before, then submits the
 * application with the uploaded diagnosis and prescription image ids ("zdimgids", "cfimgids")
 * and, with the application's id the answer carries, the pharmacy. Success closes the flow.
 */
public class MbZiGeShengQingStep5Activity extends BaseActivity {

	private Bundle extras;
	private StoreInfo store;
	private String disease;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mb_zige_shenqing_stp4);
		// Registers this screen in the flow's list, so resetSteps can close it after a successful
		// submit.
		MbZiGeShengQingStepActivity.enterStep(this);
		extras = getIntent().getExtras();
		store = (StoreInfo) extras.getSerializable("store");
		// Any tnbOrgxy other than 2 shows 糖尿病, including a missing extra, for which getInt gives
		// 0.
		disease = extras.getInt("tnbOrgxy") == 2 ? "高血压" : "糖尿病";

		Button back = (Button) findViewById(R.id.btn_left2);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		title.setText(extras.getInt("operate") == 2 ? "更新慢性病资格申请" : "慢性病资格申请");
		((TextView) findViewById(R.id.tv_tip)).setText("提示：请等待审核，一旦审核通过，系统会以推送方式提示您慢性病资格申请成功。");
		((TextView) findViewById(R.id.tv_mxb)).setText("*" + disease);
		((TextView) findViewById(R.id.tv_store)).setText("*" + store.name);
		Button submit = (Button) findViewById(R.id.btn_sure);
		submit.setText("提交申请");
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			new SubmitTask().execute();
			break;
		case R.id.btn_left2:
			// Taken out of the flow list before finishing, so the list no longer holds this closed
			// screen.
			MbZiGeShengQingStepActivity.exitStep(this);
			finish();
			break;
		default:
			break;
		}
	}

	class SubmitTask extends AsyncTask<Void, Void, ApiResponse> {

		@Override
		protected void onPreExecute() {
			loadingDialog = LoadingDialog.create(MbZiGeShengQingStep5Activity.this);
			loadingDialog.setMessage("提交申请中...");
			loadingDialog.show();
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// cancel(true) interrupts the background work, and a cancelled AsyncTask runs
					// onCancelled instead of onPostExecute.
					cancel(true);
				}
			});
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			UserInfo user = appContext.getUserInfo();
			JSONArray mxb = new JSONArray();
			try {
				// The disease is sent as a one-element array with mxbtype as a string; e.g.
				// tnbOrgxy 2 gives [{"mxbname":"高血压","mxbtype":"2"}].
				mxb.put(new JSONObject().put("mxbname", disease).put("mxbtype", "" + extras.getInt("tnbOrgxy")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ApiResponse response = apiClient.submitApplication(user.userId, user.token, "",
					new JSONArray(extras.getStringArrayList("cfimgids")),
					new JSONArray(extras.getStringArrayList("zdimgids")), mxb, MbZiGeShengQingStep5Activity.this);
			// A missing or failed first answer is returned unchanged, so the pharmacy is submitted
			// only after the application is accepted, and onPostExecute shows that failure's
			// message.
			if (response == null || response.status.code != 0) {
				return response;
			}
			List<Map<String, Object>> items = response.data;
			// The pharmacy is tied to the new application through the mxbid in the first data row
			// of the answer.
			int mxbid = (Integer) items.get(0).get("mxbid");
			return apiClient.submitStore(user.userId, user.organId, mxbid, store.id, MbZiGeShengQingStep5Activity.this);
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			// The dialog may already be gone after a cancel, so it is dismissed only while still
			// showing.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// A null answer only closes the dialog, with no toast and no change to the flow.
			if (result == null) {
				return;
			}
			showToast(result.status.message);
			if (result.status.code == 0) {
				// Only code 0 from the last call made, which is submitStore on success, closes
				// every registered screen of the flow, this one included.
				MbZiGeShengQingStepActivity.resetSteps();
			}
		}
	}
}
