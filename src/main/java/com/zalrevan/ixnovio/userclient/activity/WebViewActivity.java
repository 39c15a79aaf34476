/*
 * Opens an ad link in an embedded WebView with JavaScript enabled, using the AdInfo passed as the
 * "adinfo" extra for both its title and its URL. When that extra is missing, the page stays blank
 * and the title keeps its layout text. The back button closes the screen.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.data.AdInfo;

public class WebViewActivity extends BaseActivity{

	private Button backButton; 
	private TextView titleText;
	private Intent intent;
	private Bundle extras;
	private AdInfo adInfo;
	
	private WebView webView = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		intent = getIntent();
		extras = intent.getExtras();
		// The extra is optional, so adInfo stays null when it is absent and both the title and the
		// URL are skipped.
		if(extras!=null && extras.containsKey("adinfo"))
		{
			adInfo = (AdInfo) extras.getSerializable("adinfo");
		}
		initViews();
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		//启用JS
		webSettings.setJavaScriptEnabled(true);
		if(adInfo!=null && !TextUtils.isEmpty(adInfo.adurl)) {
			// Only URLs starting with "http" are loaded, which covers https too; other schemes
			// leave the WebView empty.
			if(adInfo.adurl.startsWith("http"))
			{
				System.out.println("WebViewActivity");
				System.out.println(adInfo.adurl);
				webView.loadUrl(adInfo.adurl);
			}
		}
		
	}
	
	private void initViews()
	{
		//设置标题
		backButton = (Button) findViewById(R.id.btn_left2);
		titleText = (TextView) findViewById(R.id.tv_top2_title);
		
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		// An empty or missing title keeps the layout's default text.
		if(adInfo!=null && !TextUtils.isEmpty(adInfo.title)) {
			titleText.setText(adInfo.title);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_left2:
			//返回事件
			finish();
			break;
		default:
			break;
		}
	}
}
