/*
 * Robolectric tests that drive the app's personal screens against ReplacementServer and check both
 * what the screens show and the rows the server holds. The server starts once for the class, and
 * before each test its data is reset and a user is logged in through the same Client call the
 * login screen uses. After each test the user is cleared, so no test inherits another's session.
 * Most tests open the main screen, switch to its mine tab and tap an entry, then use Screens to
 * reach the started activity and settle pending work before asserting. Small static helpers read
 * toasts, type into fields, walk view trees for ids, and count or fetch server rows by a field
 * value.
 */
package com.zalrevan.ixnovio.userclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zalrevan.ixnovio.activity.AddressGuanLiActivity;
import com.zalrevan.ixnovio.activity.ChangePhoneActivity;
import com.zalrevan.ixnovio.activity.EditShouHuoAddressActivity;
import com.zalrevan.ixnovio.activity.LxAddressAndEmail;
import com.zalrevan.ixnovio.activity.SixAdWebView;
import com.zalrevan.ixnovio.activity.WebViewActivity;
import com.zalrevan.ixnovio.activity.SelectYhqActivity;
import com.zalrevan.ixnovio.activity.YouHuiJuanActivity;
import com.zalrevan.ixnovio.activity.YouHuiJuanDetail;
import com.zalrevan.ixnovio.activity.mime.AboutLhmActivity;
import com.zalrevan.ixnovio.activity.mime.CommonQuestionActivity;
import com.zalrevan.ixnovio.activity.mime.IdeaFeedBack;
import com.zalrevan.ixnovio.activity.mime.MessageCenterActivity;
import com.zalrevan.ixnovio.activity.mime.PersonDataActivity;
import com.zalrevan.ixnovio.activity.mime.RealNameInfoActivity;
import com.zalrevan.ixnovio.activity.mime.SystemSetActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnovio.activity.InviteFriendAct;
import com.ixnovio.activity.marketing.MessageDetailsAct;
import com.torteBex.healthy.ItemActivity;
import com.torteBex.healthy.SCActivity;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.net.Client;

import java.util.List;

import org.junit.After;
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

