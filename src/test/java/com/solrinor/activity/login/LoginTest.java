/*
 * Tests sign-in through AccountStand's stub server, seeded with one account, and the
 * saved-accounts string kept in shared preferences under userName_userpass. The string holds
 * entries joined by commas, each with name, password and remember flag joined by slashes. The
 * tests check how LoginActivity fills, picks, deletes and rewrites these entries, and that a true
 * flag makes the screen log in by itself. A successful login is also expected to set the login
 * flag, user id, token and mode.
 */
package com.solrinor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.solrinor.activity.AccountStand;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.MainActivity;
import com.solrinor.activity.R;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Log in: handshake then login.do, its status words, the saved accounts and the remembered one. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AccountStand stand = new AccountStand();

    @Before
    public void setUp() throws Exception {
        stand.start();
        stand.server.addUser("ann@example.com", "secret1", "ann@example.com", "");
    }

    @After
    public void tearDown() {
        stand.stop();
    }

    @Test
    public void fromTheLauncherLogsInAndOpensHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles two seconds of main-looper time on the launcher before its Log in button is
        // clicked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AccountStand.click(main, R.id.btnLogin);
        LoginActivity login = AccountStand.open(LoginActivity.class, AccountStand.next(main, LoginActivity.class)).get();
        AccountStand.type(login, R.id.edUserName, "ann@example.com");
        AccountStand.type(login, R.id.edPassword, "secret1");
        AccountStand.click(login, R.id.btnLogin);
        AccountStand.next(login, HomeActivity.class);
        assertTrue(login.isFinishing());
        // After success, the global login flag, the stored user id, a non-empty token, mode "1"
        // and a remembered entry flagged true are all expected.
        assertTrue(ConfigInfo.isLogin);
        assertEquals("ann@example.com", SpUtil.getShareData("USER_id"));
        assertFalse(SpUtil.getShareData("token").isEmpty());
        assertEquals("1", UserInfoBean.getInstance().getMode());
        assertEquals("ann@example.com/secret1/true", SpUtil.getShareData("userName_userpass"));
    }

    @Test
    public void wrongPasswordAndUnknownUserGiveTheirMessages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountStand.type(login, R.id.edUserName, "ann@example.com");
        AccountStand.type(login, R.id.edPassword, "wrong");
        AccountStand.click(login, R.id.btnLogin);
        AccountStand.until(() -> login.getString(R.string.login_psd_error).equals(AccountStand.toast()));
        AccountStand.type(login, R.id.edUserName, "nobody@example.com");
        AccountStand.type(login, R.id.edPassword, "secret1");
        AccountStand.click(login, R.id.btnLogin);
        AccountStand.until(() -> login.getString(R.string.login_no_user).equals(AccountStand.toast()));
        // peekNextStartedActivity leaves the queue untouched; null means neither failed attempt
        // opened another screen.
        assertTrue(shadowOf(login).peekNextStartedActivity() == null);
    }

    @Test
    public void savedAccountsDropDownPicksAndDeletes() {
        // Two entries, neither remembered, so the screen fills in the first one without logging
        // in.
        SpUtil.putShareData("userName_userpass", "ann@example.com/secret1/false,bob@example.com/secret2/false");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText name = login.findViewById(R.id.edUserName);
        assertEquals("ann@example.com", name.getText().toString());
        AccountStand.click(login, R.id.img_more);
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // Clicking the text of row 1 is expected to fill both fields with bob's saved name and
        // password.
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_text).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("bob@example.com", name.getText().toString());
        assertEquals("secret2", ((EditText) login.findViewById(R.id.edPassword)).getText().toString());

        AccountStand.click(login, R.id.img_more);
        // The list found in the first popup is reused; clicking row 0's delete icon removes ann
        // from the stored string.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delImage).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("bob@example.com/secret2/false", SpUtil.getShareData("userName_userpass"));

        AccountStand.type(login, R.id.edUserName, "ann@example.com");
        AccountStand.type(login, R.id.edPassword, "secret1");
        AccountStand.click(login, R.id.btnLogin);
        AccountStand.next(login, HomeActivity.class);
        // Logging in as ann again is expected to put her entry back at the front, flagged true,
        // ahead of bob.
        assertEquals("ann@example.com/secret1/true,bob@example.com/secret2/false", SpUtil.getShareData("userName_userpass"));
    }

    @Test
    public void rememberedAccountLogsInByItself() {
        // A single entry flagged true, so opening the screen alone must reach HomeActivity.
        SpUtil.putShareData("userName_userpass", "ann@example.com/secret1/true");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountStand.next(login, HomeActivity.class);
    }

    @Test
    public void dropDownAfterAFailedAutoLoginStartsNoLogin() {
        // A stale password flagged true makes the automatic login fail. Opening the drop-down
        // afterwards must keep the typed password and must not start a login by itself.
        SpUtil.putShareData("userName_userpass", "ann@example.com/oldpass/true");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountStand.until(() -> login.getString(R.string.login_psd_error).equals(AccountStand.toast()));
        AccountStand.type(login, R.id.edPassword, "secret1");
        AccountStand.click(login, R.id.img_more);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("secret1", ((EditText) login.findViewById(R.id.edPassword)).getText().toString());
        AccountStand.click(login, R.id.btnLogin);
        AccountStand.next(login, HomeActivity.class);
    }

    @Test
    public void passwordWithCommaAndSlashIsRememberedOnTheNextStart() {
        // The password holds both separators of the stored string. After AccountStand.login, a
        // fresh launcher must lead to a login screen showing the password intact and logging in by
        // itself.
        stand.server.addUser("cal@example.com", "se,cret/1", "cal@example.com", "");
        AccountStand.login("cal@example.com", "se,cret/1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LoginActivity login = AccountStand.open(LoginActivity.class, AccountStand.next(main, LoginActivity.class)).get();
        assertEquals("se,cret/1", ((EditText) login.findViewById(R.id.edPassword)).getText().toString());
        AccountStand.next(login, HomeActivity.class);
    }
}
