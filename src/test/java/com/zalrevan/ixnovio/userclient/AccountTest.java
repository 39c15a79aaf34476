/*
 * Drives the account screens end to end under Robolectric against the server that
 * ReplacementServer.start returns. Each test taps through the real activities and types into their
 * fields. It waits with Screens.settle for requests to be answered, then checks both the user the
 * app keeps in MyAppUserInfo and the server's own record. The server starts once for the class,
 * and before each test its data and the app's user are reset, so no test depends on another. The
 * helpers at the bottom type, tap and wait, read the last toast and log in straight through
 * Client, which several tests use to set up or verify state without the screens.
 */
package com.zalrevan.ixnovio.userclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.allthelucky.common.view.SlideSwitch;
import com.ixnovio.data.YanZMCodeData;
import com.zalrevan.ixnovio.activity.AlterLoginPswdActivity;
import com.zalrevan.ixnovio.activity.BindAccountActivity;
import com.zalrevan.ixnovio.activity.BindNewPhoneDialogActivity;
import com.zalrevan.ixnovio.activity.BindThisShouJiDialogActivity;
import com.zalrevan.ixnovio.activity.FindPswdActivity;
import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.activity.LoginActivityOfShiMinKa;
import com.zalrevan.ixnovio.activity.RegisterActivity;
import com.zalrevan.ixnovio.activity.SetLoginPswdActivity;
import com.zalrevan.ixnovio.activity.SetPswdActvity;
import com.zalrevan.ixnovio.activity.SetPswdSuccessActivity;
import com.zalrevan.ixnovio.activity.mime.BindSmkActivity;
import com.zalrevan.ixnovio.activity.mime.PersonDataActivity;
import com.zalrevan.ixnovio.fragment.BindAccountFragment01;
import com.zalrevan.ixnovio.fragment.BindAccountFragment02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.data.ResultData;
import com.zalrevan.ixnovio.userclient.net.Client;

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

