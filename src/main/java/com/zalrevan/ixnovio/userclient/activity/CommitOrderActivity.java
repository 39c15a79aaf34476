/*
 * Shows the fees of an order passed in through intent extras and submits that order to the server.
 * onCreate reads the order, optional coupon, cart and `mbpay` flag from the extras, then bindOrder
 * writes the fee summary into the views. The commit button starts an OrderSubmitTask whose type is
 * picked by mbPay. The task builds the request from cartData on a background thread, and
 * handleResult then either returns a result code to the caller or opens
 * CreateOrderStepTwoActivity. Touching the payment row opens PaymentModeActivity, and its reply
 * sets payOnDelivery, which is sent with later submissions.
 */
package com.zalrevan.ixnovio.userclient.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.BaseActivity;
import com.zalrevan.ixnovio.userclient.CreateOrderStepTwoActivity;
import com.zalrevan.ixnovio.userclient.R;
import com.zalrevan.ixnovio.userclient.adapter.YouHuiQuanAdapter;
import com.zalrevan.ixnovio.userclient.common.MoneyUtil;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.CartData;
import com.zalrevan.ixnovio.userclient.data.CartItemStock;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.Order;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.data.YouHuiQuanData;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitOrderActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Task type codes. Each OrderSubmitTask carries one, and onPreExecute, requestInBackground and
     * handleResult each branch on it: SUBMIT sends the full drug list, SUBMIT_MB sends the short
     * form, and LOAD_YHQ fetches coupons.
     */
    private final int TASK_SUBMIT = 1;
    private final int TASK_SUBMIT_MB = 2;
    private final int TASK_LOAD_YHQ = 3;

    private Bundle extras;
    Order orderInfo;
    /**
     * Set only from the "_tmp_cartlist" extra. bindOrder and the tasks read it without a null
     * check, so the launching intent must supply it, along with "order".
     */
    private CartData cartData;
    YouHuiQuanData yhqData;

    private RelativeLayout touchLayout;
    private TextView tvDrugFee, tvYibaoFee, tvShiminkaFee, tvKdFee, tvYouhuiquanValue, tvXunjiaPay;
    private LinearLayout llYhqInfo;
    Dialog yhqDialog;
    YouHuiQuanAdapter yhqAdapter;
    private Button btnUseYhq, btnCommit;
    private TextView tvOrderRemark;
    /**
     * 0 makes commit run TASK_SUBMIT and 1 makes it run TASK_SUBMIT_MB; with any other value the
     * commit button does nothing.
     */
    private int mbPay = 0;
    /**
     * Request code for PaymentModeActivity; onActivityResult checks it as the literal 1.
     */
    private int REQUEST_PAYMENT_MODE = 1;
    /**
     * Set to 1 only when the payment mode screen returns exactly "医保账户和货到付款", and to 0 otherwise;
     * both submit requests send it.
     */
    private int payOnDelivery = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_order);

        extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("order")) {
                orderInfo = (Order) extras.getSerializable("order");
            }
            if (extras.containsKey("yhqinfo")) {
                yhqData = extras.getParcelable("yhqinfo");
            }
            if (extras.containsKey("_tmp_cartlist")) {
                cartData = (CartData) extras.getSerializable("_tmp_cartlist");
            }
            if (extras.containsKey("mbpay")) {
                mbPay = extras.getInt("mbpay");
            }
        }

        // initViews must run before bindOrder, because bindOrder writes into the TextViews that
        // initViews looks up.
        initTopBar();
        initViews();
        bindOrder(orderInfo);

        llYhqInfo.setVisibility(View.GONE);       // 不显示优惠券内容
        ((View) btnUseYhq.getParent()).setVisibility(View.GONE);       // 不显示使用优惠券按钮

    }

    private void initTopBar() {
        Button btnLeft = (Button) findViewById(R.id.btn_left2);
        btnLeft.setVisibility(View.VISIBLE);
        // Routed to onClick, where the btn_left2 case finishes the activity.
        btnLeft.setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.tv_top2_title);
        tvTitle.setText("提交订单");
    }

    private void initViews() {
        llYhqInfo = (LinearLayout) findViewById(R.id.ll_yhq_info);

        tvDrugFee = (TextView) findViewById(R.id.tv_drug_fee);
        tvYibaoFee = (TextView) findViewById(R.id.tv_yibao_fee);
        tvShiminkaFee = (TextView) findViewById(R.id.tv_pay_shiminka);
        tvKdFee = (TextView) findViewById(R.id.tv_kdprice);
        tvYouhuiquanValue = (TextView) findViewById(R.id.tv_youhuiquan);
        tvXunjiaPay = (TextView) findViewById(R.id.tv_pay_xunjiadan);
        btnUseYhq = (Button) findViewById(R.id.btn_use_yhq);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        tvOrderRemark = (TextView) findViewById(R.id.activity_commit_tv_order);
        touchLayout = (RelativeLayout) findViewById(R.id.activity_commit_tv_order1);
        touchLayout.setOnTouchListener(this);
        btnUseYhq.setOnClickListener(this);
        btnCommit.setOnClickListener(this);
    }

    /**
     * A fee of -1 means unknown and is shown as 0.00. Example with delivery (type 0): yibaoFee
     * 3000, shiminkaFee 2000, totalFee 5800 and a coupon amount of 1000 give a discount of 1000,
     * so the payable shown is formatMoney(4800).
     */
    void bindOrder(Order orderInfo) {
        // Stays 0 when there is no coupon.
        int discount = 0;

        if (orderInfo != null) {
            if (orderInfo.yibaoFee != -1) {
                tvYibaoFee.setText("￥" + MoneyUtil.formatMoney(orderInfo.yibaoFee) + "元");
            } else {
                tvYibaoFee.setText("￥" + "0.00元");
            }
            if (orderInfo.shiminkaFee != -1) {
                tvShiminkaFee.setText("￥" + MoneyUtil.formatMoney(orderInfo.shiminkaFee) + "元");
            } else {
                tvShiminkaFee.setText("￥" + "0.00元");
            }
            System.out.println("tmpCartList.sjrinfo_ZiTi  is "+cartData.deliveryType);

            // The drug fee is the sum of the two payment parts.
            tvDrugFee.setText("￥" + MoneyUtil.formatMoney(orderInfo.yibaoFee + orderInfo.shiminkaFee) + "元");
            // Type 0 shows the courier fee and keeps it inside totalFee. Type 1 shows the courier
            // fee as 0.00 and subtracts kdFee from the total. Any other type leaves both the
            // courier fee and payable texts unset.
            if (cartData.deliveryType == 0) {
                if (orderInfo.kdFee != -1) {
                    tvKdFee.setText("￥" + MoneyUtil.formatMoney(orderInfo.kdFee) + "元");
                } else {
                    tvKdFee.setText("￥" + "0.00元");
                }
                if (orderInfo.totalFee != -1) {
                    if (yhqData != null) {
                        // The discount is capped at the drug fee. Example: coupon 1000, drug fees
                        // 600, kdFee 800, total 1400 gives a discount of 600 and a payable of 800,
                        // so the courier fee is never discounted.
                        if (orderInfo.yibaoFee + orderInfo.shiminkaFee > yhqData.amount) {
                            discount = yhqData.amount;
                        } else {
                            discount = orderInfo.yibaoFee + orderInfo.shiminkaFee;
                        }
                        tvXunjiaPay.setText("￥" + MoneyUtil.formatMoney(orderInfo.totalFee - discount) + "元");
                    } else {
                        tvXunjiaPay.setText("￥" + MoneyUtil.formatMoney(orderInfo.totalFee) + "元");
                    }
                } else {
                    tvXunjiaPay.setText("￥" + "0.00元");
                }
            } else if (cartData.deliveryType == 1) {
                tvKdFee.setText("￥" + "0.00元");
                if (orderInfo.totalFee != -1) {
                    if (yhqData != null) {
                        if (orderInfo.yibaoFee + orderInfo.shiminkaFee > yhqData.amount) {
                            discount = yhqData.amount;
                        } else {
                            discount = orderInfo.yibaoFee + orderInfo.shiminkaFee;
                        }
                        // Pickup example: totalFee 5800, kdFee 800, discount 1000 gives 4000.
                        tvXunjiaPay.setText("￥" + MoneyUtil.formatMoney(orderInfo.totalFee - orderInfo.kdFee - discount) + "元");
                    } else {
                        tvXunjiaPay.setText("￥" + MoneyUtil.formatMoney(orderInfo.totalFee - orderInfo.kdFee) + "元");
                    }
                } else {
                    tvXunjiaPay.setText("￥" + "0.00元");
                }
            }

            // With a coupon the row shows the coupon's name rather than an amount.
            if (yhqData != null) {
                tvYouhuiquanValue.setText("-" + yhqData.couponName);
            } else {
                tvYouhuiquanValue.setText("-" + "￥" + "0.00元");
            }

        }

        // Runs even when orderInfo is null. It fills the coupon detail row and makes the row open
        // the coupon dialog through onClick.
        if (yhqData != null) {
            TextView tvYhqname = (TextView) findViewById(R.id.tv_yhq_name);
            TextView tvYhqUse = (TextView) findViewById(R.id.tv_yhq_use);
            TextView tvYhqYxq = (TextView) findViewById(R.id.tv_yhq_yxq);
            tvYhqname.setText(yhqData.rules);
            tvYhqUse.setText(yhqData.couponName);
            tvYhqYxq.setText(yhqData.remark);
            llYhqInfo.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left2:
                finish();
                break;
            case R.id.btn_use_yhq:
            // yhqAdapter must exist before showYhqDialog, which binds it to the list each time the
            // dialog is shown. It must also exist before the load task adds coupons to it.
            case R.id.ll_yhq_info:
                // Each click makes a fresh adapter, so coupons loaded on an earlier open are
                // dropped rather than added again.
                yhqAdapter = new YouHuiQuanAdapter(this);
                showYhqDialog();
                (new OrderSubmitTask(TASK_LOAD_YHQ)).execute(new Integer[0]);
                break;
            case R.id.btn_commit:
                // mbPay comes from the "mbpay" extra and never changes here.
                if(mbPay == 0) {
                    (new OrderSubmitTask(TASK_SUBMIT)).execute(new Integer[0]);
                } else if(mbPay == 1) {
                    (new OrderSubmitTask(TASK_SUBMIT_MB)).execute(new Integer[0]);
                }
                break;
            default:
                break;
        }

    }

    /**
     * The AsyncTask is raw-typed. doInBackground casts params to Integer[], which works only
     * because every execute call here passes new Integer[0].
     */
    class OrderSubmitTask extends AsyncTask {
        int taskType;

        public OrderSubmitTask(int taskType) {
            this.taskType = taskType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only one loading dialog is kept: a dialog left showing by an earlier task is closed
            // before the shared field is replaced.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.create(CommitOrderActivity.this);
            if (this.taskType == TASK_SUBMIT) {
                loadingDialog.setMessage("正在提交订单信息...");
            } else if (this.taskType == TASK_SUBMIT_MB) {
                loadingDialog.setMessage("正在提交订单信息...");
            } else if (this.taskType == TASK_LOAD_YHQ) {
                loadingDialog.setMessage("正在获取优惠券信息...");
            }

            loadingDialog.show();
            loadingDialog.setOnCancelListener(new TaskCancelListener(this));
        }

        @Override
        protected Object doInBackground(Object... params) {
            return requestInBackground((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object data) {
            // Runs on the UI thread, so handleResult can show toasts, set results and finish.
            handleResult((ApiResponse) data);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Builds and sends the request for this task type. It returns null for an unknown type,
         * and handleResult then only closes the dialog.
         */
        protected ApiResponse requestInBackground(Integer ... p) {
            ApiResponse apiResp = null;
            UserInfo ui = userStore.getUserInfo();

            if (this.taskType == TASK_SUBMIT) {
                JSONObject druginfo = new JSONObject();
                JSONArray drugs = new JSONArray();
                JSONObject sjrinfo = new JSONObject();
                CartItemStock cis;
                int size;
                List<Drug> items = cartData.drugs;
                try {
                    size = items.size();
                    // Each cart drug becomes one JSON object carrying its ypid, price and count.
                    for (int i = 0; i < size; i++) {
                        JSONObject od = new JSONObject();
                        cis = new CartItemStock();
                        od.put("ypid", items.get(i).drugId);
                        od.put("price", items.get(i).price);
                        od.put("count", items.get(i).count);
                        cis.setDrugId(items.get(i).drugId);
                        cis.setCount(items.get(i).count);
                        drugs.put(od);
                    }
                    // Pickup sends only iszt=1. For delivery the receiver fields are sent only
                    // when a receiver is present; otherwise sjrinfo stays empty.
                    if (cartData.deliveryType == 1) {
                        sjrinfo.put("iszt", 1);
                        cartData.deliveryType = 1;
                    } else if (cartData.deliveryType == 0) {
                        if (cartData.receiver != null) {
                            sjrinfo.put("isnew", cartData.isNew);
                            sjrinfo.put("iszt", 0);
                            sjrinfo.put("isdefault", cartData.receiver.isDefault);
                            sjrinfo.put("sjrid", cartData.receiver.id);
                            sjrinfo.put("sjrname", cartData.receiver.name);
                            sjrinfo.put("sjraddr", cartData.receiver.address);
                            sjrinfo.put("sjrtel", cartData.receiver.tel);
                        }
                    }
                    druginfo.put("druginfo", drugs);
                    // "total" is the number of drug entries, not a sum of money.
                    druginfo.put("total", drugs.length());
                } catch (JSONException e) {
                    // A JSON failure is only printed, and the request is still sent with whatever
                    // was built up to that point.
                    e.printStackTrace();
                }

                // Without a coupon, the discount and coupon type are both sent as 0.
                apiResp = apiService.submitOrder(ui.userId, ui.token, 0,
                        cartData.cartId, 1, (yhqData != null ? yhqData.discount : 0),
                        (yhqData != null ? yhqData.type : 0), new JSONArray(), sjrinfo,
                        orderInfo.shiminkaFee, druginfo,payOnDelivery,CommitOrderActivity.this);

            } else if (this.taskType == TASK_SUBMIT_MB) {
                // The short form sends no drug list, and isnew is always 0. For delivery, iszt=0
                // is sent even when there is no receiver.
                JSONObject sjrinfo = new JSONObject();
                try {
                    if (cartData.deliveryType == 1) {
                        sjrinfo.put("iszt", 1);
                    } else if (cartData.deliveryType == 0) {
                        sjrinfo.put("iszt", 0);
                        if (cartData.receiver != null) {
                            sjrinfo.put("isnew", 0);
                            sjrinfo.put("isdefault", cartData.receiver.isDefault);
                            sjrinfo.put("sjrid", cartData.receiver.id == 0 ? 0 : cartData.receiver.id);
                            sjrinfo.put("sjrname", cartData.receiver.name);
                            sjrinfo.put("sjraddr", cartData.receiver.address);
                            sjrinfo.put("sjrtel", cartData.receiver.tel);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                apiResp = apiService.submitOrderSimple(ui.userId, ui.token,
                        (yhqData != null ? yhqData.type : 0),
                        orderInfo.shiminkaFee, sjrinfo, payOnDelivery, CommitOrderActivity.this);

            } else if (this.taskType == TASK_LOAD_YHQ) {
                // Coupons are queried against the total without the courier fee, for example 5800
                // - 800 = 5000.
                apiResp = apiService.loadCoupons(ui.userId, ui.token,
                        cartData.cartId,
                        orderInfo.totalFee - orderInfo.kdFee,
                        orderInfo.shiminkaFee, CommitOrderActivity.this);
            }

            return apiResp;
        }

        protected void handleResult(ApiResponse apiResponse) {
            // The dialog is closed before the null check, so a failed request does not leave it
            // spinning.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (apiResponse == null) {
                return;
            }
            Order order;

            // 0 is success for every task type. 108001 sends any task type to the second order
            // step. Any other code shows the server's message.
            if (apiResponse.status.code == 0) {
                if (this.taskType == TASK_SUBMIT) {
                    List items = apiResponse.items;
                    if (items != null && items.size() > 0) {
                        order = (Order) items.get(0);
                        // The order id is saved, and the order is then returned to the caller with
                        // result code 2001.
                        userStore.saveOrderId(order.orderId);

                        Intent intent = new Intent();
                        Bundle bnd = new Bundle();
                        bnd.putSerializable("order", order);
                        intent.putExtras(bnd);
                        setResult(2001, intent);
                        finish();
                    }
                } else if (this.taskType == TASK_SUBMIT_MB) {
                    showToast("提交成功，请去订单支付");
                    Intent intent = new Intent();
                    Bundle bnd = new Bundle();
                    bnd.putInt("act", 0);
                    bnd.putInt("otype", 0);
                    intent.putExtras(bnd);
                    // 2001, 2002 and 2003 tell the caller which path ended this screen.
                    setResult(2002, intent);
                    finish();
                } else if (this.taskType == TASK_LOAD_YHQ) {
                    List items = apiResponse.items;
                    if (items != null && items.size() > 0) {
                        // Fills the adapter that the dialog list is bound to.
                        yhqAdapter.addCoupons(items);
                    } else {
                        showToast("没有当前订单可使用的优惠券");
                    }

                }
            } else if (apiResponse.status.code == 108001) {
            	List items = apiResponse.items;
                if (items != null && items.size() > 0) {
                    order = (Order) items.get(0);
                    userStore.saveOrderId(order.orderId);

                    Intent intent = new Intent();
                    Bundle bnd = new Bundle();
                    bnd.putSerializable("order", order);
                    intent.putExtras(bnd);
                    intent.setClass(CommitOrderActivity.this, CreateOrderStepTwoActivity.class);
                    // Request 17. onActivityResult forwards that screen's result 18 as 2003 and
                    // finishes.
                    startActivityForResult(intent,17);
                } else {
                    showToast("暂无内容");
                }
            } else {
                showToast(apiResponse.status.message);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The dialog is built once and reused. Its size is 9/10 of the screen width by 4/5 of the
     * height, for example 972×1536 on a 1080×1920 screen.
     */
    private void showYhqDialog() {
        if (yhqDialog == null) {
            yhqDialog = new Dialog(this, R.style.MyDialog);
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_yhq, null);
            ListView lvYhq = (ListView) view.findViewById(R.id.listview_yhq);
            lvYhq.setAdapter(yhqAdapter);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth * 9 / 10, screenHeight * 4 / 5);

            yhqDialog.setContentView(view, param);
            yhqDialog.setCancelable(true);
            lvYhq.setOnItemClickListener(new YhqItemClickListener(this));
        }
        ((ListView) yhqDialog.findViewById(R.id.listview_yhq)).setAdapter(yhqAdapter);
        yhqDialog.show();
        // Each show sets a new dismiss listener, replacing the previous one.
        yhqDialog.setOnDismissListener(new YhqDismissListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 17 is the second order step, and its result 18 is passed on with the same data.
        // Request 1 is the payment mode screen, whose result 100 must carry a "data" string, since
        // data, the bundle and the string are all read without null checks.
        if (requestCode == 17 && resultCode == 18) {
            setResult(2003, data);
            finish();
        }else if(requestCode==1&&resultCode==100){
        	Bundle bundle = data.getExtras();
        	String extra=bundle.getString("data");
        	if(extra.equals("医保账户和货到付款")){
        		payOnDelivery=1;
        	}else{
        		payOnDelivery=0;
        	}
        	// The chosen payment mode text is shown on the payment row.
        	tvOrderRemark.setText(extra);
        }
    }

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true on ACTION_DOWN claims the gesture, so its later MOVE and UP events fall
		// to the default branch. One press therefore opens PaymentModeActivity once.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			Intent intent=new Intent(CommitOrderActivity.this,PaymentModeActivity.class);
			startActivityForResult(intent,REQUEST_PAYMENT_MODE);
			return true;
		}
		default:
			return false;
		}	
	}
}
