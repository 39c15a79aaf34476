/*
 * Drives the cart, ordering, payment, order list, review, prescription upload, address and
 * card-payment screens, then checks both the views and the rows on the server that
 * ReplacementServer runs. Before each test the server is reset and user 1 is logged in, so every
 * test sees the same seeded cart, card balance and orders. In those orders, 10001 awaits payment,
 * 10002 is being delivered and 10003 is done, and 10005 is the number of the next order placed.
 * Screens start from `StartTest.openMain` or `Screens.start`, and `next` follows the intent each
 * one starts. Waits poll with `settleUntil` instead of sleeping a fixed time. Amounts on the
 * server are in cents: a ¥34.00 order takes 3400 from the card.
 */
package com.zalrevan.ixnovio.userclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.activity.PayMentCodeActivity;
import com.zalrevan.ixnovio.activity.mime.TuiKuanFailInfoActivity;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.net.Client;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.server.ReplacementServer;

/** Cart, order, payment, my orders, prescription photos and reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderJobsTest {
    /**
     * The first cart drug's name; the cart row shows it followed by its spec.
     */
    private static final String VITAMIN_C = "养生堂维生素C咀嚼片";

    @BeforeClass
    public static void startServer() {
        ReplacementServer.start();
    }

    @Before
    public void logIn() {
        // The reset must come before the login so the login reads the restored user data.
        ReplacementServer.get().reset();
        LhmUserData user = (LhmUserData) new Client().getLoginData(0, "13800000001", "123456", null, null, null,
                RuntimeEnvironment.getApplication()).obj;
        MyAppUserInfo.getMyAppUserInfo().setUserData(user);
    }

    @Test
    public void theCartTabChangesTheCountAndDeletesADrug() throws Exception {
        Activity main = openCart();
        assertEquals(VITAMIN_C + " 100mg*60片", text(main, R.id.tv_drug_name));

        Screens.tap(main.findViewById(R.id.goshop_btn_jia));
        // Polls the server's cart until the plus button has raised the count from 1 to 2.
        settleUntil(() -> cartCount() == 2);
        assertEquals("2", text(main, R.id.edt_drug_number));

        main.findViewById(R.id.iv_delitem).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        settleUntil(() -> cartCount() == 0);
        // After the delete is confirmed, the server cart is empty and the tab shows its empty
        // view.
        settleUntil(() -> main.findViewById(R.id.is_null_status).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theCartDoesNotGoBelowOne() throws Exception {
        Activity main = openCart();
        Screens.tap(main.findViewById(R.id.goshop_btn_jian));
        // At count 1 the minus button only toasts; the server count stays at 1.
        assertEquals("数量已达下限", toast());
        assertEquals(1, cartCount());
    }

    @Test
    public void theCartsSelectionBecomesAnOrderToPay() throws Exception {
        Activity confirm = confirmFromCart();
        assertEquals("乐惠民大药房(湖滨店)", text(confirm, R.id.tv_yaodian));
        assertEquals("送货上门", text(confirm, R.id.tv_shfs_right));
        // Matches the 3400 cents that payment takes from the card in the tests below.
        assertEquals("¥34.00", text(confirm, R.id.tv_totoal_price));
        View drugs = confirm.findViewById(R.id.rv_yaopins);
        // The drug list must be laid out with a height, not only filled.
        assertTrue(drugs.getHeight() > 0);
        assertTrue(text(drugs, R.id.tv_yp_name).startsWith(VITAMIN_C));

        Activity invoice = invoice(confirm);
        invoice.findViewById(R.id.rb_xy).performClick();
        invoice.findViewById(R.id.rb_company).performClick();
        ((TextView) invoice.findViewById(R.id.edt_input_text)).setText("杭州某某公司");
        invoice.findViewById(R.id.btn_sure).performClick();
        // Robolectric does not route results between activities, so the invoice screen's result is
        // handed to the confirm screen by hand.
        shadowOf(confirm).receiveResult(invoice.getIntent(), shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertEquals("需要发票", text(confirm, R.id.tv_fpxx));

        confirm.findViewById(R.id.tv_confirm).performClick();
        // Waits for the order to exist on the server. Status 4 is the unpaid state, the same one
        // order 10001 holds.
        settleUntil(() -> ReplacementServer.get().order(NEW_ORDER) != null);
        JSONObject order = ReplacementServer.get().order(NEW_ORDER);
        assertEquals(4, order.getIntValue("orderstatus"));
        assertEquals(0, order.getIntValue("iszt"));
        assertEquals("杭州市上城区解放路1号", order.getString("sjraddr"));
        assertEquals("杭州某某公司", order.getString("fptt"));
        assertEquals(1, order.getIntValue("fptttype"));
        // Placing the order empties the cart, and the payment-password dialog then appears.
        assertEquals(0, cartCount());
        settleUntil(() -> payDialog() != null);
    }

    @Test
    public void anInvoiceNeedsItsTitle() throws Exception {
        Activity confirm = confirmFromCart();
        Activity invoice = invoice(confirm);
        invoice.findViewById(R.id.rb_xy).performClick();
        invoice.findViewById(R.id.rb_person).performClick();
        // A person's invoice with no title is refused, and the invoice screen stays open.
        invoice.findViewById(R.id.btn_sure).performClick();
        assertEquals("请填写发票信息", toast());
        assertTrue(!invoice.isFinishing());
    }

    @Test
    public void theNewOrderIsPaidWithTheCardsPayPassword() throws Exception {
        // Read before paying so the deduction can be checked exactly.
        int balance = ReplacementServer.get().cardBalance("3301000000000001");
        Activity confirm = placeOrder();
        pay(confirm, "888888");
        Activity result = next(confirm);
        assertEquals("支付成功", text(result, R.id.tv_pay_result));
        // Status 5 follows a successful payment, and the card loses 3400 cents.
        assertEquals(5, ReplacementServer.get().order(NEW_ORDER).getIntValue("orderstatus"));
        assertEquals(balance - 3400, ReplacementServer.get().cardBalance("3301000000000001"));
    }

    @Test
    public void aWrongPayPasswordLeavesTheOrderUnpaid() throws Exception {
        int balance = ReplacementServer.get().cardBalance("3301000000000001");
        Activity confirm = placeOrder();
        pay(confirm, "123456");
        // A wrong password shows its message, leaves the order at status 4 and keeps the balance.
        assertTrue(dialogText().contains("支付密码不正确"));
        assertEquals(4, ReplacementServer.get().order(NEW_ORDER).getIntValue("orderstatus"));
        assertEquals(balance, ReplacementServer.get().cardBalance("3301000000000001"));
    }

    @Test
    public void myOrdersCancelsAnUnpaidOrderDeletesItAndRestoresIt() throws Exception {
        Activity orders = openOrders();
        View unpaid = row(orders, 10001);
        assertEquals("待付款", text(unpaid, R.id.tv_order_status));
        TextView pay = (TextView) unpaid.findViewById(R.id.btn_right);
        assertEquals("去支付", pay.getText().toString());
        // The pay button must be visible, with a fill colour different from its text colour so the
        // text can be read.
        assertTrue(pay.isShown() && ((GradientDrawable) pay.getBackground()).getColor().getDefaultColor() != pay.getCurrentTextColor());
        // The left button cancels; the reason dialog then confirms with its right button.
        unpaid.findViewById(R.id.btn_left).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.edt_yuanyin)).setText("不想要了");
        reason.findViewById(R.id.btn_right).performClick();
        // Status 8 is the cancelled state on the server, and the row must show it after the list
        // reloads.
        settleUntil(() -> ReplacementServer.get().order(10001).getIntValue("orderstatus") == 8);
        settleUntil(() -> row(orders, 10001) != null && "已取消".equals(text(row(orders, 10001), R.id.tv_order_status)));

        // On a cancelled row the right button deletes; the server marks the order as deleted
        // instead of removing it.
        row(orders, 10001).findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ale_hava_id).performClick();
        settleUntil(() -> ReplacementServer.get().order(10001).getIntValue("deleted") == 1);

        // The deleted-orders screen opened from here must list 10001 again.
        orders.findViewById(R.id.iv_goshop).performClick();
        Activity deleted = next(orders);
        settleUntil(() -> row(deleted, 10001) != null);
    }

    @Test
    public void closingAPaidOrderRefundsTheCard() throws Exception {
        int balance = ReplacementServer.get().cardBalance("3301000000000001");
        // Pays straight after placing, so the new order shows as awaiting delivery.
        pay(placeOrder(), "888888");
        assertEquals(balance - 3400, ReplacementServer.get().cardBalance("3301000000000001"));

        Activity orders = openOrders();
        View paid = row(orders, NEW_ORDER);
        assertEquals("待配送", text(paid, R.id.tv_order_status));
        paid.findViewById(R.id.btn_left).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.edt_yuanyin)).setText("买错了");
        reason.findViewById(R.id.btn_right).performClick();
        // Closing a paid order sets status 11 and returns the whole 3400 cents to the card.
        settleUntil(() -> ReplacementServer.get().order(NEW_ORDER).getIntValue("orderstatus") == 11);
        assertEquals(balance, ReplacementServer.get().cardBalance("3301000000000001"));
    }

    @Test
    public void anOrderAwaitingItsRefundIsCancelledFromItsRefundPage() throws Exception {
        pay(placeOrder(), "888888");
        // Asks for a refund through Client with type 3 and a reason, which moves the paid order to
        // status 14.
        new Client().getDelOrResOrderData(NEW_ORDER + "", MyAppUserInfo.getMyAppUserInfo().getUserData().userid, 3,
                "不想等了", RuntimeEnvironment.getApplication());
        assertEquals(14, ReplacementServer.get().order(NEW_ORDER).getIntValue("orderstatus"));
        Activity page = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TuiKuanFailInfoActivity.class)
                .putExtra("orderid", NEW_ORDER).putExtra("orderstatus", 14));
        // The button's label is set once the page has loaded the order.
        settleUntil(() -> "取消订单".equals(text(page, R.id.btn_wuliu_query)));
        Screens.tap(page.findViewById(R.id.btn_wuliu_query));
        Dialog reason = ShadowDialog.getLatestDialog();
        ((TextView) reason.findViewById(R.id.edt_reason)).setText("买错了");
        // Cancelling from the refund page also ends in status 11.
        reason.findViewById(R.id.btn_submit).performClick();
        settleUntil(() -> ReplacementServer.get().order(NEW_ORDER).getIntValue("orderstatus") == 11);
    }

    @Test
    public void anOrderIsNotClosedWithoutAReason() throws Exception {
        Activity orders = openOrders();
        row(orders, 10001).findViewById(R.id.btn_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // An empty reason gives a toast; after a short wait the order is still at status 4.
        assertEquals("亲,请填写原因", toast());
        Screens.settle(500);
        assertEquals(4, ReplacementServer.get().order(10001).getIntValue("orderstatus"));
    }

    @Test
    public void aDeliveringOrdersDetailShowsItsLogisticsAndReceiptCode() throws Exception {
        Activity orders = openOrders();
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                orders.findViewById(R.id.ptr_listView_all_order)).getRefreshableView();
        View delivering = row(orders, 10002);
        // An item click at the row's own position, as the list delivers it.
        list.performItemClick(delivering, list.getPositionForView(delivering), 0);
        Activity detail = next(orders);
        settleUntil(() -> "配送中".equals(text(detail, R.id.tv_order_status)));

        assertEquals("物流查询", text(detail, R.id.btn_wuliu_query));
        detail.findViewById(R.id.btn_wuliu_query).performClick();
        Activity logistics = next(detail);
        // The logistics text may sit in any view, so the whole tree's text is searched.
        settleUntil(() -> allText(logistics.getWindow().getDecorView()).contains("药店已发货，配送中"));

        detail.findViewById(R.id.btn_erwei_code).performClick();
        Activity qr = next(detail);
        assertEquals("收货二维码", text(qr, R.id.top_middle_title));
        // The QR image URL comes from the screen's intent. The image is fetched over HTTP and
        // decoded with ZXing, and the code must hold the order id and the pharmacy id.
        String url = qr.getIntent().getStringExtra("orderQRCodeImgUrl");
        assertTrue(url.endsWith("/img/qrcode-10002.png"));
        java.awt.image.BufferedImage png = javax.imageio.ImageIO.read(new java.net.URL(url));
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        com.google.zxing.BinaryBitmap bits = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)));
        assertEquals("{\"orderid\":10002,\"ydid\":1}", new com.google.zxing.qrcode.QRCodeReader().decode(bits).getText());
    }

    @Test
    public void touchingAnOrderRowOpensItsDetail() throws Exception {
        Activity orders = openOrders();
        View delivering = row(orders, 10002);
        // A touch on a text view inside the row, not an item click, must still open the detail
        // with the order id.
        Screens.tap(delivering.findViewById(R.id.tv_order_info));
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertNotNull("touching the row opened nothing", detail);
        assertEquals(com.zalrevan.ixnovio.activity.AllPayOrderDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10002, detail.getIntExtra("orderid", 0));
    }

    @Test
    public void touchingAnAddressMakesItTheDefault() throws Exception {
        LhmUserData u = MyAppUserInfo.getMyAppUserInfo().getUserData();
        // Adds a second address for the user through Client before the list is opened.
        new Client().getShouHuoAddressData(u.userid, 0, "杭州市西湖区文三路9号", "李四", "13912345678", 3, 0, 1, 10, RuntimeEnvironment.getApplication());
        Activity list = PersonalTest.fromMineTab(R.id.rl_me_address);
        ViewGroup lv = (ViewGroup) list.findViewById(R.id.listview_address);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Taps the row of the added recipient only.
            if ("李四".equals(text(lv.getChildAt(i), R.id.tv_name))) Screens.tap(lv.getChildAt(i));
        }
        settleUntil(list::isFinishing);
        for (Object a : ReplacementServer.get().table("addresses")) {
            // Afterwards exactly that recipient's address is the default and every other one is
            // not.
            assertEquals(((JSONObject) a).getString("sjrname").equals("李四") ? 1 : 0, ((JSONObject) a).getIntValue("isdefault"));
        }
    }

    @Test
    public void aDoneOrdersDrugsAreReviewed() throws Exception {
        // The review form is for done order 10003.
        Activity review = openReview();
        View list = review.findViewById(R.id.recyclerView);
        ((TextView) list.findViewById(R.id.edt_yuanyin)).setText("效果很好");
        Screens.tap(list.findViewById(R.id.ratingBar_yp));
        Screens.tap(list.findViewById(R.id.ratingBar_fw));
        Screens.tap(list.findViewById(R.id.ratingBar_ps));
        review.findViewById(R.id.btn_submit).performClick();
        settleUntil(() -> ReplacementServer.get().order(10003).getIntValue("commentstatus") == 1);
        // The newest row of the `comments` table, the one this submission wrote.
        JSONObject comment = (JSONObject) ReplacementServer.get().table("comments").get(ReplacementServer.get().table("comments").size() - 1);
        assertEquals("效果很好", comment.getString("content"));
        assertEquals(1, comment.getIntValue("ypid"));
        // Tapping the product rating gave it a level above zero.
        assertTrue(comment.getIntValue("level1") > 0);
        settleUntil(() -> dialogText().contains("评价成功"));
    }

    @Test
    public void theReviewScreenShowsOnlyItsOwnForm() throws Exception {
        Activity review = openReview();
        List<String> shown = new java.util.ArrayList<String>();
        for (View b : views(review.getWindow().getDecorView(), android.widget.Button.class)) {
            if (b.isShown()) shown.add(((TextView) b).getText().toString());
        }
        // Exactly one visible submit button, counted across all visible buttons; the list of their
        // labels is the failure message.
        assertEquals(shown.toString(), 1, java.util.Collections.frequency(shown, "提交评价"));
        assertTrue(!review.findViewById(R.id.edt_pj).isShown());
    }

    @Test
    public void aReviewNeedsTheStoresRatings() throws Exception {
        Activity review = openReview();
        // Only the product is rated, so the two store ratings are missing.
        Screens.tap(review.findViewById(R.id.recyclerView).findViewById(R.id.ratingBar_yp));
        review.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialogText().contains("亲，请对药店进行评分"));
        Screens.settle(500);
        // The refusal leaves the order unreviewed, with `commentstatus` 0.
        assertEquals(0, ReplacementServer.get().order(10003).getIntValue("commentstatus"));
    }

    @Test
    public void aPrescriptionOrdersPhotoIsChosenAndUploaded() throws Exception {
        Activity upload = prescriptionOrder();
        // Status 1 is the state of an order that still needs its prescription photo.
        assertEquals(1, ReplacementServer.get().order(NEW_ORDER).getIntValue("orderstatus"));
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/rx.png");
        // Writes a 40 by 40 PNG under DCIM so the album screen has a picture to list.
        photo.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }

        upload.findViewById(R.id.gridview).findViewById(R.id.imgv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ablums).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        // The album is started from the intent the upload screen asked a result for, and its first
        // grid item is chosen.
        Activity album = Screens.start(pick.intent);
        android.widget.GridView grid = find(album.getWindow().getDecorView(), android.widget.GridView.class);
        grid.performItemClick(null, 0, 0);
        for (View b : views(album.getWindow().getDecorView(), android.widget.Button.class)) {
            // Presses the album's confirm button, found by its label because the label carries the
            // count.
            if (((TextView) b).getText().toString().startsWith("确定(")) b.performClick();
        }
        shadowOf(upload).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // Drops the album intent so the later peek sees only the screen that the upload starts.
        shadowOf(upload).clearNextStartedActivities();
        Screens.settle(300);

        upload.findViewById(R.id.btn_uploading).performClick();
        // The upload moves the order to status 4 and stores one prescription image.
        settleUntil(() -> ReplacementServer.get().order(NEW_ORDER).getIntValue("orderstatus") == 4);
        assertEquals(1, ReplacementServer.get().order(NEW_ORDER).getJSONArray("cfimgs").size());
        settleUntil(() -> shadowOf(upload).peekNextStartedActivity() != null);
        assertEquals("UpLoadChuFangLater", next(upload).getClass().getSimpleName());
    }

    @Test
    public void nothingIsUploadedWithoutAPhoto() throws Exception {
        Activity upload = prescriptionOrder();
        upload.findViewById(R.id.btn_uploading).performClick();
        // With no photo, the upload button only shows the error toast.
        assertEquals(upload.getString(R.string.err_img_none), toast());
        assertEquals(1, ReplacementServer.get().order(NEW_ORDER).getIntValue("orderstatus"));
    }

    @Test
    public void aStoreWithoutPrescriptionUploadsTakesTheRegistrationWithItsPhoto() throws Exception {
        LhmUserData u = MyAppUserInfo.getMyAppUserInfo().getUserData();
        Client client = new Client();
        // Two Client calls change the cart as the drug page would before the confirm screen opens.
        // The order placed below goes to pharmacy 2.
        client.getSubmitOrderData(0, u.userid, u.sessionid, 1, new org.json.JSONArray().put(new org.json.JSONObject().put("ypid", 6)), RuntimeEnvironment.getApplication());
        client.getSubmitOrderData(1, u.userid, u.sessionid, 2,
                new org.json.JSONArray().put(new org.json.JSONObject().put("ypid", 5).put("count", 1)), RuntimeEnvironment.getApplication());
        Activity confirm = confirmFromCart();
        // The registration row shows because this pharmacy takes a registration instead of a
        // prescription upload.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.ll_cfdj).getVisibility());
        Screens.tap(confirm.findViewById(R.id.ll_cfdj));
        Intent toRegistration = shadowOf(confirm).getNextStartedActivityForResult().intent;
        Activity registration = Screens.start(toRegistration);
        ((TextView) registration.findViewById(R.id.ed_adress)).setText("杭州市上城区解放路1号");

        android.support.v7.widget.RecyclerView photos = (android.support.v7.widget.RecyclerView) registration.findViewById(R.id.rv);
        Screens.tap(photos.getChildAt(0).findViewById(R.id.iv_));
        // The choice dialog lists its sources as text views, so the album entry is found by its
        // label.
        for (View item : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if ("手机相册".equals(((TextView) item).getText().toString())) Screens.tap(item);
        }
        // Returns one picture to the registration screen with request code 16, as its album
        // result.
        shadowOf(registration).receiveResult(shadowOf(registration).getNextStartedActivityForResult().intent, 16,
                new Intent().putStringArrayListExtra("files", CitizenCardTest.pictures(1)));
        Screens.settle(300);
        // Touching the filled cell opens the large-image screen, which must fill its pager.
        Screens.tap(photos.getChildAt(0).findViewById(R.id.iv_));
        Activity big = next(registration);
        assertEquals("CheckBigIMGActivity", big.getClass().getSimpleName());
        settleUntil(() -> ((com.bigkoo.convenientbanner.ConvenientBanner<?>) big.findViewById(R.id.vp)).getViewPager().getAdapter() != null);

        Screens.tap(registration.findViewById(R.id.btn_save));
        settleUntil(registration::isFinishing);
        // Hands the registration's result back to the confirm screen, which then marks the
        // registration as done.
        shadowOf(confirm).receiveResult(toRegistration, shadowOf(registration).getResultCode(), shadowOf(registration).getResultIntent());
        assertEquals("已登记", text(confirm, R.id.isdj));
        Screens.tap(confirm.findViewById(R.id.tv_confirm));
        settleUntil(() -> ReplacementServer.get().order(NEW_ORDER) != null);
        JSONObject order = ReplacementServer.get().order(NEW_ORDER);
        assertEquals(2, order.getIntValue("ydid"));
        assertEquals(4, order.getIntValue("orderstatus"));
        // The order stores the registration's ID number and one prescription image.
        assertEquals("330102198001011234", order.getString("sfznodj"));
        assertEquals(1, order.getJSONArray("cfimgs").size());
    }

    @Test
    public void thePaymentCodeShowsItsCodesAndPaysWithAPassword() throws Exception {
        Activity code = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PayMentCodeActivity.class));
        Screens.settle(300);
        // The code image must be filled in when the screen opens.
        assertNotNull(((android.widget.ImageView) code.findViewById(R.id.iv_erwei)).getDrawable());
        code.findViewById(R.id.tv_instructions).performClick();
        assertEquals("PaymentCodeNotOpenActivity", next(code).getClass().getSimpleName());

        code.findViewById(R.id.tv_status).performClick();
        Activity details = next(code);
        details.findViewById(R.id.tv_pay).performClick();
        Screens.settle(500);
        Screens.tap(details.findViewById(R.id.ll_pay));
        // With no password typed, pressing pay starts nothing.
        assertEquals(null, shadowOf(details).peekNextStartedActivity());

        ((TextView) details.findViewById(R.id.ed_pwd)).setText("888888");
        // With the password typed, pressing pay leads to the result screen.
        Screens.tap(details.findViewById(R.id.ll_pay));
        Activity result = next(details);
        assertEquals("支付结果", text(result, R.id.top_middle_title));
    }

    @Test
    public void anUnpaidOrderIsPaidOnTheCardPaymentPages() throws Exception {
        int balance = ReplacementServer.get().cardBalance("3301000000000001");
        Activity userPay = userPayOf10001();
        // An 18-digit card number and the card's pay password.
        type(userPay, R.id.edt_sbkh, "330102198001011234");
        type(userPay, R.id.edt_pay_pswd, "888888");
        userPay.findViewById(R.id.btn_pay).performClick();
        settleUntil(() -> shadowOf(userPay).peekNextStartedActivity() != null);
        Activity after = next(userPay);
        assertEquals("PayAfterActivity", after.getClass().getSimpleName());
        assertEquals(5, ReplacementServer.get().order(10001).getIntValue("orderstatus"));
        // Only a lower balance is checked, since this flow's amount is not asserted.
        assertTrue(ReplacementServer.get().cardBalance("3301000000000001") < balance);
    }

    @Test
    public void theCardPaymentNeedsAnEighteenDigitCardNumber() throws Exception {
        Activity userPay = userPayOf10001();
        // A 14-digit number is refused on the field itself, and the order stays at status 4.
        type(userPay, R.id.edt_sbkh, "33010219800101");
        type(userPay, R.id.edt_pay_pswd, "888888");
        userPay.findViewById(R.id.btn_pay).performClick();
        assertEquals(userPay.getString(R.string.err_kahao), ((TextView) userPay.findViewById(R.id.edt_sbkh)).getError().toString());
        Screens.settle(500);
        assertEquals(4, ReplacementServer.get().order(10001).getIntValue("orderstatus"));
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openCart() throws Exception {
        // The cart is a tab of the main screen, not its own activity.
        Activity main = StartTest.openMain();
        main.findViewById(R.id.ll_gwc).performClick();
        settleUntil(() -> main.findViewById(R.id.tv_drug_name) != null);
        Screens.settle(1000); // the tab loads its list twice (its first refresh and its resume)
        return main;
    }

    private static Activity next(Activity from) throws Exception {
        // Consumes the started intent and starts that screen with `Screens.start`.
        return Screens.start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * The number the server assigns to the next order placed after a reset, since 10001 to 10003
     * are seeded.
     */
    private static final int NEW_ORDER = 10005;

    private static Activity confirmFromCart() throws Exception {
        Activity main = openCart();
        main.findViewById(R.id.btn_submit).performClick();
        Activity confirm = next(main);
        // Waits until the pharmacy name has loaded: the field must be non-empty and differ from
        // the text "yaodian".
        settleUntil(() -> text(confirm, R.id.tv_yaodian).length() > 0 && !text(confirm, R.id.tv_yaodian).equals("yaodian"));
        return confirm;
    }

    private static Activity invoice(Activity confirm) throws Exception {
        confirm.findViewById(R.id.ll_fapiao).performClick();
        // Peeks without consuming, so `next` still gets the intent; the assertion checks both are
        // the same screen.
        Intent intent = shadowOf(confirm).peekNextStartedActivityForResult().intent;
        Activity invoice = next(confirm);
        assertEquals(intent.getComponent(), invoice.getComponentName());
        return invoice;
    }

    private static Activity placeOrder() throws Exception {
        Activity confirm = confirmFromCart();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // The order is placed once the payment-password dialog is up.
        settleUntil(() -> payDialog() != null);
        return confirm;
    }

    private static void pay(Activity confirm, String password) throws Exception {
        Dialog dialog = payDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.ed_pwd)).setText(password);
        dialog.findViewById(R.id.iv_pay).performClick();
        // Stops waiting at either outcome: a started result screen or the wrong-password message.
        settleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null || dialogText().contains("支付密码不正确"));
    }

    /** The payment-password dialog when it is the one shown. */
    private static Dialog payDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing and has the password field, so other
        // dialogs give null.
        return d != null && d.isShowing() && d.findViewById(R.id.ed_pwd) != null ? d : null;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives an empty string when no dialog was shown, so callers can call `contains` on it.
        return d == null ? "" : allText(d.getWindow().getDecorView());
    }

    private static String allText(View v) {
        // Depth-first, the text of every text view in order, each followed by "|".
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString();
    }

    private static Activity openOrders() throws Exception {
        Activity main = StartTest.openMain();
        // The order list opens from the "mine" tab, after a wait for the tab to load.
        main.findViewById(R.id.ll_mine).performClick();
        Screens.settle(500);
        main.findViewById(R.id.rl_all_order).performClick();
        Activity orders = next(main);
        // Order 10001 being listed shows the list has loaded.
        settleUntil(() -> row(orders, 10001) != null);
        return orders;
    }

    private static Activity openReview() throws Exception {
        Activity orders = openOrders();
        View done = row(orders, 10003);
        // A done order offers a review on its right button.
        assertEquals("去评价", text(done, R.id.btn_right));
        done.findViewById(R.id.btn_right).performClick();
        Activity review = next(orders);
        Screens.settle(300);
        return review;
    }

    /** Puts a prescription drug in the cart as the drug page does, orders it and lands on the photo upload. */
    private static Activity prescriptionOrder() throws Exception {
        LhmUserData u = MyAppUserInfo.getMyAppUserInfo().getUserData();
        // Prescription drug 3, count 1, put into the cart through Client.
        org.json.JSONArray drugs = new org.json.JSONArray().put(new org.json.JSONObject().put("ypid", 3).put("count", 1));
        new Client().getSubmitOrderData(1, u.userid, u.sessionid, 1, drugs, RuntimeEnvironment.getApplication());
        Activity confirm = confirmFromCart();
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Placing this order starts the photo-upload screen instead of showing the payment dialog.
        settleUntil(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Activity upload = next(confirm);
        Screens.settle(300);
        return upload;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> kind) {
        // Depth-first: returns the first match, checking a view before its children, or null when
        // there is none.
        if (kind.isInstance(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }

    /** The views of the given kind in the tree under v, in drawing order. */
    private static List<View> views(View v, Class<?> kind) {
        List<View> out = new java.util.ArrayList<View>();
        if (kind.isInstance(v)) out.add(v);
        // Recurses into each child in index order, so parents come before their children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), kind));
        return out;
    }

    /** BeginPayActivity as the order detail's payOrder() opens it (nothing on the program's paths calls that now). */
    private static Activity userPayOf10001() throws Exception {
        // Order 10001 with pay way 0, the extras the pay screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.zalrevan.ixnovio.activity.BeginPayActivity.class);
        intent.putExtra("orderid", 10001);
        intent.putExtra("payways", 0);
        Activity begin = Screens.start(intent);
        // Waits until the screen has stored its loaded payment data in `pfd`.
        settleUntil(() -> pfdLoaded(begin));
        assertEquals("¥", text(begin, R.id.tv_total_price).substring(0, 1));
        begin.findViewById(R.id.btn_begin_pay).performClick();
        // The begin button opens the card-payment screen.
        Activity userPay = next(begin);
        Screens.settle(300);
        return userPay;
    }

    /** A person's typing: the field takes the focus, then the text. */
    private static void type(Activity a, int id, String text) {
        TextView field = (TextView) a.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    private static boolean pfdLoaded(Activity begin) throws Exception {
        // Reads the private `pfd` field of the activity's own class; the lookup fails if that
        // class does not declare it.
        java.lang.reflect.Field f = begin.getClass().getDeclaredField("pfd");
        f.setAccessible(true);
        return f.get(begin) != null;
    }

    /** The shown row of an order in a screen's order list (scrolled to), or null. */
    private static View row(Activity a, int orderid) {
        android.widget.ListView list = null;
        // Order screens use one of two list ids; the last one found is used.
        for (int id : new int[] {R.id.ptr_listView_all_order, R.id.ptr_listView}) {
            View v = a.findViewById(id);
            if (v instanceof com.handmark.pulltorefresh.library.PullToRefreshListView) {
                list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) v).getRefreshableView();
            }
        }
        // Scans the adapter positions, headers included, for the order with this id.
        for (int p = 0; list != null && p < list.getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof com.ixnovio.javabean.OrderInfo && ((com.ixnovio.javabean.OrderInfo) item).orderid == orderid) {
                // Scrolls the row into view so it has a laid-out child. The child index is its
                // position minus the first visible position.
                list.setSelection(p);
                Screens.settle(100);
                return list.getChildAt(p - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    private static int cartCount() {
        int n = 0;
        // Sums the counts of user 1's cart lines on the server, so one line of 2 gives 2.
        for (Object line : ReplacementServer.get().user("13800000001").getJSONArray("cart")) {
            n += ((JSONObject) line).getIntValue("count");
        }
        return n;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * A check that may throw, so lambdas can read views or reflect on fields.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /** Lets the program run until the check holds (at most ten seconds). */
    private static void settleUntil(Check check) throws Exception {
        // At most 100 rounds of 100 ms. The check is run once more after the loop, so a late
        // success still passes.
        for (int i = 0; i < 100 && !check.ok(); i++) {
            Screens.settle(100);
        }
        assertTrue("timed out", check.ok());
    }
}
