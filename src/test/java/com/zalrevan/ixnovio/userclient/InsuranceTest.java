/*
 * Robolectric tests that drive the app's medical-insurance opening, citizen-card and
 * social-insurance query screens against a replacement server. Each test logs in a test user,
 * starts or opens screens through the Screens and CitizenCardTest helpers, taps views and dialog
 * buttons, and lets work finish with Screens.settle. It then checks toasts, the next started
 * screen, the user record the server keeps, or the page a WebView loaded, fetched again from the
 * server. The server is reset before every test and the city is put back after it. The Foshan
 * tests chain foshanHome, then realNameCheck or openingFromThePaymentCode, then compared.
 */
package com.zalrevan.ixnovio.userclient;

import static com.zalrevan.ixnovio.userclient.CitizenCardTest.cardManagement;
import static com.zalrevan.ixnovio.userclient.CitizenCardTest.click;
import static com.zalrevan.ixnovio.userclient.CitizenCardTest.login;
import static com.zalrevan.ixnovio.userclient.CitizenCardTest.md5;
import static com.zalrevan.ixnovio.userclient.CitizenCardTest.open;
import static com.zalrevan.ixnovio.userclient.CitizenCardTest.pictures;
import static com.zalrevan.ixnovio.userclient.CitizenCardTest.toast;
import static com.zalrevan.ixnovio.userclient.CitizenCardTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.ixnovio.activity.PayMentCodeActivity;
import com.zalrevan.ixnovio.activity.YouHuiJuanActivity;
import com.zalrevan.ixnovio.activity.OpenMIPayment.OpenMedicalInsurancePaymentActivityOne;
import com.zalrevan.ixnovio.activity.OpenMIPayment.OpenMedicalInsurancePaymentActivityTwo;
import com.zalrevan.ixnovio.shebao.SheBaoQueryActivity;
import com.zalrevan.ixnovio.shebao.SheBaoQueryDetailActivity;
import com.zalrevan.ixnovio.shiminka.SheDingMiBaoActivity;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import replacement.server.ReplacementServer;

