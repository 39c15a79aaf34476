/*
 * Drives the chronic-disease screens under Robolectric against the server that ReplacementServer
 * runs, then checks what the screens show and what the server stored. The server is started once
 * per class and reset before each test, so every test begins from the same data. Each test logs a
 * user in through Client, which fills the shared MyAppUserInfo singleton the screens read, and
 * only then opens a screen. Screens are built with `open`, which records each controller in
 * `controllers`; `next` follows the intent a screen started, and `back` resumes a screen whose
 * children have finished. Each step settles for a fixed time so network replies can land before
 * the test asserts.
 */
package com.zalrevan.ixnovio.userclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnovio.data.DrugItem;
import com.zalrevan.ixnovio.activity.ConfirmAndPayActivity;
import com.zalrevan.ixnovio.manbing.MBGeRenXinXiShenQingXinXiActivity;
import com.zalrevan.ixnovio.manbing.ManBingChangYaoCountActivity;
import com.zalrevan.ixnovio.manbing.MBGeRenXinXiRenZhengStep1Activity2;
import com.zalrevan.ixnovio.manbing.ManBingShouYeActivity;
import com.zalrevan.ixnovio.manbing.second.ManBingRenZhengStep3Activity2;
import com.zalrevan.ixnovio.manbing.second.SelectMbTypeAct;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.net.Client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.server.ReplacementServer;

