/*
 * Checks two price-inquiry screens: one shown after a drug is put into the inquiry list, and the
 * list itself. Before each test, user 1 is logged in through Client and stored in MyAppUserInfo.
 * Unlike the other test classes, this one does not reset the server, so it reads whatever cart the
 * server holds. Each screen is started with `Screens.start` and given a fixed time to load. The
 * expected values come from the server's own tables.
 */
package com.zalrevan.ixnovio.userclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalrevan.ixnovio.fragment.CarFragment;
import com.zalrevan.ixnovio.userclient.activity.MainFMActivity;
import com.zalrevan.ixnovio.userclient.data.Drug;
import com.zalrevan.ixnovio.userclient.data.DrugInfo;
import com.zalrevan.ixnovio.userclient.data.LhmUserData;
import com.zalrevan.ixnovio.userclient.net.Client;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import replacement.server.ReplacementServer;

/** Jobs that only the older version's screens (on userclient.BaseActivity) serve. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderVersionTest {

    @BeforeClass
    public static void startServer() {
        // Starts the server once for the class. No reset follows, so state written by earlier
        // tests in the same run is kept.
        ReplacementServer.start();
    }

    @Before
    public void logIn() {
        // Logs in before each test and stores the user where the screens read it.
        LhmUserData user = (LhmUserData) new Client().getLoginData(0, "13800000001", "123456", null, null, null,
                RuntimeEnvironment.getApplication()).obj;
        MyAppUserInfo.getMyAppUserInfo().setUserData(user);
    }

    /** A drug put into the price-inquiry list; the page offers discounts and leads to the list. */
    @Test
    public void putIntoInquiryListShowsDiscountsAndOpensTheListOnTheCartTab() throws Exception {
        // A drug carrying only id 1 is enough for the page, which loads the rest itself.
        Drug drug = new Drug();
        drug.info = new DrugInfo();
        drug.info.id = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToXunJiaDanActivity.class);
        intent.putExtra("drug", drug);
        Activity page = Screens.start(intent);
        Screens.settle(1500);

        assertEquals("您已成功放入询价单", ((TextView) page.findViewById(R.id.tv_tips)).getText().toString());
        Adapter discounts = ((AdapterView<?>) page.findViewById(R.id.gallery_discount)).getAdapter();
        // At least one discount must be shown, so the loop below is not empty.
        assertTrue(discounts.getCount() > 0);
        for (int i = 0; i < discounts.getCount(); i++) {
            Drug d = (Drug) discounts.getItem(i);
            // Each discounted drug must cost less than its original price; the drug's name is the
            // failure message.
            assertTrue(d.name, d.discountPrice < d.originalPrice);
        }

        // Paying closes this page and starts the main screen.
        page.findViewById(R.id.btn_pay).performClick();
        assertTrue(page.isFinishing());
        Activity main = Screens.next(page);
        assertTrue(main instanceof MainFMActivity);
        Screens.settle(1000);
        Fragment cart = null;
        // Keeps the last cart fragment that is added and not hidden, which is the one on the
        // visible tab.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof CarFragment && f.isAdded() && !f.isHidden()) cart = f;
        }
        assertNotNull(cart);
    }
    /** The price-inquiry list shows the user's drugs in it (the cart) and leads to paying them. */
    @Test
    public void inquiryListShowsTheDrugsInItAndLeadsToTheCart() throws Exception {
        // The expected names come from joining the user's server cart with the `drugs` table by
        // `ypid`. A set drops duplicates and ignores order.
        java.util.Set<String> inList = new java.util.HashSet<String>();
        for (Object line : ReplacementServer.get().user("13800000001").getJSONArray("cart")) {
            int ypid = ((com.alibaba.fastjson.JSONObject) line).getIntValue("ypid");
            for (Object d : ReplacementServer.get().table("drugs")) {
                if (((com.alibaba.fastjson.JSONObject) d).getIntValue("ypid") == ypid) {
                    inList.add(((com.alibaba.fastjson.JSONObject) d).getString("ypname"));
                }
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.zalrevan.ixnovio.userclient.activity.ToXunJiaDan2Activity.class);
        // The "list" value selects the list view of the page.
        intent.putExtra("xunjiadan", "list");
        Activity page = Screens.start(intent);
        Screens.settle(1500);

        // Collects the drug name text of every row under the pager.
        java.util.List<String> shown = StartTest.texts(page.findViewById(R.id.viewPager_user), R.id.yp_name);
        // Guards against an empty cart, which would make the equality below pass with nothing
        // shown.
        assertTrue(inList.size() > 0);
        assertEquals(inList, new java.util.HashSet<String>(shown));

        // The pay button leads to the main screen, where the cart is.
        page.findViewById(R.id.activity_xun_jia_dan_topay).performClick();
        Activity main = Screens.next(page);
        assertTrue(main instanceof MainFMActivity);
    }
}
