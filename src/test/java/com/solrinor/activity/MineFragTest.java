/*
 * Exercises the mine tab against the account stand, which is started before and stopped after each
 * test and holds one account with the password secret1. Each test logs in through mineTab and then
 * walks a chain of screens. Robolectric does not pass a finished screen's result back to its
 * caller, so results are fed upward with receiveResult: from ChangePassActivity to
 * SafetyCenterActivity, then to HomeActivity. Assertions cover toasts, finishing screens, the
 * screen started next, and the account string kept in SpUtil.
 */
package com.solrinor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.mine.AboutActivity;
import com.solrinor.activity.mine.AlbumActivity;
import com.solrinor.activity.mine.ChangePassActivity;
import com.solrinor.activity.mine.SafetyCenterActivity;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The mine tab: account and security (change password), album, about, WeChat link, log out. */
@RunWith(RobolectricTestRunner.class)
public class MineFragTest {
    /**
     * One stand per test instance. disableAccountFromAccountAndSecurity stops and restarts it
     * mid-test to make a request fail.
     */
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

    private HomeActivity mineTab() {
        // Logs in and switches to the mine tab, then idles the looper so the tab fills in. The
        // tv_userId check fails early if either step did not land.
        HomeActivity home = AccountStand.login("ann@example.com", "secret1").get();
        AccountStand.click(home, R.id.rb_mine);
        ShadowLooper.idleMainLooper();
        assertEquals("ann@example.com", ((TextView) home.findViewById(R.id.tv_userId)).getText().toString());
        return home;
    }

    @Test
    public void changePasswordSendsTheUserBackToLogIn() {
        HomeActivity home = mineTab();
        AccountStand.click(home, R.id.rlSafety);
        Intent safetyIntent = AccountStand.next(home, SafetyCenterActivity.class);
        SafetyCenterActivity safety = AccountStand.open(SafetyCenterActivity.class, safetyIntent).get();
        AccountStand.click(safety, R.id.rlChangePass);
        Intent changeIntent = AccountStand.next(safety, ChangePassActivity.class);
        ChangePassActivity change = AccountStand.open(ChangePassActivity.class, changeIntent).get();
        // The old password is wrong on purpose. Save must refuse with the change_pass_old_error
        // toast and keep the screen open for a retry.
        AccountStand.type(change, R.id.edt_old_pass, "wrong1");
        AccountStand.type(change, R.id.edPassword_01, "newpass1");
        AccountStand.type(change, R.id.edPassword_02, "newpass1");
        AccountStand.click(change, R.id.btnSave);
        AccountStand.until(() -> change.getString(R.string.change_pass_old_error).equals(AccountStand.toast()));
        // Only the old-password field is retyped; both new fields still hold newpass1.
        AccountStand.type(change, R.id.edt_old_pass, "secret1");
        AccountStand.click(change, R.id.btnSave);
        AccountStand.until(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // After a change, the stored entry keeps the name, leaves the password empty between the
        // slashes and ends in false.
        assertEquals("ann@example.com//false", SpUtil.getShareData("userName_userpass"));

        // Safety takes RESULT_OK from the change screen and closes with isExitLogin set to true.
        // Home, given that intent, closes and starts login, where the new password must work.
        shadowOf(safety).receiveResult(changeIntent, Activity.RESULT_OK, null);
        assertTrue(safety.isFinishing());
        assertTrue(shadowOf(safety).getResultIntent().getBooleanExtra("isExitLogin", false));
        shadowOf(home).receiveResult(safetyIntent, Activity.RESULT_OK, shadowOf(safety).getResultIntent());
        assertTrue(home.isFinishing());
        AccountStand.next(home, LoginActivity.class);
        AccountStand.login("ann@example.com", "newpass1");
    }

    @Test
    public void disableAccountFromAccountAndSecurity() throws Exception {
        HomeActivity home = mineTab();
        AccountStand.click(home, R.id.rlSafety);
        Intent safetyIntent = AccountStand.next(home, SafetyCenterActivity.class);
        SafetyCenterActivity safety = AccountStand.open(SafetyCenterActivity.class, safetyIntent).get();
        assertEquals(View.VISIBLE, safety.findViewById(R.id.rlDisableAccounts).getVisibility());
        AccountStand.click(safety, R.id.rlDisableAccounts);
        // The first dialog's right button confirms and opens a second dialog that asks for the
        // password.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.dialog_edit)).setText("secret1");
        // With the stand stopped, the request fails. The net_error toast shows and the password
        // dialog closes, but the safety screen stays open.
        stand.stop();
        password.findViewById(R.id.dialog_right).performClick();
        AccountStand.until(() -> safety.getString(R.string.net_error).equals(AccountStand.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With the stand back up, the same two dialogs are walked again and this time the disable
        // goes through.
        stand.start();
        AccountStand.click(safety, R.id.rlDisableAccounts);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.dialog_edit)).setText("secret1");
        password.findViewById(R.id.dialog_right).performClick();
        AccountStand.until(safety::isFinishing);
        // The extra name isDisableAccacount is used as the screen sets it. After a disable, home
        // starts the welcome screen, not login.
        assertTrue(shadowOf(safety).getResultIntent().getBooleanExtra("isDisableAccacount", false));
        shadowOf(home).receiveResult(safetyIntent, Activity.RESULT_OK, shadowOf(safety).getResultIntent());
        assertTrue(home.isFinishing());
        AccountStand.next(home, MainActivity.class);
        // A fresh login with the old credentials now gets login_no_user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AccountStand.type(login, R.id.edUserName, "ann@example.com");
        AccountStand.type(login, R.id.edPassword, "secret1");
        AccountStand.click(login, R.id.btnLogin);
        AccountStand.until(() -> login.getString(R.string.login_no_user).equals(AccountStand.toast()));
    }

    @Test
    public void albumAboutWechatAndLogOut() throws Exception {
        HomeActivity home = mineTab();
        // An empty file, named like a timestamped jpg under the account's folder of
        // ConfigInfo.ScreenShotPath, is enough for the album grid to count one entry. Storage
        // permission is granted before the album opens.
        File shot = new File(ConfigInfo.ScreenShotPath + "ann@example.com/20240101120000.jpg");
        shot.getParentFile().mkdirs();
        new FileOutputStream(shot).close();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountStand.click(home, R.id.rlAlbum);
        AlbumActivity album = AccountStand.open(AlbumActivity.class, AccountStand.next(home, AlbumActivity.class)).get();
        assertEquals(1, ((GridView) album.findViewById(R.id.gv_album)).getAdapter().getCount());

        AccountStand.click(home, R.id.rlAbout);
        AccountStand.next(home, AboutActivity.class);

        CheckBox wechat = home.findViewById(R.id.cb_wechat);
        // In this environment, tapping cb_wechat ends in the Authorize fail toast and leaves the
        // box unchecked.
        wechat.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Authorize fail", AccountStand.toast());
        assertFalse(wechat.isChecked());

        // Log out asks for confirmation. After it, the stored entry keeps the password with flag
        // false, unlike the change-password path, which empties it.
        AccountStand.click(home, R.id.btn_exit);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        assertTrue(home.isFinishing());
        AccountStand.next(home, LoginActivity.class);
        assertEquals("ann@example.com/secret1/false", SpUtil.getShareData("userName_userpass"));
    }
}
