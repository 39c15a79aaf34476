/*
 * Shows a chronic-condition prescription record passed in the extras and, based on its review
 * status, lets the user buy the prescribed drugs or apply again. onCreate reads the record, then
 * builds the views, then fills them. bindData picks the labels and button state for each status
 * and may call showDrugList to list the drugs and their total. The activity handles every click
 * itself: for status 1 the main button opens a confirmation dialog whose accept button turns the
 * drugs into a cart and starts order creation, and for status 2 it opens the application flow.
 */
package com.zalrevan.ixnovio.userclient.mb;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.CreateOrderStepOneActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.MbCfAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.CartData;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.DrugInfo2;
import com.zalrevan.ixnovio.userclient.data.PrescriptionRecord;
import com.zalrevan.ixnovio.userclient.widget.MyListView;
import com.ixnovio.mbzigeshengqing.MbZiGeShengQingStepActivity;

import java.util.ArrayList;
import java.util.List;

public class MbBuyYaopingActivity extends BaseActivity {

	private MyListView drugListView;
	private Button optButton;
	private TextView stateView,tipView,validityView,diseaseView,nameView,sexView,ageView,locationView,payView,tipTitleView,tipMsgView,agreementView;
	private Intent intent;
	private Bundle bundle;
	Dialog confirmDialog;

	private PrescriptionRecord prescription;
	private MbCfAdapter drugAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The record comes from the "mzg" extra; without it, prescription stays null, bindData
		// fills nothing and the main button does nothing.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mb_buyyaoping);
		
		intent = getIntent();
		bundle = intent.getExtras();
		if(bundle!=null&& bundle.containsKey("mzg"))
			prescription = (PrescriptionRecord) bundle.getSerializable("mzg");
		
		// The order matters: bindData writes into the views that initViews looks up, so it must
		// run after them.
		initTitleBar();
		initViews();
		bindData();
		
