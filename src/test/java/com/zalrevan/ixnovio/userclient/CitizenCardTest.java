/*
 * Covers the citizen-card screens under Robolectric: opening online payment, recharge outlets, the
 * payment password and the security question. Each test logs in through Client, opens screens the
 * way the app does and waits with Screens.settle for the server to answer. It then checks the
 * server's stored record, where passwords are kept as MD5 digests. The server is started and reset
 * before every test, so each one begins from the same accounts. The static helpers (login, open,
 * click, type, toast, pictures) are shared with other test classes, and the last test reuses
 * AccountTest.cardLogin and PersonalTest.fromMineTab.
 */
package com.zalrevan.ixnovio.userclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.ixnovio.activity.BindNewPhoneDialogActivity;
import com.zalrevan.ixnovio.activity.FSMine.PasswordManagementActivity;
import com.zalrevan.ixnovio.fragment.BindAccountFragment02;
import com.zalrevan.ixnovio.shiminka.AddressShowMapActivity;
import com.zalrevan.ixnovio.shiminka.AgainSetMiBaoQuestionActivity;
import com.zalrevan.ixnovio.shiminka.AlterMiBaoQuestionActivity;
import com.zalrevan.ixnovio.shiminka.ManageMBWTInfoCheckActivity;
import com.zalrevan.ixnovio.shiminka.SMKWangJiMiBaoWenTiActivity;
import com.zalrevan.ixnovio.shiminka.SMKWangJiZhiFuMiMaActivity;
import com.zalrevan.ixnovio.shiminka.SheDingAfterActivity;
import com.zalrevan.ixnovio.shiminka.SheDingMiBaoActivity;
import com.zalrevan.ixnovio.shiminka.SheDingZhiFuMiMaActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaGuanLiActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaMiMaGuanLiActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaZhiFuPwdXiuGaiActivity;
import com.zalrevan.ixnovio.shiminka.ShiMinKaZhiFuXiuGai2Activity;
import com.zalrevan.ixnovio.shiminka.ShouJiKaiTongNetZhiFuActivity;
import com.zalrevan.ixnovio.shiminka.SmkRechargeActivity;
import com.zalrevan.ixnovio.userclient.common.Function;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.net.Client;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.server.ReplacementServer;

