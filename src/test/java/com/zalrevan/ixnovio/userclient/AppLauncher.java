package com.zalrevan.ixnovio.userclient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrevan.ixnovio.userclient.activity.FirstGuideActivity;
import com.zalrevan.ixnovio.userclient.activity.LaunchingAppActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.server.ReplacementServer;

/**
 * The program's start (not part of the test suite: its name matches none of surefire's
 * includes). Run: mvn -q test -Dtest=AppLauncher [-Dshot=target/screenshots/app.png]
 * It starts the replacement server and the launcher, follows the screens the program opens
 * (paging through the first-run guide as a person would; -Dclick=id,... names the views to tap,
 * with a touch as a person taps, on the way, e.g. -Dclick=bt_jiaxing for the first city), prints
 * each screen, then starts the launcher a second time as a person reopens the app (the guide and
 * the city are not asked again), prints the view tree of the last screen and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        ReplacementServer.start();
        follow(System.getProperty("click", ""));
        System.out.println("second start");
        Activity screen = follow("");
        Screens.settle(3000);
        dump(screen.getWindow().getDecorView(), "");
        ScreenShots.save(screen, new File(System.getProperty("shot", "target/screenshots/app.png")));
    }

    /** Starts the launcher and follows the screens it opens; answers the last one. */
    private static Activity follow(String clicks) throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LaunchingAppActivity.class);
        Activity screen = Screens.start(start);
        System.out.println("screen: " + screen.getClass().getName());
        for (int i = 0; i < 10; i++) {
            Screens.settle(2000);
            if (screen instanceof FirstGuideActivity) {
                Screens.finishGuide(screen, R.id.viewpager);
            }
            for (String name : clicks.split(",")) {
                int id = name.isEmpty() ? 0 : screen.getResources().getIdentifier(name, "id", screen.getPackageName());
                View view = id == 0 ? null : screen.findViewById(id);
                if (view != null && view.isShown()) {
                    System.out.println("click " + name);
                    Screens.tap(view);
                }
            }
            Activity next = Screens.next(screen);
            if (next == null) {
                break;
            }
            screen = next;
            System.out.println("screen: " + screen.getClass().getName());
        }
        return screen;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