/** Opening medical-insurance online payment, and citizen-card / social-insurance queries. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InsuranceTest {

    /**
     * Holds the server for the running test; assertions read user records back from it to see what
     * the screens saved.
     */
    private ReplacementServer server;

    @Before
    public void freshServer() {
        // Reset before each test so user records changed by an earlier test, such as sfzno or
        // paypwd, cannot make later assertions pass or fail.
        server = ReplacementServer.start();
        server.reset();
    }

    /** The tests that move the program to 佛山 leave it at the first city again. */
    @After
    public void firstCity() {
        // GlobalData02.cityid is static, so it outlives the test's activities and would carry the
        // city into the next test run in the same process.
        GlobalData02.cityid = 1;
    }

    // ------------------------------------------------------------------ medical-insurance online payment

    private static Activity openingFirstStep() throws Exception {
        // The first step shows a tips dialog as soon as it starts; its btn_ale_hava_id button has
        // to be tapped before the form can be used, as compared also does.
        Activity one = Screens.start(new Intent(RuntimeEnvironment.getApplication(), OpenMedicalInsurancePaymentActivityOne.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ale_hava_id).performClick();
        return one;
    }

    /** The photo chosen in the album picker, as the picker hands it back; the upload follows. */
    private static void choosePhoto(Activity one) throws Exception {
        // Tapping the face image opens a chooser dialog whose album button starts the picker
        // screen.
        click(one, R.id.per_face_img);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ablums).performClick();
        Intent album = shadowOf(one).getNextStartedActivity();
        // The picker's answer is faked under request code 16 with a "files" list holding the
        // single picture that pictures(1) gives.
        shadowOf(one).receiveResult(album, 16, new Intent().putStringArrayListExtra("files", pictures(1)));
        // The 1500 ms settle lets the upload reach the server before the caller taps compare.
        Screens.settle(1500);
    }

    @Test
    public void realNameCheckAndANewPayPasswordOpenMedicalInsurancePayment() throws Exception {
        // User 13800000002 starts without an ID number, photo or citizen card, and this test fills
        // in each of them through the screens.
        login("13800000002");
        Activity one = openingFirstStep();
        type(one, R.id.set_open_payment_sfzh, "330104199005054567");
        choosePhoto(one);
        Activity two = open(one, R.id.btn_comparison_face, OpenMedicalInsurancePaymentActivityTwo.class);
        // The real name comes back from the comparison and is written into the logged-in user's
        // data before step two runs.
        assertEquals("赵六", MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.realname);

        type(two, R.id.set_input_payment_pass, "520520");
        type(two, R.id.set_confirm_payment_pass, "520520");
        Activity question = open(two, R.id.btn_open_pay, SheDingMiBaoActivity.class);
        type(question, R.id.et_answer, "19900505");
        click(question, R.id.bt_sdzf_sure);
        Screens.settle(1200);

        // The security-question screen finishing after saving is the sign that the whole opening
        // succeeded.
        assertTrue(question.isFinishing());
        JSONObject user = server.user("13800000002");
        assertEquals("330104199005054567", user.getString("sfzno"));
        assertTrue(user.getString("realnameimg").contains("/files/"));
        assertEquals("3301000000000004", user.getString("smkno"));
        assertEquals(1, user.getIntValue("isktzf"));
        // The server keeps the MD5 of the typed digits, not the digits themselves.
        assertEquals(md5("520520"), user.getString("paypwd"));
        assertEquals("19900505", user.getString("mbwtda"));
    }

    @Test
    public void openingNeedsAPhotoAKnownIdNumberAndTheSamePasswordTwice() throws Exception {
        // Three refusals are checked in turn, each stopping before any next screen opens.
        login("13800000002");
        Activity one = openingFirstStep();
        type(one, R.id.set_open_payment_sfzh, "330104199005059999");
        click(one, R.id.btn_comparison_face);
        // This toast shows without a settle, so the missing photo is caught on the screen before
        // any request is made.
        assertEquals("不存在比对图片请重新上传", toast());

        choosePhoto(one);
        click(one, R.id.btn_comparison_face);
        Screens.settle(1200);
        // The ID number ending 9999 is not known to the server, so comparing fails after the
        // upload.
        assertEquals("未查询到该身份证号的参保信息", toast());
        assertNull(Screens.next(one));
        // The record's sfzno stays empty, so a failed comparison saves nothing.
        assertEquals("", server.user("13800000002").getString("sfzno"));

        // Step two is started directly so the password check is tested on its own, without a
        // successful comparison first.
        Activity two = Screens.start(new Intent(RuntimeEnvironment.getApplication(), OpenMedicalInsurancePaymentActivityTwo.class));
        type(two, R.id.set_input_payment_pass, "520520");
        type(two, R.id.set_confirm_payment_pass, "520521");
        click(two, R.id.btn_open_pay);
        assertEquals("两次密码不一致请重新输入", toast());
        assertNull(Screens.next(two));
    }

    // ------------------------------------------------------------------ citizen-card and social-insurance queries

    /** The page the detail screen's WebView loads, as the replacement server answers it. */
    private static String page(Activity detail) throws Exception {
        // Reads the URL the WebView last loaded and fetches that page from the replacement server,
        // because the shadow WebView renders nothing.
        String url = shadowOf((WebView) detail.findViewById(R.id.webview_shebao_query)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body a single token; an empty body would make
            // next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void cardQueriesShowTheServersPagesOfTheBoundCard() throws Exception {
        // User 13800000001 has a bound card, which the card-management screen requires before
        // queries open.
        login("13800000001");
        Activity manage = cardManagement();
        Activity menu = open(manage, R.id.bt_shiminka_xinxichaxun, SheBaoQueryActivity.class);
        assertEquals("市民卡信息", ((TextView) menu.findViewById(R.id.top_middle_title)).getText().toString());
        // Opened from card management, the menu offers the card balance item and hides the
        // pension-account item.
        assertTrue(menu.findViewById(R.id.tv_smk_yue).isShown() && !menu.findViewById(R.id.tv_yanglaozhanghuxinxi).isShown());

        Activity balance = open(menu, R.id.tv_smk_yue, SheBaoQueryDetailActivity.class);
        String html = page(balance);
        assertTrue(html, html.contains("卡号：3301000000000001") && html.contains("联机账户余额：¥1000.0"));

        // Card management is still alive after the first query, so its spending button can be used
        // next.
        Activity spending = open(manage, R.id.bt_shiminka_chaxun_mingxi, SheBaoQueryDetailActivity.class);
        assertTrue(page(spending).contains("<title>消费记录</title>"));

        // a page the user went on to stays when the screen comes back to the front
        WebView web = (WebView) spending.findViewById(R.id.webview_shebao_query);
        // Appending &page=2 stands in for the user following a link inside the page.
        String followed = shadowOf(web).getLastLoadedUrl() + "&page=2";
        web.loadUrl(followed);
        PersonalTest.comeBack(spending);
        // If the screen reloaded its starting URL when it returned to the front, the last loaded
        // URL would lose &page=2 and this would fail.
        assertEquals(followed, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void socialInsuranceQueriesFromTheHomePageAndWithoutABoundCard() throws Exception {
        login("13800000001");
        // From the home page the same menu is titled 社保信息 and shows insurance items instead of the
        // card balance.
        Activity menu = CitizenCardTest.fromHome(R.id.tv_shebao_query);
        assertTrue(menu instanceof SheBaoQueryActivity);
        assertEquals("社保信息", ((TextView) menu.findViewById(R.id.top_middle_title)).getText().toString());
        assertTrue(!menu.findViewById(R.id.tv_smk_yue).isShown() && menu.findViewById(R.id.tv_yibaozhuanghu).isShown());
        Activity account = open(menu, R.id.tv_yibaozhuanghu, SheBaoQueryDetailActivity.class);
        String html = page(account);
        assertTrue(html, html.contains("持卡人：张三") && html.contains("医保账户余额"));

        // User 13800000002 has no bound card, so the card query is refused with a toast and opens
        // nothing.
        login("13800000002");
        click(cardManagement(), R.id.bt_shiminka_xinxichaxun);
        assertEquals("您还没有绑定市民卡", toast());
    }

    @Test
    public void eachSocialInsuranceQueryShowsItsOwnPartOfTheCardHoldersData() throws Exception {
        login("13800000001");
        Activity menu = CitizenCardTest.fromHome(R.id.tv_shebao_query);
        // order 10002 is the paid one: the insurance pays 70% of its insured drug (29.80)
        Object[][] queries = {
            {R.id.tv_canbaoxinxi, "参保信息", "参保状态：正常参保"},
            {R.id.tv_jiaofeixinxi, "缴费信息", "缴费合计：¥1600.0"},
            {R.id.tv_xiaofeixinxi, "消费信息", "医保支付合计：¥20.86"},
            {R.id.tv_yibaozhuanghu, "医保账户信息", "医保账户余额：¥2539.14"},
            {R.id.tv_yanglaozhanghuxinxi, "养老账户信息", "养老账户储存额：¥45800.0"},
        };
        // Each row holds a menu item id, the page title the item should load, and a line of that
        // page's body.
        for (Object[] q : queries) {
            Screens.tap(menu.findViewById((Integer) q[0]));
            Activity detail = Screens.next(menu);
            // The settle comes before reading the page so the detail screen has loaded its URL.
            Screens.settle(1200);
            String html = page(detail);
            assertTrue(html, html.contains("<title>" + q[1] + "</title>") && html.contains((String) q[2]));
        }
    }

    // ------------------------------------------------------------------ 开通 after the 社保查询 real-name check

    @Test
    public void openingAfterASocialInsuranceRealNameCheckReachesThePayPassword() throws Exception {
        // The check is done from the social-insurance query with the ID number typed.
        Activity main = foshanHome();
        Activity check = compared(realNameCheck(main), "330104199005054567");
        assertTrue(check.isFinishing());
        // The check finishes without opening any other screen; it only does the real-name
        // comparison.
        assertNull(Screens.next(check));

        // Null is passed so no ID number is typed; reaching step two shows the earlier check's
        // result carries over into the opening.
        Activity one = compared(openingFromThePaymentCode(main), null);
        assertTrue(Screens.next(one) instanceof OpenMedicalInsurancePaymentActivityTwo);
    }

    @Test
    public void putOffOrLeftRealNameChecksLeaveNothingThatStopsTheNextOpening() throws Exception {
        Activity main = foshanHome();
        Activity check = realNameCheck(main);
        // The first check is left through the title bar's return button after its tips dialog is
        // dismissed.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ale_hava_id));
        Screens.tap(check.findViewById(R.id.top_left_return));
        assertTrue(check.isFinishing());
        Activity again = realNameCheck(main);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ale_hava_id));
        // The second check is left with a back key press, sent as both the down and up events that
        // a real press delivers.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        Screens.tap(main.findViewById(R.id.tv_shebao_query));
        // The third attempt is put off through the dialog's btn_not_have_id button, so no check
        // screen opens.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_have_id));

        // None of the abandoned checks saved an ID number, so the ID is typed here, and the
        // opening still reaches step two.
        Activity one = compared(openingFromThePaymentCode(main), "330104199005054567");
        assertTrue(Screens.next(one) instanceof OpenMedicalInsurancePaymentActivityTwo);
    }

    @Test
    public void foshansCouponEntryOpensTheCoupons() throws Exception {
        Activity main = foshanHome();
        // In Foshan, the home slot with id tv_mbky is labelled 优惠券 and opens the coupon list.
        assertEquals("优惠券", ((TextView) main.findViewById(R.id.tv_mbky)).getText().toString());
        Screens.tap(main.findViewById(R.id.tv_mbky));
        assertTrue(Screens.next(main) instanceof YouHuiJuanActivity);
    }

    /** The home in 佛山 of a logged-in user without a citizen card. */
    private static Activity foshanHome() throws Exception {
        login("13800000002");
        // City id 3 and the name 佛山 are passed as extras; the @After method puts the static city
        // back to 1.
        Activity main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("cityid", 3).putExtra("add", "佛山"));
        // The 1500 ms settle lets the home page finish loading for that city before views are
        // tapped.
        Screens.settle(1500);
        return main;
    }

    /** The real-name check that 社保查询's dialog opens with 立即认证. */
    private static Activity realNameCheck(Activity main) throws Exception {
        Screens.tap(main.findViewById(R.id.tv_shebao_query));
        // The dialog that 社保查询 shows is answered with btn_ale_hava_id, and the screen it starts is
        // returned.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ale_hava_id));
        return Screens.next(main);
    }

    /** 开通 as the home banner's payment code offers it: 付款码, 使用说明, 开通. */
    private static Activity openingFromThePaymentCode(Activity main) throws Exception {
        // PersonalTest.tapAd gives the intent that tapping banner 2 of the home page starts, here
        // the payment-code screen.
        Activity code = Screens.start(PersonalTest.tapAd(main, 2));
        Screens.tap(code.findViewById(R.id.tv_instructions));
        Activity notOpen = Screens.next(code);
        Screens.tap(notOpen.findViewById(R.id.tv_open));
        return Screens.next(notOpen);
    }

    /** The real-name check screen past its tips, with the ID number (unless shown) and a photo, compared. */
    private static Activity compared(Activity one, String sfzno) throws Exception {
        // The caller's check screen shows the same tips dialog as the first step, which has to be
        // dismissed first.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ale_hava_id));
        if (sfzno != null) {
            type(one, R.id.set_open_payment_sfzh, sfzno);
        }
        choosePhoto(one);
        Screens.tap(one.findViewById(R.id.btn_comparison_face));
        Screens.settle(1200);
        return one;
    }

    // ------------------------------------------------------------------ payment code and pay password screens

    /** Where the view's image stands on screen, in pixels of the view. */
    private static RectF shown(ImageView view) {
        // The drawable's bounds are in drawable pixels; mapping them through the image matrix
        // gives view pixels. For example, bounds of 100 by 50 under a scale of 2 map to 200 by
        // 100.
        RectF r = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(r);
        return r;
    }

    /**
     * Returns x and y on screen followed by width and height, so comparing two arrays checks that
     * both views have the same place and size.
     */
    private static int[] onScreen(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return new int[] {xy[0], xy[1], view.getWidth(), view.getHeight()};
    }

    /** The view's alpha as drawn: its own times each container's. */
    private static float drawnAlpha(View view) {
        float a = view.getAlpha();
        // The walk stops at the first parent that is not a View, the window's root. A 0.5 view
        // inside a 0.5 container is drawn at 0.25.
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            a *= ((View) p).getAlpha();
        }
        return a;
    }

    @Test
    public void thePaymentCodeShowsEachCodeOnceAtTheSizeItIsDrawnAndEnlargesTheBarcodeOnATap() throws Exception {
        Activity code = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PayMentCodeActivity.class));
        Screens.settle(300);
        // The xhdpi qualifier gives a density of 2, so 10 dp is 20 pixels.
        float dp = code.getResources().getDisplayMetrics().density;
        // the number's digits are drawn 0.6 of its bitmap's height (15 dp of 25 dp): at least 10 dp on screen
        assertTrue(0.6f * shown((ImageView) code.findViewById(R.id.iv_tiaoxingma)).height() >= 10 * dp);
        // the barcode keeps the 100 dp height it is drawn at (or the screen width), the QR code its 240 dp
        RectF bars = shown((ImageView) code.findViewById(R.id.iv_tiaoxing));
        // The 0.7 factor allows the barcode to shrink somewhat, and the -1 allows a pixel of
        // rounding against the container's width.
        assertTrue(bars.height() >= 100 * dp * 0.7f && bars.width() >= code.findViewById(R.id.ll_tiaoxing).getWidth() - 1);
        assertTrue(shown((ImageView) code.findViewById(R.id.iv_erwei)).width() >= 240 * dp - 1);
        // each copy lies under its code: a person sees each code once
        int[][] pairs = {{R.id.iv_tiaoxing1, R.id.iv_tiaoxing}, {R.id.iv_tiaoxingma1, R.id.iv_tiaoxingma}, {R.id.iv_erwei1, R.id.iv_erwei}};
        for (int[] pair : pairs) {
            // The copies, the ids ending in 1, must have exactly their code's on-screen position
            // and size.
            assertArrayEquals(onScreen(code.findViewById(pair[1])), onScreen(code.findViewById(pair[0])));
        }

        // Tapping the barcode row rotates it to 90 degrees to enlarge it; the 800 ms settle lets
        // the animation end.
        Screens.tap(code.findViewById(R.id.ll_tiaoxing));
        Screens.settle(800);
        assertEquals(90f, code.findViewById(R.id.ll_tiaoxing).getRotation(), 0.1f);
        for (int[] pair : pairs) {
            // While the barcode is enlarged, every copy is drawn fully transparent, counting its
            // containers' alpha.
            assertEquals(0f, drawnAlpha(code.findViewById(pair[0])), 0.01f);
        }
        Screens.tap(code.findViewById(R.id.ll_tiaoxing));
        Screens.settle(1000);
        // A second tap turns the row back to 0 degrees and shows the QR code fully opaque again.
        assertEquals(0f, code.findViewById(R.id.ll_tiaoxing).getRotation(), 0.1f);
        assertEquals(1f, drawnAlpha(code.findViewById(R.id.iv_erwei)), 0.01f);
    }

    @Test
    public void thePayPasswordIsTypedHiddenAndOpeningBelowItLeadsToTheSecurityQuestion() throws Exception {
        login("13800000002");
        Activity two = Screens.start(new Intent(RuntimeEnvironment.getApplication(), OpenMedicalInsurancePaymentActivityTwo.class));
        View confirm = two.findViewById(R.id.set_confirm_payment_pass);
        // Both password fields must take digits only, typed as a numeric password and shown
        // masked.
        for (int id : new int[] {R.id.set_input_payment_pass, R.id.set_confirm_payment_pass}) {
            EditText field = (EditText) two.findViewById(id);
            assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, field.getInputType());
            assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        }
        type(two, R.id.set_input_payment_pass, "520520");
        type(two, R.id.set_confirm_payment_pass, "520520");
        View open = two.findViewById(R.id.btn_open_pay);
        // Index 1 is the y coordinate, so the open button's top must lie at or below the confirm
        // field's bottom edge, not overlapping it.
        assertTrue(onScreen(open)[1] >= onScreen(confirm)[1] + confirm.getHeight());
        Screens.tap(open);
        // With matching passwords, opening goes on to the security-question screen.
        assertTrue(Screens.next(two) instanceof SheDingMiBaoActivity);
    }
}
