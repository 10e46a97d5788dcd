/*
 * Robolectric test that runs the app against a local server on port 8280, registered with one
 * account and one camera, and drives the home screen's mode picture. It taps the picture's centre
 * to select out, then opens the login screen again and expects it to reach the home screen without
 * typing, with the server having kept out as the mode. It then opens the home list from the setup
 * button. Finally it stops the server, taps the off area, and expects a network error toast while
 * out stays selected.
 */
package com.solrinor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.activity.home.HomeListActivity;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.widgets.HotClickView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home screen after login: its tabs and the home/out/off mode of the home tab (setMode.do). */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private final AccountStand stand = new AccountStand();

    @Before
    public void setUp() throws Exception {
        stand.start();
        stand.server.addUser("ann@example.com", "secret1", "ann@example.com", "");
        stand.server.addCamera("ann@example.com", "CAM0001", "c1", null);
    }

    @After
    public void tearDown() {
        stand.stop();
    }

    @Test
    public void tappingOutSwitchesTheModeOnTheServer() {
        HomeActivity home = AccountStand.login("ann@example.com", "secret1").get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rb_gateway).getVisibility());
        HotClickView floor = home.findViewById(R.id.img_mode);
        // The view must be laid out, or the tap would be mapped with an identity matrix instead of
        // the fit scale.
        assertTrue(floor.getWidth() > 0);
        // Only a finger-up is sent, because HotClickView reports taps on finger-up alone.
        floor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, floor.getWidth() / 2f, floor.getHeight() / 2f, 0));
        // Runs the Handler message that the tap posted.
        ShadowLooper.idleMainLooper();
        TextView out = home.findViewById(R.id.tv_out);
        // The selected mode is shown by a larger text size.
        assertTrue(out.getTextSize() > ((TextView) home.findViewById(R.id.tv_home)).getTextSize());
        // The loop keeps idling the main looper so that background replies are delivered before
        // the second login.
        AccountStand.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        // No credentials are typed; the test expects this login screen to go to the home screen by
        // itself.
        LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
        HomeActivity again = AccountStand.open(HomeActivity.class, AccountStand.next(auto, HomeActivity.class)).get();
        // The test expects mode "2" after out was tapped.
        assertEquals("2", UserInfoBean.getInstance().getMode());
        TextView outAgain = again.findViewById(R.id.tv_out);
        assertTrue(outAgain.getTextSize() > ((TextView) again.findViewById(R.id.tv_off)).getTextSize());

        AccountStand.click(again, R.id.img_setup);
        HomeListActivity list = AccountStand.open(HomeListActivity.class, AccountStand.next(again, HomeListActivity.class)).get();
        // Expects exactly one row in the list.
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_home_list)).getAdapter().getCount());

        // off (the right third of the 600x300 floor) with the server down: the screen stays on out
        stand.stop();
        HotClickView floorAgain = again.findViewById(R.id.img_mode);
        // The same fit scale HotClickView uses; in a 900x900 view it is 1.5, so 200 picture pixels
        // right of centre (x 500 of 600) is 300 view pixels right of the view's centre.
        float scale = Math.min(floorAgain.getWidth() / 600f, floorAgain.getHeight() / 300f);
        floorAgain.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, floorAgain.getWidth() / 2f + 200 * scale, floorAgain.getHeight() / 2f, 0));
        ShadowLooper.idleMainLooper();
        // With the server stopped, waits until the latest toast shows the net_error text.
        AccountStand.until(() -> again.getString(R.string.net_error).equals(AccountStand.toast()));
        // The failed request must leave out selected, still larger than off.
        assertTrue(outAgain.getTextSize() > ((TextView) again.findViewById(R.id.tv_off)).getTextSize());
    }
}
