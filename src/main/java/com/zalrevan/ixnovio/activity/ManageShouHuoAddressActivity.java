/*
 * Order-confirmation screen shown before payment. It reads the drugs, store id and goods total
 * passed in by the calling screen (a cart, a single drug or a chronic-disease prescription), then
 * asks the server for the default consignee and delivery fee through MyBuyDrugAsync. The user
 * picks delivery or in-store pickup, a payment method, an invoice choice and optionally another
 * address. These are held in fields such as flagOfIsSHSM, flagOfPayWay, kdPrice, shaInfo and
 * sofHomeYe, and some are saved to preferences for the next visit. The next button checks the
 * address and payment choice, copies everything into the shared bundle, and starts a submit-order
 * screen or a prompt to enable online insurance payment.
 */
package com.zalrevan.ixnovio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.activity.OpenMIPayment.OpenMedicalInsurancePaymentActivityOne;
import com.zalrevan.ixnovio.dialog.CommonDialog;
import com.zalrevan.ixnovio.shiminka.ShiMinKaKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.shiminka.ShouJiKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.userclient.BaseActivity02;
import com.zalrevan.ixnovio.userclient.MyAppUserInfo;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.FromMBAdapter;
import com.zalrevan.ixnovio.userclient.adapter.ManagerAddressAdapter;
import com.zalrevan.ixnovio.userclient.adapter.MyBaseAdapter;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.data.ShouHuoAddressInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadProgressDialog;
import com.ixnovio.custem.view.MyListView;
import com.ixnovio.data.CXYaoPinInfoData;
import com.ixnovio.data.CommonData;
import com.ixnovio.data.DrugItem;
import com.ixnovio.data.MBChuFangLieBiaoData;
import com.ixnovio.data.PayMBYaoQuanXianInfoData;
import com.ixnovio.javabean.SubmitOrderFirst;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import torvonor.iosdialog.widget.ActionSheetDialog;

//立即支付提交药品页面--展示:
public class ManageShouHuoAddressActivity extends BaseActivity02 {
    private Button btnShouHuo;
    private Button btnZiTi;
    private TextView tvSHR;
    private TextView tvPhone;
    private TextView tvAddress;
    private ImageView ivJianTou;
    private LinearLayout linlayout_address;
    private Button btnYbzf;
    private Button btnQzf;
    private TextView tvDrugStore;
    private MyListView lvDrugCount;
    private TextView tvYunFei;
    private TextView tvFaPiao;
    private TextView tv_total_price;
    private Button btnNext;
    /**
     * 0 means delivery and 1 means pickup. It is set from preferences in setInitDeliveryWay and by
     * the two delivery buttons; setDataToView and FromAddressSetData compute a fee only for these
     * two values.
     */
    private int flagOfIsSHSM;//判定是送货上门?还是门店自提?
    /**
     * After a successful address query, setInitPayWay replaces 5 with the saved value, which
     * defaults to 0. The "choose a payment method" check in onClick therefore only blocks while
     * the query has not succeeded.
     */
    private int flagOfPayWay=5;//判定是医保支付?还是全自付?5表示没选了支付方式
    private ScrollView scrollview_vertical;
    private RelativeLayout re_fapiao;
    private Dialog bindDialog;
    private TextView tvTop;
    private TextView tvBottom;
    private View viewDevide;
    private Dialog notDialog;
    private CommonDialog cdialog;
    private Handler mHandle;
    /**
     * Goods total in yuan, taken from the intent; the delivery fee in fen is added as
     * kdPrice/100.0 whenever the total label is refreshed.
     */
    private double payPrice;
    /**
     * Delivery fee in fen, parsed from the server's kdprice string; it is forced to 0 whenever
     * pickup is selected.
     */
    private int kdPrice;
    private SubmitOrderFirst sData;
    /**
     * Address returned by the address-management screen; when non-null it takes precedence over
     * sofHomeYe both on screen and in the data passed to the next screen.
     */
    private ShouHuoAddressInfo shaInfo;
    private int fptttype;//开发票类型   2：个人；1：单位
    /**
     * Holds the caller's extras and later receives the order fields before being handed to the
     * next screen; being static, it is shared by every instance of this activity.
     */
    private static Bundle mBundle;
    private BaseAdapter mAdapter;
    /**
     * First record of the address query; while it is null the next button refuses to continue.
     */
    private SubmitOrderFirst sofHomeYe;
    private DrugItem di;
    /**
     * Comes from the address query and is forwarded only in the single-drug flow when non-zero.
     */
    private int detailid;
    /**
     * Forwarded as "fapiaoStr"; it stays null when neither preferences nor the invoice screen
     * supplied a text.
     */
    private String FaPiaoText;
    /**
     * Non-zero only in the single-drug flow; getSubmitDrugListData sends a drug list only in that
     * case.
     */
    private int drugCount;
    private int ypid;

    PayMBYaoQuanXianInfoData pyqxid;//慢病医院-药权信息
    /**
     * Selects FromMbSubmitOrderActivity and the converted prescription data in onClick.
     */
    private boolean isFromMb = false;
    /**
     * Store id sent with the address query.
     */
    private int ydid;
    private int mxbid;
	
    /**
     * Closes this page when the "com.tijiao.order" broadcast arrives. It is registered in onCreate
     * and unregistered in onDestroy.
     */
    BroadcastReceiver receiver=new BroadcastReceiver(){   
				@Override
				public void onReceive(Context context, Intent intent) {
					 finish();
				}
   };
  
