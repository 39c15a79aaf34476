package com.ixnovio.mbzigeshengqing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Step 1 of the older chronic-disease qualification application: the disease applied for
 * (糖尿病 1, 高血压 2), handed on as "tnbOrgxy" with the "operate" mode (1 new, 2 update) to the
 * diagnosis photos (step 2), then the prescription photos, the delivery pharmacy and the submit.
 * It also keeps the screens of the flow, so that they are all closed when the flow ends.
 */
public class MbZiGeShengQingStepActivity extends BaseActivity {

	private static final List<Activity> steps = new ArrayList<Activity>();

	/** A screen of the flow opened. */
	public static void addActivity(Activity activity) {
		for (Iterator<Activity> it = steps.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		steps.add(activity);
	}

	public static void enterStep(Activity activity) {
		addActivity(activity);
	}

	/** A screen of the flow closed by its own back button. */
	public static void exitStep(Activity activity) {
		steps.remove(activity);
	}

	/** The flow ended (the application is in): every screen of it closes. */
	public static void resetSteps() {
		for (Activity activity : steps) {
			activity.finish();
		}
		steps.clear();
	}

	private RadioGroup diseaseGroup;
	private int operate = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mbzigeshengqing_step);
		addActivity(this);
		operate = getIntent().getIntExtra("operate", 1);

		Button back = (Button) findViewById(R.id.btn_left2);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		title.setText(operate == 2 ? "更新个人慢性病资格申请" : "个人慢性病资格申请");
		diseaseGroup = (RadioGroup) findViewById(R.id.rg_mxb);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		exitStep(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			exitStep(this);
			finish();
			break;
		case R.id.btn_next:
			int checked = diseaseGroup.getCheckedRadioButtonId();
			if (checked == -1) {
				showToast("请至少选择一种疾病的资格申请");
				break;
			}
			Intent intent = new Intent(this, MbZiGeShengQingStep2Activity.class);
			intent.putExtra("operate", operate);
			intent.putExtra("tnbOrgxy", checked == R.id.rb_tnb ? 1 : 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
