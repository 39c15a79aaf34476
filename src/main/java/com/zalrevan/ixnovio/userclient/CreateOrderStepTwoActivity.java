/*
 * Shows which drugs in an order need a prescription photo, or skips straight to step three when
 * none do. onCreate reads the serialized "order" extra and builds a list of names for drugs whose
 * otcFlag is 0. If that list is empty, it calls openStepThree. Otherwise the list is shown with a
 * camera button and a "later" button. The camera button opens UploadCFImgActivity for a result,
 * and onActivityResult then decides whether to pass that result back to this screen's caller.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.Order;

import java.util.List;

public class CreateOrderStepTwoActivity extends BaseActivity {

	private TextView drugsText;
	private Button camButton;
	private Button camLateButton;
	Intent intent;
	Bundle extras;
	
	Order order = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		 
		setContentView(R.layout.activity_crt_order_stp_two); 	
		intent = getIntent();
		extras = intent.getExtras();
		// The launching intent must carry extras with an "order" entry, since both extras and
		// order are dereferenced without a check.
		order = (Order) extras.getSerializable("order");
		List<Drug> drugs = order.drugs;
		StringBuffer drugSB = new StringBuffer();
		if (drugs != null && drugs.size() > 0) {
			int dsize = drugs.size();
			for (int i = 0; i < dsize; i++) {
				// only drugs with flag 0 need a prescription photo
				if (drugs.get(i).otcFlag == 0) {
					// Each name is prefixed with "*" and ends with a newline, so drugs A and B
					// give "*A\n*B\n".
					drugSB.append("*").append(drugs.get(i).name).append("\n");
				}
			}
			if (drugSB.length() > 0) {
				// Drops the trailing newline, turning "*A\n*B\n" into "*A\n*B".
				drugSB = drugSB.deleteCharAt(drugSB.length() - 1);
			}
		}
		setupTitleBar();
		bindViews();
		if (drugSB.length() > 0) {
			drugsText.setText(drugSB.toString());
		} else {
			// Runs after the views are bound, and finishes this screen so that Back does not
			// return to an empty photo step.
			openStepThree();
		}
	}
	
	private void openStepThree() {
		Intent stepIntent = new Intent(
					CreateOrderStepTwoActivity.this,
					CreateOrderStepThreeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("order", order);
		stepIntent.putExtras(bundle);
		startActivity(stepIntent);
		finish();
	}
	
	private void setupTitleBar() {
		Button left2Button = (Button) findViewById(R.id.btn_left2);
		left2Button.setVisibility(View.VISIBLE);
		left2Button.setOnClickListener(this);		
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		titleText.setText("拍摄处方");
	}
	
	private void bindViews() {
		drugsText = (TextView) findViewById(R.id.tv_drugs_isotc);
		camButton = (Button) findViewById(R.id.btn_cam);
		camLateButton = (Button) findViewById(R.id.btn_cam_late);
		camButton.setOnClickListener(this);
		camLateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		case R.id.btn_cam:
			Intent cameraIntent = new Intent(this, 
							UploadCFImgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			cameraIntent.putExtras(bundle);
			startActivityForResult(cameraIntent, 16);
			break;
		case R.id.btn_cam_late:
			// When the extras contain "_up_img", this screen just closes and returns to its caller
			// instead of advancing to step three.
			if (extras != null 
					&& extras.containsKey("_up_img")) {
				finish();
			} else {
				openStepThree();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 16 matches the camera launch above. Result 18 is passed on with its data to
		// this activity's caller, while RESULT_OK only closes this screen.
		if (requestCode == 16 && resultCode == 18) {
			setResult(18, data);
			finish();
		} else if (requestCode == 16 && resultCode == RESULT_OK) {
			finish();
		}
	}
	
}
