/*
 * Runs the order-confirmation and payment screen for a single store's drug list, from a priced
 * preview through to a payment result. onCreate reads the cart extras and sends the first API
 * request; its success fills the store, delivery, address, drug list, amounts and
 * prescription-registration row, and it re-runs whenever pay type, delivery type or address
 * changes. The confirm button sends the second request to create the order, which may lead to
 * image upload, a result page, a low-balance dialog or the password dialog. The password dialog
 * sends the third request, whose answer opens PayResultActivity. Most fields hold the latest
 * server answer and are shared by all three stages.
 */
package com.zalrevan.ixnovio.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allthelucky.common.view.MyLinearLayoutManager;
import com.zalrevan.ixnovio.activity.OpenMIPayment.OpenMedicalInsurancePaymentActivityOne;
import com.zalrevan.ixnovio.activity.adapter.ConfirmYPAdapter;
import com.zalrevan.ixnovio.shiminka.SMKWangJiZhiFuMiMaActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.shiminka.ShouJiKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressInfo;
import com.zalrevan.ixnovio.volley_net.IRequestCallBack;
import com.zalrevan.ixnovio.volley_net.TaskMethod;
import com.zalrevan.ixnovio.volley_net.userbean.DownHead;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_One_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_Three_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Down_Confirm_Two_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Root;
import com.zalrevan.ixnovio.volley_net.userbean.Up_Confirmorder_One_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Up_Confirmorder_Three_Body;
import com.zalrevan.ixnovio.volley_net.userbean.Up_Confirmorder_Two_Body;
import com.ixnovio.custem.view.ClearEditText;
import com.ixnovio.data.DrugItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import torvonor.iosdialog.widget.AlertDialog;
import torvonor.iosdialog.widget.AlertPayDetailDialog;
import torvonor.iosdialog.widget.AlertSelectPayMethodDialog;

/**
 * 确认订单页
 *
 */
