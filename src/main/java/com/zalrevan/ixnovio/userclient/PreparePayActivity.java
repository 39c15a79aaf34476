/*
 * Shows one order, which arrives as the Serializable extra "order" in the launching Intent, and
 * lets the user act on it according to its status. onCreate must read that order before initViews
 * and bindOrderData run, because both read the order field. bindOrderData uses order.status,
 * pickupType and paymentType to choose which panels, buttons and texts are shown or enabled.
 * Clicks go to onClick, which opens other screens or dialogs, or starts an OrderActionTask that
 * runs the pre-settle or close-order request in the background. The dialog field holds whichever
 * custom dialog is open and is set back to null on dismiss.
 */
package com.zalrevan.ixnovio.userclient;

import com.zalrevan.ixnovio.shiminka.AddressShowMapActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.RefundRstActivity;
import com.zalrevan.ixnovio.userclient.adapter.GoodsAdapter;
import com.zalrevan.ixnovio.userclient.common.PriceUtils;
import com.zalrevan.ixnovio.userclient.data.ApiResponse;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.Order;
import com.zalrevan.ixnovio.userclient.data.OrderPayInfo;
import com.zalrevan.ixnovio.userclient.data.UserInfo;
import com.zalrevan.ixnovio.userclient.widget.LoadingDialog;
import com.zalrevan.ixnovio.userclient.widget.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户购药界面，在线支付，货到付款（合并）
 */
public class PreparePayActivity extends BaseActivity {
    /**
     * View references filled in by initViews; bindOrderData then sets their text, visibility and
     * enabled state from the order.
     */
    private RelativeLayout callLayout;
    private LinearLayout actionsLayout;
    private LinearLayout stateInfoLayout;
    private RelativeLayout qrCodeLayout;
    private RelativeLayout evaluateLayout;
    private RelativeLayout confirmLayout;
    private LinearLayout addressLayout;
    private LinearLayout pickupStoreLayout;
    private LinearLayout toPayLayout;
    private TextView goodsCountText;
    private TextView storeNameText;
    private TextView createTimeText;
    private TextView orderIdText;
    private TextView storeTelText;
    private TextView shippingPriceText;
    private TextView couponPriceText;
    private TextView totalPriceText;
    private TextView receiverNameText;
    private TextView receiverTelText;
    private TextView receiverAddressText;
    private TextView suggestionText;
    private TextView payPriceText;
    private TextView insurancePriceText;
    private Button cancelButton;
    private Button payButton;

    private LinearLayout rootLayout;

    MyListView goodsListView;
    GoodsAdapter goodsAdapter;
    /**
     * Starts as an empty list, but initViews replaces it with order.goodsList, which may be null;
     * bindOrderData checks for null before showing the count.
     */
    private List<Drug> goodsList = new ArrayList<Drug>();

    /**
     * Copied from the order; bindOrderData uses 1 for the cash-on-delivery label and 0 for the
     * online-payment label.
     */
    private int paymentType;

    /**
     * The cancel-reason dialog or the payment-tips dialog, whichever is open; each dismiss
     * listener sets it to null, so click handlers check it before dismissing.
     */
    Dialog dialog;
    Order order;
    Intent intent;