/** The personal jobs: addresses, coupons, messages, profile, settings, news, invite, web pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PersonalTest {

    /**
     * Runs once before any test of the class, so every test talks to the same server instance,
     * whose data each test then resets.
     */
    @BeforeClass
    public static void startServer() {
        ReplacementServer.start();
    }

    @Before
    public void logIn() {
        // The reset comes first so that the login below and each test's row counts start from the
        // server's initial rows, not from what an earlier test added or deleted.
        ReplacementServer.get().reset();
        logIn("13800000001");
    }

    /** Sets the user the way the login screen does, with the session the server's login returns. */
    static void logIn(String mobile) {
        // Logs in with the fixed password 123456 and casts the reply's obj to LhmUserData. Calling
        // it again within a test replaces the user set by the @Before login, which is how tests
        // switch to 13800000002.
        LhmUserData user = (LhmUserData) new Client().getLoginData(0, mobile, "123456", null, null, null,
                RuntimeEnvironment.getApplication()).obj;
        MyAppUserInfo.getMyAppUserInfo().setUserData(user);
    }

    @After
    public void logOut() {
        // Clearing the singleton's user keeps the session from reaching the next test, whose
        // @Before logs in afresh.
        MyAppUserInfo.getMyAppUserInfo().setUserData(null);
    }

    /** The main screen's mine tab, then the screen that its entry opens. */
    static Activity fromMineTab(int entry) throws Exception {
        // Each call opens a fresh main screen. The 500 ms settle lets the mine tab show before its
        // entry is looked up. The 1500 ms settle after Screens.next lets the new screen's first
        // server query finish, so callers can assert on loaded lists.
        Activity main = StartTest.openMain();
        main.findViewById(R.id.ll_mine).performClick();
        Screens.settle(500);
        main.findViewById(entry).performClick();
        Activity next = Screens.next(main);
        Screens.settle(1500);
        return next;
    }

    /** The screen goes to the back and comes to the front again (onStop, onRestart, onResume). */
    static void comeBack(Activity a) throws Exception {
        // Calls the lifecycle methods directly, in the order a real return to the screen produces.
        // Screens that query in onRestart or onResume load again, and the final settle waits for
        // that load.
        android.app.Instrumentation in = new android.app.Instrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
        Screens.settle(1500);
    }

    static String toast() {
        // Returns null when no toast was shown. A toast built with the app's custom view carries
        // its text in toast_txt; otherwise the text Robolectric recorded for a plain toast is
        // returned.
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView tv = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_txt);
        return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static List<String> texts(View root, int id) {
        return StartTest.texts(root, id);
    }

    static int userid() {
        return MyAppUserInfo.getMyAppUserInfo().getUserData().userid;
    }

    /**
     * Compares both sides as strings, so a number and its text form match: value 3 counts a row
     * whose key holds 3 or "3". A row without the key yields "null", so it matches only a value
     * whose string form is "null".
     */
    static int count(String table, String key, Object value) {
        int n = 0;
        for (Object o : ReplacementServer.get().table(table)) {
            if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(key)))) {
                n++;
            }
        }
        return n;
    }

    /**
     * Uses the same string comparison as count and returns the first matching row in table order,
     * or null when none matches. Callers that chain a getter on the result rely on the row
     * existing.
     */
    static JSONObject row(String table, String key, Object value) {
        for (Object o : ReplacementServer.get().table(table)) {
            if (String.valueOf(value).equals(String.valueOf(((JSONObject) o).get(key)))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    // delivery addresses

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        // The initial data gives the logged-in user one address. The list's names are passed as
        // the assertion message, so a failure shows what was loaded.
        Activity list = fromMineTab(R.id.rl_me_address);
        assertTrue(list instanceof AddressGuanLiActivity);
        ListView lv = (ListView) list.findViewById(R.id.listview_address);
        assertEquals(texts(lv, R.id.tv_name).toString(), 1, lv.getAdapter().getCount());

        list.findViewById(R.id.btn_new_add).performClick();
        Activity add = Screens.next(list);
        assertTrue(add instanceof EditShouHuoAddressActivity);
        type(add, R.id.edt_name, "李四");
        type(add, R.id.edt_address, "杭州市西湖区文三路9号");
        type(add, R.id.edt_tel, "13912345678");
        // A successful save finishes the editor and stores exactly one server row under the typed
        // name.
        add.findViewById(R.id.btn_modified).performClick();
        Screens.settle(1500);
        assertTrue(add.isFinishing());
        assertEquals(1, count("addresses", "sjrname", "李四"));

        // back on the list, it is queried again
        comeBack(list);
        assertTrue(texts(lv, R.id.tv_name).toString(), texts(lv, R.id.tv_name).contains("李四"));

        // The new row is found by its name rather than by a fixed position, because the list order
        // comes from the server reply.
        clickAll(lv, R.id.iv_edit, texts(lv, R.id.tv_name).indexOf("李四"));
        Activity edit = Screens.next(list);
        // The editor opened through iv_edit is filled from the saved row, so its phone field shows
        // the number typed when the address was added.
        assertEquals("13912345678", ((EditText) edit.findViewById(R.id.edt_tel)).getText().toString());
        type(edit, R.id.edt_tel, "13912340000");
        edit.findViewById(R.id.btn_modified).performClick();
        Screens.settle(1500);
        assertTrue(edit.isFinishing());
        assertEquals("13912340000", row("addresses", "sjrname", "李四").getString("sjrtel"));

        // a tap on a row makes it the default and goes back
        comeBack(list);
        // Picks the ll_item at the same index the name has among the tv_name texts, so rows and
        // names are expected to appear in the same order.
        List<View> rows = new java.util.ArrayList<View>();
        collect(lv, R.id.ll_item, rows);
        Screens.tap(rows.get(texts(lv, R.id.tv_name).indexOf("李四")));
        Screens.settle(1500);
        // Making one address the default clears the flag on the other one, and the list screen
        // closes after the choice.
        assertEquals(1, row("addresses", "sjrname", "李四").getIntValue("isdefault"));
        assertEquals(0, row("addresses", "sjrname", "张三").getIntValue("isdefault"));
        assertTrue(list.isFinishing());

        // The finished list screen is not reused: a new one is started, and its list view is
        // looked up again before the delete.
        list = Screens.start(new android.content.Intent(list, AddressGuanLiActivity.class));
        Screens.settle(1500);
        lv = (ListView) list.findViewById(R.id.listview_address);
        clickAll(lv, R.id.btn_del, texts(lv, R.id.tv_name).indexOf("张三"));
        Screens.settle(1500);
        // Deleting removes the server row, and the list is redrawn with only the remaining name.
        assertEquals(0, count("addresses", "sjrname", "张三"));
        assertEquals("[李四]", texts(lv, R.id.tv_name).toString());
    }

    @Test
    public void anAddressWithoutANameOrWithAShortPhoneIsNotSent() throws Exception {
        Activity list = fromMineTab(R.id.rl_me_address);
        list.findViewById(R.id.btn_new_add).performClick();
        Activity add = Screens.next(list);
        // A name made only of a space counts as empty: the save sets an error on the name field
        // and sends nothing.
        type(add, R.id.edt_name, " ");
        type(add, R.id.edt_address, "杭州市西湖区文三路9号");
        type(add, R.id.edt_tel, "13912345678");
        add.findViewById(R.id.btn_modified).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.edt_name)).getError());
        type(add, R.id.edt_name, "李四");
        // A seven-digit phone is refused with the field error asserted below. The settle gives any
        // request time to run, so the count that follows proves that none was stored.
        type(add, R.id.edt_tel, "1391234");
        add.findViewById(R.id.btn_modified).performClick();
        assertEquals("电话号码位数不够", ((EditText) add.findViewById(R.id.edt_tel)).getError().toString());
        Screens.settle(500);
        assertFalse(add.isFinishing());
        assertEquals(0, count("addresses", "sjrname", "李四"));
    }

    // coupons

    @Test
    public void myCouponsListTheUnusedOnesAndACodeAddsOne() throws Exception {
        Activity yhq = fromMineTab(R.id.rl_you_hui_juan);
        assertTrue(yhq instanceof YouHuiJuanActivity);
        View list = yhq.findViewById(R.id.ptr_listView);
        // The user starts with one unused coupon in this list.
        assertEquals(texts(list, R.id.tv_yhq_explain).toString(), 1, texts(list, R.id.tv_yhq_explain).size());

        // iv_top_right02 opens the code dialog. The typed code ends in a space, and the server
        // still matches it to the coupon with yhqid 3, so the list grows to two.
        yhq.findViewById(R.id.iv_top_right02).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_yhq_code)).setText("welcome10 ");
        d.findViewById(R.id.dialog_sure).performClick();
        Screens.settle(2000);
        assertEquals(1, count("usercoupons", "yhqid", 3));
        assertEquals(2, texts(list, R.id.tv_yhq_explain).size());

        // Clicking the first coupon row opens its detail screen.
        clickAll(list, R.id.ii_item, 0);
        assertTrue(Screens.next(yhq) instanceof YouHuiJuanDetail);
    }

    @Test
    public void theExpiredCouponIsUnderTheExpiredTabAndNoneUnderUsed() throws Exception {
        Activity yhq = fromMineTab(R.id.rl_you_hui_juan);
        // The tab captions carry counts from the server: one expired coupon and none used.
        assertEquals("已过期(1)", ((TextView) yhq.findViewById(R.id.btn_outof_date)).getText().toString());
        assertEquals("已使用(0)", ((TextView) yhq.findViewById(R.id.btn_used)).getText().toString());
        View list = yhq.findViewById(R.id.ptr_listView);
        // Screens.tap sends a touch rather than performClick, so the tab switch goes through the
        // touch handling. The expired list then holds one row, whose tv_used_state shows the
        // asserted validity range.
        Screens.tap(yhq.findViewById(R.id.btn_outof_date));
        Screens.settle(1500);
        assertEquals(java.util.Collections.singletonList("2020-01-01至2020-02-28"), texts(list, R.id.tv_used_state));
        Screens.tap(yhq.findViewById(R.id.btn_used));
        Screens.settle(1500);
        assertEquals(0, texts(list, R.id.tv_used_state).size());
    }

    /** The coupon choice as the order confirmation opens it: usable coupons for the order, the chosen one handed back. */
    static Activity selectCoupon(double total) throws Exception {
        // Builds the intent the order confirmation sends: ydid 1, the drug total as a double,
        // zfprice as that total cut to an int, and yhqId 0 because no coupon is chosen yet.
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), SelectYhqActivity.class);
        intent.putExtra("ydid", 1);
        intent.putExtra("totalDrugPrice", total);
        intent.putExtra("zfprice", (int) total);
        intent.putExtra("yhqId", 0);
        // The 2000 ms settle lets the usable coupons load before the caller collects the
        // checkboxes.
        Activity select = Screens.start(intent);
        Screens.settle(2000);
        return select;
    }

    @Test
    public void anOrderTakesAUsableCouponAndOneBelowItsThresholdIsNotOffered() throws Exception {
        // With a total of 6000 exactly one coupon is offered. Checking it finishes the screen with
        // result code 50 and puts the coupon's amount, 500, in yhjprice.
        Activity select = selectCoupon(6000);
        List<View> boxes = new java.util.ArrayList<View>();
        collect(select.findViewById(R.id.ptr_listView), R.id.check_select, boxes);
        assertEquals(1, boxes.size());
        Screens.tap(boxes.get(0));
        assertTrue(select.isFinishing());
        assertEquals(50, shadowOf(select).getResultCode());
        assertEquals(500, shadowOf(select).getResultIntent().getIntExtra("yhjprice", 0));

        // With a total of 1000 no coupon qualifies, so no checkbox is shown.
        select = selectCoupon(1000);
        boxes.clear();
        collect(select.findViewById(R.id.ptr_listView), R.id.check_select, boxes);
        assertEquals(0, boxes.size());
    }

    @Test
    public void anUnknownCodeIsRefusedWithTheServersMessageAndAnEmptyOneIsNotSent() throws Exception {
        Activity yhq = fromMineTab(R.id.rl_you_hui_juan);
        yhq.findViewById(R.id.iv_top_right02).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Confirming with an empty field is refused on the device with a toast, and no request is
        // sent.
        d.findViewById(R.id.dialog_sure).performClick();
        assertEquals("亲，请您输入内容", toast());
        ((EditText) d.findViewById(R.id.edt_yhq_code)).setText("NOSUCH");
        d.findViewById(R.id.dialog_sure).performClick();
        Screens.settle(2000);
        // An unknown code shows the server's message as a toast, and the user's usercoupons rows
        // stay at two.
        assertEquals("兑换码无效", toast());
        assertEquals(2, count("usercoupons", "userid", userid()));
    }

    @Test
    public void theCouponCentreClaimsACouponOnce() throws Exception {
        Activity main = StartTest.openMain();
        // On the home screen, tv_wuliu_query opens the coupon centre.
        main.findViewById(R.id.tv_wuliu_query).performClick();
        Activity centre = Screens.next(main);
        Screens.settle(2000);
        View list = centre.findViewById(R.id.lj_center);
        List<String> buttons = texts(list, R.id.btn_ljlq);
        assertEquals(buttons.toString(), 2, buttons.size());
        List<View> shown = new java.util.ArrayList<View>();
        collect(list, R.id.btn_ljlq, shown);
        android.graphics.Rect seen = new android.graphics.Rect();
        // Each button must be fully on screen: getGlobalVisibleRect must return true and the
        // visible part must be as tall as the button, so a clipped button fails.
        for (View b : shown) assertTrue(b.getGlobalVisibleRect(seen) && seen.height() == b.getHeight());
        // The captions are written one character per line. The index found is the button still
        // showing the claim caption.
        int row = buttons.indexOf("立\n即\n领\n取");
        assertTrue(buttons.toString(), row >= 0);
        clickAll(list, R.id.btn_ljlq, row);
        Screens.settle(2000);
        assertEquals(1, count("usercoupons", "yhqid", 2));
        // After the claim, both buttons show the use caption, so the claimed coupon is not offered
        // for claiming again.
        assertEquals(texts(list, R.id.btn_ljlq).toString(), 2, java.util.Collections.frequency(texts(list, R.id.btn_ljlq), "立\n即\n使\n用"));
    }

    /** Clicks the n-th view with the given id under root. */
    static void clickAll(View root, int id, int n) {
        // List.get throws IndexOutOfBoundsException when fewer than n+1 views match.
        List<View> found = new java.util.ArrayList<View>();
        collect(root, id, found);
        found.get(n).performClick();
    }

    /**
     * Walks depth-first in pre-order: a view is added before its children, and children are
     * visited in index order. Matches therefore land in out in tree order, including root itself
     * when its id matches.
     */
    static void collect(View root, int id, List<View> out) {
        if (root.getId() == id) {
            out.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), id, out);
            }
        }
    }

    // messages

    @Test
    public void aMessageOpensItsPageAndIsMarkedRead() throws Exception {
        Activity centre = fromMineTab(R.id.person_message);
        assertTrue(centre instanceof MessageCenterActivity);
        // The pull-to-refresh wrapper holds the actual ListView, and that view's adapter positions
        // are used for the click.
        ListView lv = ((PullToRefreshListView) centre.findViewById(R.id.message_ptrListView)).getRefreshableView();
        assertTrue(lv.getAdapter().getCount() > 1);
        int pos = -1;
        // The scan starts at position 1, skips null items, and keeps the last position whose
        // message has id 1.
        for (int i = 1; i < lv.getAdapter().getCount(); i++) {
            Object m = lv.getAdapter().getItem(i);
            if (m != null && ((com.zalrevan.ixnovio.activity.data.SystemMessageData) m).id == 1) {
                pos = i;
            }
        }
        // The item click opens the detail screen, and the server check below shows that it also
        // adds the user to the message's readby list.
        lv.performItemClick(lv, pos, 0);
        Screens.settle(1500);
        Activity detail = Screens.next(centre);
        assertTrue(detail instanceof MessageDetailsAct);
        assertTrue(row("messages", "id", 1).getJSONArray("readby").contains(userid()));

        // 清空 clears the system messages after a confirmation
        centre.findViewById(R.id.tv_kefu_phone).performClick();
        // btn_not_have_id confirms the dialog here. Clearing adds the user to the message's
        // hiddenby list instead of removing the row, and layout_tips becomes visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_have_id).performClick();
        Screens.settle(1500);
        assertTrue(row("messages", "id", 1).getJSONArray("hiddenby").contains(userid()));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.layout_tips).getVisibility());
    }

    // profile

    @Test
    public void theProfileSavesTheEmailAndUploadsTheAvatarFromTheAlbum() throws Exception {
        // User 13800000002 is used so that the saved email and avatar can be checked on that
        // user's server record.
        logIn("13800000002");
        Activity person = fromMineTab(R.id.rl_head_img);
        assertTrue(person instanceof PersonDataActivity);
        person.findViewById(R.id.rl_email).performClick();
        Activity email = Screens.next(person);
        assertTrue(email instanceof LxAddressAndEmail);
        // An email made only of a space sets a field error and does not finish the screen.
        type(email, R.id.edt_add, " ");
        email.findViewById(R.id.btn_save).performClick();
        assertNotNull(((EditText) email.findViewById(R.id.edt_add)).getError());
        type(email, R.id.edt_add, "zhang@example.com");
        email.findViewById(R.id.btn_save).performClick();
        Screens.settle(1500);
        assertTrue(email.isFinishing());
        assertEquals("zhang@example.com", ReplacementServer.get().user("13800000002").getString("email"));

        person.findViewById(R.id.iv_head).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ablums).performClick();
        // Choosing the album starts ImgFileListActivity for a result. Its request intent is kept
        // so the reply can be delivered to it.
        android.content.Intent picker = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(com.album.ImgFileListActivity.class.getName(), picker.getComponent().getClassName());
        // Writes a real 8x8 PNG to a temp file so the upload has image bytes to read.
        java.io.File img = java.io.File.createTempFile("head", ".png");
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(img)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<String> files = new java.util.ArrayList<String>();
        files.add(img.getPath());
        // Delivers the album's answer with request code 16 and the chosen path in the files extra.
        // The 2500 ms settle lets the upload and the profile update finish.
        shadowOf(person).receiveResult(picker, 16, new android.content.Intent().putStringArrayListExtra("files", files));
        Screens.settle(2500);
        // The uploaded image's http address ends up both in the local user data and in the
        // server's avatar field.
        String avatar = MyAppUserInfo.getMyAppUserInfo().getUserData().extinfo.avatar;
        assertTrue(avatar, avatar.startsWith("http"));
        assertEquals(avatar, ReplacementServer.get().user("13800000002").getString("avatar"));
    }

    @Test
    public void touchingClickToLogInOnTheMineTabOpensTheLogin() throws Exception {
        // Logging out first makes the mine tab show its login prompt instead of the user's data.
        logOut();
        Activity main = StartTest.openMain();
        Screens.tap(main.findViewById(R.id.ll_mine));
        Screens.settle(500);
        TextView login = (TextView) main.findViewById(R.id.tv_click_login);
        assertEquals("点击登录", login.getText().toString());
        Screens.tap(login);
        assertTrue(Screens.next(main) instanceof com.zalrevan.ixnovio.activity.LoginActivity);
    }

    @Test
    public void touchingAPersonalDataValueOpensItsEditor() throws Exception {
        Activity person = fromMineTab(R.id.rl_head_img);
        // Tapping the tv_area value itself, not only its row, opens the area picker.
        Screens.tap(person.findViewById(R.id.tv_area));
        assertTrue(Screens.next(person) instanceof AddressChangeActivity);
    }

    @Test
    public void theAreaRowChangesTheCityThroughThePicker() throws Exception {
        Activity person = fromMineTab(R.id.rl_head_img);
        Screens.tap(person.findViewById(R.id.rl_area));
        Activity picker = Screens.next(person);
        assertTrue(picker instanceof AddressChangeActivity);
        try {
            Screens.tap(picker.findViewById(R.id.bt_foshan));
            // The picker's result is handed to the profile by hand, using the request intent the
            // profile started and the result code and intent the picker set.
            shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivityForResult().intent,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("广东佛山", ((TextView) person.findViewById(R.id.tv_area)).getText().toString());
            // Choosing the city also changes the static GlobalData02.cityid, and a profile screen
            // opened afterwards shows the new area.
            assertEquals(3, GlobalData02.cityid);
            Activity again = fromMineTab(R.id.rl_head_img);
            assertEquals("广东佛山", ((TextView) again.findViewById(R.id.tv_area)).getText().toString());
        } finally {
            // cityid is static, so it is set back to 1 even when an assertion fails; otherwise
            // later tests would start with the changed city.
            GlobalData02.cityid = 1;
        }
    }

    @Test
    public void thePhoneIsChangedWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        logIn("13800000002");
        Activity person = fromMineTab(R.id.rl_head_img);
        person.findViewById(R.id.rl_phone).performClick();
        Activity change = Screens.next(person);
        assertTrue(change instanceof ChangePhoneActivity);
        type(change, R.id.edt_phone, "13900000099");
        change.findViewById(R.id.tv_get_yan_zheng_ma).performClick();
        Screens.settle(1500);
        // The server records the code it sent to the new number, which lets the test type both a
        // wrong code and the right one.
        String code = ReplacementServer.get().lastSmsCode("13900000099");
        assertNotNull(code);
        // The wrong code never equals the real one: it is 111111 when the real code is 000000, and
        // 000000 otherwise.
        type(change, R.id.edt_security_code, code.equals("000000") ? "111111" : "000000");
        change.findViewById(R.id.btn_sure).performClick();
        Screens.settle(1500);
        assertFalse(change.isFinishing());
        assertNotNull(toast());
        // With the right code the screen closes, the server holds a user under the new number, and
        // the local user data carries that number.
        type(change, R.id.edt_security_code, code);
        change.findViewById(R.id.btn_sure).performClick();
        Screens.settle(1500);
        assertTrue(change.isFinishing());
        assertNotNull(ReplacementServer.get().user("13900000099"));
        assertEquals("13900000099", MyAppUserInfo.getMyAppUserInfo().getUserData().mobile);
    }

    @Test
    public void aUserWithoutACardEntersTheRealNameAndAWrongIdNumberIsRefused() throws Exception {
        Activity real = realNameOfAUserWithoutACard();
        assertTrue(real instanceof RealNameInfoActivity);
        type(real, R.id.edt_name, "王五");
        ((android.widget.RadioButton) real.findViewById(R.id.rb_woman)).setChecked(true);
        // A ten-digit id number sets a field error. The 18-character number typed next is
        // accepted.
        type(real, R.id.edt_sfzh, "1101051949");
        real.findViewById(R.id.btn_save).performClick();
        assertNotNull(((EditText) real.findViewById(R.id.edt_sfzh)).getError());
        type(real, R.id.edt_sfzh, "11010519491231002X");
        real.findViewById(R.id.btn_save).performClick();
        Screens.settle(1500);
        assertTrue(real.isFinishing());
        JSONObject u = ReplacementServer.get().user("13800000002");
        assertEquals("王五", u.getString("realname"));
        assertEquals("11010519491231002X", u.getString("sfzno"));
        // Checking rb_woman is stored as sex 0.
        assertEquals(0, u.getIntValue("sex"));
    }

    @Test
    public void aRealNameSavedWithoutChoosingASexClosesThePage() throws Exception {
        // Neither sex button is touched, and the save still finishes the page and stores the name.
        Activity real = realNameOfAUserWithoutACard();
        type(real, R.id.edt_name, "王五");
        type(real, R.id.edt_sfzh, "11010519491231002X");
        Screens.tap(real.findViewById(R.id.btn_save));
        Screens.settle(1500);
        assertTrue(real.isFinishing());
        assertEquals("王五", ReplacementServer.get().user("13800000002").getString("realname"));
    }

    /** 身份信息 of user 13800000002, who has no card, through the dialog's 没有账号. */
    private static Activity realNameOfAUserWithoutACard() throws Exception {
        // For this user the sfxx row opens a dialog, and its btn_not_have_id leads to the
        // real-name form.
        logIn("13800000002");
        Activity person = fromMineTab(R.id.rl_head_img);
        person.findViewById(R.id.rl_sfxx).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_not_have_id).performClick();
        return Screens.next(person);
    }

    // settings, feedback

    @Test
    public void feedbackIsSentOnceItIsLongEnough() throws Exception {
        Activity fb = fromMineTab(R.id.rl_idea_feed);
        assertTrue(fb instanceof IdeaFeedBack);
        // A two-character reason is refused by a toast before any request. The longer text is then
        // sent and stored once.
        type(fb, R.id.edt_yuanyin, "太慢");
        type(fb, R.id.edt_contact_way, "13800000001");
        fb.findViewById(R.id.btn_commit).performClick();
        assertEquals("亲，意见反馈内容不少于5个字", toast());
        type(fb, R.id.edt_yuanyin, "送药速度太慢了，希望改进");
        fb.findViewById(R.id.btn_commit).performClick();
        Screens.settle(1500);
        assertEquals("反馈成功", toast());
        assertEquals(1, count("feedback", "content", "送药速度太慢了，希望改进"));
    }

    @Test
    public void theHomePageOpensCustomerService() throws Exception {
        Activity main = StartTest.openMain();
        // tv_kefu_hotline on the main screen opens LianXiKefuActivity.
        main.findViewById(R.id.tv_kefu_hotline).performClick();
        assertTrue(Screens.next(main) instanceof LianXiKefuActivity);
    }

    @Test
    public void theSettingsOpenTheFaqAboutAndCustomerServiceAndLogOut() throws Exception {
        Activity set = fromMineTab(R.id.rl_system_set);
        assertTrue(set instanceof SystemSetActivity);
        set.findViewById(R.id.rl_question).performClick();
        assertTrue(Screens.next(set) instanceof CommonQuestionActivity);
        set.findViewById(R.id.rl_about_lhm).performClick();
        assertTrue(Screens.next(set) instanceof AboutLhmActivity);
        // The wait after the about screen lets it settle. btn_login on the settings screen then
        // logs the user out and closes settings.
        Screens.settle(1000);
        set.findViewById(R.id.btn_login).performClick();
        assertFalse(MyAppUserInfo.getMyAppUserInfo().isLogin());
        assertTrue(set.isFinishing());
    }

    // health news

    @Test
    public void theNewsTabListsArticlesAndACollectedOneIsSaved() throws Exception {
        FragmentActivity main = (FragmentActivity) StartTest.openMain();
        main.findViewById(R.id.ll_health_news).performClick();
        Screens.settle(2500);
        // Titles are read from the whole view pager, so any page it has loaded may supply the
        // article.
        List<String> titles = texts(main.findViewById(R.id.viewPager), R.id.tv_title);
        assertTrue(titles.toString(), titles.contains("秋冬季节如何预防感冒"));
        List<View> rows = new java.util.ArrayList<View>();
        collect(main.findViewById(R.id.viewPager), R.id.tv_title, rows);
        View row = rows.get(titles.indexOf("秋冬季节如何预防感冒"));
        // Climbs from the title, starting with the title view itself, to the first view that has a
        // click listener, which is the view that handles the row's taps.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        // a person's tap goes through the pull-to-refresh frame, which then closes its header
        Screens.tap(row);
        Screens.settle(1500);
        Activity item = Screens.next(main);
        assertTrue(item instanceof ItemActivity);
        Screens.settle(1500);
        // iv_left goes back from the article to the main screen.
        item.findViewById(R.id.iv_left).performClick();
        Screens.settle(1500);

        Screens.settle(3000);
        // After the longer wait, iv_title_right02 opens the saved-articles screen, whose sc_list
        // must contain the article.
        main.findViewById(R.id.iv_title_right02).performClick();
        Activity saved = Screens.next(main);
        assertTrue(saved instanceof SCActivity);
        Screens.settle(1500);
        assertTrue(texts(saved.findViewById(R.id.sc_list), R.id.tv_title).toString(),
                texts(saved.findViewById(R.id.sc_list), R.id.tv_title).contains("秋冬季节如何预防感冒"));
    }

    // invite and share

    @Test
    public void inviteSharesTheUsersLinkThroughTheShareSheet() throws Exception {
        Activity invite = fromMineTab(R.id.rl_me_tui_jian);
        assertTrue(invite instanceof InviteFriendAct);
        invite.findViewById(R.id.btn_invite).performClick();
        // The share sheet is a PopupWindow, so it is read from the application's shadow rather
        // than from the activity.
        android.widget.PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(sheet);
        sheet.getContentView().findViewById(R.id.weixin).performClick();
        Screens.settle(500);
        // Choosing the weixin row ends in the failure toast asserted here, which is read as plain
        // toast text including its leading space.
        assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShareSheetNamesItsRowsAndTellsWeChatFromQq() throws Exception {
        Activity invite = fromMineTab(R.id.rl_me_tui_jian);
        Screens.tap(invite.findViewById(R.id.btn_invite));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Each share row is a group whose second child is its caption.
        assertEquals("微信", ((TextView) ((ViewGroup) sheet.findViewById(R.id.weixin)).getChildAt(1)).getText().toString());
        TextView qq = (TextView) ((ViewGroup) sheet.findViewById(R.id.qq)).getChildAt(1);
        assertEquals("QQ", qq.getText().toString());
        Screens.tap(qq);
        // Gathers the text of every toast shown so far, using an empty string for toasts without
        // toast_txt. The check below therefore sees all messages, not only the latest.
        List<String> said = new java.util.ArrayList<String>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View text = t.getView() == null ? null : t.getView().findViewById(R.id.toast_txt);
            said.add(text == null ? "" : ((TextView) text).getText().toString());
        }
        // Tapping the qq caption gives the not-installed message for that client only.
        assertTrue(said.toString(), said.contains("QQ客户端未安装") && !said.contains("微信客户端未安装"));
    }

    // web pages and ads

    @Test
    public void bannerAdsOpenTheScreensTheirAddressesName() throws Exception {
        Activity main = StartTest.openMain();
        Screens.settle(1500);
        // the third ad names the payment code (login needed), the fourth the search by symptom
        assertEquals("com.zalrevan.ixnovio.activity.PayMentCodeActivity", tapAd(main, 2).getComponent().getClassName());
        assertEquals("com.zalrevan.ixnovio.activity.AnZhengSeekDrugActivity", tapAd(main, 3).getComponent().getClassName());
    }

    /** The banner turned to the ad of the given index and kept there, then tapped: the screen it starts, or null. */
    static android.content.Intent tapAd(Activity main, int index) {
        com.bigkoo.convenientbanner.ConvenientBanner<?> banner = (com.bigkoo.convenientbanner.ConvenientBanner<?>) main.findViewById(R.id.header_banner);
        banner.stopTurning();
        android.support.v4.view.ViewPager pager = banner.getViewPager();
        // current - current % n is the first page of the current round of n ads, and adding index
        // picks that ad within the same round. With 4 ads, current 9 and index 2, the target is 8
        // + 2 = 10; if current were already 10, the next line would use 14 instead.
        int n = ReplacementServer.get().table("ads").size(), current = pager.getCurrentItem(), page = current - current % n + index;
        // always another page: the banner's own turns scroll smoothly, which stays unfinished where nothing draws
        pager.setCurrentItem(page == current ? page + n : page, false);
        // The short settle lets the jump take effect before the tap reaches the banner.
        Screens.settle(100);
        Screens.tap(banner);
        // Returns null when the tapped ad starts nothing, as the picture ad does.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aPromotionSlotOfTypeTwoListsItsDrugsAndOpensOne() throws Exception {
        Activity main = StartTest.openMain();
        // The left bottom slot holds a type-two promotion, which opens ZhuanTiHuoDongActivity
        // listing three drugs.
        Screens.tap(main.findViewById(R.id.iv_bottom_advertisement_left));
        Activity topic = Screens.next(main);
        assertTrue(topic instanceof com.zalrevan.ixnovio.userclient.ZhuanTiHuoDongActivity);
        Screens.settle(300);
        android.support.v7.widget.RecyclerView drugs = (android.support.v7.widget.RecyclerView) topic.findViewById(R.id.recyclerView);
        assertEquals(3, drugs.getAdapter().getItemCount());
        Screens.tap(drugs.getChildAt(0));
        // Tapping the first drug opens DrugMainActivity with that drug's ypid, 1.
        android.content.Intent drug = shadowOf(topic).getNextStartedActivity();
        assertEquals("com.torteBex.drugInfo.DrugMainActivity", drug.getComponent().getClassName());
        assertEquals(1, drug.getIntExtra("ypid", 0));
    }

    @Test
    public void aBannerAdOpensItsPageAndAnAdSlotItsPromotion() throws Exception {
        Activity main = StartTest.openMain();
        Screens.settle(1500);
        // the ad of type 1 is a picture; the one of type 2 opens its page
        assertEquals(null, tapAd(main, 0));
        // The second ad's intent is started directly. Its screen shows the ad's title and loads an
        // address ending in /page/ad?id=2.
        Activity web = Screens.start(tapAd(main, 1));
        assertTrue(web instanceof WebViewActivity);
        assertEquals("慢病用药申请", ((TextView) web.findViewById(R.id.top_middle_title)).getText().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/page/ad?id=2"));

        // iv_top_advertisement_left opens SixAdWebView.
        main.findViewById(R.id.iv_top_advertisement_left).performClick();
        Activity six = Screens.next(main);
        assertTrue(six instanceof SixAdWebView);
    }

    @Test
    public void aWebPageAddsADrugToTheCartThroughItsScriptBridge() throws Exception {
        Activity main = StartTest.openMain();
        Screens.settle(1500);
        Activity web = Screens.start(tapAd(main, 1));
        // The bridge is the object the screen registered on its WebView under the name obj.
        final WebViewActivity.JavaScriptObject bridge = (WebViewActivity.JavaScriptObject)
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getJavascriptInterface("obj");
        // A one-element array lets the thread hand back a Throwable, because an exception thrown
        // on another thread would not fail the test by itself.
        final Throwable[] failed = {null};
        // a page's script calls the bridge on a thread of its own
        Thread script = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The payload names CarFragment and carries ydid 1 and ypid 1.
                    bridge.funFromApp("{\"android\":{\"activity\":\"CarFragment\",\"ydid\":1,\"ypid\":1}}");
                } catch (Throwable t) {
                    failed[0] = t;
                }
            }
        });
        script.start();
        // join waits until the call returns, and the settle then lets the resulting work finish
        // before the asserts.
        script.join();
        Screens.settle(1500);
        assertEquals(null, failed[0]);
        assertTrue(web.isFinishing());
        // The web screen has finished, and the cart entry at index 1 on the server holds ypid 1.
        assertEquals(1, ReplacementServer.get().user("13800000001").getJSONArray("cart").getJSONObject(1).getIntValue("ypid"));
    }
}
