/*
 * Shows the city card management menu: five entries plus a back button, all sent to this
 * activity's onClick and from there to one private method each. Every entry except recharge first
 * checks the login state held by the MyAppUserInfo singleton, and falls back to initLogin when the
 * user is not logged in. Whether online payment is already open comes from two sources: the stored
 * user data and an optional "isktzf" intent extra. Together they decide whether the open-payment
 * entry is hidden and which opening flow runs. Several navigation methods retarget one shared
 * Intent field instead of building a new one.
 */
package com.zalrevan.ixnovio.shiminka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ixnovio.shebao.SheBaoQueryActivity;
import com.zalrevan.ixnovio.shebao.SheBaoQueryDetailActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;

public class ShiMinKaGuanLiActivity extends BaseActivity02{
	
	private TextView bt_shiminka_xinxichaxun,bt_shiminka_kaitong_net_zhifu,
	      bt_shiminka_net_zhifu_mima_guanli,bt_shiminka_chaxun_mingxi,bt_shiminka_chongzhi_fangfa;
	private Intent mIntent;
	private ImageView iv_shimin_goback;
	private TextView tv_shimin_titlename;
	
	private final int SMK_XINXI_QUERY=1;
	private final int LIAN_JI_ACCOUNT_QUERY=3;
	/**
	 * Value of the caller's "isktzf" extra, where 1 means payment is already open; it stays 0 when
	 * the extra is absent.
	 */
	private int isktzf;//判断是否开通
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shiminka_guanli);
		//加入Activity的管理队列中
		MyAppUserInfo.getMyAppUserInfo().addActivity(this);
		
		if(getIntent().hasExtra("isktzf")){
			isktzf=getIntent().getIntExtra("isktzf", 0);
		}
		initTitle();
		initView();
		// Must run after initView, because it hides bt_shiminka_kaitong_net_zhifu and that field
		// is only assigned there.
		CheckIsKtzf();
	}
	
	/**判断是否已开通网上支付 */
	private void CheckIsKtzf(){
		if(MyAppUserInfo.getMyAppUserInfo().isLogin()){
			LhmUserData userdata=	MyAppUserInfo.getMyAppUserInfo().getUserData();
			// Only the stored user flag hides the entry; an "isktzf" extra of 1 leaves it visible
			// and is handled later in isKtNetPay.
			if(userdata.extinfo.isktzf==1) {
				bt_shiminka_kaitong_net_zhifu.setVisibility(View.GONE);
			}
		}
	}

	private void initTitle() {
		TextView titleReturn=(TextView) findViewById(R.id.top_left_return);
		titleReturn.setVisibility(View.VISIBLE);
		
		TextView titleMid=(TextView) findViewById(R.id.top_middle_title);
		titleMid.setText(getResources().getString(R.string.go_shopping));
		titleMid.setText("市民卡管理");
		// The activity itself is the listener, so the back arrow is handled by the top_left_return
		// case in onClick.
		titleReturn.setOnClickListener(this);
	}

	public void initView() {
		// This one Intent is reused by informationQuery, QueryAccoutDetail, SmkRecharge and
		// netPayPasswd, so extras put on it by one of them, such as "lhmquery", stay attached for
		// the next.
		mIntent=new Intent();
		bt_shiminka_xinxichaxun=(TextView) findViewById(R.id.bt_shiminka_xinxichaxun);
		bt_shiminka_xinxichaxun.setOnClickListener(this);//信息查询
		
		bt_shiminka_kaitong_net_zhifu=(TextView) findViewById(R.id.bt_shiminka_kaitong_net_zhifu);
		bt_shiminka_kaitong_net_zhifu.setOnClickListener(this);
		
		bt_shiminka_net_zhifu_mima_guanli=(TextView) findViewById(R.id.bt_shiminka_net_zhifu_mima_guanli);
		bt_shiminka_net_zhifu_mima_guanli.setOnClickListener(this);
		
		bt_shiminka_chaxun_mingxi=(TextView) findViewById(R.id.bt_shiminka_chaxun_mingxi);
		bt_shiminka_chaxun_mingxi.setOnClickListener(this);    //消费查询
		
		bt_shiminka_chongzhi_fangfa=(TextView) findViewById(R.id.bt_shiminka_chongzhi_fangfa);
		bt_shiminka_chongzhi_fangfa.setOnClickListener(this);
	}
    
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_shiminka_xinxichaxun://信息查询
			informationQuery();
			break;
			
		case R.id.bt_shiminka_kaitong_net_zhifu://开通网上支付
			isKtNetPay();
			break;
			
		case R.id.bt_shiminka_net_zhifu_mima_guanli://网上支付密码管理
			netPayPasswd();
			break;
			
		case R.id.bt_shiminka_chaxun_mingxi://消费查询
			QueryAccoutDetail();
			break;
			
		case R.id.bt_shiminka_chongzhi_fangfa://充值方法
			SmkRecharge();
			break;
			
		case R.id.top_left_return:
			finish();
			break;
			
		default:
			break;
		}
		
	}
	/**
	 * 查询是否已开通网上支付功能
	 */
	private void isKtNetPay(){
		// The network is checked before login, so when offline the user only sees the error toast
		// and no login prompt.
		if(Function.isNetAvailable(getApplicationContext())){
			if(MyAppUserInfo.getMyAppUserInfo().isLogin()){
				LhmUserData userdata=	MyAppUserInfo.getMyAppUserInfo().getUserData();
				String icinfo=userdata.extinfo.icinfo;//社保卡号
				int isktzf=userdata.extinfo.isktzf;//是否已开通
			    String regphone=userdata.extinfo.regphone;//社保登记手机号
				
				if(isktzf==1) {
					showToastInfo("您已开通支付功能！");
					}
				else{
					// Reached only when the stored flag is not 1; the extra passed by the caller
					// can still report payment as open.
					if(this.isktzf==1) {
						showToastInfo("您已开通支付功能！");
					} else if(regphone.length()==0&&this.isktzf!=1)
					{
						// With no registered phone, the card number decides the route: an empty
						// icinfo opens phone-based activation, while a non-empty one shows the
						// dialog. For example, regphone "" and icinfo "X" leads to the dialog.
						if(icinfo.length()==0)
						{
							Intent intent=new Intent();
							intent.setClass(getApplicationContext(), ShouJiKaiTongNetZhiFuActivity.class);
							startActivity(intent);
						}else if(regphone.length()==0&&icinfo.length()!=0) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage("你的社保卡还没有登记手机号，无法开通医保网上支付功能。请前往社保服务大厅绑定手机号再试。");
							builder.setPositiveButton("电话咨询", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									Intent intent=new Intent();
									intent.setAction(Intent.ACTION_CALL);
									// The number comes from the phone_advice_nubmer string
									// resource and is dialled directly with ACTION_CALL.
									intent.setData(Uri.parse(getResources().getString(R.string.phone_advice_nubmer)));
									startActivity(intent);
								}
							});
							builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							builder.create().show();
						}
					}else if(this.isktzf!=1&&regphone.length()!=0){
						Intent intent=new Intent();
						intent.setClass(getApplicationContext(), ShiMinKaKaiTongNetZhiFuActivity.class);
						startActivity(intent);
					}
				}
			}else{
				initLogin();
			}
		}else{
			showToastInfo(getResources().getString(R.string.client_err_net));
		}
	}
	
	/**
	 * Hands over to the base class login flow with "_finish" set to true.
	 */
	private void initLogin(){
		Bundle data=new Bundle();
		data.putBoolean("_finish", true);
		logining(this, data);
	}
	
	private void informationQuery(){
		if(MyAppUserInfo.getMyAppUserInfo().isLogin()){
			LhmUserData userdata=	MyAppUserInfo.getMyAppUserInfo().getUserData();
			// A null or empty sfzno counts as no card bound.
			if(TextUtils.isEmpty(userdata.extinfo.sfzno)) {showToastInfo("您还没有绑定市民卡");}
			else {
				mIntent.setClass(ShiMinKaGuanLiActivity.this,SheBaoQueryActivity.class);
				mIntent.putExtra("lhmquery", 1);
				startActivity(mIntent);
			}
		}else{
			initLogin();
		}
	}

	private void QueryAccoutDetail(){
		if(MyAppUserInfo.getMyAppUserInfo().isLogin()){

			LhmUserData userdata=	MyAppUserInfo.getMyAppUserInfo().getUserData();
			if(TextUtils.isEmpty(userdata.extinfo.sfzno)) {showToastInfo("您还没有绑定市民卡");}
			else {
				mIntent.setClass(ShiMinKaGuanLiActivity.this,SheBaoQueryDetailActivity.class);
				// The query address carries the user id and sfzno and asks for the consumption
				// type; the detail screen reads it from the "URL" extra.
				String url="http://portal.example:10001/lhm_wap2.0/usersmk.do?method=smkquery&userid="
						+ userdata.userid + "&sfzno="
						+ userdata.extinfo.sfzno
						+"&type=xiaofei";
				mIntent.putExtra("URL", url);
				mIntent.putExtra("type", "1");
				startActivity(mIntent);
			}
		}else{
			initLogin();
		}
	}
	
	/**
	 * Unlike the other entries, this one runs without a login check.
	 */
	private void SmkRecharge(){
		mIntent.setClass(ShiMinKaGuanLiActivity.this, SmkRechargeActivity.class);
		startActivity(mIntent);
	}
	
	private void netPayPasswd(){
		if(MyAppUserInfo.getMyAppUserInfo().isLogin()){
		   LhmUserData userdata=	MyAppUserInfo.getMyAppUserInfo().getUserData();
           // When the user data or its extinfo is null, the check is skipped and the password
           // screen still opens.
           if(userdata!=null&&userdata.extinfo!=null){
        	   if(userdata.extinfo.isktzf!=1){
        		   showToastInfo("您还没有开通网上支付功能");
        		   return;
        	   }
           }
		   mIntent.setClass(ShiMinKaGuanLiActivity.this, ShiMinKaMiMaGuanLiActivity.class);
		   startActivity(mIntent);
		}else{
			initLogin();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
