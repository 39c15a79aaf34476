/*
 * Robolectric UI tests that drive the app's category, search, drug page, pharmacy, nearby,
 * favourite and symptom screens against an in-process replacement server. They check both what the
 * screens show and what the server's tables hold afterwards. Each test begins with reset server
 * data and no user in MyAppUserInfo. It opens a screen either by Intent or from the main screen,
 * and follows each started activity with Screens.next. Asynchronous loads are handled by polling
 * with waitFor before any assertion. The static helpers at the end unwrap pull-to-refresh
 * adapters, find fragment pages, and read cart lines, favourites and hot-word counts straight from
 * the server's JSON tables; they also log the test user in by calling the client's login request
 * directly.
 */
package com.zalrevan.ixnovio.userclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnovio.data.SearDrugData;
import com.torteBex.drugClassify.YaoPinFenLeiActivity;
import com.torteBex.drugInfo.DrugFragment.FragmentDrugs;
import com.torteBex.drugInfo.DrugFragment.FragmentEvaluate;
import com.torteBex.drugInfo.DrugMainActivity;
import com.torteBex.drugSearch.SearchDrugResultActivity;
import com.torteBex.drugSearch.SearchEditActivity;
import com.torteBex.ydStoreInfo.YaoDianShouYeActivity;
import com.zalrevan.ixnovio.activity.AnZhengSeekDrugActivity;
import com.zalrevan.ixnovio.activity.LoginActivity;
import com.zalrevan.ixnovio.activity.mime.MimeDrugCollectActivity;
import com.zalrevan.ixnovio.activity.second.DetailSeekDrugActivity;
import com.zalrevan.ixnovio.fragment.CategoryFragment;
import com.zalrevan.ixnovio.shiminka.AddressShowMapActivity;
import com.zalrevan.ixnovio.shiminka.SmkRechargeActivity;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.net.Client;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.server.ReplacementServer;

