/*
 * Shows the app's about screen with a back control, an update button, a fixed description text and
 * a version label. onCreate sets the layout, then initTitle points the back control at this
 * activity's onClick, and initView does the rest. initView reads updateUrl, versionNumber and isbx
 * from the shared store and turns the update button on only when both strings are present. Tapping
 * the button shows an UpDialog that is given those stored values. The version label joins the app
 * name with "V" and the software version, and gives only the version part a fixed text size.
 */
package com.zalrevan.ixnovio.activity.mime;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.dialog.UpDialog;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;

/**
 * description:关于app
 */
public class AboutLhmActivity extends BaseActivity02 {

	/**
	 * Usable only when updateUrl and versionNumber were both non-empty in the shared store;
	 * otherwise initView disables it.
	 */
	private Button btn_updata;
	private ImageView imgLogo;
	private TextView txAbout;
	private TextView tvVersion;
	private String updateUrl;
	private String versionNumber;
	private int isbx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_lhm);
		initTitle();
		initView();
	}

	private void initTitle() {
		TextView top_left_return = (TextView) findViewById(R.id.top_left_return);
		top_left_return.setVisibility(View.VISIBLE);
		TextView top_middle_title = (TextView) findViewById(R.id.top_middle_title);
		top_middle_title.setText("关于乐惠民");
		top_left_return.setOnClickListener(this);
	}

	private void initView() {
		btn_updata = (Button) findViewById(R.id.btn_updata);
		updateUrl = share.getStringValueByKey("updateUrl");
		versionNumber = share.getStringValueByKey("versionNumber");
		isbx = share.getIntValueByKey("isbx");
		// If either value is missing or empty, there is no update to offer, so the button is
		// disabled and its text says the app is already current.
		if (TextUtils.isEmpty(updateUrl) || TextUtils.isEmpty(versionNumber)) {
			btn_updata.setClickable(false);
			btn_updata.setEnabled(false);
			btn_updata.setText("已是最新版本");
		} else {
			btn_updata.setClickable(true);
			btn_updata.setEnabled(true);
		}
		// The listener is attached in both branches, but a disabled button does not deliver
		// clicks, so it only fires when an update is known.
		btn_updata.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

				final UpDialog dialog = new UpDialog();
				// The stored values and an empty callback go through the static UpDialog.ctx call;
				// the instance created above is what gets shown.
				UpDialog.ctx(AboutLhmActivity.this.getApplicationContext(), updateUrl, versionNumber,
						isbx, new UpDialog.HdCalback() {
							@Override
							public void setCallback() {


							}
						});
				dialog.show(getSupportFragmentManager(), "");
            }
        });

		imgLogo = (ImageView) findViewById(R.id.img_logo);
		txAbout = (TextView) findViewById(R.id.tv_about);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		// The logo is kept at least half the screen width in both directions, using the
		// screenWidth value supplied by the base activity.
		imgLogo.setMinimumWidth(screenWidth / 2);
		imgLogo.setMinimumHeight(screenWidth / 2);
		txAbout.setText("      “乐惠民”网上药品调配服务是社保“信息惠民”创新试点项目，本平台通过联合医保定点机构，为病患提供在线找药、慢性病网上配药、医保网上实时结算和送药上门服务。\n"
				+ "       在已开通乐惠民服务的城市(嘉兴、佛山)，市民均可享受乐惠民带来的便捷购药服务体验。\n"
				+ "       定点药店通过乐惠民平台为患者提供低于市场价格的在线配药服务，并会不定期举办优惠活动。可购买药品包括OTC、处方药（需凭有效处方购买）。\n"
				+ "       \u0010在已开通慢性病购药的城市(嘉兴)，慢性病患者在病情稳定的情况下，可以凭借定点医疗机构开具的诊断证明和有效处方，通过乐惠民平台进行网上开药资格认证，审核通过后可在最长6个月内享受免处方送药上门服务。\n");

		// Whatever Function.getSoftwareVersion returns is prefixed with "V", and that prefixed
		// text is located again below to place the span.
		String version = "V" + Function.getSoftwareVersion(this);
		String string = "乐惠民" + version;
		SpannableStringBuilder builder = new SpannableStringBuilder(string);
		int dimen = (int) getResources().getDimension(R.dimen.dimen_14sp);
		// The span covers the version text only. If the version text were "V1.2", indexOf would
		// return 3 after the three-character name, so the span would cover characters 3 to 7. The
		// value from getDimension is already in pixels, so the span's dip flag is false.
		builder.setSpan(new AbsoluteSizeSpan(dimen, false), string.indexOf(version),
				string.indexOf(version) + version.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		tvVersion.setText(builder);
	}

	@Override
	public void onClick(View v) {

		// Only the back control is handled here; it closes the screen.
		switch (v.getId()) {
			case R.id.top_left_return:// 返回
				finish();
				break;

			default:
				break;
		}
	}

}