/** The account jobs: log in, register, bind, forgotten and changed login password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    private static ReplacementServer server;

    /**
     * Runs once before any test in the class, so every test shares this server instance.
     */
    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start();
    }

    @Before
    public void freshState() {
        // Restores the server's starting accounts, so passwords or bindings changed by one test do
        // not leak into the next.
        server.reset();
        // Clears the app's logged-in user, so each test starts logged out; without this, tests
        // that expect the login screen could open something else.
        MyAppUserInfo.getMyAppUserInfo().setUserData(null);
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void phoneLoginFromTheCartTabLogsTheUserIn() throws Exception {
        // Goes through the cart tab, so the login screen is opened the way the app opens it and
        // can report a result code to its caller.
        Activity login = loginScreen();
        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_password, "123456");
        answer(login, R.id.btn_login);

        assertTrue(login.isFinishing());
        // A login opened from the cart tab must finish with result code 10.
        assertEquals(10, shadowOf(login).getResultCode());
        LhmUserData user = MyAppUserInfo.getMyAppUserInfo().getUserData();
        // Compares with the server's record rather than a fixed number, so the check holds if the
        // starting data renumbers its users.
        assertEquals(server.user("13800000001").getIntValue("userid"), user.userid);
        assertEquals(server.user("13800000001").getString("sessionid"), user.sessionid);
    }

    @Test
    public void citizenCardLoginFromTheLoginScreen() throws Exception {
        Activity login = loginScreen();
        // A plain click is enough here because opening the card login sends no request.
        login.findViewById(R.id.tv_smk_login).performClick();
        Activity card = Screens.next(login);
        assertTrue(card instanceof LoginActivityOfShiMinKa);

        // The card screen reuses the edt_phone and edt_password ids, for the ID number and the
        // card password.
        type(card, R.id.edt_phone, "330102198001011234");
        type(card, R.id.edt_password, "111111");
        answer(card, R.id.btn_login);

        assertTrue(card.isFinishing());
        // userid 1 is the server account linked to this card, the same account that 13800000001
        // logs in to elsewhere in this class.
        assertEquals(1, MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
    }

    @Test
    public void loginMistakesAreShownAndNobodyIsLoggedIn() throws Exception {
        Activity login = loginScreen();
        // Seven digits is too short for a phone number, so the screen rejects it before any
        // request is sent; that is why a plain performClick, with no wait, is enough.
        EditText phone = type(login, R.id.edt_phone, "1380000");
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // String.valueOf turns a missing error into "null", so a missing error fails the
        // comparison instead of throwing.
        assertEquals(login.getString(R.string.err_phone), String.valueOf(phone.getError()));

        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_password, "654321");
        // Correct number but wrong password: this one reaches the server, so answer waits for the
        // reply.
        answer(login, R.id.btn_login);
        assertEquals("用户名或密码错误", toast());
        // A refused login must leave the screen open so the user can try again.
        assertFalse(login.isFinishing());

        // WeChat is not reachable here: its stand-in reports a failed authorisation
        login.findViewById(R.id.tv_weixin_login).performClick();
        Screens.settle(300);
        assertEquals("亲，微信出问题了，请稍后再试", toast());
        // After all three failed attempts no user may be stored.
        assertFalse(MyAppUserInfo.getMyAppUserInfo().isLogin());
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registerWithTheServersSmsCodeThenLogIn() throws Exception {
        Activity login = loginScreen();
        // The login screen's top-right button opens registration.
        login.findViewById(R.id.top_right).performClick();
        Activity register = Screens.next(login);
        assertTrue(register instanceof RegisterActivity);

        type(register, R.id.edt_phone, "13900000009");
        // Asks the server to send an SMS code; the server keeps it, and lastSmsCode below reads it
        // back so the test can type the real code.
        answer(register, R.id.tv_get_yan_zheng_ma);
        assertEquals("验证码已下发到您的手机,请注意查收", toast());
        type(register, R.id.edt_security_code, server.lastSmsCode("13900000009"));
        type(register, R.id.edt_password, "abc12345");
        // The invitation field is hidden until the switch is turned on; see the next test.
        Screens.tap(register.findViewById(R.id.switch_btn));
        // The inviter is named by phone number; the server turns it into that account's userid.
        type(register, R.id.edt_yaoqing_code, "13800000001");
        answer(register, R.id.btn_register);

        assertTrue(register.isFinishing());
        JSONObject user = server.user("13900000009");
        assertNotNull(user);
        // referrer 1 is the userid of 13800000001, the number typed as the invitation code.
        assertEquals(1, user.getIntValue("referrer"));
        assertEquals(user.getIntValue("userid"), MyAppUserInfo.getMyAppUserInfo().getUserData().userid);

        // the new account logs in with its password; the login screen offers the number
        MyAppUserInfo.getMyAppUserInfo().setUserData(null);
        Activity again = Screens.start(new Intent(app(), LoginActivity.class));
        // The login screen fills in the number that was just registered.
        assertEquals("13900000009", ((EditText) again.findViewById(R.id.edt_phone)).getText().toString());
        type(again, R.id.edt_password, "abc12345");
        answer(again, R.id.btn_login);
        assertTrue(again.isFinishing());
        assertEquals(user.getIntValue("userid"), MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
    }

    @Test
    public void withTheInvitationSwitchOffNoCodeFieldShowsAndNoneIsRecorded() throws Exception {
        Activity register = Screens.start(new Intent(app(), RegisterActivity.class));
        View code = register.findViewById(R.id.edt_yaoqing_code);
        // The field starts hidden and follows the switch in both directions.
        assertFalse(code.isShown());
        Screens.tap(register.findViewById(R.id.switch_btn));
        assertTrue(code.isShown());
        // A code typed while the field is shown must be dropped once the switch is turned off
        // again.
        type(register, R.id.edt_yaoqing_code, "13800000001");
        Screens.tap(register.findViewById(R.id.switch_btn));
        assertFalse(code.isShown());

        type(register, R.id.edt_phone, "13900000009");
        answer(register, R.id.tv_get_yan_zheng_ma);
        type(register, R.id.edt_security_code, server.lastSmsCode("13900000009"));
        type(register, R.id.edt_password, "abc12345");
        answer(register, R.id.btn_register);
        // fastjson's getIntValue returns 0 for a missing key, so 0 means no referrer was stored.
        assertEquals(0, server.user("13900000009").getIntValue("referrer"));
    }

    @Test
    public void aWrongSmsCodeRegistersNobody() throws Exception {
        Activity register = Screens.start(new Intent(app(), RegisterActivity.class));
        type(register, R.id.edt_phone, "13900000009");
        type(register, R.id.edt_password, "abc12345");
        EditText code = (EditText) register.findViewById(R.id.edt_security_code);
        // With no code requested or typed, the screen flags the empty code field itself and sends
        // nothing.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.err_none), String.valueOf(code.getError()));

        answer(register, R.id.tv_get_yan_zheng_ma);
        String sent = server.lastSmsCode("13900000009");
        // Picks a code that surely differs from the one sent: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        type(register, R.id.edt_security_code, sent.equals("000000") ? "111111" : "000000");
        answer(register, R.id.btn_register);
        assertEquals("验证码错误", toast());
        assertFalse(register.isFinishing());
        // A refused registration must create no account for the number.
        assertNull(server.user("13900000009"));
    }

    // ------------------------------------------------------------------ bind

    @Test
    public void aCardWithoutAPhoneBindsANewPhoneWithItsSmsCode() throws Exception {
        // This card has no phone on the server, so its login goes on to the screen for binding a
        // new phone.
        Activity card = cardLogin("330106199202022345", "222222");
        Activity bind = Screens.next(card);
        assertTrue(bind instanceof BindNewPhoneDialogActivity);

        type(bind, R.id.edt_phone, "13900000010");
        answer(bind, R.id.tv_get_yan_zheng_ma);
        type(bind, R.id.edt_security_code, server.lastSmsCode("13900000010"));
        answer(bind, R.id.tv_bind);

        assertEquals("绑定成功", toast());
        assertTrue(bind.isFinishing());
        // The card's number is recorded on the account of the newly bound phone.
        assertEquals("3301000000000002", server.user("13900000010").getString("smkno"));
        // The app's user is updated with the bound phone without a new login.
        assertEquals("13900000010", MyAppUserInfo.getMyAppUserInfo().getUserData().mobile);
    }

    @Test
    public void anIdNumberTypedWithASmallXFindsItsCard() throws Exception {
        // The ID number ends in a lower-case x; the lookup must still find the card and go on to
        // the same bind-new-phone screen.
        Activity card = cardLogin("33010819950606678x", "555555");
        assertTrue(Screens.next(card) instanceof BindNewPhoneDialogActivity);
    }

    @Test
    public void aCardRegisteredWithAPhoneConfirmsThatPhone() throws Exception {
        Activity card = cardLogin("330105198503033456", "333333");
        Activity bind = Screens.next(card);
        // This card already has a phone on the server, so the confirm-this-phone dialog opens
        // instead.
        assertTrue(bind instanceof BindThisShouJiDialogActivity);
        // The dialog shows the phone stored for the card.
        assertEquals("您的手机号为:13900000003", text(bind, R.id.tv_tips_phone));

        // Confirming sends a request, so answer waits for the reply.
        answer(bind, R.id.tv_bind);
        assertTrue(bind.isFinishing());
        assertEquals("3301000000000003", server.user("13900000003").getString("smkno"));
    }

    @Test
    public void aWeChatUserBindsTheirPhoneAccountFromTheProfile() throws Exception {
        // logintype 1 with a null password, the way a WeChat login is made.
        logIn(1, "wx-openid-0003", null);
        Activity profile = Screens.start(new Intent(app(), PersonDataActivity.class));
        // For this user the profile screen opens a dialog by itself; its btn_ale_hava_id button
        // leads to binding an existing account.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_ale_hava_id).performClick();
        FragmentActivity bind = (FragmentActivity) Screens.next(profile);
        assertTrue(bind instanceof BindAccountActivity);
        Screens.settle(300);
        // The binding screen opens on its second page.
        assertEquals(1, ((ViewPager) bind.findViewById(R.id.view_pager)).getCurrentItem());

        View page = page(bind, BindAccountFragment02.class).getView();
        type(page, R.id.bind_phone, "13800000002");
        type(page, R.id.bind_etPasswd, "123456");
        page.findViewById(R.id.btn_login).performClick();
        // No helper wraps this fragment view, so the wait that answer would add is written out
        // here.
        Screens.settle(1500);

        assertTrue(bind.isFinishing());
        // The WeChat openid is moved onto the phone account, and the app then logs in as that
        // account (userid 2).
        assertEquals("wx-openid-0003", server.user("13800000002").getString("wxopenid"));
        assertEquals(2, MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
    }

    @Test
    public void aCardUserBindingAPhoneAccountLeavesItsWeChatBinding() throws Exception {
        // logintype 4 takes the card number, not the ID number, as the name.
        logIn(4, "3301000000000002", "222222");
        Activity profile = Screens.start(new Intent(app(), PersonDataActivity.class));
        // Screens.tap is used here in place of performClick.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ale_hava_id));
        FragmentActivity bind = (FragmentActivity) Screens.next(profile);
        assertTrue(bind instanceof BindAccountActivity);

        View page = page(bind, BindAccountFragment02.class).getView();
        type(page, R.id.bind_phone, "13800000001");
        type(page, R.id.bind_etPasswd, "123456");
        Screens.tap(page.findViewById(R.id.btn_login));
        Screens.settle(1500);

        assertTrue(bind.isFinishing());
        // After binding, the app is logged in as the phone account (userid 1), not as the card
        // user.
        assertEquals(1, MyAppUserInfo.getMyAppUserInfo().getUserData().userid);
        // The phone account keeps the WeChat openid it already had; binding a card must not
        // overwrite it.
        assertEquals("wx-openid-0001", server.user("13800000001").getString("wxopenid"));
    }

    @Test
    public void aUserBindsACitizenCardFromTheProfile() throws Exception {
        // A phone user with no card; its smkno starts empty, as the check at the end of the next
        // test shows.
        logIn(0, "13800000002", "123456");
        Activity profile = Screens.start(new Intent(app(), PersonDataActivity.class));
        profile.findViewById(R.id.rl_smk).performClick();
        Activity bind = Screens.next(profile);
        assertTrue(bind instanceof BindSmkActivity);

        // The card is found by ID number plus card password.
        type(bind, R.id.edt_sfzno, "330104199005054567");
        type(bind, R.id.edt_pswd, "444444");
        answer(bind, R.id.btn_ensure);

        assertTrue(bind.isFinishing());
        assertEquals("3301000000000004", server.user("13800000002").getString("smkno"));
        // The ID number is written into the app's user, in extinfo, without a new login.
        assertEquals("330104199005054567", MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.sfzno);
    }

    @Test
    public void bindingMistakesAreShownAndNothingIsBound() throws Exception {
        logIn(1, "wx-openid-0003", null);
        Intent intent = new Intent(app(), BindAccountActivity.class);
        FragmentActivity bind = (FragmentActivity) Screens.start(intent);
        View cardPage = page(bind, BindAccountFragment01.class).getView();
        // Seventeen characters, one short of an ID number, so the screen refuses it without a
        // request; hence no wait.
        type(cardPage, R.id.bind_phone_etId, "33010619920202234");
        type(cardPage, R.id.bind_etPasswd, "222222");
        cardPage.findViewById(R.id.btn_login).performClick();
        assertEquals("您输入的市民卡号有误，请重新输入", toast());

        // Switches to a phone user for the second half; logIn stores the new user over the WeChat
        // one.
        logIn(0, "13800000002", "123456");
        Activity smk = Screens.start(new Intent(app(), BindSmkActivity.class));
        type(smk, R.id.edt_sfzno, "330104199005054567");
        type(smk, R.id.edt_pswd, "000000");
        answer(smk, R.id.btn_ensure);
        assertEquals("市民卡密码错误", toast());
        // An empty smkno means no card was bound after the wrong card password.
        assertEquals("", server.user("13800000002").getString("smkno"));
    }

    // ------------------------------------------------------------------ forgotten password

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.tv_forget_password).performClick();
        // The forgot-password link on the login screen opens the reset screen.
        Activity find = Screens.next(login);
        assertTrue(find instanceof FindPswdActivity);

        type(find, R.id.edt_phone, "13800000002");
        answer(find, R.id.tv_get_yan_zheng_ma);
        type(find, R.id.edt_security_code, server.lastSmsCode("13800000002"));
        // The code is checked by the server; only when it is accepted does the set-password screen
        // open.
        answer(find, R.id.btn_sure);
        Activity set = Screens.next(find);
        assertTrue(set instanceof SetPswdActvity);

        type(set, R.id.edt_password, "newpw2024");
        type(set, R.id.edt_again_password, "newpw2024");
        answer(set, R.id.btn_sure);
        Activity done = Screens.next(set);
        assertTrue(done instanceof SetPswdSuccessActivity);
        // The success screen's button leads back to the main tab.
        done.findViewById(R.id.btn_go_main).performClick();
        assertTrue(Screens.next(done) instanceof MainTabActivity);

        // Checked straight through Client: status code 0 means the login succeeded, so the new
        // password works and the old one is refused.
        assertEquals(0, logIn(0, "13800000002", "newpw2024").status.code);
        assertTrue(logIn(0, "13800000002", "123456").status.code != 0);
    }

    @Test
    public void resetMistakesAreShownAndThePasswordStays() throws Exception {
        Activity find = Screens.start(new Intent(app(), FindPswdActivity.class));
        type(find, R.id.edt_phone, "13800000002");
        answer(find, R.id.tv_get_yan_zheng_ma);
        String sent = server.lastSmsCode("13800000002");
        type(find, R.id.edt_security_code, sent.equals("000000") ? "111111" : "000000");
        answer(find, R.id.btn_sure);
        assertEquals("验证码错误", toast());
        // A wrong code must not open the set-password screen.
        assertNull(shadowOf(find).getNextStartedActivity());

        // Starts the set-password screen directly with userid 2, the account of 13800000002, to
        // test its own check.
        Intent intent = new Intent(app(), SetPswdActvity.class).putExtra("userid", 2);
        Activity set = Screens.start(intent);
        type(set, R.id.edt_password, "newpw2024");
        EditText again = type(set, R.id.edt_again_password, "newpw2025");
        set.findViewById(R.id.btn_sure).performClick();
        // The repeat is compared on the screen; the mismatch is shown on the repeat field and
        // nothing is sent.
        assertEquals(set.getString(R.string.err_pwd_diff), String.valueOf(again.getError()));

        // After both failures the original password still logs in.
        assertEquals(0, logIn(0, "13800000002", "123456").status.code);
    }

    // ------------------------------------------------------------------ change or set the password

    @Test
    public void theLoginPasswordIsChangedFromTheProfile() throws Exception {
        logIn(0, "13800000002", "123456");
        Activity profile = Screens.start(new Intent(app(), PersonDataActivity.class));
        // Because this user has a login password, the profile row opens the change screen, not the
        // set screen.
        profile.findViewById(R.id.rl_set_login_pasw).performClick();
        Activity alter = Screens.next(profile);
        assertTrue(alter instanceof AlterLoginPswdActivity);

        type(alter, R.id.edt_origin_password, "123456");
        type(alter, R.id.edt_password, "changed77");
        type(alter, R.id.edt_again_password, "changed77");
        answer(alter, R.id.btn_submit);

        assertEquals("修改成功", toast());
        assertTrue(alter.isFinishing());
        // The new password logs in and the old one no longer does.
        assertEquals(0, logIn(0, "13800000002", "changed77").status.code);
        assertTrue(logIn(0, "13800000002", "123456").status.code != 0);
    }

    @Test
    public void aUserWithoutALoginPasswordSetsOneAndLogsInWithIt() throws Exception {
        Context ctx = app();
        // Client is called directly to build a user with no login password before the screens are
        // used.
        Client client = new Client();
        // a WeChat user who bound a phone (BindNewPhoneDialogActivity's requests) has no password
        logIn(1, "wx-openid-0003", null);
        // The code request returns a YanZMCodeData whose valindex must be passed back together
        // with the code when binding.
        int valindex = ((YanZMCodeData) client.Valicode(1, "13900000011", 0, ctx).obj).valindex;
        client.bindPhone(3, "13900000011", valindex, server.lastSmsCode("13900000011"), 0, "", ctx);
        // Logs in again so the stored user includes the bound phone.
        logIn(1, "wx-openid-0003", null);

        Activity profile = Screens.start(new Intent(app(), PersonDataActivity.class));
        profile.findViewById(R.id.rl_set_login_pasw).performClick();
        Activity set = Screens.next(profile);
        assertTrue(set instanceof SetLoginPswdActivity);
        // A user without a login password gets the set screen, whose title says so.
        assertEquals("设置登录密码", text(set, R.id.top_middle_title));

        type(set, R.id.edt_password, "first123");
        type(set, R.id.edt_again_password, "first123");
        answer(set, R.id.btn_submit);

        assertTrue(set.isFinishing());
        // hasloginpwd flips to 1 in the app's user once the password is set.
        assertEquals(1, MyAppUserInfo.getMyAppUserInfo().getUserData().hasloginpwd);
        // The new password logs in with the phone number bound above.
        assertEquals(0, logIn(0, "13900000011", "first123").status.code);
    }

    @Test
    public void aWrongOldPasswordChangesNothing() throws Exception {
        logIn(0, "13800000002", "123456");
        Activity alter = Screens.start(new Intent(app(), AlterLoginPswdActivity.class));
        type(alter, R.id.edt_origin_password, "123456");
        type(alter, R.id.edt_password, "changed77");
        EditText again = type(alter, R.id.edt_again_password, "changed78");
        // The repeat is checked on the screen before anything is sent, so the old password is not
        // checked yet.
        alter.findViewById(R.id.btn_submit).performClick();
        assertEquals(alter.getString(R.string.err_pwd_diff), String.valueOf(again.getError()));

        // Makes the repeat match again, so only the old password is wrong and the server has to
        // refuse it.
        type(alter, R.id.edt_origin_password, "999999");
        type(alter, R.id.edt_again_password, "changed77");
        answer(alter, R.id.btn_submit);
        assertEquals("原密码错误", toast());
        // A refused change leaves the screen open and the old password in force.
        assertFalse(alter.isFinishing());
        assertEquals(0, logIn(0, "13800000002", "123456").status.code);
    }

    // ------------------------------------------------------------------ helpers

    private static Context app() {
        // The Robolectric application, used as the context for intents and Client calls.
        return RuntimeEnvironment.getApplication();
    }

    /** The login screen as the main screen opens it for a logged-out user (the cart tab). */
    private static Activity loginScreen() throws Exception {
        // Opening the main screen this way leaves the user logged out, because freshState cleared
        // the user.
        Activity main = StartTest.openMain();
        // For a logged-out user, the cart tab opens the login screen.
        Screens.tap(main.findViewById(R.id.ll_gwc));
        Activity login = Screens.next(main);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /** The citizen-card login that the login screen opens for a logged-out user, with the ID number and card password sent. */
    static Activity cardLogin(String sfzno, String password) throws Exception {
        // Starts from loginScreen, so the user must be logged out when this is called.
        Activity login = loginScreen();
        Screens.tap(login.findViewById(R.id.tv_smk_login));
        Activity card = Screens.next(login);
        type(card, R.id.edt_phone, sfzno);
        type(card, R.id.edt_password, password);
        // Submits and waits, but checks nothing, so callers can assert whatever screen follows.
        Screens.tap(card.findViewById(R.id.btn_login));
        Screens.settle(1500);
        return card;
    }

    /** Logs in the way the login screens do (logintype 0 phone, 1 WeChat, 4 card) and keeps the user. */
    private static ResultData logIn(int type, String name, String password) {
        // Called with null for the three optional arguments, as in the other direct logins in
        // these tests.
        ResultData r = new Client().getLoginData(type, name, password, null, null, null, app());
        // Only a real user (userid above 0) is stored; on a failed login the current user stays,
        // and the caller checks status.code.
        if (r.obj != null && ((LhmUserData) r.obj).userid > 0) {
            MyAppUserInfo.getMyAppUserInfo().setUserData((LhmUserData) r.obj);
        }
        return r;
    }

    private static EditText type(Activity screen, int id, String text) {
        // Searches the whole window, the same view tree that findViewById searches.
        return type(screen.getWindow().getDecorView(), id, text);
    }

    private static EditText type(View root, int id, String text) {
        // Fails with ClassCastException if the id is not an EditText, which points at the wrong id
        // at once.
        EditText field = (EditText) root.findViewById(id);
        field.setText(text);
        return field;
    }

    /** Taps a button that sends a request and waits for the answer to be shown. */
    private static void answer(Activity screen, int id) {
        // Use this only for buttons that send a request; 1500 ms is the wait these tests allow for
        // the reply to be shown.
        screen.findViewById(id).performClick();
        // Without this wait, the toast, finish or next screen checked afterwards would not exist
        // yet.
        Screens.settle(1500);
    }

    private static String text(Activity screen, int id) {
        // Reads the view's current text as a String.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (the screens show it in their own toast layout). */
    private static String toast() {
        // Fails here, not with a NullPointerException, when no toast was shown at all.
        Toast t = ShadowToast.getLatestToast();
        assertNotNull(t);
        // The screens build their toasts from their own layout, so the text sits in toast_txt and
        // not in the toast's default message.
        TextView tv = (TextView) t.getView().findViewById(R.id.toast_txt);
        return tv.getText().toString();
    }

    private static Fragment page(FragmentActivity host, Class<?> kind) {
        // Gives the pager time to attach its fragments before they are searched for.
        Screens.settle(300);
        Fragment page = StartTest.page(host, kind);
        // Uses the fragment class name as the failure message when the page is missing.
        assertNotNull(kind.getSimpleName(), page);
        return page;
    }
}
