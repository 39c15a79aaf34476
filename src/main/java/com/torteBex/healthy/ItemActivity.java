/*
 * Shows one health article in a WebView with favourite and share buttons. onCreate reads articleid
 * from the intent and starts MyTaskiscollect; only when that lookup succeeds are iscollect set,
 * the page URL url12 built from the city id, and the title bar and WebView set up. MyTaskSave
 * toggles the favourite on the server and flips iscollect on success, while MyTaskShare fetches
 * share text for url12 and hands it to ShareUtils. The tasks use the client and dialog fields from
 * BaseActivity02.
 */
package com.torteBex.healthy;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Constants;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.JKZXShareData;
import com.torteBex.umengParty.ShareUtils;

public class ItemActivity extends BaseActivity02 implements View.OnClickListener {

	private ProgressWebView life_financial_service;
	private String url12;
	LhmUserData userData;
	private ImageView back, ivShoucang, ivShare;
	private TextView title;
	private Intent intent;
	private int articleid;
	/**
	 * 0 means not collected and 1 collected; it picks the icon and the flag MyTaskSave sends.
	 */
	private int iscollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item);

		intent = getIntent();
		// Defaults to 0 when the intent carries no id.
		articleid = intent.getIntExtra("articleid", 0);
		
		new MyTaskiscollect().execute("" + articleid);
	}

	private void initTitle() {
		back = (ImageView) this.findViewById(R.id.iv_goback);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title = (TextView) this.findViewById(R.id.tv_act_title);
		title.setVisibility(View.VISIBLE);
		title.setText("资讯详情");
		ivShoucang = (ImageView) this.findViewById(R.id.iv_left);
		ivShare = (ImageView) this.findViewById(R.id.iv_right);
		ivShoucang.setVisibility(View.VISIBLE);
		ivShoucang.setOnClickListener(ItemActivity.this);
		ivShare.setVisibility(View.VISIBLE);
		ivShare.setOnClickListener(ItemActivity.this);
		if (iscollect == 0) {
			ivShoucang.setImageResource(R.drawable.hsc);
		} else {
			ivShoucang.setImageResource(R.drawable.sc);
		}
	}

	public void initView() {
		life_financial_service = (ProgressWebView) findViewById(R.id.life_financial_service);
		WebSettings webSettings = life_financial_service.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		life_financial_service.setScrollBarStyle(0);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		life_financial_service.loadUrl(url12);
		life_financial_service.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// mailto, geo and tel links open in an external app via ACTION_VIEW; every other
				// link loads in this WebView. Returning true keeps the WebView from navigating on
				// its own.
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback://返回
			finish();
			break;
		case R.id.iv_left:
			if (MyAppUserInfo.getMyAppUserInfo().isLogin()) {
				// The icon flips before the request finishes; iscollect itself changes only in
				// MyTaskSave.onPostExecute on success.
				if (iscollect == 0) {
					ivShoucang.setImageResource(R.drawable.sc);
				} else {
					ivShoucang.setImageResource(R.drawable.hsc);
				}
				new MyTaskSave().execute();
			} else {
				Bundle cBundle = new Bundle();
				cBundle.putBoolean("_finish", true);
				logining(this, cBundle);
			}
			break;
		case R.id.iv_right:
			new MyTaskShare().execute();
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume so MyTaskSave sends the current user's id.
		userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
	}
	
	class MyTaskiscollect extends AsyncTask<String, Void, ResultData>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected ResultData doInBackground(String... params)
		{
			ResultData rData = null;
			// Logged-out users are queried with user id 0.
			if (MyAppUserInfo.getMyAppUserInfo().isLogin())
			{
				userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
				rData = client.setisCollectJkzxShareData(userData.userid, params[0], ItemActivity.this);
			} else
			{
				rData = client.setisCollectJkzxShareData(0, params[0], ItemActivity.this);
			}
			return rData;
		}

		@Override
		protected void onPostExecute(ResultData result)
		{
			super.onPostExecute(result);
			
			if(result==null){
				return;
			}
			CommonData comm = (CommonData) result.objHead;
			// Requires status code 0 and head code "0000"; otherwise the page is not loaded.
			if (result.status.code==0&&"0000".equals(comm.code))//--判断服务器返回条件
			{
				iscollect=result.iscollect;
				int mcity_id = Function.getCityId(ItemActivity.this);
				// Only city ids 1 and 3 produce a URL; any other leaves url12 unset.
				if (mcity_id == 1) {
					url12 = "http://portal.example:11003/JX_CCI_V2.0/hi/content.do?id=" + articleid;
				} else if (mcity_id == 3) {
					url12 = "http://" + Constants.FIXED_HOST + ":11003/ixnovio/hi/content.do?id=" + articleid;
				}
				// initTitle must come after the iscollect assignment, since it picks the icon from
				// it.
				initTitle();
				initView();
			}
		}
	}
	class MyTaskShare extends AsyncTask<String, Void, ResultData>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (dialog != null && dialog.isShowing() == true)
			{
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(ItemActivity.this);
			dialog.setMessage("正在分享...");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params)
		{
			ResultData rData = null;
			
				// url12 already carries an id query, so the share flag is appended with &.
				rData = client.setCollectJkzxShareData(url12 + "&share=1", ItemActivity.this);
			
			return rData;
		}

		@Override
		protected void onPostExecute(ResultData result)
		{
			super.onPostExecute(result);
			
			if (dialog != null && dialog.isShowing() == true)
			{
				dialog.dismiss();
			}
			
			if(result==null){
				return;
			}
			CommonData comm = (CommonData) result.objHead;
			if (result.status.code==0&&"0000".equals(comm.code))//--判断服务器返回条件
			{
				// obj holds a JKZXShareData whose title, content and img go to the share call with
				// the same flagged URL.
				JKZXShareData jkzx=(JKZXShareData) result.obj;
				System.out.println("----------"+jkzx.img);
				ShareUtils share = new ShareUtils(ItemActivity.this);
				share.share(url12 + "&share=1", jkzx.title, jkzx.content, jkzx.img);
			}
		}
	}
	class MyTaskSave extends AsyncTask<String, Void, ResultData>
	{

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (dialog != null && dialog.isShowing() == true)
			{
				dialog.dismiss();
			}
			dialog = LoadProgressDialog.createDialog(ItemActivity.this);
			dialog.setMessage("正在收藏...");
			dialog.show();
		}

		@Override
		protected ResultData doInBackground(String... params)
		{
			ResultData rData = null;
			// Sends 0 to remove an existing favourite and 1 to add one.
			if (iscollect == 1)
			{
				rData = client.setCollectJkzxData(userData.userid, url12, 0, ItemActivity.this);
			} else
			{
				rData = client.setCollectJkzxData(userData.userid, url12, 1, ItemActivity.this);
			}
			return rData;
		}

		@Override
		protected void onPostExecute(ResultData result)
		{
			super.onPostExecute(result);
			
			if (dialog != null && dialog.isShowing() == true)
			{
				dialog.dismiss();
			}
			
			if(result==null){
				return;
			}
			// Only status.code is checked here. On success iscollect flips: 0 becomes 1 with a
			// success toast, 1 becomes 0.
			if (result.status.code==0)
			{
				if (iscollect == 0)
				{
					showToastInfo("收藏成功");
					iscollect = 1;
				} else
				{
					showToastInfo("取消收藏");
					iscollect = 0;
				}
			} else
			{
				// One specific server text is replaced by a hint that only detail pages can be
				// collected; any other failure text is shown as is.
				if (result.status.text.equals("访问数据不正确"))
				{
					showToastInfo("亲！仅能收藏详情页奥！！");
				}else
				{
					showToastInfo(result.status.text);
				}
			}
		}
	}
}