/** The chronic-disease (ManBing) application and buying the approved drugs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ManBingTest {
    /**
     * Keyed by activity instance and filled only by `open`, so `back` works only for screens
     * opened through `open` or `next`.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @BeforeClass
    public static void startServer() {
        // Runs once for the whole class. `resetServer` below restores the data before each test,
        // so the user whose applications are checked has none at the start.
        ReplacementServer.start();
    }

    @Before
    public void resetServer() {
        ReplacementServer.get().reset();
    }

    private static void login(String phone) {
        // Uses a fixed password with the given phone and takes `.obj` as the logged-in user.
        // Storing it in MyAppUserInfo must come before any screen opens, because the screens read
        // the user from there.
        LhmUserData user = (LhmUserData) new Client().getLoginData(0, phone, "123456", null, null, null,
                RuntimeEnvironment.getApplication()).obj;
        MyAppUserInfo.getMyAppUserInfo().setUserData(user);
    }

    /** Starts a screen, reported as the task's top activity as Android does (volley_net asks for it). */
    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // Marks the intent as the task's top before `setup()` runs, because the screen's network
        // calls ask for the top activity while it is being created.
        Screens.onTop(intent);
        // The class is resolved from the intent's component name, so the intent must be explicit.
        // `setup()` takes the screen through create, start and resume.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        controllers.put(c.get(), c);
        // Gives the screen's first requests time to answer before the caller reads its views.
        Screens.settle(1500);
        return c.get();
    }

    private Activity next(Activity from) throws Exception {
        // Consumes the started intent, so a second call on the same screen sees the next one.
        // Returns null when the screen started nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    /** Back on a screen after the ones it opened closed. */
    private void back(Activity a) {
        // Pausing and then resuming re-runs the screen's resume path. The tests read the form's
        // labels only after this, relying on it to refresh them.
        controllers.get(a).pause().resume();
        Screens.settle(1500);
    }

    private Activity home(String phone) throws Exception {
        login(phone);
        return open(new Intent(RuntimeEnvironment.getApplication(), ManBingShouYeActivity.class));
    }

    /**
     * Returns the same activity so calls chain, as in `next(click(screen, id))`.
     */
    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.settle(1500);
        return a;
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The app's toasts use a custom view, so the text is read from its `toast_txt` view.
        // Returns null when no toast has been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_txt)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The application form as the home screen opens it for a user without an application. */
    private Activity form() throws Exception {
        // The second seeded user has no application, which the status text confirms before
        // `tv_shenqing` opens the form.
        Activity result = next(click(home("13800000002"), R.id.lay_manbing_buyyao));
        assertEquals("您还未进行慢病申请", text(result, R.id.tv_mbstatus));
        return next(click(result, R.id.tv_shenqing));
    }

    /** Picks one image from the album for the grid of the photo screen. */
    private static void pickImage(Activity photos, int grid) throws Exception {
        ((RecyclerView) photos.findViewById(grid)).getChildAt(0).findViewById(R.id.iv_).performClick();
        // Chooses the album in the dialog that the grid's first cell opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ablums).performClick();
        // One picture path under the "files" key, the extra the photo screen reads from the
        // album's result.
        Intent data = new Intent().putStringArrayListExtra("files", CitizenCardTest.pictures(1));
        // Hands the result back with request code 16 because Robolectric does not route results
        // between activities. `grid` only chooses whose first cell was clicked.
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent, 16, data);
        Screens.settle(300);
    }

    @Test
    public void applicationIsSubmittedAndListedWithItsStatus() throws Exception {
        Activity form = form();
        // disease type: diabetes
        Activity type = next(click(form, R.id.rl_mb_type));
        type.findViewById(R.id.btn_tnb).performClick();
        click(type, R.id.btn_next);
        // Choosing a type and pressing next closes the type screen; `back` then lets the form show
        // that the step was saved.
        assertTrue(type.isFinishing());
        back(form);
        assertEquals("已保存", text(form, R.id.tv_mb_type_text));
        // drug: the first diabetes drug into the cart, then the pharmacy that stocks it
        Activity drugs = next(click(form, R.id.rl_select_drug));
        // the search finds it by name and shows its row in full
        Activity search = next(click(drugs, R.id.iv_goshop));
        ((EditText) search.findViewById(R.id.edt_search_key_word)).setText("二甲双胍");
        // Searches by the typed key, then reads the list inside the pull-to-refresh wrapper.
        ListView found = ((PullToRefreshListView) click(search, R.id.btn_search_keyword).findViewById(R.id.ptr_listView_all_order)).getRefreshableView();
        // Skips the header views so the index points at the first result row.
        View hit = found.getChildAt(found.getHeaderViewsCount());
        assertTrue(((TextView) hit.findViewById(R.id.tv_drug_name)).getText().toString().contains("二甲双胍"));
        // The row must end within the list's height, so it is shown in full.
        assertTrue(hit.getBottom() <= found.getHeight());
        ListView list = ((PullToRefreshListView) drugs.findViewById(R.id.ptr_listView_all_order)).getRefreshableView();
        // `iv_shop` on the first drug row puts that drug into the cart.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_shop).performClick();
        Activity sure = next(click(drugs, R.id.btn_next));
        assertEquals("乐惠民大药房(湖滨店)", text(sure, R.id.tv_drug_store));
        click(sure, R.id.btn_next);
        // Both the confirm screen and the drug list close, so the form is on top again.
        assertTrue(sure.isFinishing() && drugs.isFinishing());
        back(form);
        assertEquals("已保存", text(form, R.id.tv_select_drug_text));
        // self-description in text (nothing written yet)
        assertEquals("未填写", text(form, R.id.tv_zishu_text));
        Activity self = next(click(form, R.id.rl_zishu));
        ((EditText) self.findViewById(R.id.edt_zishu)).setText("血糖偏高三年");
        click(self, R.id.tv_save);
        assertTrue(self.isFinishing());
        back(form);
        assertEquals("已保存", text(form, R.id.tv_zishu_text));
        // diagnosis and prescription photos
        Activity photos = next(click(form, R.id.rl_upload_picture));
        pickImage(photos, R.id.rv1);
        pickImage(photos, R.id.rv2);
        click(photos, R.id.tv_next);
        // Extra wait for the two photo uploads to finish before the screen is checked.
        Screens.settle(1500);
        assertTrue(photos.isFinishing());
        back(form);
        assertEquals("已保存", text(form, R.id.tv_upload_pic_text));
        // agree and submit
        ((CheckBox) form.findViewById(R.id.cb_xieyi)).setChecked(true);
        click(form, R.id.btn_next);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(2000);

        // The newest application row for user 2. Status "0" is what a fresh application holds, and
        // `ydid` 1 and `ypid` 4 are the pharmacy and drug chosen above.
        JSONObject app = application(2);
        assertEquals("0", app.getString("status"));
        assertEquals("1", app.getString("mxbzdbq"));
        assertEquals("血糖偏高三年", app.getString("readme"));
        assertEquals(1, app.getIntValue("ydid"));
        assertEquals(4, app.getJSONArray("drugs").getJSONObject(0).getIntValue("ypid"));
        assertEquals(1, app.getJSONArray("zdimg").size());
        assertEquals(1, app.getJSONArray("cfimg").size());

        // listed with its status, before and after the review
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), ManBingShouYeActivity.class));
        Activity info = next(click(home, R.id.lay_manbing_zige));
        assertTrue(info instanceof MBGeRenXinXiShenQingXinXiActivity);
        assertEquals("正在审核", text(info, R.id.tv_status));
        // Approves user 2's application on the server. Clicking the entry again opens a new screen
        // that reloads the status.
        ReplacementServer.get().reviewChronic(2, true, "");
        info = next(click(home, R.id.lay_manbing_zige));
        assertEquals("审核通过", text(info, R.id.tv_status));
    }

    @Test
    public void theQualificationPageNamesBothChosenDiseases() throws Exception {
        Activity form = form();
        // Uses `tap`, a touch on the view rather than `performClick`, so the views' touch handling
        // is exercised too.
        Activity type = next(tap(form, R.id.rl_mb_type));
        Screens.tap(type.findViewById(R.id.btn_tnb));
        // Both diseases are chosen; the qualification page is expected to list them in this order,
        // joined by a comma.
        Screens.tap(type.findViewById(R.id.btn_gxy));
        tap(type, R.id.btn_next);
        back(form);
        Activity drugs = next(tap(form, R.id.rl_select_drug));
        ListView list = ((PullToRefreshListView) drugs.findViewById(R.id.ptr_listView_all_order)).getRefreshableView();
        Screens.tap(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_shop));
        // Opens the confirm screen from the drug list and presses its next button in one chain.
        tap(next(tap(drugs, R.id.btn_next)), R.id.btn_next);
        back(form);
        Activity photos = next(tap(form, R.id.rl_upload_picture));
        pickImage(photos, R.id.rv1);
        pickImage(photos, R.id.rv2);
        tap(photos, R.id.tv_next);
        back(form);
        Screens.tap(form.findViewById(R.id.cb_xieyi));
        tap(form, R.id.btn_next);
        Screens.tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Screens.settle(2000);

        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), ManBingShouYeActivity.class));
        // Reads the disease names on the qualification screen opened from a fresh home screen.
        assertEquals("糖尿病,高血压", text(next(tap(home, R.id.lay_manbing_zige)), R.id.tv_bingzhong));
    }

    /** A person's tap on the view, then the time the answer takes. */
    private static Activity tap(Activity a, int id) {
        // A touch on the view rather than a call to its click listener, followed by the same wait
        // as `click`.
        Screens.tap(a.findViewById(id));
        Screens.settle(1500);
        return a;
    }

    @Test
    public void choosingTheTypeKeepsThePrescriptionAndDiagnosisPhotosApart() throws Exception {
        login("13800000002");
        // Opens the type screen directly with one prescription URL and one diagnosis URL, as the
        // form passes them.
        Activity type = open(new Intent(RuntimeEnvironment.getApplication(), SelectMbTypeAct.class)
                .putExtra("cfUrlList", new ArrayList<>(Arrays.asList("cf.jpg")))
                .putExtra("zdUrlList", new ArrayList<>(Arrays.asList("zd.jpg"))));
        Screens.tap(type.findViewById(R.id.btn_tnb));
        tap(type, R.id.btn_next);
        // The first saved draft must keep each URL list under its own key, not swapped.
        JSONObject draft = ReplacementServer.get().table("drafts").getJSONObject(0);
        assertEquals(Arrays.asList("cf.jpg"), draft.getJSONArray("cfurl"));
        assertEquals(Arrays.asList("zd.jpg"), draft.getJSONArray("zdurl"));
    }

    @Test
    public void newPhotosReplaceThoseTheFormPassedIn() throws Exception {
        login("13800000002");
        // Opens the photo screen with old URLs. After new picks, the saved URLs must be the
        // uploaded ones, which start with "http", not those passed in.
        Activity photos = open(new Intent(RuntimeEnvironment.getApplication(), ManBingRenZhengStep3Activity2.class)
                .putExtra("cfUrlList", new ArrayList<>(Arrays.asList("cf.jpg")))
                .putExtra("zdUrlList", new ArrayList<>(Arrays.asList("zd.jpg"))));
        pickImage(photos, R.id.rv1);
        pickImage(photos, R.id.rv2);
        tap(photos, R.id.tv_next);
        JSONObject draft = ReplacementServer.get().table("drafts").getJSONObject(0);
        assertTrue(draft.getJSONArray("cfurl").getString(0).startsWith("http"));
        assertTrue(draft.getJSONArray("zdurl").getString(0).startsWith("http"));
    }

    @Test
    public void applicationStepsCheckTheirInput() throws Exception {
        Activity form = form();
        // Each press checks one rule at a time: the agreement first, then the disease type, then
        // the drug, each with its own toast.
        click(form, R.id.btn_next);
        assertEquals("亲，请您先同意协议", toast());
        ((CheckBox) form.findViewById(R.id.cb_xieyi)).setChecked(true);
        click(form, R.id.btn_next);
        assertEquals("请选择病种", toast());
        click(form, R.id.rl_select_drug);
        assertEquals("亲，请您先选择病种", toast());
        Activity type = next(click(form, R.id.rl_mb_type));
        click(type, R.id.btn_next);
        assertEquals("亲，您还没有选择病种", toast());
        type.findViewById(R.id.btn_gxy).performClick();
        click(type, R.id.btn_next);
        back(form);
        // no drug chosen
        Activity drugs = next(click(form, R.id.rl_select_drug));
        click(drugs, R.id.btn_next);
        assertEquals("请您先选择药品", toast());
        // The drug list stays open when nothing is chosen.
        assertTrue(!drugs.isFinishing());
        click(form, R.id.btn_next);
        assertEquals("请选择药物", toast());
        // Null means no application row exists for user 2, so none of the refused steps reached
        // the server.
        assertEquals(null, application(2));
    }

    @Test
    public void approvedUserBuysTheDrugsWithinTheirLimits() throws Exception {
        // The approved first user lands on the count screen instead of the application status.
        Activity count = next(click(home("13800000001"), R.id.lay_manbing_buyyao));
        assertTrue(count instanceof ManBingChangYaoCountActivity);
        View row = ((ListView) count.findViewById(R.id.lv_mbgb_yaoshu)).getChildAt(0);
        EditText qty = (EditText) row.findViewById(R.id.edit_count);
        // Starts at 2, the approved amount, so the plus button leaves it at 2 and the minus button
        // brings it to 1.
        assertEquals("2", qty.getText().toString());
        row.findViewById(R.id.btn_jia_count).performClick();
        assertEquals("2", qty.getText().toString()); // no more than approved
        row.findViewById(R.id.btn_jian_count).performClick();
        assertEquals("1", qty.getText().toString());
        click(count, R.id.btn_mb_nowpay);

        // The payment intent is not followed, only read. It must carry `mxid` 1 and one drug (ypid
        // 4, count 1) from pharmacy 1.
        Intent pay = shadowOf(count).getNextStartedActivity();
        assertEquals(ConfirmAndPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(1, pay.getIntExtra("mxid", 0));
        DrugItem item = (DrugItem) pay.getSerializableExtra("submitData");
        assertEquals(1, item.getStoreinfo().ydid);
        assertEquals(1, item.druglist.size());
        assertEquals(4, item.druglist.get(0).ypid);
        assertEquals(1, item.druglist.get(0).ypcount);
    }

    @Test
    public void buyingWithNoDrugChosenIsRefused() throws Exception {
        Activity count = next(click(home("13800000001"), R.id.lay_manbing_buyyao));
        // Unchecks the only drug row, so nothing is left to buy.
        Screens.tap(((ListView) count.findViewById(R.id.lv_mbgb_yaoshu)).getChildAt(0).findViewById(R.id.cb_change_yao));
        click(count, R.id.btn_mb_nowpay);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog is shown and no screen is started.
        assertEquals(null, shadowOf(count).getNextStartedActivity());
    }

    @Test
    public void touchingTheWordsOfAFormRowOpensItsStep() throws Exception {
        Activity form = form();
        // Each pair holds a row's label and value views; `steps` holds the screen each row must
        // open, at the same index.
        int[][] rows = {{R.id.tv_mb_type, R.id.tv_mb_type_text}, {R.id.tv_upload_pic, R.id.tv_upload_pic_text},
                {R.id.tv_zishu, R.id.tv_zishu_text}};
        Class<?>[] steps = {SelectMbTypeAct.class, ManBingRenZhengStep3Activity2.class, MBGeRenXinXiRenZhengStep1Activity2.class};
        for (int i = 0; i < rows.length; i++)
            for (int words : rows[i]) {
                Screens.tap(form.findViewById(words));
                Intent step = shadowOf(form).getNextStartedActivity();
                // Comparing a null name gives a readable failure when the touch started nothing.
                assertEquals(steps[i].getName(), step == null ? null : step.getComponent().getClassName());
            }
    }

    private static JSONObject application(int userid) {
        JSONObject last = null;
        // Walks the whole `mxb` table and keeps the last match, so it returns the newest
        // application of that user, or null if there is none.
        for (Object o : ReplacementServer.get().table("mxb")) if (((JSONObject) o).getIntValue("userid") == userid) last = (JSONObject) o;
        return last;
    }
}