/** Drug and pharmacy jobs: categories, search, drug page, pharmacies, nearby, favourites, symptoms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrugAndPharmacyTest {

    /**
     * Runs once for the class, so one server instance serves every test; per-test state is cleared
     * in resetServer instead.
     */
    @BeforeClass
    public static void startServer() {
        ReplacementServer.start();
    }

    @Before
    public void resetServer() {
        // Restores the server's data so that cart counts, favourites and hot-word counts asserted
        // by one test don't leak into the next.
        ReplacementServer.get().reset();
        // Clearing the user makes every test start logged out, which the login-prompt tests rely
        // on; tests that need a user call logIn afterwards.
        MyAppUserInfo.getMyAppUserInfo().setUserData(null);
    }

    /** Lets this test's background work answer before the next test starts. */
    @After
    public void letRequestsEnd() {
        Screens.settle(1000);
    }

    // ------------------------------------------------------------------ categories

    @Test
    public void categoriesListTheServersTreeAndOpenTheDrugsOfAChild() throws Exception {
        // opened so (no extras) by the empty cart's tip
        Activity categories = Screens.start(new Intent(RuntimeEnvironment.getApplication(), YaoPinFenLeiActivity.class));
        // The top list is filled only after the category request answers, so its count is checked
        // only once waitFor has seen at least one row.
        AbsListView top = (AbsListView) categories.findViewById(R.id.lv_ypfenlei1);
        waitFor(() -> top.getAdapter().getCount() > 0);
        assertEquals(3, top.getAdapter().getCount());
        AbsListView grid = (AbsListView) categories.findViewById(R.id.lv_ypfenlei2);
        // Before any click, the header and the grid already show the first top category and its
        // children.
        assertEquals("中西药品", text(categories, R.id.tv_gvSort));
        assertEquals(2, grid.getAdapter().getCount());

        // The click helper settles 300 after performItemClick, so the header and grid have been
        // refreshed for the second category by the time they are read.
        click(top, 1);
        assertEquals("慢病用药", text(categories, R.id.tv_gvSort));
        assertEquals(1, grid.getAdapter().getCount());
        click(grid, 0);
        // Tapping a child category starts the results screen from the categories activity, which
        // Screens.next returns.
        Activity result = Screens.next(categories);
        assertTrue(result instanceof SearchDrugResultActivity);
        waitFor(() -> rows(result).getCount() > 0);
        // class 13 holds the diabetes and blood-pressure drugs (ypid 4, 5), sold by stores 1 and 3 (and 5 by store 2)
        assertEquals(5, rows(result).getCount());
        // The results title shows the chosen child category's name, not a typed keyword.
        assertEquals("糖尿病高血压", text(result, R.id.top_middle_text));
    }

    @Test
    public void theCategoryTabShowsTheSameTree() throws Exception {
        // The category tab lives in a fragment of the main screen; the 300 settle gives it time to
        // create its view before page() looks for it.
        FragmentActivity main = (FragmentActivity) StartTest.openMain();
        main.findViewById(R.id.ll_category).performClick();
        Screens.settle(300);
        // Lookups run inside the fragment's own view rather than the whole activity, so they find
        // the tab's lists.
        View page = StartTest.page(main, CategoryFragment.class).getView();
        AbsListView top = (AbsListView) page.findViewById(R.id.lv_ypfenlei1);
        waitFor(() -> top.getAdapter().getCount() > 0);
        assertEquals(3, top.getAdapter().getCount());
        // Index 2 is the third top category; selecting it renames the header.
        click(top, 2);
        assertEquals("营养保健", ((TextView) page.findViewById(R.id.tv_gvSort)).getText().toString());
        click((AbsListView) page.findViewById(R.id.lv_ypfenlei2), 0);
        // The fragment starts the results screen through its host, so the next activity is taken
        // from main.
        assertTrue(Screens.next(main) instanceof SearchDrugResultActivity);
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchShowsHotWordsSuggestionsAndResultsAndKeepsTheKeyword() throws Exception {
        Activity main = StartTest.openMain();
        // Touching the main screen's search box opens the separate search editor rather than
        // typing in place.
        Screens.tap(main.findViewById(R.id.edt_key_ward));
        Activity search = Screens.next(main);
        assertTrue(search instanceof SearchEditActivity);
        // Hot words are the tv_rot texts inside the flow layout; the list is empty until the
        // hot-word request answers.
        waitFor(() -> !StartTest.texts(search.findViewById(R.id.id_flowlayout), R.id.tv_rot).isEmpty());
        List<String> hot = StartTest.texts(search.findViewById(R.id.id_flowlayout), R.id.tv_rot);
        assertEquals("感冒灵", hot.get(0));

        EditText key = (EditText) search.findViewById(R.id.edt_search_key_word);
        // Setting the text triggers the suggestion request; the suggestion list becomes visible
        // only once results arrive, hence the wait on its visibility.
        key.setText("布洛芬");
        waitFor(() -> search.findViewById(R.id.recyclerview_lenovo).getVisibility() == View.VISIBLE);
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.recyclerview_lenovo)).getAdapter().getItemCount());

        search.findViewById(R.id.btn_search_keyword).performClick();
        Activity result = Screens.next(search);
        assertTrue(result instanceof SearchDrugResultActivity);
        waitFor(() -> rows(result).getCount() > 0);
        // ibuprofen is on sale in stores 1 and 2 (store 3 took it off the shelf)
        assertEquals(2, rows(result).getCount());
        // Reads the keyword's count in the server's hotwords table after the search, showing that
        // the search was recorded there.
        assertEquals(7, hotWordCount("布洛芬"));

        // the keyword is in the history the next time the search screen opens
        Activity again = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SearchEditActivity.class));
        assertTrue(StartTest.texts(again.findViewById(R.id.flowlayout_history), R.id.tv_rot).contains("布洛芬"));
    }

    @Test
    public void theResultsFilterKeepsPrescriptionDrugs() throws Exception {
        Activity result = openResults("胶囊");
        // ibuprofen (OTC) and amoxicillin (Rx) capsules, each in stores 1 and 2
        assertEquals(4, rows(result).getCount());

        // The filter opens as a popup window, so its content is reached through the application
        // shadow's latest popup rather than the activity's views.
        result.findViewById(R.id.lin_shaixuan).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.tv_cf_cf).performClick();
        // Confirming reloads the list; the wait is on the exact count 2, because the old 4 rows
        // stay until the filtered answer replaces them.
        filter.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> rows(result).getCount() == 2);
        // Both remaining rows are the same drug at two stores, so each one's name is checked.
        for (int i = 0; i < 2; i++) {
            assertEquals("阿莫西林胶囊", ((SearDrugData) rows(result).getItem(i)).ypname);
        }
    }

    @Test
    public void thePriceHeaderSortsCheapestFirstUnderTheUpArrowThenDearestFirst() throws Exception {
        Activity result = openResults("感冒灵");
        // The first tap on the price header sorts ascending; prices() turns the rows' scjg values
        // into a string such as "[2200, 2300, 2400]" so one comparison checks the whole order.
        Screens.tap(result.findViewById(R.id.lin_price));
        waitFor(() -> prices(result).equals("[2200, 2300, 2400]"));
        assertEquals("[2200, 2300, 2400]", prices(result));
        ImageView arrow = (ImageView) result.findViewById(R.id.iv_price);
        // The arrow's drawable is identified by the resource id it was created from, via the
        // drawable shadow.
        assertEquals(R.drawable.price_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // A second tap on the same header reverses the order, giving the same three values dearest
        // first.
        Screens.tap(result.findViewById(R.id.lin_price));
        waitFor(() -> prices(result).equals("[2400, 2300, 2200]"));
        assertEquals("[2400, 2300, 2200]", prices(result));
    }

    /**
     * Reads scjg from each row in adapter order and joins the values with ArrayList.toString, so
     * three rows give the form "[a, b, c]".
     */
    static String prices(Activity result) {
        List<String> prices = new java.util.ArrayList<String>();
        for (int i = 0; i < rows(result).getCount(); i++) {
            prices.add(((SearDrugData) rows(result).getItem(i)).scjg);
        }
        return prices.toString();
    }

    /**
     * Checks that the suggestion list, which appears over the screen, doesn't hide the box or the
     * search button while it shows.
     */
    @Test
    public void searchCanBeTouchedWhileTheSuggestionsShowAndOpensTheResults() throws Exception {
        Activity search = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SearchEditActivity.class));
        EditText key = (EditText) search.findViewById(R.id.edt_search_key_word);
        Screens.tap(key);
        key.setText("布洛芬");
        View suggestions = search.findViewById(R.id.recyclerview_lenovo);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        // seen() fails if any of the three views is clipped, for example if the suggestion list
        // pushed the button partly off screen.
        assertTrue(seen(suggestions));
        assertTrue(seen(key));
        View go = search.findViewById(R.id.btn_search_keyword);
        assertTrue(seen(go));
        Screens.tap(go);
        Activity result = Screens.next(search);
        assertTrue(result instanceof SearchDrugResultActivity);
        // The typed keyword is handed to the results screen as the searchDrugKeyWord extra.
        assertEquals("布洛芬", result.getIntent().getStringExtra("searchDrugKeyWord"));
    }

    @Test
    public void theFiltersConfirmIsTouchedUnderItsChoicesAndApplies() throws Exception {
        Activity result = openResults("胶囊");
        Screens.tap(result.findViewById(R.id.lin_shaixuan));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View filter = popup.getContentView();
        // The popup's store list loads asynchronously; waiting for it first means the confirm
        // button is checked in its final layout, below its choices.
        AbsListView stores = (AbsListView) filter.findViewById(R.id.lv_yd_name);
        waitFor(() -> stores.getAdapter().getCount() > 0);
        Screens.tap(filter.findViewById(R.id.tv_cf_cf));
        View sure = filter.findViewById(R.id.btn_sure);
        assertTrue(seen(sure));
        Screens.tap(sure);
        // Confirming closes the popup before the filtered list arrives.
        assertFalse(popup.isShowing());
        waitFor(() -> rows(result).getCount() == 2);
        assertEquals("阿莫西林胶囊", ((SearDrugData) rows(result).getItem(0)).ypname);
    }

    @Test
    public void touchingAResultRowOpensItsDrugPage() throws Exception {
        Activity result = openResults("布洛芬");
        // The pull-to-refresh widget wraps a plain ListView; its first children are header views,
        // so the child at index getHeaderViewsCount() is the first data row.
        ListView list = ((PullToRefreshListView) result.findViewById(R.id.lv_search_drug_result)).getRefreshableView();
        Screens.tap(list.getChildAt(list.getHeaderViewsCount()));
        Activity drug = Screens.next(result);
        assertTrue(drug instanceof DrugMainActivity);
        SearDrugData shown = (SearDrugData) drug.getIntent().getSerializableExtra("searDrug_drugInfo");
        // The drug page receives the whole row object as the searDrug_drugInfo extra, so its ypid
        // must match the row that was touched.
        assertEquals(((SearDrugData) rows(result).getItem(0)).ypid, shown.ypid);
    }

    /** Whether a person sees all of the view: shown, with a size, not cut off by its parents. */
    private static boolean seen(View v) {
        // getGlobalVisibleRect fills r with only the part of the view visible in the window. If a
        // 100-pixel-high button shows 60 pixels, r.height() is 60 and the check fails. The height
        // > 0 test rules out views of zero size, whose empty rect would otherwise match their
        // size.
        Rect r = new Rect();
        return v.isShown() && v.getHeight() > 0 && v.getGlobalVisibleRect(r)
                && r.width() == v.getWidth() && r.height() == v.getHeight();
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        Activity search = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SearchEditActivity.class));
        ((EditText) search.findViewById(R.id.edt_search_key_word)).setText("  ");
        search.findViewById(R.id.btn_search_keyword).performClick();
        // A refused search starts no activity; the reason is shown in the app's custom toast.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("内容不能为空", toast(search));
    }


    // ------------------------------------------------------------------ drug page

    @Test
    public void theDrugPageShowsTheDrugAndAddsItToTheCartAndTheFavourites() throws Exception {
        // Logged in first, so the cart and favourite buttons act at once instead of asking the
        // user to log in.
        logIn();
        Activity drug = openDrugFromSearch("感冒灵", 2);
        View page = drugPage(drug);
        assertTrue(page.getHeight() > 0);
        assertTrue(text(page, R.id.tv_ypzy_ypname), text(page, R.id.tv_ypzy_ypname).contains("999感冒灵颗粒"));
        assertEquals("康宁药店(西湖店)", text(page, R.id.tv_yaodian_name));
        assertEquals("¥24.00", text(page, R.id.tv_lhm_drug_price));

        // Two taps on plus before adding make the server's cart line for store 2, drug 1 hold 3.
        page.findViewById(R.id.activity_drug_info_btn_up).performClick();
        page.findViewById(R.id.activity_drug_info_btn_up).performClick();
        page.findViewById(R.id.btn_buy).performClick();
        waitFor(() -> cartCount(2, 1) == 3);
        assertEquals(3, cartCount(2, 1));

        // The favourite is checked in the server's favourites table, not on screen.
        page.findViewById(R.id.activity_drug_info_tv_save).performClick();
        waitFor(() -> isFavourite(2, 1));
        assertTrue(isFavourite(2, 1));

        // buy now goes to the order confirmation with this drug and quantity
        page.findViewById(R.id.btn_right_buy).performClick();
        // The confirmation activity is identified by class name and receives the stepped count 3
        // and the chosen store 2.
        Intent confirm = shadowOf(drug).getNextStartedActivity();
        assertEquals("com.zalrevan.ixnovio.activity.ConfirmAndPayActivity", confirm.getComponent().getClassName());
        assertEquals(3, confirm.getIntExtra("count", 0));
        assertEquals(2, confirm.getIntExtra("ydid", 0));
    }

    @Test
    public void theQuantityStepsFromWhatIsTypedAndAnEmptyBoxIsKept() throws Exception {
        Activity drug = openDrugFromSearch("感冒灵", 2);
        // The drug screen has two quantity bars: the one in the drug page fragment and the last
        // child of the view pager's parent. Both get the same steps.
        ViewGroup root = (ViewGroup) drug.findViewById(R.id.myviewpager).getParent();
        for (View bar : new View[] {drugPage(drug), root.getChildAt(root.getChildCount() - 1)}) {
            EditText count = (EditText) bar.findViewById(R.id.activity_drug_info_edit_num);
            // Typed 4 then minus gives 3, and typed 2 then plus gives 3, so the buttons step from
            // the typed value. With the box emptied after it showed 3, minus gives 2, so an empty
            // box steps from the last number it held.
            count.setText("4");
            Screens.tap(bar.findViewById(R.id.activity_drug_info_btn_down));
            assertEquals("3", count.getText().toString());
            count.setText("2");
            Screens.tap(bar.findViewById(R.id.activity_drug_info_btn_up));
            assertEquals("3", count.getText().toString());
            count.setText("");
            Screens.tap(bar.findViewById(R.id.activity_drug_info_btn_down));
            assertEquals("2", count.getText().toString());
        }
    }

    @Test
    public void aDrugTheStoreHasNoStockOfCannotBeBought() throws Exception {
        // Logged in so that buy now reaches the stock check instead of the login prompt.
        logIn();
        // store 2 has no amoxicillin left
        Activity drug = openDrugFromSearch("阿莫西林", 2);
        drugPage(drug).findViewById(R.id.btn_right_buy).performClick();
        assertNull(shadowOf(drug).getNextStartedActivity());
        // The refusal is shown only as a toast, and no order screen starts.
        assertTrue(toast(drug).startsWith("亲，库存不足了"));
    }

    @Test
    public void aLoggedOutUserLogsInFromTheDrugPageThenAddsToTheCartAndTheFavourites() throws Exception {
        Activity drug = openDrugFromSearch("感冒灵", 2);
        View page = drugPage(drug);
        // Logged out, buy now opens the login screen.
        Screens.tap(page.findViewById(R.id.btn_right_buy));
        assertTrue(Screens.next(drug) instanceof LoginActivity);
        // Add to cart also opens the login screen.
        Screens.tap(page.findViewById(R.id.btn_buy));
        Activity login = Screens.next(drug);
        assertTrue(login instanceof LoginActivity);

        ((EditText) login.findViewById(R.id.edt_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.edt_password)).setText("123456");
        // Logs in through the real login screen with the same phone and password that logIn uses,
        // then waits until that screen finishes itself.
        Screens.tap(login.findViewById(R.id.btn_login));
        waitFor(login::isFinishing);
        // The same drug page, still open under the login screen, now adds a single unit, so the
        // cart line holds 1.
        Screens.tap(page.findViewById(R.id.btn_buy));
        waitFor(() -> cartCount(2, 1) == 1);
        assertEquals(1, cartCount(2, 1));
        Screens.tap(page.findViewById(R.id.activity_drug_info_tv_save));
        waitFor(() -> isFavourite(2, 1));
        assertTrue(isFavourite(2, 1));
    }

    // ------------------------------------------------------------------ pharmacy pages

    @Test
    public void thePharmacyPageListsItsDrugsAddsToTheCartAndOpensItsIntroduction() throws Exception {
        logIn();
        Activity drug = openDrugFromSearch("感冒灵", 1);
        // the reviews page lists the drug's two reviews at this store
        drug.findViewById(R.id.yl).performClick();
        View reviews = page(drug, FragmentEvaluate.class);
        // The count text is empty until the reviews request answers.
        waitFor(() -> text(reviews, R.id.tv_comment_count).length() > 0);
        assertEquals("总共: 2条", text(reviews, R.id.tv_comment_count));
        // The first adapter row is the newest review; getView with no recycled view builds a fresh
        // row to read.
        View newest = rows(reviews, R.id.pull_refr_list).getView(0, null, null);
        assertEquals("家里常备。", text(newest, R.id.tv_content));
        assertEquals(4f, ((RatingBar) newest.findViewById(R.id.ratingBar_yp)).getRating(), 0f);

        // Touching the store area of the drug page opens that store's home page, here store 1.
        drugPage(drug).findViewById(R.id.relaLayout_yadian).performClick();
        Activity store = Screens.next(drug);
        assertTrue(store instanceof YaoDianShouYeActivity);
        ListAdapter drugs = rows(store, R.id.ptr_yd_listview);
        waitFor(() -> drugs.getCount() > 0);
        assertEquals("乐惠民大药房(湖滨店)", text(store, R.id.tv_yaodian_name));
        assertEquals(6, drugs.getCount());

        // The cart count is taken before adding, so the check holds whatever the store 1 line held
        // already; one tap adds exactly one unit.
        int ypid = Integer.parseInt(((SearDrugData) drugs.getItem(0)).ypid);
        int before = cartCount(1, ypid);
        drugs.getView(0, null, null).findViewById(R.id.iv_join).performClick();
        waitFor(() -> cartCount(1, ypid) > before);
        assertEquals(before + 1, cartCount(1, ypid));

        store.findViewById(R.id.lay_yaodian).performClick();
        Activity intro = Screens.next(store);
        assertTrue(intro instanceof DianPuJieShaoActivity);
        waitFor(() -> text(intro, R.id.tv_dianpu_yaodian_dizhi).length() > 0);
        assertEquals("杭州市上城区延安路100号", text(intro, R.id.tv_dianpu_yaodian_dizhi));
        assertEquals("0571-87000001", text(intro, R.id.tv_dianpu_yaodian_lianxiphone));
        // its qualifications (one licence image) and its place on the map
        intro.findViewById(R.id.tv_right).performClick();
        assertEquals(1, ((AbsListView) intro.findViewById(R.id.lv_dianpu_xiangguanzizhi)).getAdapter().getCount());
        intro.findViewById(R.id.iv_goshop).performClick();
        Activity map = Screens.next(intro);
        assertTrue(map instanceof DianPuChaKanMapActivity);
        // The map screen receives the store's coordinates as double extras, compared within 1e-9.
        assertEquals(30.259, map.getIntent().getDoubleExtra("latitude", 0), 1e-9);
    }

    @Test
    public void addingFromThePharmacyPageAsksALoggedOutUserToLogIn() throws Exception {
        Activity store = openStore(2);
        ListAdapter drugs = rows(store, R.id.ptr_yd_listview);
        // Logged out, the add button on a store row asks through a dialog instead of adding.
        drugs.getView(0, null, null).findViewById(R.id.iv_join).performClick();
        confirmLogin();
        assertEquals("com.zalrevan.ixnovio.activity.LoginActivity",
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // cartLines counts lines across all users' carts, so a result still at 1 shows that the
        // refused tap added no line.
        assertEquals(1, cartLines());
    }

    @Test
    public void touchingADrugOfThePharmacyPageOpensItsPage() throws Exception {
        Activity store = openStore(1);
        AbsListView list = ((PullToRefreshListView) store.findViewById(R.id.ptr_yd_listview)).getRefreshableView();
        View row = null;
        // Scans the visible children for the first one holding ll_item, which skips the list's
        // header children. If none were found, row would stay null and the tap would fail.
        for (int i = 0; row == null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ll_item) != null) {
                row = list.getChildAt(i);
            }
        }
        // a person touches the middle of the drug's row (its name, badges and price)
        Screens.tap(row);
        Activity drug = Screens.next(store);
        assertTrue(drug instanceof DrugMainActivity);
        SearDrugData first = (SearDrugData) rows(store, R.id.ptr_yd_listview).getItem(0);
        // From a store row, the drug page gets the drug's id as the int extra ypid, not the whole
        // row object.
        assertEquals(Integer.parseInt(first.ypid), drug.getIntent().getIntExtra("ypid", 0));
    }

    @Test
    public void storeListsShowTheSellingPriceOfADrugNotOnPromotion() throws Exception {
        // 芬必得 (ypid 2) sells at its list price, 29.80, at store 1
        Activity store = openStore(1);
        ListAdapter drugs = rows(store, R.id.ptr_yd_listview);
        // The store page formats the price with a space after the ¥ sign, while the symptom list
        // below has none; both must show the list price, not a promotion price.
        assertEquals("¥ 29.80", priceOf(drugs, 1, 2));

        Activity symptoms = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AnZhengSeekDrugActivity.class));
        AbsListView grid = (AbsListView) symptoms.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        click(grid, 0);
        // Choosing the first symptom opens its drug list, which also includes store 1's row for
        // drug 2.
        ListAdapter found = rows(Screens.next(symptoms), R.id.ptr_listView);
        waitFor(() -> found.getCount() > 0);
        assertEquals("¥29.80", priceOf(found, 1, 2));
    }

    // ------------------------------------------------------------------ nearby pharmacies and maps

    @Test
    public void nearbyPharmaciesAreListedNearestFirstAndShownOnTheMap() throws Exception {
        Activity main = StartTest.openMain();
        main.findViewById(R.id.tv_nearby_drugstore).performClick();
        Activity nearby = Screens.next(main);
        assertTrue(nearby instanceof FuJinYaoDianActivity);
        // rows() returns null until the list has an adapter, so the condition checks for null
        // before counting.
        waitFor(() -> rows(nearby, R.id.lv_fujinyaodian) != null && rows(nearby, R.id.lv_fujinyaodian).getCount() > 0);
        ListAdapter stores = rows(nearby, R.id.lv_fujinyaodian);
        assertEquals(3, stores.getCount());
        // The first row is the nearest store; its name is read from a freshly built row view.
        assertEquals("乐惠民大药房(湖滨店)", text(stores.getView(0, null, null), R.id.tv_fujinyaodian_ydname));

        // The map button on the nearby screen opens the map on the first store.
        nearby.findViewById(R.id.iv_goshop).performClick();
        Activity map = Screens.next(nearby);
        assertTrue(map instanceof FuJinStoreMapActivity);
        assertEquals("乐惠民大药房(湖滨店)", text(map, R.id.tv_store));
        // From the map, the store button opens that store's home page with ydid 1.
        map.findViewById(R.id.iv_jump_yd_act).performClick();
        Activity store = Screens.next(map);
        assertTrue(store instanceof YaoDianShouYeActivity);
        assertEquals(1, store.getIntent().getIntExtra("ydid", 0));
    }

    @Test
    public void aRechargeOutletOpensOnTheMap() throws Exception {
        Activity outlets = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                SmkRechargeActivity.class));
        AbsListView list = ((PullToRefreshListView) outlets.findViewById(R.id.ptr_listview)).getRefreshableView();
        waitFor(() -> rows(outlets, R.id.ptr_listview).getCount() > 0);
        // The expected outlet is read from the server's outlets table, so the test doesn't repeat
        // its text.
        JSONObject outlet = ReplacementServer.get().table("outlets").getJSONObject(0);
        // Position 1 is passed because position 0 of the pull-to-refresh list is its header, so 1
        // is the first outlet, matching table entry 0.
        list.performItemClick(null, 1, 1);
        Activity map = Screens.next(outlets);
        assertTrue(map instanceof AddressShowMapActivity);
        assertEquals(outlet.getString("placename"), text(map, R.id.tv_shop));
        assertTrue(text(map, R.id.tv_address).contains(outlet.getString("placeaddr")));
    }

    // ------------------------------------------------------------------ favourite drugs

    @Test
    public void favouritesAreListedAddedToTheCartAndRemoved() throws Exception {
        logIn();
        Activity main = StartTest.openMain();
        main.findViewById(R.id.tv_mime_collect).performClick();
        Activity favourites = Screens.next(main);
        assertTrue(favourites instanceof MimeDrugCollectActivity);
        ListAdapter list = rows(favourites, R.id.ptr_listview1);
        waitFor(() -> list.getCount() > 0);
        // After logIn the user has one favourite: store 1, drug 1.
        assertEquals(1, list.getCount());

        // Each favourite row has its own add-to-cart button, which adds one unit of that drug at
        // that store.
        list.getView(0, null, null).findViewById(R.id.btn_join_shop).performClick();
        waitFor(() -> cartCount(1, 1) == 1);
        assertEquals(1, cartCount(1, 1));

        // Removing is checked in the server's favourites table; the row's own disappearance is
        // tested separately.
        list.getView(0, null, null).findViewById(R.id.btn_qxscs).performClick();
        waitFor(() -> !isFavourite(1, 1));
        assertFalse(isFavourite(1, 1));
    }

    @Test
    public void favouritesAskALoggedOutUserToLogIn() throws Exception {
        Activity main = StartTest.openMain();
        main.findViewById(R.id.tv_mime_collect).performClick();
        // As on the store page, a logged-out user gets the login dialog; accepting it starts the
        // login screen from main.
        confirmLogin();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("com.zalrevan.ixnovio.activity.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void favouritesAreListedOnceWhenTheScreenComesBackAndARemovedOneGoes() throws Exception {
        logIn();
        Activity main = StartTest.openMain();
        Screens.tap(main.findViewById(R.id.tv_mime_collect));
        Activity favourites = Screens.next(main);
        ListAdapter list = rows(favourites, R.id.ptr_listview1);
        waitFor(() -> list.getCount() > 0);
        // back from a drug page, the screen asks for its first page again
        PersonalTest.comeBack(favourites);
        // Coming back reloads the first page, and the count staying at 1 shows that the reload
        // replaces the rows instead of appending to them.
        assertEquals(1, list.getCount());

        // The button is found in the activity's window, which here has only the one favourite row.
        Screens.tap(favourites.findViewById(R.id.btn_qxscs));
        waitFor(() -> !isFavourite(1, 1));
        // Once the server has dropped the favourite, the screen's list must be empty as well.
        assertEquals(0, list.getCount());
    }

    // ------------------------------------------------------------------ find drugs by symptom

    @Test
    public void aSymptomListsItsDrugsAndOneGoesIntoTheCart() throws Exception {
        logIn();
        Activity symptoms = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                AnZhengSeekDrugActivity.class));
        AbsListView grid = (AbsListView) symptoms.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // The symptom grid shows three symptoms once loaded.
        assertEquals(3, grid.getAdapter().getCount());
        click(grid, 0);
        Activity drugs = Screens.next(symptoms);
        assertTrue(drugs instanceof DetailSeekDrugActivity);
        ListAdapter list = rows(drugs, R.id.ptr_listView);
        waitFor(() -> list.getCount() > 0);
        // 感冒发热: drugs 1 and 2, offered by three and two stores
        assertEquals(5, list.getCount());

        SearDrugData first = (SearDrugData) list.getItem(0);
        // The row's ydid and ypid are strings in SearDrugData, so they are parsed for the cart
        // lookup.
        int ydid = Integer.parseInt(first.ydid), ypid = Integer.parseInt(first.ypid);
        int before = cartCount(ydid, ypid);
        // The row's add button is found by clickJoin as the first clickable view in row 0.
        clickJoin(list);
        waitFor(() -> cartCount(ydid, ypid) > before);
        assertEquals(before + 1, cartCount(ydid, ypid));
    }

    @Test
    public void aKeywordFindsDrugsAndAnEmptyOneIsRefused() throws Exception {
        Activity symptoms = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                AnZhengSeekDrugActivity.class));
        EditText key = (EditText) symptoms.findViewById(R.id.edt_search_key_word);
        // Searching with the box untouched starts nothing; the reason is shown in a toast.
        symptoms.findViewById(R.id.btn_search_keyword).performClick();
        assertNull(shadowOf(symptoms).getNextStartedActivity());
        assertEquals("输入框不能为空", toast(symptoms));

        key.setText("阿莫西林");
        // The symptom screen's keyword search opens the same drug list screen as a symptom tap.
        symptoms.findViewById(R.id.btn_search_keyword).performClick();
        Activity drugs = Screens.next(symptoms);
        ListAdapter list = rows(drugs, R.id.ptr_listView);
        waitFor(() -> list.getCount() > 0);
        assertEquals(2, list.getCount());
    }

    // ------------------------------------------------------------------ helpers

    /** The search results of the keyword in all stores, once listed. */
    static Activity openResults(String keyword) throws Exception {
        // ydid 0 is sent along with the keyword. waitFor gives up without failing, so a keyword
        // with no results returns the screen after the wait runs out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDrugResultActivity.class);
        intent.putExtra("searchDrugKeyWord", keyword);
        intent.putExtra("ydid", 0);
        Activity result = Screens.start(intent);
        waitFor(() -> rows(result).getCount() > 0);
        return result;
    }

    /** Searches for the keyword and opens the drug page of the row of the given store. */
    static Activity openDrugFromSearch(String keyword, int ydid) throws Exception {
        Activity result = openResults(keyword);
        ListAdapter rows = rows(result);
        // Picks the first row whose store id string equals the given number and clicks its ll_item
        // area; with no such row nothing is clicked, and the next-activity check fails.
        for (int i = 0; i < rows.getCount(); i++) {
            if (String.valueOf(ydid).equals(((SearDrugData) rows.getItem(i)).ydid)) {
                rows.getView(i, null, null).findViewById(R.id.ll_item).performClick();
                break;
            }
        }
        Activity drug = Screens.next(result);
        assertTrue(drug instanceof DrugMainActivity);
        // The page counts as loaded once its price text is non-empty.
        waitFor(() -> text(drugPage(drug), R.id.tv_lhm_drug_price).length() > 0);
        return drug;
    }

    /**
     * The drug page is the view of the FragmentDrugs fragment among the drug screen's pages.
     */
    static View drugPage(Activity drug) {
        return page(drug, FragmentDrugs.class);
    }

    /**
     * Returns the view of the first fragment of the given class in the support fragment manager.
     * An absent page fails the test with the class name instead of a later NullPointerException.
     */
    static View page(Activity drug, Class<?> kind) {
        for (Fragment f : ((FragmentActivity) drug).getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + kind.getSimpleName());
    }

    /** Confirms the "please log in" question the screens ask a logged-out user. */
    static void confirmLogin() {
        // The dialog is the latest one shown anywhere, so this must run right after the tap that
        // raised it.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(ask);
        // In these screens the negative button is the one that leads to the login screen, as the
        // callers assert; the 100 settle lets its handler run.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.settle(100);
    }

    /**
     * Taps the first touchable view in row 0 that has a click listener, in view-tree order; a row
     * without one fails the test.
     */
    static void clickJoin(ListAdapter list) {
        View row = list.getView(0, null, null);
        for (View v : row.getTouchables()) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button in the row");
    }

    /** How many of the drug the first user has in the cart at the store. */
    static int cartCount(int ydid, int ypid) {
        // Looks in the cart of the user with logIn's phone number and returns the count of the
        // first line for that store and drug, or 0 when none matches.
        for (Object l : ReplacementServer.get().user("13800000001").getJSONArray("cart")) {
            JSONObject line = (JSONObject) l;
            if (line.getIntValue("ydid") == ydid && line.getIntValue("ypid") == ypid) {
                return line.getIntValue("count");
            }
        }
        return 0;
    }

    /**
     * Counts cart lines, not units, over every user in the users table; a user without a cart
     * array adds 0.
     */
    static int cartLines() {
        int n = 0;
        for (Object u : ReplacementServer.get().table("users")) {
            JSONArray cart = ((JSONObject) u).getJSONArray("cart");
            n += cart == null ? 0 : cart.size();
        }
        return n;
    }

    static boolean isFavourite(int ydid, int ypid) {
        for (Object f : ReplacementServer.get().table("favourites")) {
            JSONObject x = (JSONObject) f;
            // Matches only entries of user id 1 together with the given store and drug.
            if (x.getIntValue("userid") == 1 && x.getIntValue("ydid") == ydid && x.getIntValue("ypid") == ypid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Casts the found view to TextView, so the id must exist under root and name a text view.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int hotWordCount(String name) {
        // Returns the stored count of the first hot word with that exact name, or 0 if none has
        // it.
        for (Object w : ReplacementServer.get().table("hotwords")) {
            if (name.equals(((JSONObject) w).getString("name"))) {
                return ((JSONObject) w).getIntValue("count");
            }
        }
        return 0;
    }

    static String text(Activity a, int id) {
        // Searches the whole window, so views in any of the activity's fragments are found.
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast(Activity a) {
        // Reads the most recent toast in the whole application through its custom toast_txt view,
        // so callers check it right after the action that raised it.
        TextView t = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_txt);
        return t.getText().toString();
    }

    /** The rows of a pull-to-refresh list (without its loading header and footer). */
    static ListAdapter rows(Activity result) {
        return rows(result, R.id.lv_search_drug_result);
    }

    static ListAdapter rows(Activity screen, int id) {
        return rows(screen.getWindow().getDecorView(), id);
    }

    static ListAdapter rows(View screen, int id) {
        // Unwrapping HeaderViewListAdapter makes position 0 the first data row and leaves the
        // loading header and footer out of getCount. If the list has no adapter yet, this returns
        // null.
        ListAdapter a = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The pharmacy home page of the store, once its drugs are listed. */
    static Activity openStore(int ydid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YaoDianShouYeActivity.class);
        intent.putExtra("ydid", ydid);
        Activity store = Screens.start(intent);
        // Returns only after the store's drug list has rows, or after waitFor gives up.
        waitFor(() -> rows(store, R.id.ptr_yd_listview).getCount() > 0);
        return store;
    }

    /** The price shown on a store list's row of the drug at the store. */
    static String priceOf(ListAdapter rows, int ydid, int ypid) {
        for (int p = 0; p < rows.getCount(); p++) {
            SearDrugData d = (SearDrugData) rows.getItem(p);
            // SearDrugData keeps ids as strings, so the ints are turned into strings before
            // comparing; the result is null if the store list has no such row.
            if (d.ydid.equals(String.valueOf(ydid)) && d.ypid.equals(String.valueOf(ypid))) {
                return text(rows.getView(p, null, null), R.id.tv_drug_price);
            }
        }
        return null;
    }

    /** Lets the program run until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        // Polls up to 100 times, settling 100 between checks, and returns quietly if the condition
        // never holds, leaving the caller's assertion to fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Screens.settle(100);
        }
        // One more settle after the condition holds lets work that follows the same answer, such
        // as the rest of an adapter refresh, finish.
        Screens.settle(100);
    }

    static void click(AbsListView list, int position) {
        // Builds a fresh row for the position with the list as its parent and passes the position
        // as both position and id, as a row tap would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.settle(300);
    }

    static LhmUserData logIn() {
        // Calls the client's login request directly with the test user's phone and password and
        // takes the user object from the result's obj, skipping the login screen.
        LhmUserData user = (LhmUserData) new Client().getLoginData(0, "13800000001", "123456", null, null, null,
                RuntimeEnvironment.getApplication()).obj;
        // Storing the user in MyAppUserInfo makes the screens treat the session as logged in,
        // until resetServer clears it before the next test.
        MyAppUserInfo.getMyAppUserInfo().setUserData(user);
        return user;
    }
}