    /**
     * Action codes for OrderActionTask: codeTwo is pre-settle, codeThree is cancel and codeFour is
     * refund. codeOne and codeTwo are also passed as the closeOrder type for cancel and refund.
     */
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_pay);
        intent = getIntent();
        // getExtras() returns null when the Intent has no extras, and that would throw here; the
        // order has to be present before the two init calls below.
        order = (Order) intent.getExtras().getSerializable("order");
        initTitleBar();
        initViews();
        bindOrderData();
    }

    private void initTitleBar() {
        // Clicks on this back button reach onClick, which calls finish().
        Button btnLeft = (Button) findViewById(R.id.btn_left2);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        TextView titleTv = (TextView) findViewById(R.id.tv_top2_title);
        titleTv.setText("订单详情");
    }


    void initViews() {
        // The adapter below gets the order's own list, so goodsList and the adapter share one list
        // object.
        goodsList = order.goodsList;
        paymentType = order.paymentType;
        goodsListView = (MyListView) findViewById(R.id.myLV);
        goodsAdapter = new GoodsAdapter(PreparePayActivity.this, goodsList);
        goodsListView.setAdapter(goodsAdapter);

        callLayout = (RelativeLayout) findViewById(R.id.layout_call);
        actionsLayout = (LinearLayout) findViewById(R.id.ll_actions);
        stateInfoLayout = (LinearLayout) findViewById(R.id.ll_order_state_info);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.layout_qrcode);
        evaluateLayout = (RelativeLayout) findViewById(R.id.layout_pj);
        confirmLayout = (RelativeLayout) findViewById(R.id.layout_cf);

        addressLayout = (LinearLayout) findViewById(R.id.ll_shouhuodizhi);
        pickupStoreLayout = (LinearLayout) findViewById(R.id.ll_zitiyaodian);
        toPayLayout = (LinearLayout) findViewById(R.id.ll_to_pay);

        goodsCountText = (TextView) findViewById(R.id.tv_goods);
        storeNameText = (TextView) findViewById(R.id.tv_ydname);
        createTimeText = (TextView) findViewById(R.id.tv_creat_time);
        orderIdText = (TextView) findViewById(R.id.tv_orderid);
        storeTelText = (TextView) findViewById(R.id.tv_ydtel);
        shippingPriceText = (TextView) findViewById(R.id.tv_kdprice);
        couponPriceText = (TextView) findViewById(R.id.tv_yhqprice);
        totalPriceText = (TextView) findViewById(R.id.tv_totalprice);
        receiverNameText = (TextView) findViewById(R.id.tv_sjrname);
        receiverTelText = (TextView) findViewById(R.id.tv_sjrtel);
        receiverAddressText = (TextView) findViewById(R.id.tv_sjraddr);
        suggestionText = (TextView) findViewById(R.id.tv_suggestion);

        cancelButton = (Button) findViewById(R.id.btn_quxiao);
        payButton = (Button) findViewById(R.id.btn_pay);

        payPriceText = (TextView) findViewById(R.id.tv_zfprice);
        insurancePriceText = (TextView) findViewById(R.id.tv_ybprice);

        rootLayout = (LinearLayout) findViewById(R.id.activity_prepare_pay_ll);

        // All of these clicks are handled in this activity's onClick; a layout that bindOrderData
        // disables does not deliver its clicks.
        payButton.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        qrCodeLayout.setOnClickListener(this);
        evaluateLayout.setOnClickListener(this);
        confirmLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindOrderData() {

        // For statuses 8, 13 and 14, the action row is replaced by a state panel whose views are
        // built in code.
        if (order.status == 8 || order.status == 13 || order.status == 14) {
            actionsLayout.setVisibility(View.GONE);
            stateInfoLayout.setVisibility(View.VISIBLE);

            // Adding 0.5f before the int cast rounds to the nearest pixel: 16.4 becomes 16 and
            // 16.6 becomes 17.
            int margin = (int) (getResources().getDimension(R.dimen.activity_horizontal_margin) + 0.5f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clears views from any earlier bind so that a second bind does not add the lines
            // twice.
            stateInfoLayout.removeAllViewsInLayout();

            if (order.status == 13) {   //退款申请同意
                TextView line1 = new TextView(this);
                TextView line2 = new TextView(this);

                line1.setText("您好，您的订单编号：" + order.orderId + "，商家已同意您的退款申请");
                // Gives 6 dp of vertical padding; at density 2.0 that is 12.5, cut to 12 px.
                line1.setPadding(margin, (int) (6 * density + 0.5f), margin, (int) (6 * density + 0.5f));
                line1.setTextColor(getResources().getColor(R.color.blue));
                // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from
                // being scaled a second time.
                line1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_18sp));
                stateInfoLayout.addView(line1, lp);

                line2.setText("提示：您支付的金额将在10个工作日内退还至您的原账户，请及时查收");
                line2.setPadding(margin, 0, margin, 0);
                line2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_18sp));
                stateInfoLayout.addView(line2, lp);
            } else if (order.status == 14) {//退款申请不同意
                TextView line1 = new TextView(this);
                TextView line2 = new TextView(this);
                // A disabled EditText holds the merchant's reason as read-only text in a bordered
                // box.
                EditText line3 = new EditText(this);
                line3.setEnabled(false);

                line1.setText("您好，您的订单编号：" + order.orderId + "，商家不同意您的退款申请");
                line1.setPadding(margin, (int) (6 * density + 0.5f), margin, (int) (6 * density + 0.5f));
                line1.setTextColor(getResources().getColor(R.color.blue));
                line1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_18sp));
                stateInfoLayout.addView(line1, lp);

                line2.setText("原因说明：");
                line2.setPadding(margin, 0, margin, 0);
                line2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_18sp));
                stateInfoLayout.addView(line2, lp);

                //显示原因内容
                if (order.suggestions != null && order.suggestions.size() > 0) {
                    // Only the first suggestion's "text" entry is shown. If the list is null or
                    // empty, the EditText is still added below but keeps its default look and no
                    // text.
                    Map<String, String> sug = order.suggestions.get(0);
                    line3.setGravity(Gravity.TOP | Gravity.LEFT);
                    line3.setText(sug.containsKey("text") ? sug.get("text") : "");
                    line3.setPadding(margin, 0, margin, 0);
                    line3.setMinLines(4);
                    line3.setBackgroundResource(R.drawable.btn_white_border);
                }

                // The box uses its own params, so its side margins and half-margin bottom are
                // applied outside the border.
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = margin;
                lp1.rightMargin = margin;
                lp1.bottomMargin = margin / 2;
                stateInfoLayout.addView(line3, lp1);
            }
            // Status 8 gets no lines above, so for it the panel holds only this divider, the store
            // contact text and the second divider.
            View line = new View(this);
            line.setBackgroundColor(getResources().getColor(R.color.gray));
            stateInfoLayout.addView(line, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.5 * density + 0.5)));
            TextView tx = new TextView(this);
            tx.setText("如有疑问，请及时和商家联系，解决此问题\n" + order.storeName + "\n地址：" + order.storeAddress);
            tx.setPadding(margin, (int) (6 * density + 0.5f), margin, (int) (6 * density + 0.5f));
            tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_18sp));
            stateInfoLayout.addView(tx, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View line2 = new View(this);
            line2.setBackgroundColor(getResources().getColor(R.color.gray));
            stateInfoLayout.addView(line2, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (0.5 * density + 0.5)));
        } else {
            actionsLayout.setVisibility(View.VISIBLE);
            stateInfoLayout.setVisibility(View.GONE);
        }
        // Pickup-code is clickable only for status 5 or 6, evaluation only for 7 or 8, and
        // confirmation only for 1.
        if (order.status == 5 || order.status == 6) {
            qrCodeLayout.setEnabled(true);
        } else {
            qrCodeLayout.setEnabled(false);
        }
        if (order.status == 7 || order.status == 8) {
            evaluateLayout.setEnabled(true);
        } else {
            evaluateLayout.setEnabled(false);
        }
        if (order.status == 1) {
            confirmLayout.setEnabled(true);
        } else {
            confirmLayout.setEnabled(false);
        }
        // Only statuses 3, 4 and 5 show this button, so showCancelDialog only runs for these
        // statuses and picks cancel or refund from the same values.
        if (order.status == 3 || order.status == 4) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText("取消订单");
        } else if (order.status == 5) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText("申请退款");
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        // Statuses 3, 4 and 10 can pay. Statuses 5 to 7 hide the button and leave toPayLayout as
        // it was. Every other status shows a disabled button and hides the pay panel.
        if (order.status == 3 || order.status == 4 || order.status == 10) {
            payButton.setVisibility(View.VISIBLE);
            payButton.setEnabled(true);
            toPayLayout.setVisibility(View.VISIBLE);
        } else if (order.status == 5 || order.status == 6 || order.status == 7) {
            payButton.setVisibility(View.GONE);
            payButton.setEnabled(false);
        } else {
            payButton.setVisibility(View.VISIBLE);
            payButton.setEnabled(false);
            toPayLayout.setVisibility(View.GONE);
        }

        // goodsList comes from the order and can be null.
        if (goodsList != null) {
            goodsCountText.setText("全部商品(" + goodsList.size() + ")");
        }
        storeNameText.setText("" + order.storeName);
        createTimeText.setText(order.createTime);
        storeTelText.setText("药店联系电话:" + order.storeTel);
        orderIdText.setText("订单编号:" + order.orderId);
        shippingPriceText.setText("+运费:" + PriceUtils.formatPrice(order.shippingPrice) + "元");
        couponPriceText.setText("-优惠券:" + PriceUtils.formatPrice(order.couponPrice) + "元");
        String typeStr = "合计：";
        String price = PriceUtils.formatPrice(order.totalPrice);
        // Html.fromHtml draws the formatted total in red inside the plain label.
        totalPriceText.setText(Html.fromHtml(typeStr + "<font size=\"3\" color=\"red\">" + price + "</font>元"));
        // When self-pay plus insurance is zero, the whole price breakdown is hidden: 0 + 0 hides
        // it, while 12.5 + 0 shows it.
        if (order.selfPayPrice + order.insurancePrice== 0) {
            rootLayout.setVisibility(View.GONE);
        } else {
            rootLayout.setVisibility(View.VISIBLE);
            // Any paymentType other than 1 or 0 leaves payPriceText unchanged, but the insurance
            // line is still set.
            if(paymentType == 1){
                payPriceText.setText("自费(货到付款):" + PriceUtils.formatPrice(order.selfPayPrice) + "元");
            }else if(paymentType == 0){
                payPriceText.setText("自费(网上支付):" + PriceUtils.formatPrice(order.selfPayPrice) + "元");
            }

            insurancePriceText.setText("医保：" + PriceUtils.formatPrice(order.insurancePrice) + "元");
        }

        // pickupType 0 shows the delivery address and 1 shows pickup at the store. Other values
        // leave both layouts as the layout file defines them.
        if (order.pickupType == 0) {
            addressLayout.setVisibility(View.VISIBLE);
            pickupStoreLayout.setVisibility(View.GONE);
            receiverNameText.setText("收货人:" + order.receiverName);
            receiverTelText.setText("联系电话:" + order.receiverTel);
            receiverAddressText.setText("地址:" + order.receiverAddress);
        } else if (order.pickupType == 1) {
            addressLayout.setVisibility(View.GONE);
            pickupStoreLayout.setVisibility(View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.tv_store_name);
            tv.setText("药店名称:" + order.storeName);
            Drawable drawable = getResources().getDrawable(R.drawable.bg_map);
            // Puts the map icon at the right end of the store name, which opens the map screen
            // when tapped.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PreparePayActivity.this, AddressShowMapActivity.class);
                    Bundle b = new Bundle();
                    // The map screen gets the name and address as strings, plus the whole order
                    // under "storeinfo".
                    b.putString("name", order.storeName);
                    b.putString("address", order.storeAddress);
                    b.putSerializable("storeinfo", order);
                    intent.putExtras(b);
                    startActivity(intent);
                }
            });
        }

        LinearLayout sugLayout = (LinearLayout) findViewById(R.id.layout_sug);

        // Status 2 shows a fixed reviewing message, 3 and 4 show the first suggestion's text, and
        // other statuses hide the panel. Status 9 sets the text without changing the panel's
        // visibility.
        if (order.status == 2) {
            sugLayout.setVisibility(View.VISIBLE);
            suggestionText.setText("审核中，请耐心等待");
        } else if (order.status == 3 || order.status == 4) {
            sugLayout.setVisibility(View.VISIBLE);
            if (order.suggestions != null && order.suggestions.size() > 0) {
                Map<String, String> s = order.suggestions.get(0);
                suggestionText.setText(s.containsKey("text") ? s.get("text") : "");
                System.out.println("text is " + s.get("text"));
            }
        } else if (order.status == 9) {
            if (order.suggestions != null && order.suggestions.size() > 0) {
                Map<String, String> s = order.suggestions.get(0);
                suggestionText.setText(s.containsKey("text") ? s.get("text") : "");
            }
        } else {
            sugLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Receives clicks from the title bar, the views registered in initViews and the two text
        // views of the payment-tips dialog.
        switch (v.getId()) {
            case R.id.layout_call: //呼叫
                // With no store phone number, tapping the call row does nothing.
                if (!TextUtils.isEmpty(order.storeTel)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(PreparePayActivity.this);
                    dialog.setTitle("联系药店");
                    dialog.setMessage("拨打电话：" + order.storeTel);
                    dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL places the call at once without showing the dialer, so
                            // the app needs the CALL_PHONE permission.
                            Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.storeTel));
                            startActivity(phoneIntent);
                        }
                    });
                    dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.create().show();
                }
                break;
            case R.id.layout_qrcode: { //提取工单
                // The pickup-code screen gets the whole order, while the evaluation screen below
                // gets only the order id.
                Intent intent = new Intent(this, QRCodeActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("order", order);
                intent.putExtras(b);
                startActivity(intent);
                break;
            }
            case R.id.layout_pj: { //评价
                Intent intent = new Intent(this, EvaluateActivity.class);
                Bundle b1 = new Bundle();
                b1.putInt("orderid", order.orderId);
                intent.putExtras(b1);
                startActivity(intent);
                break;
            }
            case R.id.layout_cf: { //确认工单
                Intent intent = new Intent(this, CreateOrderStepTwoActivity.class);
                Bundle b2 = new Bundle();
                b2.putSerializable("order", order);
                // Opens the order-creation step two screen with this order and the "_up_img" flag
                // set to true.
                b2.putBoolean("_up_img", true);
                intent.putExtras(b2);
                startActivity(intent);
                break;
            }
            case R.id.btn_quxiao:
                showCancelDialog();
                break;
            case R.id.btn_pay:
                // 支付
                if (appContext.getUserInfo().account.kind == 1) {
                    new OrderActionTask(codeTwo).execute();
                } else {
                    showPayTipsDialog();
                }
                break;

            // These two ids exist only in the payment-tips dialog; the null and showing check
            // makes a second tap after dismissal do nothing.
            case R.id.tv_undone:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                break;
            case R.id.tv_creat:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                    // The payment-creation screen opens only while the tips dialog is still
                    // showing.
                    startActivity(new Intent(PreparePayActivity.this,
                            CreatPaymentActivity.class));
                }
                break;
            case R.id.btn_left2:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the reason dialog and stores it in the dialog field. Submit needs a reason that is
     * not blank, chooses cancel or refund from the status, closes the dialog and starts
     * OrderActionTask with the reason.
     */
    private void showCancelDialog() {
        dialog = new Dialog(this, R.style.MyDialog);
        View viewDialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_order_quxiao, null);
        EditText reasonEt = (EditText) viewDialog.findViewById(R.id.edt_reason);
        Button submitBt = (Button) viewDialog.findViewById(R.id.btn_submit);
        Button cancelBt = (Button) viewDialog.findViewById(R.id.btn_cancel);

        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a reason of only spaces count as empty: "  " becomes "", the
                // error is shown, and the dialog stays open.
                String reason = reasonEt.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    showError("请填写退款原因");
                } else {
                    int action;
                    // Statuses 3 and 4 cancel the order. Since the button is only visible for 3, 4
                    // and 5, this else branch is the status 5 refund.
                    if (order.status == 3 || order.status == 4) {
                        //取消订单
                        action = codeThree;
                    } else {
                        //申请退款
                        action = codeFour;
                    }
                    // The dialog is closed before the task starts, so the task's loading dialog
                    // takes its place; the reason reaches the task as params[0].
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    new OrderActionTask(action).execute(reason);
                }
            }
        });
        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        // Integer math multiplies first, so a screenWidth of 1080 gives 1080 * 9 / 10 = 972 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, params);
        dialog.show();
        // Also fires for dismissals by back press or an outside touch, so the field never keeps a
        // dialog that is already closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog != null) {
                    dialog = null;
                }
            }
        });
    }

    /**
     * Clicks on both text views go to the activity's onClick, which matches them by id.
     */
    private void showPayTipsDialog() {
        dialog = new Dialog(PreparePayActivity.this, R.style.MyDialog);
        View viewDialog = LayoutInflater.from(PreparePayActivity.this).inflate(
                R.layout.dialog_payment_funct_tips, null);
        TextView undoTv = (TextView) viewDialog
                .findViewById(R.id.tv_undone);
        TextView creatTv = (TextView) viewDialog
                .findViewById(R.id.tv_creat);
        // A screenWidth of 1080 gives 1080 * 4 / 5 = 864 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                screenWidth * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, params);
        dialog.show();
        undoTv.setOnClickListener(PreparePayActivity.this);
        creatTv.setOnClickListener(PreparePayActivity.this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dialog != null) {
                    dialog = null;
                }
            }
        });
    }

    /**
     * Runs one order action, chosen by the constructor code, off the main thread. Close actions
     * take the reason as their only parameter, and pre-settle takes none. An AsyncTask instance
     * can execute only once, so each click creates a new one.
     */
    class OrderActionTask extends AsyncTask<String, Void, Object> {

        int actionType = 0;

        public OrderActionTask(int code) {
            actionType = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shares the inherited loadingDialog, so any loading dialog still open is closed
            // before a new one is created.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = LoadingDialog.create(PreparePayActivity.this);
            if (actionType == codeTwo) {
                loadingDialog.setMessage("预结算，请耐心等候...");
            } else if (actionType == codeThree || actionType == codeFour) {
                loadingDialog.setMessage("正在关闭订单...");
            }
            loadingDialog.show();
            // Cancelling the loading dialog calls cancel(true); AsyncTask then calls onCancelled
            // instead of onPostExecute, so handleResult is skipped.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected Object doInBackground(String... params) {
            // Runs on a worker thread; the result is cast back to ApiResponse in onPostExecute.
            return requestAction(params);
        }

        /**
         * Picks the API call from actionType. Both close actions need params[0], and any other
         * actionType returns null.
         */
        protected ApiResponse requestAction(String... params) {
            ApiResponse response = null;
            UserInfo u = appContext.getUserInfo();
            if (actionType == codeTwo) {
                response = api.preSettleOrder(u.userId, u.token, u.account.id, order.orderId, PreparePayActivity.this);
            } else if (actionType == codeThree) {
                // The closeOrder type argument is codeOne (1) for cancel here, and codeTwo (2) for
                // refund below.
                response = api.closeOrder(u.userId, u.token, codeOne, order.orderId, params[0], PreparePayActivity.this);
            } else if (actionType == codeFour) {
                response = api.closeOrder(u.userId, u.token, codeTwo, order.orderId, params[0], PreparePayActivity.this);
            }
            return response;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, so handleResult can change views and start activities.
            handleResult((ApiResponse) result);
        }

        protected void handleResult(ApiResponse response) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null response closes the loading dialog and shows nothing else.
            if (response != null) {
                if (response.status.code == 0) { // 正常
                    if (actionType == codeTwo) {
                        // Only the first OrderPayInfo goes to the settlement screen. A null or
                        // empty list does nothing, and the user stays on this screen.
                        List<OrderPayInfo> olist = response.data;
                        if (olist != null && olist.size() > 0) {
                            OrderPayInfo info = olist.get(0);
                            Intent intent = new Intent(PreparePayActivity.this, JieSuanActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("order", order);
                            if (info != null) {
                                b.putSerializable("OrderPayInfo", info);
                            }
                            intent.putExtras(b);
                            startActivity(intent);
                            // finish() removes this screen, so going back from settlement does not
                            // return to it.
                            finish();
                        }
                    } else if (actionType == codeThree) {
                        // Sets the "_order_change" preference, as the refund branch also does. The
                        // views are changed directly instead of rebinding, and order.status itself
                        // is not updated.
                        preferences.put("_order_change", true);
                        cancelButton.setEnabled(false);
                        cancelButton.setText("订单已取消");
                        toPayLayout.setVisibility(View.GONE);
                    } else if (actionType == codeFour) {
                        preferences.put("_order_change", true);
                        cancelButton.setEnabled(false);
                        cancelButton.setVisibility(View.GONE);
                        Intent intent = new Intent(PreparePayActivity.this, RefundRstActivity.class);
                        Bundle b = new Bundle();
                        b.putSerializable("order", order);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                } else {
                    // A non-zero status code shows the message the server returned.
                    showError(response.status.message);
                }
            }
        }
    }
}
