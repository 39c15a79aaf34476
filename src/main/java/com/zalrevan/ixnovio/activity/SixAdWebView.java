/*
 * Shows a web page whose URL and optional title come from a serialized AdInfoData extra, and lets
 * that page open native screens through a JavaScript bridge. onCreate builds the title bar, turns
 * on JavaScript, then reads the extra and loads the page, in that order, because loading needs
 * both the title view and the WebView. Page script calls funFromApp with a JSON string; its
 * "android" object either names a screen to open or gives a store id. The "KtNetPayActivity" name
 * leads to isKtNetPay, which branches on network, login and the user's payment fields.
 */
package com.zalrevan.ixnovio.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalrevan.ixnovio.manbing.ManBingShouYeActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.shiminka.ShouJiKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MainTabActivity;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.data.AdInfoData;
import com.torteBex.drugSearch.SearchEditActivity;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 6大专题类网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class SixAdWebView extends BaseActivity02 {
    /**
     * Starts with the default topic title; getDataForm replaces it only when the extra carries a
     * non-empty webviewtitle.
     */
    private TextView tvTitle;
    private WebView mWebview;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sixad);
        // initTitle must run before getDataForm, since getDataForm writes into tvTitle.
        initTitle();
        initView();
        getDataForm();
    }
    
    private void initTitle() {
        TextView backBtn = (TextView) findViewById(R.id.top_left_return);
        tvTitle = (TextView) findViewById(R.id.top_middle_title);
        tvTitle.setText("专题活动");
        backBtn.setVisibility(View.VISIBLE);
        // Clicks go to this activity's onClick, which closes the screen for this button.
        backBtn.setOnClickListener(this);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        mWebview = (WebView) findViewById(R.id.webViewId);
        // Without JavaScript the page could not reach the obj bridge that funFromApp serves.
        mWebview.getSettings().setJavaScriptEnabled(true);
    }
    
	/**
	 * 获得传递的参数
	 */
	private void getDataForm() {
		// With no extras at all the WebView stays empty and the default title remains.
		if (getIntent().getExtras() != null) {
			AdInfoData adData = (AdInfoData) getIntent().getSerializableExtra(
					"AdDrugData");
			if (adData != null) {
				// An empty or null title keeps the default text.
				if (!TextUtils.isEmpty(adData.webviewtitle)) {
					tvTitle.setText(adData.webviewtitle);
				}
				//设置页面显示
				setDataToView(adData);
			}
		}
	}

    @SuppressLint("JavascriptInterface")
    private void setDataToView(AdInfoData adData) {
        // The bridge is registered before loadUrl, so script on the first page can already call
        // obj.funFromApp.
        mWebview.addJavascriptInterface(new JavaScriptObject(), "obj");
        mWebview.loadUrl(adData.forwardurl);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default result is false, so the WebView opens clicked links itself instead
                // of handing them to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }
            
            @Override
            public void onPageStarted(WebView view, String url,
                    Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Any dialog left from an earlier page start is dismissed first, so at most one
                // loading dialog stays visible.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = LoadProgressDialog.createDialog(SixAdWebView.this);
                dialog.setMessage("加载中...");
                dialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //WebView加载完毕后调用一次
                super.onPageFinished(view, url);
                // The same shared dialog field is reused across page loads and cleared in
                // onDestroy.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the back button is wired to this listener.
        if (viewId == R.id.top_left_return) {
            finish();
        }
    }
    
    /**
     * Javascript调用Android前端
     */
    @SuppressLint("SetJavaScriptEnabled")
    public class JavaScriptObject {  
        
        @JavascriptInterface
        public void funFromApp(String userId) {  
        	String info1 = userId;
        	
			// Concatenating with "" turns a null argument into the text "null", so this check
			// returns only for an empty string.
			if (TextUtils.isEmpty(""+info1)) {
        		return;
        	}
        	StringBuilder sb = new StringBuilder(""+info1);
        	try {
        		JSONObject jsonObject = new JSONObject(sb.toString());
        		// JSON without an "android" key, or with a null value there, does nothing.
        		if (jsonObject.isNull("android")) {
        			return;
        		}
        		JSONObject jsonMsg = jsonObject.getJSONObject("android");
        		String info = "";
        		if (!jsonMsg.isNull("activity")) {
        			info = jsonMsg.getString("activity");
        		}
        		String ydid = "";
        		if (!jsonMsg.isNull("ydid")) {
        			ydid = jsonMsg.getString("ydid");
        		}
        		Intent intent = new Intent();
        		// A non-empty ydid takes precedence, so the activity name is ignored whenever a
        		// store id is sent.
        		if (TextUtils.isEmpty(ydid)) {
        			System.out.println("sb.toString()----------"+info);
					// Screens are matched by simple class name, e.g.
					// {"android":{"activity":"SearchEditActivity"}} opens the search screen; an
					// unmatched name does nothing.
					if (RegisterActivity.class.getSimpleName().equals(info)) {
						intent.setClass(SixAdWebView.this, RegisterActivity.class);
						startActivity(intent);
					} else if ("KtNetPayActivity".equals(info)) {
						SixAdWebView.this.isKtNetPay();
					} else if (ManBingShouYeActivity.class.getSimpleName().equals(
							info)) {
						intent.setClass(SixAdWebView.this, ManBingShouYeActivity.class);
						startActivity(intent);
					} else if (SearchEditActivity.class.getSimpleName().equals(
							info)) {
						intent.setClass(SixAdWebView.this, SearchEditActivity.class);
						startActivity(intent);
					} else if (MainTabActivity.class.getSimpleName().equals(
							info)) {
						// Naming MainTabActivity just closes this screen instead of starting a new
						// one.
						SixAdWebView.this.finish();
					}
        		} else {
        			intent.setClass(SixAdWebView.this, YaoDianShouYeActivity.class);
        			//跳转到药店首页
        			Bundle mBundle = new Bundle();
        			// The store id is sent as a JSON string but passed on as an int, e.g.
        			// {"android":{"ydid":"12"}} puts 12 under "ydid".
        			mBundle.putInt("ydid", Integer.parseInt(ydid));
        			intent.putExtras(mBundle);
        			startActivity(intent);
        		}
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        }  
    } 
    
    /**
     * 开通网上支付
     */
    private void isKtNetPay() {
    	
    	// Without a network only a toast is shown and no user data is read.
    	if (Function.isNetAvailable(getApplicationContext())){//当前有网络
    		if (!MyAppUserInfo.getMyAppUserInfo().isLogin()){
    			Bundle mBundle = new Bundle();
        		mBundle.putBoolean("_finish", true);
    			// Not logged in: the login flow is started with "_finish" set to true.
    			this.logining(SixAdWebView.this, mBundle);
    		}else{
    			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
        		// sfzno, isktzf and regphone decide the branch below; isktzf of 1 means payment is
        		// already enabled.
        		String isktSec = userData.extinfo.sfzno;
        		int isktzf = userData.extinfo.isktzf;
    			String regPhone = userData.extinfo.regphone;
        		
        		if (isktzf == 1) {//已经开通支付功能
        			final LoadProgressDialog dialog = LoadProgressDialog.createDialog(SixAdWebView.this);
        			dialog.setMessage("你已开通支付功能！");
        			dialog.show();
        			new Thread(new Runnable() { 
                        @Override
                        public void run() {
                            try {
                                // The notice stays for two seconds on a worker thread, then the
                                // dialog is dismissed.
                                Thread.sleep(2000);
                                dialog.dismiss(); 
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } 
                        }   
                    }).start();
        		} else if (isktzf == 1) {//已开通网上支付 功能
        			
        			final LoadProgressDialog dialog = LoadProgressDialog.createDialog(SixAdWebView.this);
        			dialog.setMessage("你已开通支付功能！");
        			dialog.show();
        			new Thread(new Runnable() { 
                        @Override 
                        public void run() {
                            try {
                                Thread.sleep(2000);
                                dialog.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } 
                        }   
                    }).start();
        			
        		} else if (regPhone.length() == 0 && isktzf != 1) {//如何开通网上支付
        			if (isktSec.length() == 0){
        				Intent intent = new Intent();
            			//跳转到手机开通网上支付
            			intent.setClass(SixAdWebView.this.getApplicationContext(),
        						ShouJiKaiTongNetZhiFuActivity.class);
            			startActivity(intent);
        			} else if (regPhone.length() == 0 && isktSec.length() != 0) {
        				// Reached when regphone is empty but sfzno is not, e.g. regphone "" and
        				// sfzno non-empty with isktzf 0.
        				AlertDialog.Builder builder = new AlertDialog.Builder(SixAdWebView.this);     
        				builder.setMessage("你的社保卡还没有登记手机号，无法开通医保网上支付功能。请前往社保服务大厅绑定手机号再试。");
        				//拨打服务热线
        				builder.setPositiveButton("电话咨询",new DialogInterface.OnClickListener() { 
        					public void onClick(DialogInterface dialog, int whichButton) { 
        						Intent intent = new Intent();
        						intent.setAction("android.intent.action.CALL");
        						// The number comes from the phone_advice_nubmer string resource
        						// and is dialled straight away through the CALL action.
        						intent.setData(Uri.parse(getResources().getString(R.string.phone_advice_nubmer))); 
        						startActivity(intent);
        					} 
        				}); 
        				//取消
        				builder.setNegativeButton("我知道了",new DialogInterface.OnClickListener() { 
        					// The second button has no action; the dialog just closes.
        					public void onClick(DialogInterface dialog, int whichButton) { 
        					} 
        				}); 
        				//使用构造器创建出对话框
        				AlertDialog requestSearch = builder.create();
        				//显示出该对话框
        				requestSearch.show();
        			}
        		} else if ((isktzf != 1) && (regPhone.length() != 0)) {//走市民卡网上支付
        			Intent intent = new Intent();
        			//跳转到市民卡开通网上支付页面
        			intent.setClass(SixAdWebView.this.getApplicationContext(),
							ShiMinKaKaiTongNetZhiFuActivity.class);
        			startActivity(intent);
        		}
    		}
		} else {//当前没有网络
			// The message text comes from the client_err_net string resource.
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
    }
    
    @Override
    protected void onDestroy() {
    	mWebview.destroyDrawingCache();
    	// The WebView is released before super.onDestroy, and the shared dialog reference is
    	// dropped after it.
    	mWebview.destroy();
    	dialog = null;
    	super.onDestroy();
    }
}