/** The citizen card (opening online payment, recharge outlets), the payment password and the security question. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CitizenCardTest {

    /**
     * Set anew before every test by freshServer; tests read SMS codes and stored records from it.
     */
    private ReplacementServer server;

    @Before
    public void freshServer() {
        // Started in @Before so this class does not depend on any other test class having started
        // the server.
        server = ReplacementServer.start();
        // Restores the starting accounts, so changes a test makes to passwords or bindings do not
        // carry over.
        server.reset();
    }

    /** Logs in the way the login screen does: the server's user data becomes the app's user. */
    static void login(String mobile) {
        // Every account this class logs in with has the password 123456; logintype 0 is a phone
        // login.
        LhmUserData user = (LhmUserData) new Client().getLoginData(0, mobile, "123456", null, null, null,
                RuntimeEnvironment.getApplication()).obj;
        // Stores the returned user directly, replacing whoever was logged in before.
        MyAppUserInfo.getMyAppUserInfo().setUserData(user);
    }

    static String toast() {
        // The screens show toasts in their own layout, so the text is read from toast_txt.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt)).getText().toString();
    }

    static String md5(String s) {
        // Uses String.getBytes(), which encodes with the platform's default charset, and gives the
        // digest format the server stores for paypwd.
        return Function.md5(s.getBytes());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Settles 300 ms, enough for work on the screen itself but not for a server reply; callers
        // that send requests wait longer.
        a.findViewById(id).performClick();
        Screens.settle(300);
    }

    /** Clicks the view, lets the server answer and returns the screen that opened (of the given class). */
    static <T extends Activity> T open(Activity a, int id, Class<T> expected) throws Exception {
        // Waits 1200 ms after the click for the server's answer, then reads the next started
        // screen.
        click(a, id);
        Screens.settle(1200);
        Activity next = Screens.next(a);
        // The message names the expected class and what actually opened, which may be null.
        assertTrue("expected " + expected.getSimpleName() + " but got " + next, expected.isInstance(next));
        // Gives the new screen time to finish its own opening work, such as loading data from the
        // server.
        Screens.settle(1200);
        return expected.cast(next);
    }

    static void choose(Activity a, int spinnerId, int position) {
        ((Spinner) a.findViewById(spinnerId)).setSelection(position);
        // Lets the spinner's selection reach its listener before the next step reads it.
        Screens.settle(100);
    }

    /** The screen that a tap on the main screen's home page opens, as a person starts it. */
    static Activity fromHome(int id) throws Exception {
        // Opens the main screen as StartTest does and taps one of its home-page entries.
        Activity main = StartTest.openMain();
        main.findViewById(id).performClick();
        return Screens.next(main);
    }

    static Activity cardManagement() throws Exception {
        // Starts card management directly, skipping the home page, when a test does not check how
        // it is reached.
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), ShiMinKaGuanLiActivity.class));
    }

    // ------------------------------------------------------------------ citizen card

    @Test
    public void openingOnlinePaymentWithTheCardsPhoneBindsTheCardAndSetsTheNewPayPassword() throws Exception {
        login("13800000002");
        // The home page's citizen-card entry opens card management.
        Activity manage = fromHome(R.id.tv_shiminka);
        assertTrue(manage instanceof ShiMinKaGuanLiActivity);
        // This user has no card yet, so the phone-based opening screen is the one that opens.
        Activity open = open(manage, R.id.bt_shiminka_kaitong_net_zhifu, ShouJiKaiTongNetZhiFuActivity.class);

        type(open, R.id.et_ktzf_sfzh, "330104199005054567");
        type(open, R.id.et_ktzf_sjhm, "13800000002");
        // Requests the SMS code; the extra 1000 ms lets the server send it before lastSmsCode
        // reads it.
        click(open, R.id.bt_ktzf_sjyzm);
        Screens.settle(1000);
        type(open, R.id.et_ktzf_sjyzm, server.lastSmsCode("13800000002"));
        type(open, R.id.et_ktzf_sjsmkmm, "444444");
        ((CheckBox) open.findViewById(R.id.cb_xieyi)).setChecked(true);
        click(open, R.id.bt_ktzf_tijiaosj);
        Screens.settle(1200);
        // Submitting with a correct card password opens a dialog asking whether to bind the card;
        // confirming binds it.
        AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否绑定市民卡？", shadowOf(bind).getMessage().toString());
        bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(100);
        // The card's ID number is written into the app's user as soon as the binding is confirmed.
        assertEquals("330104199005054567", MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno);

        // After binding, the flow goes on to setting the payment password.
        Activity pay = Screens.next(open);
        assertTrue(pay instanceof SheDingZhiFuMiMaActivity);
        type(pay, R.id.et_sdzf_mima, "abc246");
        type(pay, R.id.et_sdzf_mima_again, "abc246");
        SheDingMiBaoActivity question = open(pay, R.id.bt_sdzf_next, SheDingMiBaoActivity.class);
        // Question position 4 is stored on the server as mbwtid 4, as checked below.
        choose(question, R.id.sp_choce_problems, 4);
        type(question, R.id.et_answer, "西湖");
        click(question, R.id.bt_sdzf_sure);
        Screens.settle(1200);

        assertTrue(question.isFinishing());
        // Online payment is marked open both in the app's user and on the server.
        assertEquals(1, MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.isktzf);
        JSONObject user = server.user("13800000002");
        assertEquals(1, user.getIntValue("isktzf"));
        assertEquals("3301000000000004", user.getString("smkno"));
        // The payment password is stored as the MD5 of its text, never as the plain text.
        assertEquals(md5("abc246"), user.getString("paypwd"));
        assertEquals(4, user.getIntValue("mbwtid"));
        assertEquals("西湖", user.getString("mbwtda"));
    }

    @Test
    public void openingOnlinePaymentOfABoundCardSendsTheCodeToTheCardsPhone() throws Exception {
        login("13800000002");
        // Binds and opens the card directly through Client for this user, then logs in again so
        // the app sees the card.
        new Client().KaiTongZF(MyAppUserInfo.getMyAppUserInfo().getUserData().userid, "3301000000000004", "444444", "", "", "1",
                RuntimeEnvironment.getApplication());
        login("13800000002");
        // With a bound card, the card-based opening screen opens instead of the phone-based one.
        Activity open = open(cardManagement(), R.id.bt_shiminka_kaitong_net_zhifu, ShiMinKaKaiTongNetZhiFuActivity.class);
        // Shows only the end of the card's phone, here the last four digits of 13800000002.
        assertEquals("0002", ((TextView) open.findViewById(R.id.tv_ktzf_sjwh)).getText().toString());
        // No send button is tapped before the code is read here.
        type(open, R.id.et_ktzf_yzm, server.lastSmsCode("13800000002"));
        type(open, R.id.et_ktzf_smkmm, "444444");
        ((CheckBox) open.findViewById(R.id.cb_xieyi)).setChecked(true);
        open(open, R.id.bt_ktzf_tijiao, SheDingZhiFuMiMaActivity.class);
        // Online payment is recorded as open once the card password is accepted, before a payment
        // password is set.
        assertEquals(1, server.user("13800000002").getIntValue("isktzf"));
    }

    @Test
    public void openingIsRefusedWithoutAgreementWithAWrongServicePasswordAndWhenAlreadyOpen() throws Exception {
        login("13800000002");
        Activity open = open(cardManagement(), R.id.bt_shiminka_kaitong_net_zhifu, ShouJiKaiTongNetZhiFuActivity.class);
        type(open, R.id.et_ktzf_sfzh, "330104199005054567");
        type(open, R.id.et_ktzf_sjhm, "13800000002");
        click(open, R.id.bt_ktzf_sjyzm);
        Screens.settle(1000);
        type(open, R.id.et_ktzf_sjyzm, server.lastSmsCode("13800000002"));
        // The card password is wrong and the agreement is not yet ticked; the agreement is checked
        // first, on the screen itself.
        type(open, R.id.et_ktzf_sjsmkmm, "444445");
        click(open, R.id.bt_ktzf_tijiaosj);
        assertEquals("亲，请你先同意协议", toast());

        ((CheckBox) open.findViewById(R.id.cb_xieyi)).setChecked(true);
        click(open, R.id.bt_ktzf_tijiaosj);
        Screens.settle(1200);
        assertEquals("市民卡密码错误", toast());
        // A refused opening must not move on to setting the payment password.
        assertNull(Screens.next(open));
        assertEquals(0, server.user("13800000002").getIntValue("isktzf"));

        // 13800000001 already has online payment open, so card management refuses at once with a
        // toast and opens nothing.
        login("13800000001");
        click(cardManagement(), R.id.bt_shiminka_kaitong_net_zhifu);
        assertEquals("您已开通支付功能！", toast());
    }

    @Test
    public void rechargeMethodsListTheServersOutletsAndShowOneOnTheMap() throws Exception {
        // The outlet list is filled from the server's data after the screen opens.
        Activity recharge = open(cardManagement(), R.id.bt_shiminka_chongzhi_fangfa, SmkRechargeActivity.class);
        ListView list = (ListView) recharge.findViewById(android.R.id.list);
        Screens.settle(500);
        // Checks the list's children at indexes 1 and 2, which must hold the server's outlets in
        // its order.
        assertEquals("市民卡服务中心(湖滨)", ((TextView) list.getChildAt(1).findViewById(R.id.tv_shop)).getText().toString());
        assertEquals("杭州市西湖区文三路210号", ((TextView) list.getChildAt(2).findViewById(R.id.tv_address)).getText().toString());

        // Clicking an outlet passes its name and coordinates to the map screen in the intent.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Activity map = Screens.next(recharge);
        assertTrue(map instanceof AddressShowMapActivity);
        assertEquals("市民卡充值点(文三路)", map.getIntent().getStringExtra("name"));
        // The 1e-6 delta allows for rounding of the coordinate stored as a double.
        assertEquals(30.2748, map.getIntent().getDoubleExtra("latitude", 0), 1e-6);
    }

    // ------------------------------------------------------------------ payment password and security question

    static Activity passwordMenu() throws Exception {
        // Only users with online payment open get this menu; see
        // passwordScreensWaitForOnlinePaymentToBeOpen.
        return open(cardManagement(), R.id.bt_shiminka_net_zhifu_mima_guanli, ShiMinKaMiMaGuanLiActivity.class);
    }

    @Test
    public void changingThePayPasswordReplacesTheOldOne() throws Exception {
        login("13800000001");
        Activity change = open(passwordMenu(), R.id.bt_shiminka_zhifu_xiugai, ShiMinKaZhiFuXiuGai2Activity.class);
        // 888888 is this account's starting payment password, as the last check of the next test
        // confirms.
        type(change, R.id.et_shiminka_zhifu_yuanmima, "888888");
        type(change, R.id.et_shiminka_zhifu_xinmima, "135790");
        type(change, R.id.et_shiminka_zhifu_xinmima_again, "135790");
        open(change, R.id.bt_zhifuxiugai2_queren, SheDingAfterActivity.class);
        // The new password's MD5 replaces the old one on the server.
        assertEquals(md5("135790"), server.user("13800000001").getString("paypwd"));
    }

    @Test
    public void payPasswordChangeChecksTheRepeatAndTheOldPassword() throws Exception {
        login("13800000001");
        Activity change = open(passwordMenu(), R.id.bt_shiminka_zhifu_xiugai, ShiMinKaZhiFuXiuGai2Activity.class);
        type(change, R.id.et_shiminka_zhifu_yuanmima, "888888");
        type(change, R.id.et_shiminka_zhifu_xinmima, "135790");
        type(change, R.id.et_shiminka_zhifu_xinmima_again, "135791");
        click(change, R.id.bt_zhifuxiugai2_queren);
        // The repeat mismatch is shown on the repeat field and nothing is sent.
        assertEquals(change.getString(R.string.err_pwd_diff),
                ((EditText) change.findViewById(R.id.et_shiminka_zhifu_xinmima_again)).getError().toString());

        // Only the old password is wrong now, so it must be the server that refuses.
        type(change, R.id.et_shiminka_zhifu_yuanmima, "777777");
        type(change, R.id.et_shiminka_zhifu_xinmima_again, "135790");
        click(change, R.id.bt_zhifuxiugai2_queren);
        Screens.settle(1200);
        assertEquals("原支付密码错误", toast());
        assertNull(Screens.next(change));
        // The stored digest is still that of the starting password.
        assertEquals(md5("888888"), server.user("13800000001").getString("paypwd"));
    }

    @Test
    public void aChangedSecurityAnswerIsTheOneTheForgottenPayPasswordChecks() throws Exception {
        login("13800000001");
        Activity menu = passwordMenu();
        Activity verify = open(menu, R.id.bt_shiminka_baohu_xiugai, AlterMiBaoQuestionActivity.class);
        // Before the change the screen asks the account's current question; 杭州 is its answer.
        assertEquals("您父亲的姓名是？", ((TextView) verify.findViewById(R.id.tv_mibao_question)).getText().toString());
        type(verify, R.id.edt_answer, "杭州");
        click(verify, R.id.btn_sure);
        Screens.settle(1200);
        // A confirmation dialog follows the server's reply; its tv_sure button leads on.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Activity again = Screens.next(verify);
        assertTrue(again instanceof AgainSetMiBaoQuestionActivity);
        // Choosing position 0 changes the question, which is why the forgot screen below shows a
        // different one.
        choose(again, R.id.sp_mibao_question, 0);
        type(again, R.id.edt_answer, "嘉兴");
        click(again, R.id.btn_sure);
        Screens.settle(1200);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Screens.settle(200);
        assertTrue(again.isFinishing());
        // The server stores the new answer as plain text.
        assertEquals("嘉兴", server.user("13800000001").getString("mbwtda"));

        Activity forgot = open(menu, R.id.bt_shiminka_zhifu_wangji, SMKWangJiZhiFuMiMaActivity.class);
        // The forgot-payment-password screen asks the question chosen at position 0 above.
        assertEquals("您母亲的姓名是？", ((TextView) forgot.findViewById(R.id.tv_smkzf_wjmm_mibaowenti)).getText().toString());
        click(forgot, R.id.bt_zf_wjmm_getyzm);
        Screens.settle(1000);
        type(forgot, R.id.et_phone_yzcode, server.lastSmsCode("13800000001"));
        // The old answer must be refused once the question has been changed.
        type(forgot, R.id.et_smkzf_wjmm_mibaodaan, "杭州");
        click(forgot, R.id.bt_smkzf_wjzf_tijiao);
        Screens.settle(1200);
        assertEquals("密保答案错误", toast());
        assertNull(Screens.next(forgot));

        type(forgot, R.id.et_smkzf_wjmm_mibaodaan, "嘉兴");
        // With the new answer accepted, the reset screen opens.
        Activity reset = open(forgot, R.id.bt_smkzf_wjzf_tijiao, ShiMinKaZhiFuPwdXiuGaiActivity.class);
        type(reset, R.id.et_shiminka_zhifu_xinmima, "112233");
        type(reset, R.id.et_shiminka_zhifu_xinmima_again, "112233");
        // The reset replaces the payment password without asking for the old one.
        open(reset, R.id.bt_zhifuxiugai2_queren, SheDingAfterActivity.class);
        assertEquals(md5("112233"), server.user("13800000001").getString("paypwd"));
    }

    @Test
    public void aForgottenSecurityQuestionGoesToReviewWithTwoPhotos() throws Exception {
        login("13800000001");
        Activity sms = open(passwordMenu(), R.id.bt_shiminka_baohu_wangji, SMKWangJiMiBaoWenTiActivity.class);
        type(sms, R.id.et_shiminka_wjmb_shoujihaoma, "13800000001");
        click(sms, R.id.bt_smk_wjmb_getyzm);
        Screens.settle(1000);
        type(sms, R.id.edt_yzm, server.lastSmsCode("13800000001"));
        // After the SMS check, this screen collects the photos for review.
        ManageMBWTInfoCheckActivity photos = open(sms, R.id.bt_smk_wjmb_next, ManageMBWTInfoCheckActivity.class);

        click(photos, R.id.btn_album);
        // The album intent the screen started, reused below to hand back the picked files.
        Intent album = shadowOf(photos).getNextStartedActivity();
        // Returns one picked file under request code 16; one photo alone is refused.
        shadowOf(photos).receiveResult(album, 16, new Intent().putStringArrayListExtra("files", pictures(1)));
        click(photos, R.id.btn_check);
        assertEquals("审核需求的照片信息不足2张", toast());

        // A second result adds one more photo, so the total reaches two and the check is sent.
        shadowOf(photos).receiveResult(album, 16, new Intent().putStringArrayListExtra("files", pictures(1)));
        click(photos, R.id.btn_check);
        // Uploading and submitting take longer than other requests, hence the 2500 ms wait.
        Screens.settle(2500);
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertTrue(msg.getText().toString().startsWith("正在审核中"));
        JSONObject review = server.user("13800000001").getJSONObject("photoreview");
        // Both uploaded photos are stored as server paths under /files/.
        assertTrue(review.getString("sfzimg").contains("/files/"));
        assertTrue(review.getString("smkimg").contains("/files/"));
    }

    @Test
    public void passwordScreensWaitForOnlinePaymentToBeOpen() throws Exception {
        // 13800000002 starts without online payment open.
        login("13800000002");
        // Card management refuses the password menu for such a user with a toast.
        click(cardManagement(), R.id.bt_shiminka_net_zhifu_mima_guanli);
        assertEquals("您还没有开通网上支付功能", toast());
        // The password-management screen reached by another route refuses too.
        Activity menu = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PasswordManagementActivity.class));
        click(menu, R.id.btn_pay_forget_pass);
        assertEquals("您还没有开通网上支付功能", toast());
        // Neither refusal may open a screen.
        assertNull(Screens.next(menu));
    }

    // ------------------------------------------------------------------ a card user binds an existing account

    @Test
    public void aCardBoundToAnExistingAccountLogsInAsThatAccount() throws Exception {
        // Logs out, because cardLogin starts from the logged-out login screen.
        MyAppUserInfo.getMyAppUserInfo().setUserData(null);
        // This card has no phone, so its login leads to the bind-new-phone screen.
        Activity phone = Screens.next(AccountTest.cardLogin("330106199202022345", "222222"));
        assertTrue(phone instanceof BindNewPhoneDialogActivity);
        // top_right leaves that screen without binding a phone.
        Screens.tap(phone.findViewById(R.id.top_right));
        // The profile opened from the mine tab offers, in a dialog, to bind an existing account.
        Activity profile = PersonalTest.fromMineTab(R.id.rl_head_img);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ale_hava_id));
        FragmentActivity bind = (FragmentActivity) Screens.next(profile);
        Screens.settle(300);
        View page = StartTest.page(bind, BindAccountFragment02.class).getView();
        ((EditText) page.findViewById(R.id.bind_phone)).setText("13800000002");
        ((EditText) page.findViewById(R.id.bind_etPasswd)).setText("123456");
        Screens.tap(page.findViewById(R.id.btn_login));
        Screens.settle(1500);
        // After binding, the app is logged in as the phone account (userid 2).
        assertEquals(2, MyAppUserInfo.getMyAppUserInfo().getUserData().userid);

        // Taps btn_login on the system settings screen, then logs in with the card again.
        Screens.tap(PersonalTest.fromMineTab(R.id.rl_system_set).findViewById(R.id.btn_login));
        AccountTest.cardLogin("330106199202022345", "222222");
        // The card now logs in to the account it was bound to, not to a card-only user.
        assertEquals(2, MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
    }

    /** Image files the album picker hands back. */
    static ArrayList<String> pictures(int n) throws Exception {
        // Makes n temporary PNG files and returns their paths, the form the album result carries
        // in "files".
        ArrayList<String> out = new ArrayList<String>();
        for (int k = 0; k < n; k++) {
            File f = File.createTempFile("card", ".png");
            // A 40 by 30 bitmap filled with one color keeps each file small while still being a
            // valid image.
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff3366cc);
            // try-with-resources closes the stream, so the file is complete before its path is
            // handed to the screen.
            try (FileOutputStream out2 = new FileOutputStream(f)) {
                b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out2);
            }
            out.add(f.getPath());
        }
        return out;
    }
}