		ScrollView sv = (ScrollView) findViewById(R.id.sv_body);
		// Posting delays ScrollToTopTask until the ScrollView has been laid out with its list
		// content.
		sv.post(new ScrollToTopTask(this, sv));
	}

	private void initTitleBar() {
		Button left = (Button) findViewById(R.id.btn_left2);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_top2_title);
		title.setText("购买处方药品");
	}

	private void initViews() {
		drugListView = (MyListView) findViewById(R.id.mylistview);
		tipTitleView=(TextView) findViewById(R.id.tv_tip_title);
		tipView=(TextView) findViewById(R.id.tv_tip);
		tipMsgView=(TextView) findViewById(R.id.tv_tip_msg);
		stateView=(TextView) findViewById(R.id.tv_state);
		validityView=(TextView) findViewById(R.id.tv_yxq);
		diseaseView=(TextView) findViewById(R.id.tv_bingqing);
		nameView=(TextView) findViewById(R.id.tv_name);
		sexView=(TextView) findViewById(R.id.tv_sex);
		ageView=(TextView) findViewById(R.id.tv_age);
		locationView=(TextView) findViewById(R.id.tv_yd_location);
		payView=(TextView) findViewById(R.id.tv_pay);
		optButton = (Button) findViewById(R.id.btn_opt);
		optButton.setOnClickListener(this);
		
	}
	private void showDrugList(){
		View header= LayoutInflater.from(this).inflate(R.layout.item_zg_cfinfo, null);
		TextView yp_name =(TextView) header.findViewById(R.id.tv_yp_name);
		TextView yp_dcyl =(TextView) header.findViewById(R.id.tv_yp_dcyl);
		TextView yp_useway =(TextView) header.findViewById(R.id.tv_yp_tjyf);
		yp_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_16sp));
		yp_name.setGravity(Gravity.CENTER);
		yp_dcyl.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_16sp));
		yp_dcyl.setGravity(Gravity.CENTER);
		yp_useway.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_16sp));
		yp_useway.setGravity(Gravity.CENTER);
		drugListView.addHeaderView(header);
		List<DrugInfo2> drugs=prescription.drugs;
		drugAdapter = new MbCfAdapter(this, drugs);
		drugListView.setAdapter(drugAdapter);
		// drug.price is treated as a line total and summed, with -1 meaning no price and skipped;
		// for example, prices 1200, -1 and 800 add up to 2000 before formatting. With a null list,
		// the pay field shows only the currency sign.
		String price="";
		if(drugs!=null){
			int mprice=0;
			
			
			int mcount=drugs.size();
			for(int i=0;i<mcount;i++){
				DrugInfo2 drug = drugs.get(i);
				
				if(drug.price!=-1){
					mprice+=drug.price;
				}
			}
			price=CommonUtils.formatPrice(mprice);
			
		}
		payView.setText("￥"+price);
	}
	private void bindData(){
		if(prescription!=null){
			
			// 1：审核通过    2：未通过     3:审核通过，购药时间未开始
			if(prescription.status.equals("1")){
				// Status 1 means approved: the main button reads as confirm and stays enabled, so
				// onClick opens the confirmation dialog.
				stateView.setText("通过");
				tipView.setText("提示："+(TextUtils.isEmpty(prescription.tip)?"":prescription.tip));
				tipView.setTextColor(getResources().getColor(R.color.red));
				optButton.setText("确定");
				showDrugList();
			}else if(prescription.status.equals("2")){
				// Status 2 means rejected: showDrugList isn't called, so no drugs or total appear,
				// and the button leads to a new application.
				stateView.setText("未通过");
				tipView.setText((TextUtils.isEmpty(prescription.tip)?"":prescription.tip));
				tipView.setTextColor(getResources().getColor(R.color.red));
				optButton.setText("我要重新申请");
			}else if(prescription.status.equals("3")){
				// Status 3 means approved but the buying date hasn't come yet: the drugs are
				// listed, but the button is disabled further down.
				showDrugList();
				stateView.setText("审核通过,购药时间未到");
				
				String validity = "下次可购买处方药品的时间为："+prescription.validity;
				SpannableStringBuilder style = new SpannableStringBuilder(validity);
				// The red span starts where the validity text begins and runs to the end, so only
				// the date after the fixed prefix is coloured.
				style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), validity.indexOf(prescription.validity), validity.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				tipTitleView.setText(style);

				tipView.setText("提示："+(TextUtils.isEmpty(prescription.tip)?"":prescription.tip));
				tipView.setTextColor(getResources().getColor(R.color.red));
				optButton.setText("确定");
				optButton.setEnabled(false);
			}else if(prescription.status.equals("4")){
				// Status 4 means the user is frozen: the button is disabled as well, so only
				// statuses 1 and 2 ever reach the btn_opt branch with an action.
				stateView.setText("用户冻结");
				tipView.setText("提示："+(TextUtils.isEmpty(prescription.tip)?"":prescription.tip));
				tipView.setTextColor(getResources().getColor(R.color.red));
				optButton.setText("确定");
				optButton.setEnabled(false);
				showDrugList();
			}
			// These fields are filled for every status, including values the branches above don't
			// recognise.
			tipMsgView.setText(prescription.tipMsg);
			validityView.setText(prescription.validity);
			diseaseView.setText(prescription.disease);
			nameView.setText(prescription.name);
			sexView.setText(prescription.sex);
			ageView.setText(prescription.age);
			locationView.setText(prescription.location);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_left2:
			finish();
			break;
		// tv_one is the accept button of the confirmation dialog, which is only shown for status
		// 1, so prescription is set here.
		case R.id.tv_one://确定购药
			CartData order = new CartData();
			List<Drug> items = new ArrayList<>();
			List<DrugInfo2> dtemp=prescription.drugs;
			if(dtemp!=null){
				int temp =dtemp.size();
				for(int i=0;i<temp;i++){
					Drug d = new Drug();
					DrugInfo2 di = dtemp.get(i);
					d.name=di.name;
					d.spec=di.spec;
					// The quantity arrives as text; a value that isn't a whole number makes
					// parseInt throw.
					d.quantity=Integer.parseInt(di.quantity);
					// The line total is split into a unit price by integer division, with a
					// quantity of 0 or less treated as 1; for example, 2500 over quantity 3 gives
					// 833 and drops the remainder. All four price fields get the same value.
					d.price=di.price/(d.quantity>0?d.quantity:1);
					d.salePrice=di.price/(d.quantity>0?d.quantity:1);
					d.costPrice=di.price/(d.quantity>0?d.quantity:1);
					d.marketPrice=di.price/(d.quantity>0?d.quantity:1);
					d.drugId=di.drugId;
					d.storeId=prescription.storeId;
					items.add(d);
				}
			}
			order.address=prescription.location;
			order.deliveryMode=prescription.deliveryMode;
			order.storeId=prescription.storeId;
			order.items=items;

			Intent it = new Intent(this, CreateOrderStepOneActivity.class);
			Bundle bundle = new Bundle();
			// The cart goes to CreateOrderStepOneActivity under "_tmp_cartlist", with mbpay set to
			// 1 in the same bundle.
			bundle.putSerializable("_tmp_cartlist", order);
			bundle.putInt("mbpay", 1);
			it.putExtras(bundle);
			startActivity(it);
			// The dialog is dismissed before finish() so it doesn't outlive the activity window it
			// belongs to.
			if(confirmDialog!=null && confirmDialog.isShowing()){confirmDialog.dismiss();}
			finish();
			break;
		case R.id.tv_two:
			if(confirmDialog!=null && confirmDialog.isShowing()){confirmDialog.dismiss();}
			break;
		case R.id.btn_opt:
			if(prescription!=null){
				if(prescription.status.equals("1")){//确认购药
					showConfirmDialog();
				}else if(prescription.status.equals("2")){
					// Starts a new application with operate=1 and closes this screen, so Back
					// doesn't come back to the rejected record.
					Intent intent = new Intent (MbBuyYaopingActivity.this, MbZiGeShengQingStepActivity.class);
					Bundle args = new Bundle();
					args.putInt("operate", 1);
					intent.putExtras(args);
					startActivity(intent);
					finish();
				}
			}
			

			
			break;

		default:
			break;
		}
	}
	//信息提示对话框
    private void showConfirmDialog(){
		// Every call builds a new dialog and stores it in confirmDialog, which the tv_one and
		// tv_two handlers use to dismiss the latest one.
		confirmDialog = new Dialog(this, R.style.MyDialog);
	    View view = LayoutInflater.from(this).inflate(R.layout.dialog_success_tips3, null);
	    agreementView = (TextView) view.findViewById(R.id.chk_agree);
	    TextView one = (TextView) view.findViewById(R.id.tv_one);
	    TextView two = (TextView) view.findViewById(R.id.tv_two);
	    agreementView.setText("本人确认自慢性病资格认定后，病情没有变化，可以继续服用本处方药品，如果出现身体不适及其他任何情况，自行承担全部责任。");
	    one.setClickable(true);
	    two.setClickable(true);
	    one.setOnClickListener(this);
	    two.setOnClickListener(this);
	    // The dialog is four fifths of the screenWidth held by BaseActivity; on a 1080-pixel-wide
	    // screen that's 864 pixels.
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.screenWidth*4/5, LinearLayout.LayoutParams.WRAP_CONTENT);
        confirmDialog.setContentView(view, params);
        confirmDialog.show();
        confirmDialog.setOnDismissListener(new DialogDismissListener(this));
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly and returns true, so the default Back handling never
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
