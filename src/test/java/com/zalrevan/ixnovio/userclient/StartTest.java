/*
 * Drives the app's start-up flows in Robolectric on a 360x640dp xhdpi screen against a replacement
 * server that is reset before each test. Each test starts an activity through Screens, advances
 * time with settle, and follows the intent each screen started next. It then checks screen types,
 * intent extras and which main-tab fragments are shown. openMain, page and texts are shared
 * helpers.
 */
package com.zalrevan.ixnovio.userclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.convenientbanner.ConvenientBanner;

import com.zalrevan.ixnovio.activity.MyTuiJianActivity;
import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.fragment.CategoryFragment;
import com.zalrevan.ixnovio.fragment.HomePageFragment;
import com.zalrevan.ixnovio.fragment.MineFragment;
import com.torteBex.healthy2.ZiXunFragment;
import com.zalrevan.ixnovio.userclient.activity.FirstGuideActivity;
import com.zalrevan.ixnovio.userclient.activity.LaunchingAppActivity;
import com.zalrevan.ixnovio.userclient.common.GlobalData02;
import com.zalrevan.ixnovio.userclient.common.LSharePreference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.server.ReplacementServer;

/** The program's start: the launcher, the first-run guide, the splash, the city and the tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void startServer() {
        // Runs before every test, so each test begins on a freshly reset replacement server.
        ReplacementServer.start().reset();
    }

    /**
     * Starts the launcher as the task's top activity; the intent it starts next, read through
     * Screens.next, decides whether the guide or the splash follows.
     */
    private static Activity launch() throws Exception {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), LaunchingAppActivity.class));
    }

    @Test
    public void freshInstallGoesThroughTheGuideAndTheCityChoiceToTheMainScreen() throws Exception {
        // With no preferences saved, the launcher is expected to open the guide; the next test
        // saves firstLaunch false to get the splash instead.
        Activity guide = Screens.next(launch());
        assertTrue(guide instanceof FirstGuideActivity);

        Screens.finishGuide(guide, R.id.viewpager);
        Activity splash = Screens.next(guide);
        assertTrue(splash instanceof SplashActivity);
        // Checks that the guide finished itself on leaving, not only that it opened the splash.
        assertTrue(guide.isFinishing());

        // The splash opens its next screen only after time passes, so 2000 ms of settle runs its
        // delayed and background work before next is read.
        Screens.settle(2000);
        Activity city = Screens.next(splash);
        assertTrue(city instanceof AddressSplashChangeActivity);
        // the located city (嘉兴市, the location stand-in's fix) is said and can be tapped
        assertEquals("您所在的城市是:嘉兴市，已开通乐惠民。", ((TextView) city.findViewById(R.id.tv_gps)).getText().toString());
        Screens.tap(city.findViewById(R.id.bt_jiaxing));
        Activity main = Screens.next(city);
        assertTrue(main instanceof MainTabActivity);
        // The Jiaxing button hands cityid 1 to the main screen, the same value openMain passes.
        assertEquals(1, main.getIntent().getIntExtra("cityid", 0));

        // the guide is not shown again: the next start goes through the splash
        assertTrue(Screens.next(launch()) instanceof SplashActivity);
    }

    @Test
    public void laterStartGoesThroughTheSplashToTheMainScreenOfTheSavedCity() throws Exception {
        // These preferences mark the guide as seen and save city 3 with its name, so the launcher
        // skips the guide and the main screen must receive the saved city.
        LSharePreference share = new LSharePreference(RuntimeEnvironment.getApplication());
        share.saveBooleanValueToSharePreference("firstLaunch", false);
        share.saveIntValueToSharePreferences("cityid", 3);
        share.saveStringValueToSharePreference("cityaddress", "佛山");

        Activity splash = Screens.next(launch());
        assertTrue(splash instanceof SplashActivity);
        Screens.settle(2000);
        Activity main = Screens.next(splash);
        assertTrue(main instanceof MainTabActivity);
        assertEquals(3, main.getIntent().getIntExtra("cityid", 0));
        assertEquals("佛山", main.getIntent().getStringExtra("add"));
    }

    @Test
    public void theCityLabelOpensThePickerAndFoshanOpensItsOwnScreens() throws Exception {
        DrugAndPharmacyTest.logIn();
        try {
            Activity main = openMain();
            Screens.tap(main.findViewById(R.id.city_select));
            Activity picker = Screens.next(main);
            assertTrue(picker instanceof AddressChangeActivity);
            Screens.tap(picker.findViewById(R.id.bt_foshan));
            assertTrue(picker.isFinishing());
            // Robolectric does not deliver activity results on its own, so the picker's result
            // code and intent are passed to the main screen by hand, together with the request
            // intent it started.
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                    shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            Screens.settle(500);
            assertEquals("佛山", ((TextView) main.findViewById(R.id.city_select)).getText().toString());
            assertEquals("我要推荐", ((TextView) main.findViewById(R.id.tv_shiminka)).getText().toString());
            Screens.tap(main.findViewById(R.id.tv_shiminka));
            assertTrue(Screens.next(main) instanceof MyTuiJianActivity);
        } finally {
            // Clears the logged-in user and restores the static city id to 1 even when an
            // assertion fails, because this static state outlives the test.
            MyAppUserInfo.getMyAppUserInfo().setUserData(null);
            GlobalData02.cityid = 1;
        }
    }

    /**
     * Clicks each tab in turn; after each click only the matching page may be added and not
     * hidden. Home comes last, so switching back to it from another tab is covered too.
     */
    @Test
    public void eachTabOpensItsPage() throws Exception {
        FragmentActivity main = (FragmentActivity) openMain();
        int[] tabs = {R.id.ll_category, R.id.ll_health_news, R.id.ll_mine, R.id.ll_home};
        Class<?>[] pages = {CategoryFragment.class, ZiXunFragment.class, MineFragment.class, HomePageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Screens.settle(500);
            for (int j = 0; j < pages.length; j++) {
                Fragment page = page(main, pages[j]);
                // For tab 1 (health news), the expected visibility is true only for ZiXunFragment
                // at j == 1, and false for the category, mine and home pages.
                assertEquals(pages[j].getSimpleName(), i == j, page != null && !page.isHidden());
            }
        }
    }

    @Test
    public void theCartTabAsksALoggedOutUserToLogIn() throws Exception {
        Activity main = openMain();
        main.findViewById(R.id.ll_gwc).performClick();
        // For a logged-out user the cart tab starts the login activity instead, and no CarFragment
        // is ever added.
        Intent login = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertNotNull(login);
        assertEquals("com.zalrevan.ixnovio.activity.LoginActivity", login.getComponent().getClassName());
        assertEquals(null, page((FragmentActivity) main, CarFragment.class));
    }

    @Test
    public void theHomeTabShowsTheAdsDrugsAndPharmaciesTheServerSent() throws Exception {
        Activity main = openMain();
        Screens.settle(2000);
        ReplacementServer server = ReplacementServer.get();

        ViewPager banner = ((ConvenientBanner<?>) main.findViewById(R.id.header_banner)).getViewPager();
        int ads = server.table("ads").size();
        int pages = banner.getAdapter().getCount();
        // The page count must be a positive multiple of the ad count rather than equal to it; with
        // 3 ads, 3 or 6 pages pass but 4 fails.
        assertTrue("banner pages " + pages, pages > 0 && pages % ads == 0);

        RecyclerView pharmacies = (RecyclerView) main.findViewById(R.id.recyclerview_tjyd);
        assertEquals(server.table("recommended").size(), pharmacies.getAdapter().getItemCount());

        Set<String> drugNames = new HashSet<String>();
        for (Object drug : server.table("drugs")) {
            drugNames.add(((JSONObject) drug).getString("ypname"));
        }
        // Collects every yp_name text in the drug pager's view tree, including pages that are
        // attached but not on screen.
        List<String> shown = texts(main.findViewById(R.id.viewPager_drug_classify), R.id.yp_name);
        assertTrue(shown.size() > 0);
        for (String name : shown) {
            // Only the first space-separated word is compared, so a label "X Y" passes when "X" is
            // a server drug's ypname.
            assertTrue(name, drugNames.contains(name.split(" ")[0]));
        }
    }

    /**
     * Walks the tree depth-first, parent before children, and gathers the text of every TextView
     * with the given id, root included. A matching id on a non-TextView is skipped, but its
     * children are still searched.
     */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<String>();
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * Opens the main screen directly for city 1, skipping the launcher, guide and splash, then
     * settles 1500 ms so its first page and the server's answers are in place.
     */
    static Activity openMain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        intent.putExtra("cityid", 1);
        intent.putExtra("add", "嘉兴");
        Activity main = Screens.start(intent);
        Screens.settle(1500);
        return main;
    }

    /** The main screen's page of the given kind, or null when it was never opened. */
    static Fragment page(FragmentActivity main, Class<?> kind) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only an added fragment counts, and the first match in the manager's order wins; null
            // entries in the list fail isInstance.
            if (kind.isInstance(f) && f.isAdded()) {
                return f;
            }
        }
        return null;
    }
}
