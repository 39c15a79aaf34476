/*
 * Collects the first screen of order checkout: it takes the cart passed in through the intent
 * extras, shows the drug lines and their summed price, picks a delivery address from the signed-in
 * user's profile, and asks the server for the order's costs. The cart object, the computed order
 * and the chosen coupon are shared fields. Together they build the request bodies in LoadOrderTask
 * and the extras handed to CommitOrderActivity. Tapping commit before a computed order exists only
 * starts the cost request again, so the user must tap a second time to move on. Results from the
 * later checkout screens are routed onto step two, step three or the order list.
 */
package com.zalrevan.ixnovio.userclient;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.CommitOrderActivity;
import com.zalrevan.ixnovio.userclient.adapter.YouHuiQuanAdapter;
import com.zalrevan.ixnovio.userclient.common.CommonUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.CartData;
import com.zalrevan.ixnovio.userclient.data.CartItemStock;
import com.zalrevan.ixnovio.userclient.data.ConsigneeAddress;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.Order;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.YouHuiQuanData;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderStepOneActivity extends BaseActivity {
	
	/**
	 * Cart received under "_tmp_cartlist". Its consignee, deliveryType, userId and itemStocks are
	 * written here before it is sent on to CommitOrderActivity.
	 */
	CartData cartListInfo;
	
	/**
	 * Coupon to forward as "yhqinfo". While it is null, no coupon extra is put into the commit
	 * intent.
	 */
	YouHuiQuanData yhqData;
	
	/**
	 * First order returned by the cost request. Null means the prices are not yet computed, or are
	 * out of date after an address change, and commit then recalculates instead of navigating.
	 */
	Order orderInfo;

	/**
	 * Starts as an empty address object rather than null, so the name and address checks below
	 * read empty fields until a profile address or a result from the address screen replaces it.
	 */
	ConsigneeAddress consignee = new ConsigneeAddress();
	
	private Button commitButton;
	
	TextView addressText;
	
	private RadioButton postRadio;
	
	private RadioButton selfPickupRadio;
	
	private TextView drugInfoText;
	
	private TextView priceText;
	
	private TextView expressPriceText;
	
	private TextView totalText;
	
	Button editAddrButton;
	
	private InputMethodManager inputMethodManager;
	
	private Button useYhqButton;
	private LinearLayout yhqLayout;
    /**
     * 优惠券对话框
     */
    Dialog yhqDialog;
    /**
     * 优惠券列表适配器
     */
    YouHuiQuanAdapter yhqAdapter;
    /**
     * 优惠券验证码编辑框
     */
    EditText yhqCodeEdit;
    /**
     * 查询优惠券的按钮
     */
    private Button yhqOkButton;
    /**
     * Code that ReceiveCouponTask sends to the server. Nothing in this class assigns it.
     */
    String yhqCode;
    /**
     * 优惠券完成气泡界面
     */
    private Button yhqFinishButton;

    /**
     * Read from the "mbpay" extra. Commit behaves differently for 0 and 1, and does nothing for
     * any other value.
     */
    private int payMode = 0;
	/**
	 * 0 means home delivery and 1 means self pickup. updatePriceTexts chooses its display from
	 * this value, not from the radio buttons.
	 */
	int deliveryMode = 0;
	
	/**
	 * Mode values for LoadOrderTask. Each selects the loading message, the API call and how the
	 * response is handled.
	 */
	private final int actionCalc = 1;
	
	private final int actionSettle = 2;
	
	private final int actionYhq = 3;
	
	private final int pendingState = 0;
	
	Intent intent;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews runs before the delivery choice below because it fills consignee from the
        // profile. It also dereferences cartListInfo, which is read from the extras just before.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crt_order_stp_one);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        intent = getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle != null) {        	
        	// A missing key falls back to mode 0.
        	payMode = bundle.containsKey("mbpay") ? bundle.getInt("mbpay") : 0;
        	
        	if(bundle.containsKey("_tmp_cartlist")) {
        		cartListInfo = (CartData) bundle.getSerializable("_tmp_cartlist");
        	}
        	
        }
        
        System.out.println("tempCartListInfo is null " + (cartListInfo == null));
        
        initTitleBar();
        initViews();
        
        // Home delivery is chosen only when the selected address has both a name and an address
        // line. Otherwise the screen falls back to self pickup and shows the store address. Both
        // branches start the cost calculation right away.
        if(consignee != null && !TextUtils.isEmpty(consignee.name) && !TextUtils.isEmpty(consignee.address)) {
        	
        	//首选快递到家
        	if(!TextUtils.isEmpty(consignee.name)) {
                addressText.setText("收货人：" + consignee.name + "\n地址：" + consignee.address
                        + "\n联系电话：" + consignee.phone);
            }else {
            	addressText.setText("收货人：\n地址：\n[您初次购买，请先填写收货地址]");
            }
        	
        	
        	deliveryMode = 0;
        	editAddrButton.setVisibility(View.VISIBLE);
        	postRadio.setChecked(true);
        	// The delivery type is stored on the cart as well, because it travels to
        	// CommitOrderActivity inside the cart.
        	cartListInfo.deliveryType = 0;
        	new LoadOrderTask(actionCalc).execute();
        	
        }else {
        	
        	//药房地址
        	if(cartListInfo != null) {
        		// A null or empty store address shows the label with nothing after it.
        		addressText.setText("药店地址：" + (TextUtils.isEmpty(cartListInfo.storeAddress) ? "" : cartListInfo.storeAddress));
        	}else {
        		addressText.setText("药店地址：");
        	}
        	
        	deliveryMode = 1;
        	editAddrButton.setVisibility(View.INVISIBLE);
        	selfPickupRadio.setChecked(true);
        	cartListInfo.deliveryType = 1;
        	new LoadOrderTask(actionCalc).execute();
        	
        }

    }

    /**
     * 初始化标题栏
     */
	private void initTitleBar() {
        // Back uses the activity's own onClick and finishes the screen there.
        Button backButton = (Button) findViewById(R.id.btn_left2);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_top2_title)).setText("提交订单");
		
	}
	
	/**
	 * 初始化界面部件
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		drugInfoText = (TextView)findViewById(R.id.tv_druginfo);
		priceText = (TextView)findViewById(R.id.tv_price);
		
		postRadio = (RadioButton)findViewById(R.id.rb_by_post);
		selfPickupRadio = (RadioButton)findViewById(R.id.rb_by_self);
		
		addressText = (TextView)findViewById(R.id.tv_addr);
		expressPriceText = (TextView)findViewById(R.id.tv_kdprice);
		totalText = (TextView)findViewById(R.id.tv_total);
		
		editAddrButton = (Button)findViewById(R.id.btn_edit_addr);
		useYhqButton = (Button)findViewById(R.id.btn_use_yhq);
		yhqLayout = (LinearLayout)findViewById(R.id.layout_use_yhq);
		
		commitButton = (Button)findViewById(R.id.btn_commit);
		
		editAddrButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		useYhqButton.setOnClickListener(this);
		yhqLayout.setClickable(true);
		yhqLayout.setOnClickListener(this);
	
		// The loop does not stop at the first match, so with several addresses flagged default the
		// last one in the list wins. If no default yields a name, the first address is used. An
		// empty or null list leaves the empty placeholder address in place.
		List<ConsigneeAddress> cas = session.getUser().profile.addresses;
        if (cas != null && cas.size() > 0) {
            int len = cas.size();
            for (int i=0;i<len;i++) {
                if (cas.get(i).isDefault == 1) {
                    consignee = cas.get(i);
                    cartListInfo.consignee = consignee;
                }
            }
            if (TextUtils.isEmpty(consignee.name)) {
                consignee = cas.get(0);
                cartListInfo.consignee = consignee;
            }
        }
        if (consignee != null && !TextUtils.isEmpty(consignee.name))  {
            addressText.setText("收货人：" + consignee.name + "\n地址：" + consignee.address
                    + "\n联系电话：" + consignee.phone);
        }else {
        	addressText.setText("收货人：\n地址：\n[您初次购买，请先填写收货地址]");
        }
        
        // The edit button is shown here in every case. onCreate hides it again when it falls back
        // to self pickup.
        editAddrButton.setVisibility(View.VISIBLE);
        
        postRadio.setOnClickListener(new BindCloseListener(this));
        selfPickupRadio.setOnClickListener(new BindAgreementListener(this));
        
        // 初始化订单信息
        if(cartListInfo != null) {
        	List<Drug> drugInfos = cartListInfo.drugs;
        	// The local total uses unitPrice times count in int arithmetic. For example, two items
        	// at 1250 and one at 800 give 2*1250 + 1*800 = 3300, which is passed to
        	// CommonUtils.formatPrice.
        	int sumPrice = 0;
        	if(drugInfos != null && drugInfos.size() > 0) {
        		StringBuffer drugStr = new StringBuffer();
        		
        		int len = drugInfos.size();
        		for(int i=0; i<len; i++) {
        			// Each drug line reads "name*count" followed by a newline.
        			String orderItem = "";
        			orderItem = drugInfos.get(i).name;
        			orderItem += "*";
        			orderItem += drugInfos.get(i).count;
        			drugStr.append(orderItem).append("\n");
        			
        			int drugPrice = drugInfos.get(i).unitPrice;
        			
        			int drugCount = drugInfos.get(i).count;
        			
        			sumPrice += drugPrice * drugCount;
        		}
        		
        		// Drops the final newline, so the text box has no blank last line.
        		if(drugStr.length() > 0) {
        			drugStr.deleteCharAt(drugStr.length() - 1);
        		}
        		
        		drugInfoText.setText(drugStr.toString());
        	}
        	priceText.setText("￥" + CommonUtils.formatPrice(sumPrice) + "元");
        }

		
	}
	
	/**
	 * 更新显示价格
	 * @param order
	 */
	private void updatePriceTexts(final Order order) {
		
		// A null order leaves the fee and total texts unchanged.
		if(order != null) {

			if(deliveryMode == 0) {
				expressPriceText.setText("￥" + CommonUtils.formatPrice(order.expressFee) + "元");
				totalText.setText("￥" + CommonUtils.formatPrice(order.totalPrice) + "元");
			}else if(deliveryMode == 1) {
				// For self pickup the server total is shown with the express fee taken off. For
				// example, totalPrice 5000 and expressFee 800 display as 4200 under a fee of zero.
				expressPriceText.setText("￥" + CommonUtils.formatPrice(0.0) + "元");
				totalText.setText("￥" + CommonUtils.formatPrice((order.totalPrice - order.expressFee)) + "元");
			}
		
		}
		
		
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrevan.ixnovio.userclient.BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Request codes tie each launch to onActivityResult: 9 for the address screen and 2000 for
		// CommitOrderActivity.
		switch(v.getId()) {
			case R.id.btn_edit_addr:
                Intent intent = new Intent(this, AddrManageActivity.class);
                startActivityForResult(intent, 9);
				break;
			case R.id.btn_commit:
				// For both pay modes, commit first checks that the chosen delivery method has its
				// address. It then either starts a fresh cost calculation, when orderInfo is null,
				// or forwards the order, cart, mode and optional coupon to CommitOrderActivity.
				if(payMode == 0) {
					if(postRadio.isChecked()) {
						if(consignee == null || TextUtils.isEmpty(consignee.name) || TextUtils.isEmpty(consignee.address)) {
							showToast("请填写好收件地址信息");
						}else {
							cartListInfo.deliveryType = 0;
							if(orderInfo == null) {
								new LoadOrderTask(actionCalc).execute();
							}else {
								Intent intent6 = new Intent(this, CommitOrderActivity.class);
								Bundle bundle6 = new Bundle();
								bundle6.putInt("mbpay", payMode);
								bundle6.putSerializable("order", orderInfo);
								if(yhqData != null) {
									bundle6.putParcelable("yhqinfo", yhqData);
								}
								bundle6.putSerializable("_tmp_cartlist", cartListInfo);
								intent6.putExtras(bundle6);
								startActivityForResult(intent6, 2000);
							}
							
						}
					}else if(selfPickupRadio.isChecked()) {
						if(cartListInfo == null || TextUtils.isEmpty(cartListInfo.storeAddress)) {
							showToast("请填写好自提药店地址信息");
						}else {
							cartListInfo.deliveryType = 1;
							if(orderInfo == null) {
								new LoadOrderTask(actionCalc).execute();
							}else {
								Intent intent6 = new Intent(this, CommitOrderActivity.class);
								Bundle bundle6 = new Bundle();
								bundle6.putInt("mbpay", payMode);
								bundle6.putSerializable("order", orderInfo);
								if(yhqData != null) {
									bundle6.putParcelable("yhqinfo", yhqData);
								}
								bundle6.putSerializable("_tmp_cartlist", cartListInfo);
								intent6.putExtras(bundle6);
								startActivityForResult(intent6, 2000);
							}
						}
					}
				}else if(payMode == 1) {
					if(postRadio.isChecked()) {
						// In mode 1 the self-pickup branch below skips the store address check
						// that mode 0 makes.
						if(consignee == null || (consignee != null && (TextUtils.isEmpty(consignee.name) || TextUtils.isEmpty(consignee.address)))) {
							showToast("请填写好收件地址信息");
						}else {
							cartListInfo.deliveryType = 0;
							if(orderInfo == null) {
								new LoadOrderTask(actionCalc).execute();
							}else {
								Intent intent6 = new Intent(this, CommitOrderActivity.class);
								Bundle bundle6 = new Bundle();
								bundle6.putInt("mbpay", 1);
								bundle6.putSerializable("order", orderInfo);
								if(yhqData != null) {
									bundle6.putParcelable("yhqinfo", yhqData);
								}
								bundle6.putSerializable("_tmp_cartlist", cartListInfo);
								intent6.putExtras(bundle6);
								startActivityForResult(intent6, 2000);
							}

						}
					}else if(selfPickupRadio.isChecked()) {
						cartListInfo.deliveryType = 1;
						if(orderInfo == null) {
							new LoadOrderTask(actionCalc).execute();
						}else {
							Intent intent6 = new Intent(CreateOrderStepOneActivity.this, CommitOrderActivity.class);
							Bundle bundle6 = new Bundle();
							bundle6.putSerializable("_tmp_cartlist", cartListInfo);
							bundle6.putInt("mbpay", 1);
							bundle6.putSerializable("order", orderInfo);
							if(yhqData != null) {
								bundle6.putParcelable("yhqinfo", yhqData);
							}
							intent6.putExtras(bundle6);
							startActivityForResult(intent6, 2000);
						}
					}
				}
				
				break;
			case R.id.btn_left2:
				CreateOrderStepOneActivity.this.finish();
			    break;
			case R.id.btn_use_yhq:
			case R.id.layout_use_yhq:				
				// Coupons are offered only after an order has been computed, because the coupon
				// request uses orderInfo's amounts.
				if(orderInfo != null) {
					if(yhqAdapter == null) {
						yhqAdapter = new YouHuiQuanAdapter(CreateOrderStepOneActivity.this);
					}
					yhqAdapter.clear();
					showYhqDialog();
					// The adapter was just cleared, so the count is 0 here and coupons
					// are requested every time the dialog opens.
					if(yhqAdapter.getCount() == 0) {
						new LoadOrderTask(actionYhq).execute();
					}
				}

			    break;
			default:
			    break;
		}
	}

    /**
     * 优惠券对话框
     */
    private void showYhqDialog() {
        // The dialog and its views are built once and reused. yhqAdapter is created in onClick
        // before the first call, so the list gets a non-null adapter.
        if (yhqDialog == null) {
        	yhqDialog = new Dialog(this, R.style.MyDialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_yhq, null);
            ListView yhqList = (ListView) view
                    .findViewById(R.id.listview_yhq);
            yhqCodeEdit = (EditText) view
                    .findViewById(R.id.dialog_yhq_edit_code);
            yhqOkButton = (Button) view
                    .findViewById(R.id.dialog_yhq_btn_ok);

            yhqFinishButton = (Button) view
                    .findViewById(R.id.dialog_yhq_finish);
            yhqOkButton.setOnClickListener(new BindValiCodeListener(this));

            yhqList.setAdapter(yhqAdapter);
            // The dialog takes nine tenths of the screen width and four fifths of its height. For
            // example, a 1080x1920 screen gives 972x1536.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth * 9
                    / 10, screenHeight * 4 / 5);
            yhqDialog.setContentView(view, layoutParams);
            yhqDialog.setCancelable(true);
            yhqList.setOnItemClickListener(new BindIvrListener(this));
            yhqFinishButton.setOnClickListener(new BindSubmitListener(this));

        }
        yhqDialog.show();
        // The dismiss listener is set again on every show, replacing the previous one.
        yhqDialog.setOnDismissListener(new LoginCancelListener(this));

    }
  
    /**
     * A non-null coupon shows the coupon summary row and hides the container of the use-coupon
     * button. Null reverses this, so exactly one of the two areas is visible.
     */
    void updateYhqView(final YouHuiQuanData yhqData) {
    	if(yhqData != null) {
    		yhqLayout.setVisibility(View.VISIBLE);
    		View parentV = (View)useYhqButton.getParent();
    		parentV.setVisibility(View.GONE);
    		final TextView yhqName = (TextView)findViewById(R.id.tv_yhq_name);
    		final TextView useYhq = (TextView)findViewById(R.id.tv_yhq_use);
    		final TextView lifeYhq = (TextView)findViewById(R.id.tv_yhq_yxq);
    		yhqName.setText(yhqData.rules);
    		useYhq.setText(yhqData.couponName);
    		lifeYhq.setText(yhqData.remark);
    	}else {
    		yhqLayout.setVisibility(View.GONE);
    		View parentV = (View)useYhqButton.getParent();
    		parentV.setVisibility(View.VISIBLE);
    	}
    	
    }

	/**
	 * Only the listed request and result code pairs are handled, and each one reads extras from
	 * data without a null check. Any other combination is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(getClass().getSimpleName());
		System.out.println("requestCode:" + requestCode);
		System.out.println("resultCode:" + resultCode);
		Log.i("onActivityResult", "requestCode:" + requestCode + "  resultCode:" + resultCode);
		if(requestCode == 9 && resultCode == 9) {
			//添加新地址
			Bundle extras1 = data.getExtras();
			// A result without "sjr" replaces the selection with an empty address, which makes the
			// next commit in home delivery show the fill-in toast.
			consignee = extras1.containsKey("sjr") ?  (ConsigneeAddress)extras1.getSerializable("sjr") : new ConsigneeAddress();
			//设为选中地址
			cartListInfo.consignee = consignee;
			addressText.setText("收货人：" + consignee.name 
	                + "\n地址：" + consignee.address
	                + "\n联系电话：" + consignee.phone);
			
			//考虑地址信息发生变化后，orderInfo要置为null，以便重新调用接口计算价格
			orderInfo = null;
			
		} else if(requestCode == 17 && resultCode == 18) {
			// Unlike the 2000 results, opening step three from step two's result leaves this
			// screen running.
			Intent intent1 = new Intent(CreateOrderStepOneActivity.this, CreateOrderStepThreeActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putSerializable("order", data.getExtras().getSerializable("order"));
			intent1.putExtras(bundle1);
			startActivity(intent1);
			
		}  else if(requestCode == 2000 && resultCode == 2001) {
			// Results 2001 and 2003 both open step three with the returned order and close this
			// screen. 2002 opens the order list instead.
			Order order = (Order)data.getExtras().getSerializable("order");
			Intent intent3 = new Intent(CreateOrderStepOneActivity.this, CreateOrderStepThreeActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("order", order);
			intent3.putExtras(bundle3);
			startActivity(intent3);
			finish();
		} else if(requestCode == 2000 && resultCode == 2002) {
			
			Bundle bundle5 = data.getExtras();
			//跳转到订单界面
			Intent intent5 = new Intent(CreateOrderStepOneActivity.this, OrderActivity.class);
			Bundle bundle6 = new Bundle();
			// The "act" and "otype" values are passed through to OrderActivity unchanged.
			int picked5 = bundle5.getInt("act");
			int otype = bundle5.getInt("otype");
			bundle6.putInt("act", picked5);
			bundle6.putInt("otype", otype);
			intent5.putExtras(bundle6);
			startActivity(intent5);
			finish();
		} else if(requestCode == 2000 && resultCode == 2003) {
			
			Intent intent3 = new Intent(CreateOrderStepOneActivity.this, CreateOrderStepThreeActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putSerializable("order", data.getExtras().getSerializable("order"));
			intent3.putExtras(bundle3);
			startActivity(intent3);
			finish();
			
		} 

	}

    /**
     * Claims the coupon identified by yhqCode. On success it clears the list and reloads the
     * usable coupons, so a newly claimed coupon can appear in the dialog.
     */
    class ReceiveCouponTask extends AsyncTask<Void, Void, ApiResponse> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any loading dialog still open is dismissed before a new one replaces the shared
			// field, so earlier dialogs are not left on screen.
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = LoadingDialog.createDialog(CreateOrderStepOneActivity.this);
			loadingDialog.setMessage("正在领取优惠券...");
			loadingDialog.show();
		}

		@Override
		protected void onPostExecute(ApiResponse result) {

			
			super.onPostExecute(result);
			
			if(loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			
			if(result != null) {
				
				// A null result changes nothing except closing the loading dialog. A non-zero code
				// shows the server message.
				if(result.status.code == 0) {
					System.out.println("添加成功！");
					yhqAdapter.clear();
					new LoadOrderTask(actionYhq).execute();
				
				}else {
					showToast(result.status.message);
				}
			}
			
		}

		@Override
		protected ApiResponse doInBackground(Void... params) {
			ApiResponse response = apiClient.receiveCoupon(session.getUser().userId, yhqCode, CreateOrderStepOneActivity.this);
			return response;
		}
    	
    }
    
    
    /**
     * Runs one of three server calls chosen by mode and applies the outcome on the UI thread. A
     * status code of 108001 sends the user to step two rather than updating this screen.
     */
    class LoadOrderTask extends AsyncTask<Integer, Void, ApiResponse> {

        int mode;

        public LoadOrderTask(int mode) {
            this.mode = mode;
        }

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

			// A mode matching no constant still shows a dialog, just without a message.
			loadingDialog = LoadingDialog.createDialog(CreateOrderStepOneActivity.this);
			if(mode == actionCalc) {
				loadingDialog.setMessage("正在计算订单费用信息...");
			}else if(mode == actionSettle) {
				loadingDialog.setMessage("正在请求结算单信息...");
			}else if(mode == actionYhq) {
				loadingDialog.setMessage("获取可用优惠券信息...");
			}
			loadingDialog.show();

            // The cancel listener is given this task.
            loadingDialog.setOnCancelListener(new WeixinCancelListener(this));
		}

        @Override
		protected ApiResponse doInBackground(Integer... params) {
            UserInfo u = session.getUser();
            ApiResponse result = null;

            // The cost request sends each drug's ypid, price and count, together with a "total"
            // equal to the number of lines, not the quantity. It also rebuilds
            // cartListInfo.itemStocks so the cart passed on matches what was priced.
            if(mode == actionCalc) {
            	cartListInfo.userId = u.userId;
            	
            	JSONObject userJson = new JSONObject();
                JSONArray druginfoArray = new JSONArray();
                JSONObject addressJson = new JSONObject();
                
                List<Drug> drugInfos = cartListInfo.drugs;
                
                List<CartItemStock> cartIS = new ArrayList<CartItemStock>();
                cartIS.clear();
                
                try {
					int len2 = drugInfos.size();
					for(int j=0; j<len2; j++) {
						JSONObject drugJson = new JSONObject();
						CartItemStock cis = new CartItemStock();
						
						drugJson.put("ypid", drugInfos.get(j).drugId);
						drugJson.put("price", drugInfos.get(j).price);
						drugJson.put("count", drugInfos.get(j).count);
						
						cis.setDrugId(drugInfos.get(j).drugId);
						cis.setCount(drugInfos.get(j).count);
						
						druginfoArray.put(drugJson);
						
						cartIS.add(cis);
					}
					
					//然后更新cartListInfo里的数据
					cartListInfo.itemStocks = cartIS;
					
					// 默认是快递到家方式
                    if (selfPickupRadio.isChecked()) {
                        // Self pickup sends only the iszt flag. Home delivery sends the full
                        // consignee fields with isnew set to 1, and with no consignee the address
                        // object stays empty.
                        addressJson.put("iszt", 1);
                        cartListInfo.deliveryType = 1;
                    }
                    else if (cartListInfo.consignee != null){
                        cartListInfo.isNewAddress = 1;
                        cartListInfo.deliveryType = 0;
                        addressJson.put("isnew", 1);
                        addressJson.put("iszt", 0);
                        addressJson.put("isdefault", cartListInfo.consignee.isDefault);
                        addressJson.put("sjrid", (cartListInfo.consignee.id == 0) ? 0 : cartListInfo.consignee.id);
                        addressJson.put("sjrname", cartListInfo.consignee.name);
                        addressJson.put("sjraddr", cartListInfo.consignee.address);
                        addressJson.put("sjrtel", cartListInfo.consignee.phone);
                    }
					
                    userJson.put("druginfo", druginfoArray);
                    userJson.put("total", druginfoArray.length());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
                // storeId comes from the cart, and the drug lines and the address go in userJson
                // and addressJson.
                result = apiClient.calculateOrder(u.userId, u.token, 0, cartListInfo.storeId, 0,
                		0, 0, 
                		new JSONArray(), 
                		addressJson, 
                		-1, 
                		userJson, 
                		0, 
                		CreateOrderStepOneActivity.this);
                
            }else if(mode == actionSettle) {

            	
            	// Builds the same address fields as the cost request, but with isnew 0. In home
            	// delivery iszt is 0 even when no consignee is set.
            	JSONObject addressJson = new JSONObject();
                try {
					// 默认是快递到家方式
                    if (selfPickupRadio.isChecked()) {
                        addressJson.put("iszt", 1);
                    }else {
                        addressJson.put("iszt", 0);
                        if (cartListInfo.consignee != null) {
                            addressJson.put("isnew", 0);
                            addressJson.put("isdefault", cartListInfo.consignee.isDefault);
                            addressJson.put("sjrid", (cartListInfo.consignee.id == 0) ? 0 : cartListInfo.consignee.id);
                            addressJson.put("sjrname", cartListInfo.consignee.name);
                            addressJson.put("sjraddr", cartListInfo.consignee.address);
                            addressJson.put("sjrtel", cartListInfo.consignee.phone);
                        }
                    }
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            	result = apiClient.requestSettlement(u.userId, u.token, -1, -1, addressJson, 0, CreateOrderStepOneActivity.this);
            	
            }else if(mode == actionYhq) {
            	// The coupon lookup is keyed on store and on the order's drugAmount plus
            	// extraAmount, for example 3000 + 200 = 3200. That is why it needs a non-null
            	// orderInfo.
            	result = apiClient.getUsableCoupons(u.userId, u.token, cartListInfo.storeId, 
            			orderInfo.drugAmount + orderInfo.extraAmount, 
            			-1, 
            			CreateOrderStepOneActivity.this);
            }

			return result;
		}

		@Override
		protected void onPostExecute(ApiResponse result) {
			
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
			
			if(result != null) {
				// Success in calc mode keeps only the first returned order. An empty list leaves
				// orderInfo and the price texts unchanged. Settle mode has no handling on success.
				if(result.status.code == 0) {
					if(mode == actionCalc) {
						List<Order> order2 = result.data;
						if(order2 != null && order2.size() > 0) {
							orderInfo = order2.get(0);
							updatePriceTexts(orderInfo);
						}
					}else if(mode == actionSettle) {
						
					}else if(mode == actionYhq) {
						List<YouHuiQuanData> yhqList = result.data;
						if(yhqList != null && yhqList.size() > 0) {
							// Coupons are appended to the adapter, which callers clear first, so
							// repeated loads do not duplicate entries.
							yhqAdapter.addCoupons(yhqList);
							
						}else {
							showToast("没有当前订单可使用的优惠券");
						}
					}
				}else if(result.status.code == 108001) {
					
					List<Order> order = result.data;
					if(order != null && order.size() > 0) {
						Order originOrder = order.get(0);
						// The session's calcTime is replaced before step two opens with request
						// code 17. Its result code 18 then leads to step three in
						// onActivityResult.
						session.setCalcTime(originOrder.calcTime);	//设置新的calcTime

						Intent intent = new Intent(CreateOrderStepOneActivity.this, CreateOrderStepTwoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", originOrder);
						intent.putExtras(bundle);
						
						startActivityForResult(intent, 17);
					}else {
						showToast("暂无内容");
					}
					
				}else {
					// Every other non-zero status shows the server's message and leaves the screen
					// state unchanged.
					showToast(result.status.message);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

	}
    
}
