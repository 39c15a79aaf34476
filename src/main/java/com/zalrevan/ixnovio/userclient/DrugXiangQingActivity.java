/*
 * Shows one section of a drug's details, chosen by the integer "act" extra: 1 for instructions, 2
 * for comments and 3 for delivery information. setupHeader sets the title for that section, and
 * populateContent rebuilds the lay_xiangqing container. Text that starts with "http" is loaded as
 * a page in a full-size WebView with JavaScript enabled. Any other text goes into a TextView with
 * margins. For comments, only a placeholder for an empty list is ever added.
 */
package com.zalrevan.ixnovio.userclient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.data.Drug;

/**
 * 药品详情（说明书、评价、配送说明）
 *
 */
public class DrugXiangQingActivity extends BaseActivity {


	/** 药信息 */
	private Drug drug;
	Intent intent;
	/** 1 说明书, 2 评价, 3配送说明 */
	private int actType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drug_xiangqing);		
		this.intent = getIntent();
		Bundle b = this.intent.getExtras();
		this.drug = (Drug) b.getSerializable("drug");
		// getInt returns 0 when "act" is missing, which matches no branch. The title is then left
		// unset and the content area is left empty.
		this.actType = b.getInt("act");
		this.setupHeader();
		this.populateContent();

	}

	private void setupHeader() {
		Button left2Button = (Button) findViewById(R.id.btn_left2);
		left2Button.setVisibility(View.VISIBLE);
		left2Button.setOnClickListener(this);		
		TextView titleText = (TextView) findViewById(R.id.tv_top2_title);
		if (actType == 1) {
			titleText.setText("说明书");
		} else if (actType == 2) {
			titleText.setText("评价");
		} else if (actType == 3) {
			titleText.setText("配送说明");
		}
	}

	private void populateContent() {
		LinearLayout xiangqingLayout = (LinearLayout) findViewById(R.id.lay_xiangqing);
		LinearLayout.LayoutParams lpLin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);	
		LinearLayout.LayoutParams lpWebLin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);	
		// All four margins use the same horizontal-margin dimension.
		lpLin.leftMargin = getResources().
						getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		lpLin.rightMargin = getResources().
						getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		lpLin.topMargin = getResources().
						getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		lpLin.bottomMargin = getResources().
						getDimensionPixelSize(R.dimen.activity_horizontal_margin);
	    // Clearing first means a repeated call replaces the content rather than stacking views.
	    xiangqingLayout.removeAllViews();
	    if (this.actType == 1) {
	    	String contentTxt = "";
	    	if (TextUtils.isEmpty(drug.instructions)) {
	    		contentTxt = "暂时没有关于本药品的信息";
	    	} else {
	    		contentTxt = drug.instructions;
	    	}
	    	// Any content beginning with "http" is treated as a URL and loaded, and everything
	    	// else is shown as plain text.
	    	if (contentTxt.startsWith("http")) {
	    		WebView webView = new WebView(this);
	    		webView.getSettings().setJavaScriptEnabled(true);
	    		webView.loadUrl(contentTxt);
	    		xiangqingLayout.addView(webView, lpWebLin);
	    	} else {
	    		TextView textView = new TextView(this);
		    	// The size is already in pixels from the dimen_18sp resource, so COMPLEX_UNIT_PX
		    	// stops it from being scaled a second time.
		    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							getResources().getDimensionPixelSize(R.dimen.dimen_18sp));
		    	textView.setTextColor(getResources().getColor(R.color.text_color));
		    	textView.setText(contentTxt);
		    	xiangqingLayout.addView(textView, lpLin);	    		
	    	}
	    } else if (this.actType == 2) {
	    	// When comments exist, nothing is added here, so the section stays blank apart from
	    	// the title.
	    	if (drug.comments == null || drug.comments.size() <= 0) {
	    		TextView textView = new TextView(this);
		    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							getResources().getDimensionPixelSize(R.dimen.dimen_18sp));
		    	textView.setTextColor(getResources().getColor(R.color.text_color));
		    	textView.setText("暂时没有关于本药品的评价");
		    	xiangqingLayout.addView(textView, lpLin);	 
	    	}
	    } else if (this.actType == 3) {
	    	String contentTxt = "";
	    	if (TextUtils.isEmpty(drug.deliveryInfo)) {
	    		contentTxt = "暂时没有关于本药品的配送";
	    	} else {
	    		contentTxt = drug.deliveryInfo;
	    	}
	    	if (contentTxt.startsWith("http")) {
	    		WebView webView = new WebView(this);
	    		WebSettings webSet = webView.getSettings();
	    		webSet.setJavaScriptEnabled(true);
	    		// Only the delivery page enables zoom; the instructions WebView does not.
	    		webSet.setSupportZoom(true);
	    		webView.loadUrl(contentTxt);
	    		xiangqingLayout.addView(webView, lpWebLin);
	    	} else {
	    		TextView textView = new TextView(this);
		    	textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
							getResources().getDimensionPixelSize(R.dimen.dimen_18sp));
		    	textView.setTextColor(getResources().getColor(R.color.text_color));
		    	textView.setText(contentTxt);
		    	xiangqingLayout.addView(textView, lpLin);	    		
	    	}	    	
	    }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			finish();
			break;
		default:
			break;
		}
	}

}
