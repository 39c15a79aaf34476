/*
 * Lets the user choose whether an order needs an invoice and, if so, a personal or company title,
 * then returns that choice to the caller with result code 100 and remembers it in the shared
 * preference store. onCreate builds the header and views, and initView restores the last saved
 * choice from the keys isHideFaPiaoText, faPiaoIsPerson and faPiaoText before it attaches the
 * check listeners. Tapping confirm runs btnClickSure, which validates the input, writes or clears
 * those keys, sets the result intent and finishes. The header's right text opens an invoice notice
 * dialog.
 */
package com.zalrevan.ixnovio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.ixnovio.custem.view.ClearEditText;

import torvonor.iosdialog.widget.AlertDialog;

public class FaPiaoActivity extends BaseActivity02{

	private RadioButton rb_bxy, rb_xy; // 不需要发票、需要发票 单选按钮
	private RadioButton rb_person, rb_company; // 个人、单位 单选按钮
	private ClearEditText edtFaPiaoText;// 发票抬头录入框
	private Button btnSure; //发票抬头录入框下面的确定按钮

	/**
	 * Title sent back as the fapiaoText extra; it holds the fixed no-invoice text when the user
	 * declines.
	 */
	private String needtext; //发票抬头
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_piao);
    	
		initTitle();
		initView();
	}
	
	private void initTitle() {
		TextView headLeft = (TextView) findViewById(R.id.top_left_return);
    	TextView headText = (TextView) findViewById(R.id.top_middle_title);
    	
    	headLeft.setVisibility(View.VISIBLE);
    	headText.setText("发票信息");
    	
    	findViewById(R.id.re_right).setVisibility(View.VISIBLE);
    	TextView top_right = (TextView) findViewById(R.id.top_right);
    	top_right.setVisibility(View.VISIBLE);
    	top_right.setTextColor(getResources().getColor(torvonor.iosdialog.R.color.login_normal));
    	top_right.setText("发票须知");
    	
    	top_right.setOnClickListener(this);
    	headLeft.setOnClickListener(this);
	}

	private void initView() {
		rb_xy = (RadioButton) findViewById(R.id.rb_xy);
		rb_bxy = (RadioButton) findViewById(R.id.rb_bxy);
		rb_person = (RadioButton) findViewById(R.id.rb_person);
		rb_company = (RadioButton) findViewById(R.id.rb_company);
		btnSure = (Button) findViewById(R.id.btn_sure);
		
		edtFaPiaoText = (ClearEditText) findViewById(R.id.edt_input_text);
		// Caps the title at 60 characters as it is entered; longer pasted text is cut to 60.
		InputFilter[] filters = {new InputFilter.LengthFilter(60)}; //防止用户输入太多的字符
		edtFaPiaoText.setFilters(filters);
		setFpTextToView();
		
		
		/**
		 * 如果之前点击过 不需要发票按钮,则默认选择 不需要发票条目
		 * 如果之前选择过 需要发票选项,则进行默认选择上次记录选择 需要发票,并选择 个人or单位.
		 */
		if (!share.contains("isHideFaPiaoText")
				|| share.getBooleanValueByKey("isHideFaPiaoText", false)) {
			// A missing isHideFaPiaoText key means no invoice request is on record, because
			// btnClickSure removes the key when the user declines, so the screen defaults to no
			// invoice.
			rb_bxy.setChecked(true);
			rb_xy.setChecked(false);
		} else {
			rb_bxy.setChecked(false);
			rb_xy.setChecked(true);

			/**
			 * 按上次记录自动选择个人或单位
			 */
			if (share.contains("faPiaoIsPerson")) {
				boolean flag = share.getBooleanValueByKey("faPiaoIsPerson",
						false);
				if (flag) {
					rb_person.setChecked(true);
				} else {
					rb_company.setChecked(true);
				}
			}

			//以前有发票抬头信息，则默认显示在发票抬头框中
			if (share.contains("faPiaoText")) {
				edtFaPiaoText.setText(share.getStringValueByKey("faPiaoText"));
			}
		}
		// Blocks taps on the type buttons while no invoice is selected; the rb_xy listener makes
		// them clickable again.
		if (rb_bxy.isChecked()) { //不需要发票，则将其下属选项都置为不可点击
			rb_person.setClickable(false);
			rb_company.setClickable(false);
		}
		btnSure.setOnClickListener(this);
		// Listeners are attached only after the restored state is set, so restoring the saved
		// choice does not clear the title or change the hint through them.
		onCheckedChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_return:
			finish();
			break;
		case R.id.top_right:
			popDialogNotice();
			break;
		case R.id.btn_sure:
			btnClickSure();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击 确定 按钮的响应
	 */
	private void btnClickSure() {
		Intent it = new Intent(FaPiaoActivity.this, ConfirmAndPayActivity.class);
		if (rb_xy.isChecked()) {
			// Validation returns before any preference write or setResult, so the screen stays
			// open and the stored choice is unchanged.
			if (TextUtils.isEmpty(edtFaPiaoText.getText().toString().trim())) {
				showToastInfo("请填写发票信息");
				return;
			}
			if (!rb_person.isChecked() && !rb_company.isChecked()) {
				showToastInfo("请填写发票类型");
				return;
			}
			share.saveBooleanValueToSharePreference("isHideFaPiaoText", false);
			// Type code sent as faPiaoIsPerson: 2 for personal, 1 for company; the check above
			// means 0 is never sent.
			int faPiaoIsPerson = 0;
			//发票类型  2 ：个人   1：单位
			if (rb_person.isChecked()) {
				share.saveBooleanValueToSharePreference("faPiaoIsPerson", true);
				faPiaoIsPerson = 2;
			} else if(rb_company.isChecked()){
				share.saveBooleanValueToSharePreference("faPiaoIsPerson", false);
				faPiaoIsPerson = 1;
			}
			
			needtext = edtFaPiaoText.getText().toString().trim();
			share.saveStringValueToSharePreference("faPiaoText", needtext);
			it.putExtra("fapiaoText", needtext);
			it.putExtra("faPiaoIsPerson", faPiaoIsPerson);
			// Both branches use result code 100 with the title in fapiaoText; only the invoice
			// branch adds faPiaoIsPerson.
			setResult(100, it);
		} else if (rb_bxy.isChecked()) {
			needtext = "不需要发票";
			// Clearing all three keys makes the next visit open with no invoice selected and an
			// empty title.
			if (share.contains("isHideFaPiaoText")) {
				share.removeSharePreferencesValueByKey("isHideFaPiaoText");
			}
			if (share.contains("faPiaoIsPerson")) {
				share.removeSharePreferencesValueByKey("faPiaoIsPerson");
			}
			if (share.contains("faPiaoText")) {
				share.removeSharePreferencesValueByKey("faPiaoText");
			}
			it.putExtra("fapiaoText", needtext);
			setResult(100, it);
		}
		// Reached by either branch; if neither radio button were checked the activity would finish
		// without setting a result.
		finish();
	}
	
	/**
	 * 从SharePreference中读取发票抬头并显示在输入文本框中
	 */
	private void setFpTextToView() {
		String faPiaoText = share.getStringValueByKey("faPiaoText");
		if (!TextUtils.isEmpty(faPiaoText)) {
			edtFaPiaoText.setText(faPiaoText);
		}
	}

	/**
	 * 发票须知 dialog
	 */
	private void popDialogNotice() {
		// The button's listener does nothing of its own; the dialog only shows the notice text.
		new AlertDialog(FaPiaoActivity.this)
		.builder()
		.setTitle("发票须知")
		.setMsg("发票不包含优惠券已抵用部分")
		.setPositiveButton("知道了", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	
	private void onCheckedChanged() {
		rb_bxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// isPressed limits these reactions to user taps, so setChecked calls made in code
				// do not trigger them. Choosing no invoice unchecks and locks both types and
				// clears the title and its hint.
				if (rb_bxy.isPressed() && rb_bxy.isChecked()) {
					rb_person.setChecked(false);
					rb_company.setChecked(false);
					rb_company.setClickable(false);
					rb_person.setClickable(false);
					edtFaPiaoText.setHint("");
					edtFaPiaoText.setText("");
				}
			}

		});
		rb_xy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Choosing an invoice unlocks both types, checks company and then person, and sets
				// the personal-name hint to match.
				if (rb_xy.isPressed() && rb_xy.isChecked()) {
					rb_company.setClickable(true);
					rb_company.setChecked(true);
					rb_company.setChecked(true);
					rb_company.setClickable(true);
					rb_person.setClickable(true);
					rb_person.setChecked(true);
					edtFaPiaoText.setHint("请输入个人名称");
				}
			}

		});
		rb_person.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The hint follows whichever type becomes checked; being unchecked alone changes
				// nothing.
				if (rb_person.isChecked()) {
					edtFaPiaoText.setHint("请输入个人名称");
				}
			}
		});
		rb_company.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (rb_company.isChecked()) {
					edtFaPiaoText.setHint("请输入公司名称");
				}
			}
		});
	}
}