   /**
    * Pairs with registerReceiver in onCreate; Android reports a leaked receiver if an activity is
    * destroyed while still registered.
    */
   @Override
protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

/**
 * Order matters here. getTransferData fills di and pyqxid before initView builds the list.
 * initView creates tvFaPiao before initFaPiao overwrites its default text. setInitDeliveryWay sets
 * flagOfIsSHSM before initDatas starts the query whose result reads it.
 */
@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_shouhuo_address);
		getTransferData();
		initTitle();
		initView();
		initFaPiao();
		setInitDeliveryWay();		
		initDatas();		
		// Any sender of this action closes this screen through the receiver above.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.tijiao.order");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * The saved hide flag wins and shows no invoice; otherwise a saved text means an invoice is
	 * needed, with type 2 for a person and 1 for a unit. fptttype stays 0 if "faPiaoIsPerson" was
	 * never saved, and FaPiaoText stays null if no text was saved.
	 */
	private void initFaPiao() {
		if(share.getBooleanValueByKey("isHideFaPiaoText", false)){
			tvFaPiao.setText("不需要发票");
		}else if(share.contains("faPiaoText")){
		    FaPiaoText = share.getStringValueByKey("faPiaoText");
			tvFaPiao.setText("需要发票");
			if(share.contains("faPiaoIsPerson")){
				if(share.getBooleanValueByKey("faPiaoIsPerson")){
					fptttype = 2;
				}else{
					fptttype = 1;
				}
			}
		}
	}
		
	/**
	 * Three keys are checked in order: "gowuche" (cart), "mxid" (prescription), "drugInfoData"
	 * (single drug). Note the price key is "totalPrice" in two branches and "totalprice" in the
	 * prescription branch. With none of them, di and pyqxid stay null, and ydid and payPrice stay
	 * 0.
	 */
	private void getTransferData() {
		mBundle = getIntent().getExtras();
		if(mBundle != null && mBundle.containsKey("gowuche")){
			di = (DrugItem) getIntent().getSerializableExtra("submitData");
			payPrice = mBundle.getDouble("totalPrice");
			ydid = di.getStoreinfo().ydid;	
		}else if(mBundle != null && mBundle.containsKey("mxid")){
			pyqxid = (PayMBYaoQuanXianInfoData)getIntent().getSerializableExtra("manbingdatas");
			Log.i("manbingdatas 慢病提交过来的;;", "pyqxid..."+pyqxid.toString());
			payPrice = mBundle.getDouble("totalprice");
			// The store id arrives as a string here; Integer.parseInt throws NumberFormatException
			// on non-numeric text.
			ydid = Integer.parseInt(pyqxid.ydid);
			mxbid = mBundle.getInt("mxid");
			isFromMb = true;
		}else if(mBundle!=null&&mBundle.containsKey("drugInfoData")){
			di = (DrugItem) getIntent().getSerializableExtra("submitData");
			drugCount = getIntent().getExtras().getInt("count");
			payPrice = mBundle.getDouble("totalPrice");
			ydid = di.getStoreinfo().ydid;	
            ypid = getIntent().getExtras().getInt("ypid");
		}
	}
	
	/**
	 * Builds the payload for the single-drug flow. For example, ypid 88 with count 2 gives
	 * {"druginfo":[{"ypid":88,"count":2}],"total":1}. It returns null when drugCount is 0, as in
	 * the cart and prescription flows, or on JSONException.
	 */
	private JSONObject getSubmitDrugListData() {
		JSONObject druglist = new JSONObject();
		JSONArray druginfo = new JSONArray();
		JSONObject item = new JSONObject();
		try {
			item.put("ypid", ypid);
			if (drugCount == 0) {
				druglist = null;
			} else {
				item.put("count", drugCount);
				druginfo.put(item);
				druglist.put("druginfo", druginfo);
				druglist.put("total", druginfo.length());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			druglist = null;
		}
		return druglist;
	}

	/**
	 * Reshapes prescription data into a DrugItem for FromMbSubmitOrderActivity. Zero-count or
	 * zero-price lines are filtered out first, store fields are copied, and each remaining line
	 * becomes a CXYaoPinInfoData whose price, cxprice and ydprice all equal mxbprice. For example,
	 * mxbypid "12" and mxbcount "3" give ypid 12 and ypcount 3. A null argument returns null.
	 */
	private DrugItem mbDataChangeToDrugItem( PayMBYaoQuanXianInfoData mbdata) {
		DrugItem drugItem = null;
		if(mbdata == null){
			return  drugItem;
		}  
		   drugItem = new DrugItem();
	       // In onClick the argument is pyqxid itself, so both calls act on the same list and the
	       // second pass finds nothing more to remove.
	       shaiXuanMbDatas(pyqxid.datas);
		   shaiXuanMbDatas(mbdata.datas);
		   // Store id parsed from text; the result is also copied into every line below.
		   drugItem.getStoreinfo().ydid=Integer.parseInt(mbdata.ydid);
		   drugItem.getStoreinfo().ydaddr=mbdata.ydaddr;
		   drugItem.getStoreinfo().ydname=mbdata.ydname;
		   if(mbdata.datas!=null&&mbdata.datas.size()>0){
			   List<CXYaoPinInfoData> lists=new ArrayList<CXYaoPinInfoData>();
			   int size = mbdata.datas.size();
			   for(int i = 0 ; i < size ; i++){
					CXYaoPinInfoData smalldata=new CXYaoPinInfoData();
					smalldata.ypid=Integer.parseInt(mbdata.datas.get(i).mxbypid);
					smalldata.ypcount=Integer.parseInt(mbdata.datas.get(i).mxbcount);
					smalldata.price=mbdata.datas.get(i).mxbprice;
					smalldata.cxprice=mbdata.datas.get(i).mxbprice;
					smalldata.ydprice=mbdata.datas.get(i).mxbprice;
					smalldata.ydid=drugItem.getStoreinfo().ydid;
					// An empty name leaves the line's ypname at its default.
					if(!TextUtils.isEmpty(mbdata.datas.get(i).mxbypname)){
						smalldata.ypname=mbdata.datas.get(i).mxbypname;
					}
					lists.add(smalldata);
				}   
				   drugItem.druglist=lists;
		   }
		return drugItem;
	} 
	
	/**
	 * The return view is routed to this activity's onClick, where top_left_return finishes the
	 * screen.
	 */
	private void initTitle(){
		TextView tvReturn = (TextView) findViewById(R.id.top_left_return);
		tvReturn.setVisibility(View.VISIBLE);
		TextView tvTitle = (TextView) findViewById(R.id.top_middle_title);
		tvTitle.setText("填写收货地址");
		tvReturn.setOnClickListener(this);
	}
	
	private void initView() {
		scrollview_vertical = (ScrollView) findViewById(R.id.scrollview_vertical);
		btnShouHuo = (Button) findViewById(R.id.btn_songhuo);
		btnShouHuo.requestFocus();//设置进入页面默认焦点
		btnZiTi = (Button) findViewById(R.id.btn_yd_ziti);
		tvSHR = (TextView) findViewById(R.id.tv_shouhuoren);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		ivJianTou = (ImageView) findViewById(R.id.zhi_xiang_jian_tou);
		linlayout_address = (LinearLayout) findViewById(R.id.linlayout_address);//关键部位
		btnYbzf = (Button) findViewById(R.id.btn_ybzf);
		btnQzf = (Button) findViewById(R.id.btn_quanzifu);
		tvDrugStore = (TextView) findViewById(R.id.tv_drug_store);
		lvDrugCount = (MyListView) findViewById(R.id.lv_drug_count);
		tvYunFei = (TextView) findViewById(R.id.tv_yunfei);
		tvFaPiao = (TextView) findViewById(R.id.tv_fapiao);		
		tvFaPiao.setText("不需要发票");
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		btnNext = (Button) findViewById(R.id.btn_next);	
		re_fapiao = (RelativeLayout) findViewById(R.id.re_fapiao);		
	
		// The cart and single-drug flows show di.druglist, and the prescription flow shows
		// pyqxid.datas. If neither applies, no adapter is set and the list stays empty.
		if (di != null && di.druglist != null) {  //填写收货地址时，药品列表的基础数据			
			Log.i("立即99999提交药品页面--展示:", "di.druglist::"+di.druglist);			
			mAdapter = new ManagerAddressAdapter(this);
			lvDrugCount.setAdapter(mAdapter);
			tvDrugStore.setText(di.getStoreinfo().ydname);
			// Unselected items are removed in place from the DrugItem read from the intent, before
			// they reach the adapter.
			shaiXuanShopDatas(di.druglist);
			((MyBaseAdapter) mAdapter).addData(di.druglist);
		}else if (pyqxid != null && pyqxid.datas != null && pyqxid.datas.size() > 0) {
			// Zero-count or zero-price lines are removed in place before display.
			shaiXuanMbDatas( pyqxid.datas);
			mAdapter = new FromMBAdapter(this);
			lvDrugCount.setAdapter(mAdapter);
			tvDrugStore.setText(pyqxid.ydname);
			((MyBaseAdapter) mAdapter).addData(pyqxid.datas);
		}		
		re_fapiao.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnShouHuo.setOnClickListener(this);
		btnZiTi.setOnClickListener(this);
		btnYbzf.setOnClickListener(this);
		btnQzf.setOnClickListener(this);
				
		// Scrolls to offset (30,30) after the layout is filled.
		scrollview_vertical.smoothScrollTo(30, 30);
		
	}
	
	/**
	 * Removes in place each line whose count or price parses to 0. Stepping i and len back after a
	 * removal keeps the index on the element that slid into that slot. For example, counts
	 * [0,0,5]: i=0 removes, i returns to 0, removes again, and 5 is kept. Non-numeric text throws
	 * NumberFormatException.
	 */
	private void shaiXuanMbDatas(List<MBChuFangLieBiaoData> mbDatas) {
		int len = mbDatas.size();
		for (int i = 0; i < len; i++) {
			if (Integer.parseInt(mbDatas.get(i).mxbcount) == 0
					|| Integer.parseInt(mbDatas.get(i).mxbprice + "") == 0) {
				mbDatas.remove(i);
				i--; 
				len--;
			}
		}
	}
	
	/**
	 * Same in-place removal pattern as shaiXuanMbDatas, keyed on isSelect; e.g. flags [false,true]
	 * leave one item.
	 */
	private void shaiXuanShopDatas(List<CXYaoPinInfoData> druglist) {
		int len = druglist.size();
		for(int i = 0 ; i < len ; i++){
			if(! druglist.get(i).isSelect){
				druglist.remove(i);
				i--;
				len--;
			}
		}
	}
	
	/**
	 * 查询地址给组件重新设置数据
	 * @param sbmof
	 */
	private void setDataToView(SubmitOrderFirst sbmof) {
		//显示向下箭头
		ivJianTou.setVisibility(View.VISIBLE);
		// This runs before the null check, so the address row becomes tappable even when a
		// delivery button passes a null record.
		linlayout_address.setClickable(true);
		linlayout_address.setOnClickListener(this);
		if(sbmof!=null){
			// sbmof.sjr is read without a null check here.
			if (!TextUtils.isEmpty(sbmof.sjr.sjrname)) {
				tvSHR.setText("收货人:" + sbmof.sjr.sjrname);
			} else {
				tvSHR.setText("收货人:");
			}

			if (!TextUtils.isEmpty(sbmof.sjr.sjrtel)) {
				tvPhone.setText("电话:" + sbmof.sjr.sjrtel);
			} else {
				tvPhone.setText("电话:");
			}

			if (!TextUtils.isEmpty(sbmof.sjr.sjraddr)) {
				tvAddress.setText("收货地址:" + sbmof.sjr.sjraddr);
			} else {
				tvAddress.setText("收货地址:");
			}
			//是否为门店自提?若是，则运费为0.00; 否则，为数据库返回的价格			
			if (flagOfIsSHSM == 0) {
			 // kdprice is a string in fen: PriceFen2YuanFormat formats it for the label, and
			 // parseInt keeps the number for the total.
			 tvYunFei.setText("¥" + Function.PriceFen2YuanFormat(sbmof.kdprice));
			 kdPrice = Integer.parseInt(sbmof.kdprice);			
			} else if (flagOfIsSHSM == 1) {
			 tvYunFei.setText("¥0.00");
			 kdPrice = 0;			
			}
			// For example, payPrice 150.0 with kdPrice 1321 gives the sum 163.21, which is passed
			// to PriceFormat.
			tv_total_price.setText("¥"+Function.PriceFormat((payPrice+kdPrice/100.0)));//eg:150 + 1321 / 100
		}
	}
	
	/**
	 * For delivery it only makes the address row tappable; for pickup it shows a zero fee without
	 * touching kdPrice or the total.
	 */
	private void setDataView() {
		//是否为门店自提?若是，则运费为0.00;否则，为数据库返回的运费
		if(flagOfIsSHSM==0){
			ivJianTou.setVisibility(View.VISIBLE);
			linlayout_address.setClickable(true);
			linlayout_address.setOnClickListener(this);
		}else if(flagOfIsSHSM==1){
			tvYunFei.setText("¥0.00");
		}
	}

	/**
	 * 填写收货地址时 基础数据查询:收货人 + 收货人联系电话 + 收货人地址 + 运费
	 */
	private void initDatas() {
        // Without a network only a toast appears and sofHomeYe stays null, so the next button
        // later reports an empty consignee.
        if(Function.isNetAvailable(getApplicationContext())){
		// 11 selects the address-query branch of the task.
		new MyBuyDrugAsync(11).execute();
        }else{
		  showToastInfo(getResources().getString(R.string.client_err_net));
	   }
	}	
	
	/**
	 * Only calls super.
	 */
	@Override
    protected void onResume(){
		super.onResume();
	}

	/**
	 * Dispatches on view id for the listeners set in initTitle and initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// A failed or unfinished query blocks here, even if an address was picked.
			if(sofHomeYe == null){
				showToastInfo("收货人信息不能为空");
				break;
			}
			// Since sofHomeYe is non-null here, this fires when its sjr is null or has sjrid 0 and
			// no address was picked.
			if((flagOfIsSHSM == 0 || flagOfIsSHSM == 1) &&  
					(sofHomeYe==null||sofHomeYe.sjr==null||(sofHomeYe!=null&&sofHomeYe.sjr!=null&&sofHomeYe.sjr.sjrid==0)) &&shaInfo==null){
				showToastInfo("收货人不能为空");
				break;
			}					
			if(flagOfPayWay == 5){
				showToastInfo("请您选择一种支付方式");
				break;
			}	
				//是否开通社保网上支付
				LhmUserData data = MyAppUserInfo.getMyAppUserInfo().getUserData();
				int isktzf = data.extinfo.isktzf;//是否开通了社保自付?1是已开通
				// With an insurance method (0 or 1) and isktzf not 1, the enable-payment dialog
				// opens instead of navigating.
				if(flagOfPayWay == 2 || isktzf == 1){  //若为全自付[也即:货到付款]或者已开通[社保]支付,那么才可跳转下一页面
					// Always true at this point, because sofHomeYe was checked above.
					if(shaInfo != null || sofHomeYe != null){
					Intent zhifu02Intent = new Intent();
					// The prescription flow adds the converted drug data, the flag and mxbid
					// before the shared fields below.
					if(isFromMb){
						zhifu02Intent.setClass(ManageShouHuoAddressActivity.this, FromMbSubmitOrderActivity.class);
						mBundle.putSerializable("mbData", mbDataChangeToDrugItem(pyqxid));
					    mBundle.putBoolean("isFromMb", isFromMb);
					    mBundle.putInt("mxbid", mxbid);				
						zhifu02Intent.putExtras(mBundle);
					}else{
						zhifu02Intent.setClass(ManageShouHuoAddressActivity.this, SubmitOrderActivity.class);
					}
					// mBundle is null only when the intent had no extras; then the next screen
					// starts without any order fields.
					if(mBundle != null){
					mBundle.putString("submitSecond", "submitSecond");//区别于购物车进来
					mBundle.putInt("isSHSM", flagOfIsSHSM);//0:送货上门;1：门店自提
					mBundle.putInt("payWay", flagOfPayWay); //0:医保支付;       1：自付-货到付款; 2:全自付;
					mBundle.putInt("kdprice", kdPrice);
					// A picked address wins over the queried default. Values become strings, so a
					// null field is sent as "null".
					if(shaInfo!=null){
						mBundle.putString("sjrid", shaInfo.sjrid+"");
						mBundle.putString("sjrname", shaInfo.sjrname+"");
						mBundle.putString("sjraddr", shaInfo.sjraddr+"");
						mBundle.putString("sjrtel", shaInfo.sjrtel+"");
					}else if(sofHomeYe != null){
						mBundle.putString("sjrid", sofHomeYe.sjr.sjrid+"");
						mBundle.putString("sjrname", sofHomeYe.sjr.sjrname+"");
						mBundle.putString("sjraddr", sofHomeYe.sjr.sjraddr+"");
						mBundle.putString("sjrtel", sofHomeYe.sjr.sjrtel+"");
					}
					mBundle.putString("fapiaoStr", FaPiaoText);
					mBundle.putInt("fptttype", fptttype);
					// detailid is forwarded only in the single-drug flow and only when non-zero.
					if(mBundle!=null&&mBundle.containsKey("drugInfoData")&&detailid!=0){
						mBundle.putInt("detailid", detailid);
					}
					// putExtras copies the bundle's current entries, so this call is what carries
					// the order fields; in the prescription flow it repeats the earlier call with
					// the additions.
					zhifu02Intent.putExtras(mBundle);
					}
					startActivity(zhifu02Intent);
				    }
				}else{  //未开通[社保]...
					// Shows the enable-payment prompt described in jumpKtOrQzf.
					notTurnOnZF(isktzf,data);
				}	 
			break;
		case R.id.btn_songhuo:
			setShsmSelected();
			flagOfIsSHSM = 0;//0:送货上门;1：门店自提
			//若已查询到运费,默认使用查询返回的送货运费
			if(sofHomeYe!=null){
				if(!TextUtils.isEmpty(sofHomeYe.kdprice)){
					kdPrice = Integer.parseInt(sofHomeYe.kdprice);
				}
			}
			if(shaInfo == null){
				// With a null record setDataToView only makes the address row tappable, so the
				// total is also set below.
				setDataToView(sofHomeYe);
			}else{
				FromAddressSetData(shaInfo);
			}			
			tv_total_price.setText("¥"+Function.PriceFormat((payPrice+kdPrice/100.0)));			
			// Saved so that setInitDeliveryWay restores this choice next time.
			share.saveIntValueToSharePreferences("deliveryWay", flagOfIsSHSM);
			break;
		case R.id.btn_yd_ziti:
			setYdztSelected();
			flagOfIsSHSM = 1;//0:送货上门;1：门店自提
			// Pickup never charges a delivery fee, so the total drops to payPrice.
			kdPrice = 0;
			if(shaInfo == null){
				setDataToView(sofHomeYe);
			}else{
				FromAddressSetData(shaInfo);
			}
			tv_total_price.setText("¥"+Function.PriceFormat((payPrice+kdPrice/100.0)));
			share.saveIntValueToSharePreferences("deliveryWay", flagOfIsSHSM);
			break;
		case R.id.linlayout_address:
			Intent addressIntent = new Intent(ManageShouHuoAddressActivity.this,AddressGuanLiActivity.class);
			// Request code 1 matches the onActivityResult branch that expects result 51.
			startActivityForResult(addressIntent, 1);
			break;
		case R.id.btn_ybzf:
			// Type 1 offers the two insurance options, and type 2 offers cash on delivery.
			payTypeDialog(1);
			break;
		case R.id.btn_quanzifu:
			payTypeDialog(2);
			break;
		case R.id.re_fapiao:
			Intent fapaioIntent = new Intent(ManageShouHuoAddressActivity.this,FaPiaoActivity.class);
			// Request code 10 matches the invoice branch that expects result 100.
			startActivityForResult(fapaioIntent, 10);
			break;
		case R.id.top_left_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 支付方式对话框
	 * @param payType  1:医保支付  2:全自付 
	 */
	private void payTypeDialog(int payType) {
		// Only a sheet-item click changes flagOfPayWay; cancelling the sheet keeps the previous
		// choice.
		if(payType == 2){
			new ActionSheetDialog(ManageShouHuoAddressActivity.this).builder().setTitle("支付方式选择")  
	     		     .setCancelable(true).setCanceledOnTouchOutside(true)  
	     		     .addSheetItem("货到付款", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() 
	     		     {
	     		    	 //全自付:支付方式为2
	     		    	 public void onClick(int which) 
	     		    	 {  	 
	     		    		 btnQzf.setText("√全自付");
	     		             btnYbzf.setText("医保支付"); 
	     		             // The white color set here is then replaced by setSelectedQzfPay.
	     		             btnYbzf.setTextColor(getResources().
	     		             getColor(com.zalrevan.ixnovio.userclient.R.color.white));
	     		             flagOfPayWay = 2;//0,1 : 医保支付;2：全自付
		     		         setSelectedQzfPay();	     		    	
		     		         // Saved for setInitPayWay to restore on the next visit.
		     		         share.saveIntValueToSharePreferences("payWay", flagOfPayWay);
	     		         }  
	     		     })  
	     		     .show();
		}else{
			new ActionSheetDialog(ManageShouHuoAddressActivity.this).builder().setTitle("支付方式选择")  
	  		     .setCancelable(true).setCanceledOnTouchOutside(true)  
	  		     
	  		     .addSheetItem("医保账户+市民卡", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() 
	  		     { 
	  		    	 //医保支付:支付方式为0
	  		         public void onClick(int which) { 	 
	  		             btnYbzf.setText("√医保支付");
	  		             btnQzf.setText("全自付"); 
	  		             btnQzf.setTextColor(getResources().
	  		             getColor(com.zalrevan.ixnovio.userclient.R.color.white));
	  		             // Both 0 and 1 count as insurance in setInitPayWay, and onClick only
	  		             // tests for 2.
	  		             flagOfPayWay = 0;//0,1 : 医保支付
	     		         setSelectedYbPay();	     		    	
	     		         share.saveIntValueToSharePreferences("payWay", flagOfPayWay);
	     		         // The tip appears only for this option.
	     		         setShowTipsOfSmkway();
	  		         }  
	  		     })  
	  		     
	  		     .addSheetItem("医保账户+货到付款", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() 
		  		     { 
		  		    	 //医保支付:支付方式为1
		  		         public void onClick(int which) { 	 
		  		             btnYbzf.setText("√医保支付");
		  		             btnQzf.setText("全自付"); 
		  		             btnQzf.setTextColor(getResources().
		  		             getColor(com.zalrevan.ixnovio.userclient.R.color.white));
		  		             flagOfPayWay = 1;//0,1 : 医保支付
		     		         setSelectedYbPay();	     		    	
		     		         share.saveIntValueToSharePreferences("payWay", flagOfPayWay);
		  		         }  
		  		     })
	  		     .show();
		}
		
	}  
	
	/**
	 * 修改支付方式且选择了【医保账户+市民卡】后在填写收货地址界面给予用户提示
	 */
	private void setShowTipsOfSmkway() {
		// The dialog and handler are created once and reused. The Timer and the count 3 are passed
		// to CommonDialog.isShowTips, which decides how to use them.
		if (cdialog == null|| mHandle==null) {
			mHandle = new Handler();
			cdialog = new CommonDialog(ManageShouHuoAddressActivity.this,
					screenWidth, mHandle);
		}		
		cdialog.isShowTips("您选择的是", getResources().getString(R.string.sh_addre_smk_pay_way_tips), "确定 (2s)",
				new Timer(), 3);
	}
	
	/**
	 * 设置送货上门为选中时的背景颜色
	 */
	private void setShsmSelected() {
		// Mirrors setYdztSelected: each swaps the two buttons' backgrounds and gives white text to
		// the chosen one and black to the other.
		btnShouHuo.setBackgroundResource(R.drawable.manage_shou_huo_btn_left);
		btnShouHuo.setTextColor(getResources().getColor(com.zalrevan.ixnovio.userclient.R.color.white));
		btnZiTi.setBackgroundResource(R.drawable.manage_shou_huo_btn_right);
		btnZiTi.setTextColor(getResources().getColor(com.zalrevan.ixnovio.userclient.R.color.black));
	}
	
	/**
	 * 设置门店自提为选中时的背景颜色
	 */
	private void setYdztSelected() {
		btnZiTi.setBackgroundResource(R.drawable.manage_shou_huo_btn_left01);
		btnZiTi.setTextColor(getResources().getColor(com.zalrevan.ixnovio.userclient.R.color.white));
		btnShouHuo.setBackgroundResource(R.drawable.manage_shou_huo_btn_right02);
		btnShouHuo.setTextColor(getResources().getColor(com.zalrevan.ixnovio.userclient.R.color.black));
	}
	
	/**
	 * Mirrors setSelectedQzfPay by swapping text colors and backgrounds between the two payment
	 * buttons.
	 */
	private void setSelectedYbPay() {
		btnYbzf.setTextColor(getResources().getColor(com.zalrevan.ixnovio.userclient.R.color.white));
		btnYbzf.setBackgroundResource(R.drawable.manage_address_selected_paytype_bg);
		btnQzf.setTextColor(getResources().getColor(com.zalrevan.ixnovio.userclient.R.color.login_normal));
		btnQzf.setBackgroundResource(R.drawable.manage_address_not_selected_paytype_bg);
	}
	
	private void setSelectedQzfPay() {
		btnQzf.setTextColor(getResources().getColor(com.zalrevan.ixnovio.userclient.R.color.white));
		btnQzf.setBackgroundResource(R.drawable.manage_address_selected_paytype_bg);
		btnYbzf.setTextColor(getResources().getColor(com.zalrevan.ixnovio.userclient.R.color.login_normal));
		btnYbzf.setBackgroundResource(R.drawable.manage_address_not_selected_paytype_bg);
	}
	
	/**
	 * The default is 0. Any value other than 1 shows delivery as selected, but flagOfIsSHSM still
	 * takes the stored value as is.
	 */
	private void setInitDeliveryWay() {
		int delivery = share.getIntValueByKey("deliveryWay", 0);//0:送货上门;1：门店自提
		if(delivery == 1){
			setYdztSelected();
		} else{
			setShsmSelected();
		}		
		flagOfIsSHSM = delivery;
	}
		
	/**
	 * Called only after a successful address query. A stored value outside 0–2 leaves the buttons
	 * unchanged but is still copied into the flag.
	 */
	private void setInitPayWay() {
		int payWay = share.getIntValueByKey("payWay", 0);//0:医保支付;1：自付;2:全自付;
		if(payWay == 1 || payWay == 0){
			btnYbzf.setText("√医保支付");
		    btnQzf.setText("全自付"); 
		    setSelectedYbPay();
		}else if(payWay == 2){
			btnQzf.setText("√全自付");
		    btnYbzf.setText("医保支付");
		    setSelectedQzfPay();
		}
		flagOfPayWay = payWay;
	}
	
	/**
	 * If isHide is true, only the cash-on-delivery entry is shown; otherwise both insurance
	 * entries are shown. The dialog is 60% of the screen width.
	 */
	private void popupDialog(boolean isHide) {
		bindDialog = new Dialog(ManageShouHuoAddressActivity.this,R.style.MyDialog);
		//布局
		View view = View.inflate(this, R.layout.manage_shou_huo_address_dialog, null);
		tvTop = (TextView) view.findViewById(R.id.tv_top);
		tvBottom = (TextView) view.findViewById(R.id.tv_bottom);
		viewDevide = view.findViewById(R.id.tv_divide);						
		if(isHide){
			tvBottom.setVisibility(View.GONE);
			viewDevide.setVisibility(View.GONE);
			tvTop.setText("货到付款");				
		}else{
			tvBottom.setVisibility(View.VISIBLE);
			viewDevide.setVisibility(View.VISIBLE);
			tvTop.setText("医保账户+市民卡");
			tvBottom.setText("医保账户+货到付款");
		}		
		tvTop.setOnClickListener(this);
		tvBottom.setOnClickListener(this);			
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth*6/10,LinearLayout.LayoutParams.WRAP_CONTENT);
		bindDialog.setContentView(view, params);
		bindDialog.show();
		bindDialog.setCanceledOnTouchOutside(true);
	}	

	//未开通[社保]自付,提示弹窗
	private void notTurnOnZF(final int isKt, final LhmUserData data) {
		// The dialog is 90% of the screen width. The first button routes through jumpKtOrQzf, and
		// the second closes it and opens the full self-pay sheet.
		notDialog = new Dialog(ManageShouHuoAddressActivity.this,R.style.MyDialog);
		//布局	
		View view = View.inflate(this, R.layout.dialog_not_kt_zhifu, null);
		Button btn_ktyb = (Button) view.findViewById(R.id.btn_ktyb);
		Button btn_qzf = (Button) view.findViewById(R.id.btn_qzf);
		btn_ktyb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				jumpKtOrQzf(isKt, data);
			}
		});
		btn_qzf.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				notDialog.dismiss();
				payTypeDialog(2);
			}
		});	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth*9/10,LinearLayout.LayoutParams.WRAP_CONTENT);
		notDialog.setContentView(view, params);
		notDialog.show();
		notDialog.setCanceledOnTouchOutside(true);
	}
	
	//跳转至社保网上支付开通
	private void jumpKtOrQzf(int isKt, LhmUserData data) {
		// Routes on globalData.cityid when isKt is not 1. For cityid 1: non-empty icinfo with
		// empty regphone gives an alert offering a phone call; both non-empty opens
		// ShiMinKaKaiTongNetZhiFuActivity; empty icinfo opens ShouJiKaiTongNetZhiFuActivity. For
		// cityid 3 it opens OpenMedicalInsurancePaymentActivityOne. Any other case only closes the
		// prompt.
		if (globalData.cityid == 1) {
			if(isKt == 1){
				
			}else{
				if (!TextUtils.isEmpty(data.extinfo.icinfo) || isKt == 1) {	
					if (TextUtils.isEmpty(data.extinfo.regphone)&&!(isKt == 1)) {
						if (notDialog != null && notDialog.isShowing()) {
							notDialog.dismiss();
						}
						new AlertDialog.Builder(ManageShouHuoAddressActivity.this)
								.setTitle("开通网上支付提示")
								.setMessage(getString(R.string.smk_not_bind_phone_tips))
								.setPositiveButton(getString(R.string.phone_advice),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int which) {										
												// ACTION_CALL dials directly and needs the
												// CALL_PHONE permission.
												Intent callIntent = new Intent(Intent.ACTION_CALL,
														Uri.parse(getString(R.string.phone_advice_nubmer)));
												startActivity(callIntent);
											}
										})
								.setNegativeButton(getString(R.string.me_know_tips), null)
								.show();
					} else {
						Intent intent = new Intent();
						intent.setClass(ManageShouHuoAddressActivity.this,ShiMinKaKaiTongNetZhiFuActivity.class);
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(ManageShouHuoAddressActivity.this,ShouJiKaiTongNetZhiFuActivity.class);
					startActivity(intent);
				}
			}
			
		} else if (globalData.cityid == 3) {
			if(!(isKt == 1)){
				Intent intent = new Intent();
				intent.setClass(ManageShouHuoAddressActivity.this,OpenMedicalInsurancePaymentActivityOne.class);
				startActivity(intent);
			}
		}
		// Closes the prompt whichever route was taken.
		if (notDialog != null && notDialog.isShowing()) {
			notDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		super.onActivityResult(requestCode, resultCode, dataIntent);
		// Handles only invoice (10/100) and address (1/51) results; any other pair is ignored.
		if(requestCode==10&&resultCode==100){  //发票活动
			if(dataIntent!=null){
				FaPiaoText = dataIntent.getStringExtra("fapiaoText");
				// The exact text "不需要发票" means no invoice and leaves fptttype unchanged. Any other
				// text reads the type, defaulting to 0.
				if("不需要发票".equals(FaPiaoText)){
					tvFaPiao.setText(FaPiaoText);
				}else{
					tvFaPiao.setText("需要发票");
					fptttype = dataIntent.getIntExtra("faPiaoIsPerson",0);
				}
			}
		}else if(requestCode==1&&resultCode==51){  //地址管理活动
			if(dataIntent!=null){
				shaInfo = (ShouHuoAddressInfo) dataIntent.getSerializableExtra("addressData");				
					// The picked address is stored in either mode, but the labels refresh only for
					// delivery. In pickup mode it appears the next time a delivery button is
					// tapped.
					if(flagOfIsSHSM == 0&&shaInfo!=null){
						FromAddressSetData(shaInfo);
					}		
			}
		}
	}

	/**
	 * Shows the picked consignee, takes the fee from the queried record, and refreshes the total.
	 * In delivery mode with no queried record, kdPrice keeps its previous value.
	 */
	private void FromAddressSetData(ShouHuoAddressInfo shaInfo) {
		if (!TextUtils.isEmpty(shaInfo.sjrname)) {
			tvSHR.setText("收货人:" + shaInfo.sjrname);
		} else {
			tvSHR.setText("收货人:");
		}

		if (!TextUtils.isEmpty(shaInfo.sjrtel)) {
			tvPhone.setText("电话:" + shaInfo.sjrtel);
		} else {
			tvPhone.setText("电话:");
		}

		if (!TextUtils.isEmpty(shaInfo.sjraddr)) {
			tvAddress.setText("收货地址:" + shaInfo.sjraddr);
		} else {
			tvAddress.setText("收货地址:");
		}
		
		//是否为门店自提?若是，则运费为0.00; 否则，为数据库返回的价格		
		if (flagOfIsSHSM == 0&&sofHomeYe!=null) {
		 tvYunFei.setText("￥" + Function.PriceFen2YuanFormat(sofHomeYe.kdprice));
		 kdPrice = Integer.parseInt(sofHomeYe.kdprice);	
		} else if (flagOfIsSHSM == 1) {
		 tvYunFei.setText("¥0.00");
		 kdPrice = 0;	
		}
		// For example, pickup with payPrice 150.0 gives kdPrice 0 and a total of 150.0.
		tv_total_price.setText("¥"+Function.PriceFormat((payPrice+kdPrice/100.0)));//eg:150 + 1321 / 100
	}
	
    //填写收货地址时基础数据查询，异步
 	class MyBuyDrugAsync extends AsyncTask<String, Void, ResultData>{
 		/**
 		 * 11 runs the address query; 12 only changes the progress text, and its branches do
 		 * nothing.
 		 */
 		private int act_ask = -1;
 		public MyBuyDrugAsync(int act_ask){
 			this.act_ask = act_ask;
 		}

 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			// dialog is a shared field; any earlier one is closed before a new one replaces it.
 			if (dialog != null && dialog.isShowing()) {
 				dialog.dismiss();
 			}
 			dialog = LoadProgressDialog.createDialog(ManageShouHuoAddressActivity.this);
 			if(act_ask==11){
 			dialog.setMessage("正在查询地址,请稍后...");
 			}else if(act_ask==12){
 			dialog.setMessage("正在提交订单...");
 			}
 			dialog.show();
 		}

 		@Override
 		protected ResultData doInBackground(String... params) {
 			ResultData rd = null;
 			LhmUserData userData = MyAppUserInfo.getMyAppUserInfo().getUserData();
 			if (act_ask == 11) {
				// Amounts go to the server in fen: payPrice is in yuan, so 12.5 becomes "1250".
				// The product is rounded to the nearest fen.
				rd = client.submitOrderDataOfFirst(userData.userid,ydid,
						"" + Math.round(payPrice*100.0),getSubmitDrugListData(), ManageShouHuoAddressActivity.this);
			} else if (act_ask == 12) {
			}
 			// Stays null for act_ask 12, which onPostExecute then skips.
 			return rd; 	      		
 	}

 		@Override
 		protected void onPostExecute(ResultData result) {
 			super.onPostExecute(result);
 			if(dialog != null && dialog.isShowing()){
 				dialog.dismiss();
 			}
 			// A null result only closes the progress dialog.
 			if(result!=null){
 				CommonData obj = (CommonData) result.obj;
 				if (result.status.code == 0) {
 				if(act_ask==11){
 					// Only the first record is used, and it becomes the default consignee and fee
 					// source.
 					List<SubmitOrderFirst> listdatas = (List<SubmitOrderFirst>)result.list;
 					if(listdatas!=null&&listdatas.size()>0){
 						sofHomeYe = listdatas.get(0);
 						detailid =sofHomeYe.detailid;
 						setDataToView(listdatas.get(0));
 						// Restoring the payment choice here means flagOfPayWay stays 5 if the
 						// query fails.
 						setInitPayWay();
 					}
 				
 				}else if(act_ask == 12){
				}
 				}else{
 					// A non-zero status code shows the server's text and leaves sofHomeYe
 					// unchanged.
 					showToastInfo(result.status.text);
 				}
 			}
 		}
 	}
}