public class ConfirmAndPayActivity extends BaseActivity02 implements AlertPayDetailDialog.OnPayClickListener,
		AlertSelectPayMethodDialog.OnSelectListener, AlertPayDetailDialog.mOnCancelListener,IRequestCallBack
{

	/**
	 * Row for choosing the delivery type; it is made non-clickable when the store offers only one
	 * option.
	 */
	private LinearLayout ll_shfs;					//送货方式
	private TextView tv_shfs_left;
	private TextView tv_shfs_right;
	private LinearLayout lay_content;				//内容布局
	private RelativeLayout lay_error;				//错误布局
	private TextView tv_error;
	private RelativeLayout rl_address;				//收货人布局
	private TextView tv_sele_address;            	//选择收货地址
	private TextView tv_user_name,tv_user_phone,tv_user_address; //收货人姓名，电话，地址
	private TextView tv_pay_left;
	private TextView tv_pay_right;
	private LinearLayout ll_pay_method;				//支付方式
	/**
	 * Drug total handed to SelectYhqActivity; first read from the extras, then replaced by
	 * yptotalprice from each successful first request.
	 */
	private double payPrice;            			//药品总金额
	private int ydid;          						//药店编号 	
	private TextView tv_yaodian;					//药店名称
	private RecyclerView rv_yaopins;				//药品列表
	private TextView tv_totoal_price;   			//总金额
	private TextView tv_totoal_price2;   			//总金额
	private TextView tv_confirm;        			//确认按钮
	private TextView tv_yunfei;						//快递费
	private TextView tv_fpxx;						//发票信息
	private LinearLayout ll_fapiao;   				//发票布局
	private TextView tv_yb_bx;						//医保报销金额
	private TextView tv_yhq,tv_drug_count;					//优惠券张数、优惠金额，药品件数
	private LinearLayout ll_yhq;					//优惠券
	private TextView isdj;
	private LinearLayout ll_cfdj;					//电子处方登记
	/**
	 * Index into lists: 0 is delivery to the door, 1 is store pickup; sent to the server as iszt.
	 */
	private int type=0;					//送货方式(默认送到家)
	private List<String> list;
	private List<String> lists;
	/**
	 * Index into list (0 to 2), or -1 for none; onCreate sets it to 0 before the first request.
	 */
	private int paytype=-1;							//支付方式
	private Dialog notDialog;
	ConfirmYPAdapter adapter;
	private Up_Confirmorder_Two_Body body; 
	private StringBuilder sb;
	/**
	 * Copied only after a successful first request, so a cancelled reload can return to the last
	 * values the server accepted.
	 */
	private int oldType;//暂存送货方式,当取消请求时还原
	private int mOldPayType=-1;//暂存支付方式，当取消请求时还原
	/**
	 * Set on the first successful load; before that a cancel restores the values but does not
	 * redraw the pay-type label.
	 */
	private boolean isPayTypeContinie;//订单数据加载成功后，取消请求时才还原支付方式的显示
	private ClearEditText edt_user_message;
	/**
	 * Intent extras from the launching screen; reused as the extras for UploadCFImgActivity after
	 * the order is created.
	 */
	private Bundle mBundle;
	private String mobiledj,addressdj,sfznodj;
	private int isupload,isotc;
	private ArrayList<String> images;
	DrugItem mbData;
	/**
	 * Delivery fee, self-pay amount, coupon amount and coupon id are ints from the server and are
	 * only shown through PriceFen2YuanFormat.
	 */
	private int kdprice ;
	private int zfprice ;
	private int userid ;
	private int yhjprice ;
	private int yhqid ;
	private int yhqcount ;
	private int ypcount ;
	private int fptttype ;
	private String FaPiaoText ;
	private List<Down_Confirm_One_Body.Druginfo> druginfo ;
	/**
	 * Read from the extras with -1 as default; any other value skips the prescription-registration
	 * checks and hides that row.
	 */
	private int mxid ;//mxbid，没有时为-1
	private int mSjrid ;
	AlertPayDetailDialog payDialog;
	/**
	 * Plain text of the last setPrice call, shown as the amount in every pay-detail dialog.
	 */
	private String mTotalPrice;

	/**
	 * Image URLs from prescription registration, sent as cfimgs only when the list has at least
	 * one entry.
	 */
	private List<String> urls;
	/**
	 * Listens for the "com.order.wjmm" action registered in onCreate and reopens the password
	 * dialog with the current pay-method label and total.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			new AlertPayDetailDialog(ConfirmAndPayActivity.this).builder()
					.setPayMethod(tv_pay_right.getText().toString().trim())
					.setPayToal(mTotalPrice)
					.setOutSideCancelable(false)
					.setListener(ConfirmAndPayActivity.this)
					.setDialogOnCancelListener(ConfirmAndPayActivity.this)
					.show();
		}
	};
	/**
	 * Serialized cart from the extras; only set when the extras hold "gowuche", and its druglist
	 * is the drug list sent in both order requests.
	 */
	private DrugItem submitData;
	/**
	 * Medical-insurance amount from the first request, passed on unchanged as ybprice when the
	 * order is created.
	 */
	private int mYbprice;
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Paired with the registerReceiver call in onCreate; "IMAGES" is cleared here because
		// onActivityResult stores the image list under that key.
		unregisterReceiver(receiver);
		share.saveStringValueToSharePreference("IMAGES", "");

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_pay);
		
		ll_shfs = (LinearLayout) findViewById(R.id.ll_shfs);
		ll_shfs.setOnClickListener(this);
		tv_shfs_left = (TextView) findViewById(R.id.tv_shfs_left);
		tv_shfs_right = (TextView) findViewById(R.id.tv_shfs_right);
		
		lay_content = (LinearLayout) findViewById(R.id.lay_content);
		lay_error = (RelativeLayout) findViewById(R.id.lay_error);
		tv_error = (TextView) findViewById(R.id.tv_error);
		
		//收货人
		tv_sele_address = (TextView) findViewById(R.id.tv_sele_address);
		tv_sele_address.setOnClickListener(this);
		rl_address = (RelativeLayout) findViewById(R.id.rl_address);
		rl_address.setOnClickListener(this);
		
		// 支付方式
		tv_pay_left = (TextView) findViewById(R.id.tv_pay_left);
		tv_pay_right = (TextView) findViewById(R.id.tv_pay_right);
		ll_pay_method = (LinearLayout) findViewById(R.id.ll_pay_method);
		ll_pay_method.setOnClickListener(this);
		
		//商品清单
		tv_yaodian = (TextView) findViewById(R.id.tv_yaodian);
		rv_yaopins = (RecyclerView) findViewById(R.id.rv_yaopins);
		
		//总金额
		tv_totoal_price2 = (TextView) findViewById(R.id.tv_totoal_price2);
		tv_totoal_price = (TextView) findViewById(R.id.tv_totoal_price);
		
		//确定
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
		
		//发票，医保报销，优惠券，快递费
		tv_yunfei = (TextView) findViewById(R.id.tv_yunfei);
		tv_fpxx = (TextView) findViewById(R.id.tv_fpxx);
		ll_fapiao = (LinearLayout) findViewById(R.id.ll_fapiao);
		ll_fapiao.setOnClickListener(this);
		tv_yb_bx = (TextView) findViewById(R.id.tv_yb_bx);
		tv_yhq = (TextView) findViewById(R.id.tv_yhq);
		isdj = (TextView) findViewById(R.id.isdj);
		ll_yhq = (LinearLayout) findViewById(R.id.ll_yhq);
		ll_yhq.setOnClickListener(this);
		ll_cfdj = (LinearLayout) findViewById(R.id.ll_cfdj);
		ll_cfdj.setOnClickListener(this);
		
		tv_user_name=(TextView) findViewById(R.id.tv_user_name);
		tv_user_phone=(TextView) findViewById(R.id.tv_user_phone);
		tv_user_address=(TextView) findViewById(R.id.tv_user_address);
		
		tv_drug_count=(TextView) findViewById(R.id.tv_drug_count);

		edt_user_message=(ClearEditText) findViewById(R.id.edt_user_message);
		// Caps the buyer's message at 500 characters before it is sent as usermessage.
		edt_user_message.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

		 // The list must exist before getTransferData, which appends the three pay-type labels to
		 // it.
		 list=new ArrayList<String>();
		 getTransferData();
		 initTitle();
		 isDj();
		 // Overrides the -1 default, so the first request always uses the pay type at index 0.
		 paytype=0;
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("com.order.wjmm");
		 registerReceiver(receiver, filter);
		 // Last step, once the fields, title and registration state are ready; the response
		 // handler writes into all of them.
		 initDate(paytype,0);
		 
	}

	/**
	 * 获取数据
	 */
	private void getTransferData()
	{
		// Without the "gowuche" key, submitData stays null, ydid stays 0 and mxid stays 0 rather
		// than -1.
		mBundle = this.getIntent().getExtras();
		if (mBundle != null&&mBundle.containsKey("gowuche"))
		{

			submitData= (DrugItem) getIntent().getSerializableExtra("submitData");

			payPrice = mBundle.getDouble("totalPrice");
			ydid =  submitData.getStoreinfo().ydid;
			mxid  =mBundle.getInt("mxid",-1);
			System.out.println(mxid+"===================");
		}

		// Order matters: the positions 0, 1 and 2 are the paytype values sent to the server and
		// read by initPayType.
		list.add("医保支付+市民卡");
		list.add("医保支付+货到付款");
		list.add("全自付-货到付款");
		// Shows a zero total until the first response arrives.
		setPrice("¥" + Function.PriceFen2YuanFormat(0d));

		if(MyAppUserInfo.getMyAppUserInfo().getUserData()!=null){
			userid = MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
		}
	}
	
	/**
	 * Maps a pay-type index to its label; any value outside 0 to 2, such as -1, empties the label,
	 * which onSuccess then reads as no pay type chosen.
	 */
	private void initPayType(int paytype)
	{
		switch (paytype)
		{
		case 0:
			tv_pay_right.setText("医保支付+市民卡");
			break;
		case 1:
			tv_pay_right.setText("医保支付+货到付款");
			break;
		case 2:
			tv_pay_right.setText("全自付-货到付款");
			break;
		default:
			tv_pay_right.setText("");
			break;
		}
	}
	
	/**
	 * 请求服务器
	 *
	 * @param paytype
	 *            支付方式
	 * @param type
	 *            送货方式
	 */
	private void initDate(int paytype, int type)
	{
		// Reset so the count shown after the response is built only from the new drug list.
		ypcount = 0;
		Up_Confirmorder_One_Body body = new Up_Confirmorder_One_Body();
		body.setYdid(ydid);
		body.setPaytype(paytype);
		body.setIszt(type);
		body.setUserid(userid);
		// When the screen was opened without a cart, the request goes out with no drug list.
		if(submitData!=null){
			body.setDruginfo(submitData.druglist);
		}
		// The answer arrives in onSuccess, onError or onCancel under API_V1_APP_PAY_ONE.
		TaskMethod.API_V1_APP_PAY_ONE.newRequest(body,this,this).onStart();

	}
	
	private void initTitle()
	{
		TextView tv_top_left_return = (TextView) this.findViewById(R.id.top_left_return);
		tv_top_left_return.setVisibility(View.VISIBLE);
		TextView txttItle = (TextView) this.findViewById(R.id.top_middle_title);
		txttItle.setText("确认订单");
		tv_top_left_return.setOnClickListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Selecting an entry calls onSelectLisener, which stores the index and reloads the prices.
		case R.id.ll_pay_method://支付方式
			new AlertSelectPayMethodDialog(this).builder()
			.setLists(paytype, list, this)
			.show();
			break;
		case R.id.ll_shfs://送货方式
			// The choice is applied at once and the order preview is reloaded; if that request is
			// cancelled, onCancel restores the previous type.
			new AlertSelectPayMethodDialog(this,0).builder()
			.setLists(type, lists, new AlertSelectPayMethodDialog.OnSelectListener() {
				@Override
				public void onSelectLisener(int paytype, List<String> list) {
					type=paytype;
					initDate(ConfirmAndPayActivity.this.paytype, type);
				}
			})
			.setTitle("请选择配送方式")
			.show();
			break;
		case R.id.ll_fapiao://发票
			Intent fapiao = new Intent(ConfirmAndPayActivity.this, FaPiaoActivity.class);
			startActivityForResult(fapiao, 10);
			break;
		// Result code 50 on request 10 carries the chosen coupon back; the current self-pay amount
		// lets the next screen filter coupons.
		case R.id.ll_yhq://优惠券
			Intent yhq = new Intent();
			yhq.setClass(ConfirmAndPayActivity.this, SelectYhqActivity.class);
			yhq.putExtra("ydid", ydid);
			yhq.putExtra("totalDrugPrice", payPrice);
			yhq.putExtra("zfprice", zfprice);
			yhq.putExtra("yhqId",yhqid);
			startActivityForResult(yhq, 10);
			break;
		case R.id.top_left_return:
			finish();
			break;
		case R.id.rl_address://收货人地址
			Intent addr = new Intent(ConfirmAndPayActivity.this,AddressGuanLiActivity.class);
			startActivityForResult(addr, 1);
			break;
		case R.id.tv_sele_address://添加收获人地址
			Intent addr1 = new Intent(ConfirmAndPayActivity.this,AddressGuanLiActivity.class);
			startActivityForResult(addr1, 1);
			break;
		case R.id.tv_error:
			initDate(paytype, type);
			break;
		// Passes the numbered prescription drug names built in onSuccess to the registration
		// screen, which answers on request 20.
		case R.id.ll_cfdj://处方登记 

			Intent intent = new Intent();
			intent.setClass(ConfirmAndPayActivity.this,PrescriptionRegistrationActivity.class);
			intent.putStringArrayListExtra("drugs", (ArrayList<String>) drugs_cf);
			startActivityForResult(intent, 20);
			break;
		case R.id.tv_confirm:
			MobclickAgent.onEvent(this, "Submit_Orders");
			// The address picker is visible only when no complete receiver was returned, so its
			// visibility doubles as the "address set" check.
			if (tv_sele_address.getVisibility()!=View.VISIBLE)
			{
				if(paytype==-1){
					showToastInfo("请选择支付方式");

				} else{
					LhmUserData info =MyAppUserInfo.getMyAppUserInfo().getUserData();
					 int isktzf=info.extinfo.isktzf ;
					 // An order is created only for pay type 2 or when the user's isktzf flag is
					 // 1; every other case opens the not-enabled dialog instead.
					 if(paytype==2||isktzf==1){
						 body = new Up_Confirmorder_Two_Body();
						 body.setDruginfo(submitData.druglist);
						 body.setYdid(ydid);
						 body.setUserid(userid);
						 body.setPaytype(paytype);
						 body.setYbprice(mYbprice);
						 body.setIszt(type);
						 body.setKdprice(kdprice);
						 body.setZfprice(zfprice);
						 body.setSjrid(mSjrid);
						 body.setYhqid(yhqid);
						 body.setFptttype(fptttype);
						 body.setFptt(FaPiaoText);
						 body.setMxbid(mxid);
						 String usermsg=edt_user_message.getText().toString().trim();
						 if(!TextUtils.isEmpty(usermsg)){
							 body.setUsermessage(usermsg);
						 }
						 // With an mxid no registration is needed; otherwise prescription orders
						 // still missing an upload need all three registration fields before the
						 // request is sent.
						 if (mxid!=-1){
							 TaskMethod.API_V1_APP_PAY_TWO.newRequest(body, this, this).onStart();

						 }else {
							 if (isotc==0){//处方药
								 if (isupload==0){
									 // Example: mobiledj and addressdj filled but sfznodj empty
									 // shows the toast and sends nothing.
									 if (TextUtils.isEmpty(mobiledj)||TextUtils.isEmpty(addressdj)||TextUtils.isEmpty(sfznodj)){
										 showToastInfo("请填写处方药登记信息");
									 }else {
										 body.setMobiledj(mobiledj);
										 body.setAddressdj(addressdj);
										 body.setSfznodj(sfznodj);
										 if (this.urls!=null&&this.urls.size()>0){
											 body.setCfimgs(this.urls);
										 }
										 TaskMethod.API_V1_APP_PAY_TWO.newRequest(body, this, this).onStart();
									 }

								 }else {
									 TaskMethod.API_V1_APP_PAY_TWO.newRequest(body, this, this).onStart();
								 }

							 }else {//非处方药

								 TaskMethod.API_V1_APP_PAY_TWO.newRequest(body, this, this).onStart();
							 }


						 }

					 }else{
						 // Lets the user go enable payment or pick another pay type.
						 notTurnOnZF(isktzf, info);//弹出去支付框
					 }
				}
			}
			else
			{
				showToastInfo("请选择收货地址");
			}
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 is shared by the invoice and coupon screens, so the result code tells
		// them apart: 100 is invoice and 50 is coupon.
		if (requestCode == 10 && resultCode == 100)
		{
			//更换发票信息
			if (data != null)
			{
				// FaPiaoText is kept in both branches and sent as fptt; the invoice type is read
				// only when an invoice is wanted, defaulting to 0.
				FaPiaoText = data.getStringExtra("fapiaoText");
				if ("不需要发票".equals(FaPiaoText))
				{
					tv_fpxx.setText(FaPiaoText);
				} else
				{
					tv_fpxx.setText("需要发票");
					fptttype = data.getIntExtra("faPiaoIsPerson", 0);
				}
			}
			
			
			
		} else if (requestCode == 1 && resultCode == 51)
		{
			// A changed address needs a fresh preview, since the server returns the receiver and
			// amounts together.
			initDate(paytype, type);

		} else if (requestCode == 10 && resultCode == 50)
		{
			//优惠券信息
			if (data != null)
			{
				// The displayed discount is capped at the self-pay amount. Example: zfprice 500,
				// yhjprice 800 gives 500 - 800 < 0, so the discount shows 500 and the total is
				// just kdprice; with yhjprice 200 and kdprice 100 the total is 100 + 500 - 200 =
				// 400.
				if (data.hasExtra("yhqid"))
				{
					yhqid = data.getIntExtra("yhqid", 0);
				}
				if (data.hasExtra("yhjprice"))
				{
					yhjprice = data.getIntExtra("yhjprice", 0);
				}
				//当优惠券金额大于医保自负金额时，总价=快递费
				if ((zfprice - yhjprice) < 0)
				{
					tv_yhq.setText("-¥" + Function.PriceFen2YuanFormat(zfprice));
					setPrice("¥" + Function.PriceFen2YuanFormat(kdprice));
				} else
				{
					tv_yhq.setText("-¥" + Function.PriceFen2YuanFormat(yhjprice));
					setPrice("¥" + Function.PriceFen2YuanFormat(kdprice + zfprice - yhjprice));
				}
			}
			
			
		}else if (requestCode == 20&& resultCode == 25)//处方登记

		{
			//处方登记信息
			Bundle extras = data.getExtras();
			// Any extras count as registered; the values are kept for the order body and the text
			// updates without a new request.
			if (extras!=null) {
				isdj.setText("已登记");
				mobiledj = extras.getString("mobiledj");
				sfznodj = extras.getString("sfznodj");
				addressdj = extras.getString("addressdj");
				images = extras.getStringArrayList("images");
				// URLS is read only when images is non-empty. The image names are joined with a
				// trailing comma, so ["a","b"] is stored as "a,b,".
				if (images!=null&&images.size()>0) {
					urls = extras.getStringArrayList("URLS");
					sb = new StringBuilder();
					Iterator<String> it = images.iterator();
					while (it.hasNext()) {
						sb.append(it.next());
						sb.append(",");
					}
					share.saveStringValueToSharePreference("IMAGES", sb.toString());
				}
			}else {
				isdj.setText("未登记");
			}
		}
	}
	
	/**
	 * 设置收货人地址
	 * 
	 * @param info
	 */
	private void setAddress(ShouHuoAddressInfo info)
	{
		tv_user_name.setText(info.sjrname);
		// Keeps the first three and last four characters, so "12345678901" shows as "123****8901";
		// the phone must have at least four characters or substring throws.
		String prefix=info.sjrtel.substring(0,3);
		String suffix=info.sjrtel.substring(info.sjrtel.length()-4,info.sjrtel.length());
		tv_user_phone.setText(prefix+"****"+suffix);
		tv_user_address.setText(info.sjraddr);
	}
	
	@Override
	public void setOnShuaLianLisener()
	{
		
	}
	
	/**
	 * 提交支付密码进行支付
	 */
	@Override
	public void setOnPayCliclListener(String inputPwd)
	{
		// Analytics event first, then the third request for the order created by the second
		// request.
		MobclickAgent.onEvent(this, "Pay_One");
		Up_Confirmorder_Three_Body body=new Up_Confirmorder_Three_Body();
		body.setLocalpaytype(1);
		body.setOrderid(orderid);
		// Only the MD5 of the password's bytes (platform default charset) is sent, never the raw
		// text.
		body.setZfpwd(Function.md5(inputPwd.getBytes()));
		TaskMethod.API_V1_APP_PAY_THREE.newRequest(body,this,this).onStart();

	}
	
	@Override
	public void setOnPayCancelLisener()
	{
		// Cancelling the password dialog asks for confirmation: leaving opens the order detail and
		// finishes, while continuing reopens the same pay dialog.
		new AlertDialog(this).builder()
		.setTitle("是否放弃支付?")
		.setMsg("下单后24小时内未支付成功，订单将自动被取消，请尽快完成支付")
		.setNegativeButton("暂不支付", new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(ConfirmAndPayActivity.this,AllPayOrderDetailInfoActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
				finish();
			}
		})
		.setPositiveButton("继续支付", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new AlertPayDetailDialog(ConfirmAndPayActivity.this).builder()
				.setPayMethod(tv_pay_right.getText().toString().trim())
				.setPayToal(mTotalPrice)
				.setOutSideCancelable(false)
				.setListener(ConfirmAndPayActivity.this)
				.setDialogOnCancelListener(ConfirmAndPayActivity.this)
				.show();
			}
		})
		.setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener()
		{
			
			@Override
			public void setOnCancelListener()
			{
				Intent intent = new Intent(ConfirmAndPayActivity.this,AllPayOrderDetailInfoActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
				finish();
			}
		})
		.setOutSideCancelable(false)
		.show();
	}
	
	@Override
	public void setOnCancelListener()
	{
		// Same confirmation as setOnPayCancelLisener, for the pay dialog's cancel callback, with
		// the same three outcomes.
		new AlertDialog(this).builder()
		.setTitle("是否放弃支付?")
		.setMsg("下单后24小时内未支付成功，订单将自动被取消，请尽快完成支付")
		.setNegativeButton("暂不支付", new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(ConfirmAndPayActivity.this,AllPayOrderDetailInfoActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
				finish();
			}
		})
		.setPositiveButton("继续支付", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new AlertPayDetailDialog(ConfirmAndPayActivity.this).builder()
				.setPayMethod(tv_pay_right.getText().toString().trim())
				.setPayToal(mTotalPrice)
				.setOutSideCancelable(false)
				.setListener(ConfirmAndPayActivity.this)
				.setDialogOnCancelListener(ConfirmAndPayActivity.this)
				.show();
			}
		})
		.setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener()
		{
			
			@Override
			public void setOnCancelListener()
			{
				Intent intent = new Intent(ConfirmAndPayActivity.this,AllPayOrderDetailInfoActivity.class);
				intent.putExtra("orderid", orderid);
				startActivity(intent);
				finish();
			}
		})
		.setOutSideCancelable(false)
		.show();
	}

	@Override
	public void onSelectLisener(int pay, List<String> list)
	{
		// The chosen index is stored in preferences under "payWay" after the reload request is
		// sent.
		paytype=pay;
		initDate(paytype,type);
		share.saveIntValueToSharePreferences("payWay", pay);
	}
	
	/**
	 * 未开通支付弹框
	 * 
	 * @param isKt
	 *            判断有无开通所在地方的支付功能
	 * @param info
	 *            个人信息
	 */
	private void notTurnOnZF(int isKt, LhmUserData info)
	{
		// Its two buttons either go to the enable-payment screens or reopen the pay-type picker
		// with this activity as listener.
		notDialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.dialog_not_kt_zhifu, null);
		TextView btnKtYb = (TextView) view.findViewById(R.id.btn_ktyb);
		TextView btnQzf = (TextView) view.findViewById(R.id.btn_qzf);
		
		btnKtYb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpKtOrQzf(isKt, info);
			}
		});
		btnQzf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notDialog.dismiss();
				new AlertSelectPayMethodDialog(ConfirmAndPayActivity.this).builder()
						.setLists(paytype, list, ConfirmAndPayActivity.this)
						.show();
			}
		});
		// Dialog width is 90% of screenWidth in integer math, for example 1080 * 9 / 10 = 972.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
		notDialog.setContentView(view, params);
		notDialog.show();
		notDialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * 跳转去开通市民卡，跳转去开通医保支付
	 */
	private void jumpKtOrQzf(int isKt, LhmUserData info)
	{
		//跳转去开通
		if (GlobalData02.cityid==1)
		{
			// For cityid 1 and isKt not 1, an empty icinfo opens the phone-based setup; with
			// icinfo but no regphone a call-advice dialog is shown; with both the card setup
			// screen opens.
			if (isKt!=1)//未开通
			{
				if (isKt != 1&& TextUtils.isEmpty(info.extinfo.icinfo))
				{
					Intent intent = new Intent();
					intent.setClass(this, ShouJiKaiTongNetZhiFuActivity.class);
					startActivity(intent);
				} else
				{
					if (isKt != 1&& !TextUtils.isEmpty(info.extinfo.icinfo))
					{
						if (TextUtils.isEmpty(info.extinfo.regphone))//已实名，没绑定手机
						{
							if (notDialog != null && notDialog.isShowing())
							{
								notDialog.dismiss();
							}
							// The not-enabled dialog is closed first so this system dialog is not
							// stacked on it.
							new android.app.AlertDialog.Builder(this)
									.setTitle(
											"开通网上支付提示")
									.setMessage(getString(R.string.smk_not_bind_phone_tips))
									.setPositiveButton(getString(R.string.phone_advice), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// ACTION_CALL with the configured number dials
											// directly and needs the call permission.
											Intent intent = new Intent(
													"android.intent.action.CALL", Uri.parse(getString(R.string.phone_advice_nubmer)));
											startActivity(intent);
										}

									})
									.setNegativeButton(getString(R.string.me_know_tips), null)
									.show();
						} else//已实名且绑定手机
						{
							Intent intent = new Intent();
							intent.setClass(this, ShiMinKaKaiTongNetZhiFuActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		}else if (GlobalData02.cityid==3)
		{
			// For cityid 3 any non-enabled state goes straight to the insurance setup screen;
			// other city ids only close the dialog.
			if (isKt!=1)
			{
				Intent intent = new Intent();
				intent.setClass(this, OpenMedicalInsurancePaymentActivityOne.class);
				startActivity(intent);
			}
		}
		// Runs on every path, so the not-enabled dialog is never left open after a choice.
		if (notDialog != null && notDialog.isShowing())
		{
			notDialog.dismiss();
		}
	}
	/**
	 * Set by the second request's success and used by the third request and by all order-detail
	 * redirects.
	 */
	private int orderid;

	
	@Override
	public void onSuccess(TaskMethod method, Root root) {
		switch (method){
			// Preview response: a null root or body leaves the screen as it was.
			case API_V1_APP_PAY_ONE:
				if (root!=null)
				{
					Down_Confirm_One_Body body1 = (Down_Confirm_One_Body) root.getBody();
					if (body1!=null)
					{
						// Pay type and labels are redrawn first, since a reload may follow a
						// pay-type change.
						isPayTypeContinie=true;
						lay_content.setVisibility(View.VISIBLE);
						lay_error.setVisibility(View.GONE);
						initPayType(paytype);
						if(paytype!=-1)
						{
							tv_pay_left.setVisibility(View.VISIBLE);
							tv_pay_left.setText("支付方式");
							tv_pay_right.setText(list.get(paytype));
						}
						if(TextUtils.isEmpty(tv_pay_right.getText()))
						{
							tv_pay_left.setText("请选择支付方式");
						}
						else
						{
							tv_pay_left.setText("支付方式");
						}
						//先记住送货方式和支付方式，如果请求被取消,应该恢复到请求前的方式
						oldType=type;
						// Saved only now, so onCancel returns to values that already loaded
						// successfully.
						mOldPayType=paytype;
						Down_Confirm_One_Body.Ydinfo ydinfo = body1.getYdinfo();
						if(ydinfo!=null)
						{
							lists=new ArrayList<String>();
							lists.clear();
							tv_yaodian.setText(ydinfo.getYdname());
							// When psfs holds "0" both delivery options are offered; otherwise
							// pickup (type 1) is forced, the row is disabled and its arrow
							// drawable removed.
							if(ydinfo.getPsfs().contains("0"))
							{
								lists.add("送货上门");
								lists.add("药店自提");
								ll_shfs.setClickable(true);
								if(type==0)
								{
									tv_shfs_left.setText("配送方式");
									tv_shfs_right.setText("送货上门");
									
								}
								else if(type==1)
								{
									tv_shfs_left.setText("配送方式");
									tv_shfs_right.setText("药店自提");
								}
							}
							else
							{
								type=1;
								ll_shfs.setClickable(false);
								tv_shfs_left.setText("配送方式");
								tv_shfs_right.setText("药店自提");
								tv_shfs_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
							}
						}
						ShouHuoAddressInfo sjr = body1.getSjr();
						if(sjr!=null)
						{
							// The receiver is shown only with a positive sjrid and non-empty
							// address, phone and name; otherwise the picker appears, which blocks
							// confirmation.
							if(sjr.sjrid>0
									&&!TextUtils.isEmpty(sjr.sjraddr)&&!TextUtils.isEmpty(sjr.sjrtel)&&!TextUtils.isEmpty(sjr.sjrname))
							{
								tv_sele_address.setVisibility(View.GONE);
								rl_address.setVisibility(View.VISIBLE);
								mSjrid = sjr.sjrid;
								setAddress(sjr);
							}
							else
							{
								tv_sele_address.setVisibility(View.VISIBLE);
								rl_address.setVisibility(View.GONE);
							}
						}else{
							tv_sele_address.setVisibility(View.VISIBLE);
							rl_address.setVisibility(View.GONE);
						}
						druginfo = body1.getDruginfo();
						// Rebuilt on each load with 1-based numbers for isotc 0 items, so two such
						// drugs become "1.name" and "2.name".
						drugs_cf.clear();

						if (druginfo != null){
							for (Down_Confirm_One_Body.Druginfo item:druginfo){
								if (item.getIsotc()==0){
									int index = drugs_cf.size();
									drugs_cf.add(++index+"."+item.getYpname());
								}
							}
						}

						//药品列表
						if (druginfo != null && druginfo.size() > 0)
						{
							rv_yaopins.setLayoutManager(new MyLinearLayoutManager(this,MyLinearLayoutManager.VERTICAL,false));
							adapter=new ConfirmYPAdapter(this);
							rv_yaopins.setAdapter(adapter);
							adapter.setList(druginfo);
							// Sum of each item's quantity, not the number of rows.
							ypcount=0;
							for (Down_Confirm_One_Body.Druginfo item:druginfo){
								ypcount+=item.getYpcount();
							}
							tv_drug_count.setText("共" + ypcount + "件药品" + ", " + "需付款:");
							// With no pay type the total is drug total plus fee; with one it is
							// zfprice plus fee. Example: zfprice 500 and kdprice 100 gives 600
							// before formatting.
							if (paytype==-1){
								setPrice("¥" + Function.PriceFen2YuanFormat(body1.getYptotalprice()+body1.getKdprice()));
							}else {
								setPrice("¥" + Function.PriceFen2YuanFormat(body1.getZfprice()+body1.getKdprice()));

							}


							//快递费
							payPrice=body1.getYptotalprice();
							// Registration is shown only with no mxid, isotc 0 and isupload 0;
							// every other combination hides it.
							tv_yunfei.setText("+ ¥" + Function.PriceFen2YuanFormat(body1.getKdprice()));
							System.out.println(body1.getIsoct()+"---------qw"+body1.getIsupload());
							//电子处方登记的情况
							isupload = body1.getIsupload();
							isotc = body1.getIsoct();
							if (mxid!=-1){//有mxbid时不需要处方登记
								ll_cfdj.setVisibility(View.GONE);
							}else {
								if (isotc==0){
									if (isupload==0){
										ll_cfdj.setVisibility(View.VISIBLE);
									}else {
										ll_cfdj.setVisibility(View.GONE);
									}
								}else {
									ll_cfdj.setVisibility(View.GONE);
								}

							}
							// These amounts feed the second request and the cash values sent to
							// later screens.
							mYbprice = body1.getYbprice();

							kdprice = body1.getKdprice();
							zfprice = body1.getZfprice();
							tv_yb_bx.setText("- ¥" + Function.PriceFen2YuanFormat(body1.getYbprice()));
							List<Down_Confirm_One_Body.Yhqlist_ky> yhqlist = body1.getYhqlist_ky();
							// Each reload drops any chosen coupon, so the label returns to the
							// count of usable coupons.
							yhqcount = 0;
							yhjprice = 0;
							yhqid = 0;
							if (yhqlist != null)
							{
								yhqcount = yhqlist.size();
							}
							tv_yhq.setText(yhqcount + "张可用");
						}
						else
						{
							// An empty drug list is treated like a failed load; tapping the error
							// text repeats the request.
							lay_content.setVisibility(View.GONE);
							lay_error.setVisibility(View.VISIBLE);
							tv_error.setOnClickListener(this);
						}
					}
				}
			break;
			case API_V1_APP_PAY_TWO:
				if (root!=null){
					Down_Confirm_Two_Body body2 = (Down_Confirm_Two_Body) root.getBody();
					DownHead head2 = (DownHead) root.getHead();
					if (body2!=null)
					{
						// The order id must be stored before any of the three branches below,
						// since each uses it.
						orderid=body2.getOrderid();
						// Prescription orders with isupload 1 go to the image-upload screen and
						// this screen closes; the pay-type check below is skipped.
						if (submitData != null &&body2.getIsotc()== 0){
							System.out.println("---------qw"+isupload);

							if (isupload==1){
								Intent intent = new Intent(this, UploadCFImgActivity.class);
								mBundle.putInt("orderid", orderid);
								mBundle.putInt("payWays", paytype);
								mBundle.putString("drugnameList", getDrugNameSubmitdatas(druginfo));
								// Cash is fee plus self-pay minus coupon, floored at zero for the
								// part after the fee: kdprice 100, zfprice 500, yhjprice 800 gives
								// 100.
								mBundle.putString("cash", Function.PriceFen2YuanFormat(kdprice + (zfprice - yhjprice >= 0 ? (zfprice - yhjprice) : 0)));
								mBundle.putString("totalprice", mTotalPrice);
								intent.putExtras(mBundle);
								startActivity(intent);
								finish();
								return;
							}
						}
						// Pay type 2 needs no password, so the result page opens as a success at
						// once.
						if (paytype == 2){
							share.saveIntValueToSharePreferences("payWay", paytype);
							Intent intent = new Intent(this, PayResultActivity.class);
							intent.putExtra("isSuccess", true);
							intent.putExtra("type",paytype);
							intent.putExtra("orderid", orderid);
							intent.putExtra("cash", Function.PriceFen2YuanFormat(kdprice + (zfprice - yhjprice >= 0 ? (zfprice - yhjprice) : 0)));
							startActivity(intent);
							finish();
							return ;
						}

						// A "8888" head shows the card balance from yue with an option to choose
						// another pay type; any other head opens the password dialog.
						if(head2.getCode().equals("8888")){
							int yue = body2.getYue();
							new AlertDialog(this).builder().setTitle("余额不足")
									.setOutSideCancelable(false)
									.setMsg("市民卡余额：¥" + Function.PriceFen2YuanFormat(yue)+" \n请到市民卡充值网点为市民卡联机账户充值后再进行支付。")
									.setPositiveButton("其他支付方式", new View.OnClickListener()
									{

										@Override
										public void onClick(View v)
										{//paytype 0,1,2 分别对应 上面 医保支付+市民卡  医保支付+货到付款  全自付-货到付款
											new AlertSelectPayMethodDialog(ConfirmAndPayActivity.this).builder()
													.setLists(paytype, list, ConfirmAndPayActivity.this)
													.show();
										}
									})
									.setNegativeButton("暂不更换", new View.OnClickListener() {
										@Override
										public void onClick(View view) {
										}
									})
									.setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
										@Override
										public void setOnCancelListener() {

										}
									})
									.show();
						}else {
							// Kept in payDialog so the third request's response can close it.
							payDialog = new AlertPayDetailDialog(this).builder();
							payDialog.setPayMethod(tv_pay_right.getText().toString().trim())
									.setPayToal(mTotalPrice)
									.setOutSideCancelable(false)
									.setListener(this)
									.setDialogOnCancelListener(this);
							payDialog.show();
						}

					}
				}


				break;
			case API_V1_APP_PAY_THREE:
				// Closes the password dialog before the result is handled, whatever the outcome.
				if(payDialog!=null&&payDialog.isShow()){
					payDialog.dismiss();
				}
				if (root!=null)
				{
					DownHead head3 = (DownHead) root.getHead();
					Down_Confirm_Three_Body body3 = (Down_Confirm_Three_Body) root.getBody();
					// A "8888" head opens a failed result with the balance; any other head opens a
					// success result with type and cash. The screen then finishes.
					if(head3.getCode().equals("8888")){
						Intent intent = new Intent(this,PayResultActivity.class);
						intent.putExtra("isSuccess", false);
						intent.putExtra("orderid", orderid);
						intent.putExtra("msg", "您当前的支付账户余额不足");
						intent.putExtra("balence", body3.getYue());
						startActivity(intent);
					}else {
						Intent intent = new Intent(this,PayResultActivity.class);
						intent.putExtra("isSuccess", true);
						intent.putExtra("orderid", orderid);
						intent.putExtra("type",paytype);
						intent.putExtra("balence", body3.getYue());
						intent.putExtra("cash", Function.PriceFen2YuanFormat(kdprice + (zfprice - yhjprice >= 0 ? (zfprice - yhjprice) : 0)));
						startActivity(intent);
					}
					finish();
				}
				break;
			default:
				break;
		}


	}

	/**
	 * Numbered prescription drug names sent to the registration screen; filled by each successful
	 * preview.
	 */
	private List<String> drugs_cf = new ArrayList<>();

	/**
	 * 得到处方药药品名字列表
	 *
	 * @param submitdatas
	 *            药品数据
	 * @return 药品名字
	 */
	public String getDrugNameSubmitdatas(List<Down_Confirm_One_Body.Druginfo> submitdatas)
	{
		// Returns one "*name" line per isotc 0 item, for example "*A\n" when only A is a
		// prescription drug, or null for an empty list.
		StringBuilder buffer = new StringBuilder();
		int count = submitdatas.size();
		if (submitdatas != null && submitdatas.size() > 0)
		{
			for (int i = 0; i < count; i++)
			{
				int isotc = submitdatas.get(i).getIsotc();
				if (isotc == 0)
				{
					buffer.append("*");
					buffer.append(submitdatas.get(i).getYpname());
					buffer.append("\n");
				}
			}
			return buffer.toString();
		}
		return null;

	}

	@Override
	public boolean onError(TaskMethod method, int code, String ret, Root root) {
		// Set to true only when this method shows its own "6666" dialog; it is returned as the
		// result.
		boolean isInterruptDefault=false;
		switch (method){
			case API_V1_APP_PAY_ONE://加载失败
				// A failed preview hides the content and makes the error text a retry button.
				lay_content.setVisibility(View.GONE);
				lay_error.setVisibility(View.VISIBLE);
				tv_error.setOnClickListener(this);
				break;
			case API_V1_APP_PAY_TWO:
				//下单失败
				if(code==9999){//更新下单失败的商品
					// A 9999 code with a body marks the affected drugs in the list through setList
					// with the second-request body type.
					if(root!=null){
						setList(root,1);
					}
				}

				// Safe against a null root; a "6666" head offers to change the pay type.
				DownHead head2 = root != null ? (DownHead) root.getHead() : null;
				if (head2!=null&&head2.getCode().equals("6666")) {
					isInterruptDefault=true;
					new AlertDialog(this).builder().setTitle("无法使用市民卡支付")
							.setOutSideCancelable(false)
							.setMsg(TextUtils.isEmpty(head2.getText()) ? "" : head2.getText() )
							.setPositiveButton("更换支付方式", new View.OnClickListener()
							{

								@Override
								public void onClick(View v)
								{//重新选择支付方式
									new AlertSelectPayMethodDialog(ConfirmAndPayActivity.this).builder()
											.setLists(paytype, list, ConfirmAndPayActivity.this)
											.show();
								}
							})
							.setNegativeButton("暂不购买", new View.OnClickListener() {
								@Override
								public void onClick(View view) {
								}
							})
							.setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
								@Override
								public void setOnCancelListener() {

								}
							})
							.show();
				}



				break;
			case API_V1_APP_PAY_THREE:
				// For a 9999 code, a "6666" head offers password reset or re-entry; any other head
				// is passed to setList with the third-request body type.
				if(code==9999){
					if (root!=null)
					{
						DownHead head = (DownHead) root.getHead();
						if(head!=null&&head.getCode().equals("6666")){
							isInterruptDefault=true;

							new AlertDialog(this).builder().setTitle("提示")
									.setOutSideCancelable(false)
									.setMsg("支付密码不正确，是否忘记支付密码？")
									.setPositiveButton("忘记密码", new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											Intent intent = new Intent(ConfirmAndPayActivity.this,SMKWangJiZhiFuMiMaActivity.class);
											startActivity(intent);
										}
									})
									.setNegativeButton("重新输入", new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											new AlertPayDetailDialog(ConfirmAndPayActivity.this).builder()
													.setPayMethod(tv_pay_right.getText().toString().trim())
													.setPayToal(mTotalPrice)
													.setOutSideCancelable(false)
													.setListener(ConfirmAndPayActivity.this)
													.setDialogOnCancelListener(ConfirmAndPayActivity.this)
													.show();
										}
									}).setDialogOnCancelListener(new AlertSelectPayMethodDialog.mOnCancelListener() {
								@Override
								public void setOnCancelListener() {
									Intent intent = new Intent(ConfirmAndPayActivity.this,AllPayOrderDetailInfoActivity.class);
									intent.putExtra("orderid", orderid);
									startActivity(intent);
									finish();
								}
							})
									.show();
						}
						else {
							setList(root,0);
						}

					}
				}
				break;
			default:
				break;
		}


		return isInterruptDefault;
	}


	/**
	 * Selector a picks the body type: 0 reads Down_Confirm_Three_Body, 1 reads
	 * Down_Confirm_Two_Body; other values do nothing.
	 */
	public void setList(Root root,int a){
		DownHead head = (DownHead) root.getHead();
		if (a==0)
		{
			Down_Confirm_Three_Body body = (Down_Confirm_Three_Body) root.getBody();
			// Only a "7777" head changes the list: drugs whose ypid is in kclist get setNull(true)
			// and those in xjlist get setXJ(true).
			if (head!=null&&head.getCode().equals("7777")){
				if (body!=null){
					List<Integer> kclist = body.getKclist();
					if (kclist!=null&&kclist.size()>0){
						// Each drug is checked against every id, so n drugs and m ids cost n * m
						// comparisons; Integer items are unboxed for the == test.
						for (int i=0;i<druginfo.size();i++
								) {
							int ypid = druginfo.get(i).getYpid();
							for (Integer item:kclist
									) {
								if (ypid==item){
									druginfo.get(i).setNull(true);
								}
							}
						}

					}
					List<Integer> xjlist = body.getXjlist();
					if (xjlist!=null&&xjlist.size()>0){
						for (int i=0;i<druginfo.size();i++
								) {
							int ypid = druginfo.get(i).getYpid();
							for (Integer item:xjlist
									) {
								if (ypid==item){
									druginfo.get(i).setXJ(true);
								}
							}
						}

					}

					// The adapter is given the updated list so the flags are redrawn.
					adapter.setList(druginfo);
				}
			}
		}else if (a==1){
			// Same marking as above, for failures from the order-creation request.
			Down_Confirm_Two_Body body2 = (Down_Confirm_Two_Body) root.getBody();
			if (head!=null&&head.getCode().equals("7777")){
				if (body2!=null){
					List<Integer> kclist = body2.getKclist();
					if (kclist!=null&&kclist.size()>0){

						for (int i=0;i<druginfo.size();i++
								) {
							int ypid = druginfo.get(i).getYpid();
							for (Integer item:kclist
									) {
								if (ypid==item){
									druginfo.get(i).setNull(true);
								}
							}
						}

					}
					List<Integer> xjlist = body2.getXjlist();
					if (xjlist!=null&&xjlist.size()>0){

						for (int i=0;i<druginfo.size();i++
								) {
							int ypid = druginfo.get(i).getYpid();
							for (Integer item:xjlist
									) {
								if (ypid==item){
									druginfo.get(i).setXJ(true);
								}
							}
						}

					}

					adapter.setList(druginfo);
				}
			}
		}
	}


	@Override
	public void onCancel(TaskMethod method)
	{
		switch (method){
			case API_V1_APP_PAY_ONE:
				// Only the preview request is restored; the values come from the last successful
				// load.
				type=oldType;
				paytype=mOldPayType;
				// The label is redrawn only after a load has succeeded, because before that the
				// saved values are the defaults.
				if (isPayTypeContinie)
				{
					initPayType(paytype);
				}
				break;
			default:
				break;
		}

	}

	public void setPrice(String priceS){
		// The last three characters get 16dip and the rest 20dip, so "¥12.50" splits as "¥12" and
		// ".50"; the string must have at least three characters.
		SpannableString s=new SpannableString(priceS);
		//整数部分，绝对大小20dip
		s.setSpan(new AbsoluteSizeSpan(20,true), 0, priceS.length()-3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//小数部分，绝对大小16dip
		s.setSpan(new AbsoluteSizeSpan(16,true), priceS.length()-3, priceS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_totoal_price.setText(s);
		tv_totoal_price2.setText(s);
		// Kept as plain text for the pay dialogs, which receive it through setPayToal.
		mTotalPrice=s.toString();
	}
	
	/**
	 * Marks the screen as registered when stored family address, ID and phone are all non-empty,
	 * and loads them into the fields that are sent with the order.
	 */
	public void isDj() {//是否电子登记处方
		LhmUserData info = MyAppUserInfo.getMyAppUserInfo().getUserData();
		if (!TextUtils.isEmpty(share.getStringValueByKey("family_address")) && !TextUtils.isEmpty(share.getStringValueByKey("family_sfzh")) && !TextUtils.isEmpty(share.getStringValueByKey("family_phone"))) {
			addressdj = share.getStringValueByKey("family_address");
			sfznodj = share.getStringValueByKey("family_sfzh");
			mobiledj = share.getStringValueByKey("family_phone");
			isdj.setText("已登记");
		} else {
			isdj.setText("未登记");
		}
	}
}
