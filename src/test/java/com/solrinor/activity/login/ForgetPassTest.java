/*
 * Walks the forgot-password chain through AccountStand, which starts a stub account server and
 * offers helpers to click, type, follow started screens, wait and read toasts. forgetPass reaches
 * ForgetPassActivity from the launcher via LoginActivity and submits an account name. Depending on
 * the account, the next screen is the mail-code screen or the security-question screen, and
 * resetTo finishes on ResetPassActivity. Results are handed back by hand with receiveResult,
 * because activities built separately under Robolectric do not receive each other's results, and
 * the chain must unwind down to the login screen, which stays open.
 */
package com.solrinor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.solrinor.activity.AccountStand;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.MainActivity;
import com.solrinor.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** From the launcher's Log in, forgot password: initPassword.do step 1 (who), 2 (mail code or question), 3 (new password). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassTest {
    private final AccountStand stand = new AccountStand();
    /**
     * Kept by forgetPass so that resetTo can check that the login screen survives and the mail
     * test can log in on it.
     */
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        stand.start();
    }

    @After
    public void tearDown() {
        stand.stop();
    }

    private ForgetPassActivity forgetPass(String uid) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles two seconds of main-looper time on the launcher before its Log in button is
        // clicked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AccountStand.click(main, R.id.btnLogin);
        login = AccountStand.open(LoginActivity.class, AccountStand.next(main, LoginActivity.class)).get();
        AccountStand.click(login, R.id.tvForgotPsd);
        ForgetPassActivity fp = AccountStand.open(ForgetPassActivity.class, AccountStand.next(login, ForgetPassActivity.class)).get();
        AccountStand.type(fp, R.id.edUserName, uid);
        AccountStand.click(fp, R.id.btnResetPass);
        return fp;
    }

    /** Sets the new password on the reset screen and unwinds the chain with RESULT_OK. */
    private void resetTo(Activity from, Intent fromIntent, ForgetPassActivity fp, String pass) {
        // The reset screen is expected to be started by the screen that checked the code or
        // answer, not by ForgetPassActivity itself.
        Intent resetIntent = AccountStand.next(from, ResetPassActivity.class);
        ResetPassActivity reset = AccountStand.open(ResetPassActivity.class, resetIntent).get();
        AccountStand.type(reset, R.id.edPassword, pass);
        AccountStand.type(reset, R.id.edPassword_02, pass);
        AccountStand.click(reset, R.id.btnRegister);
        AccountStand.until(() -> reset.getString(R.string.set_succeed).equals(AccountStand.toast()));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        // Delivers each result one link down in order: reset to its caller, then that caller to
        // ForgetPassActivity. Each must finish on RESULT_OK, while login stays open.
        shadowOf(from).receiveResult(resetIntent, Activity.RESULT_OK, null);
        assertTrue(from.isFinishing());
        shadowOf(fp).receiveResult(fromIntent, Activity.RESULT_OK, null);
        assertTrue(fp.isFinishing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void byMailCodeThenLogsInWithTheNewPassword() {
        // This account has a mail address, which the test expects to route to the mail-code screen
        // with type 1.
        stand.server.addUser("ann@example.com", "secret1", "ann@example.com", "");
        ForgetPassActivity fp = forgetPass("ann@example.com");
        Intent mailIntent = AccountStand.next(fp, AuthCodeEmailActivity.class);
        assertEquals(1, mailIntent.getIntExtra("type", -1));
        AuthCodeEmailActivity mail = AccountStand.open(AuthCodeEmailActivity.class, mailIntent).get();
        assertEquals("ann@example.com", ((EditText) mail.findViewById(R.id.edt_mail_input_email)).getText().toString());
        AccountStand.click(mail, R.id.btn_send_code);
        AccountStand.until(() -> !((Button) mail.findViewById(R.id.btn_send_code)).isEnabled());
        // A second instance built from the same intent sends again at once and is expected to be
        // refused as too frequent, so the limit is not tied to one screen instance.
        AuthCodeEmailActivity reopened = AccountStand.open(AuthCodeEmailActivity.class, mailIntent).get();
        AccountStand.click(reopened, R.id.btn_send_code);
        AccountStand.until(() -> mail.getString(R.string.sending_too_often).equals(AccountStand.toast()));
        // The test expects this code to be wrong, so the mail-code error toast must appear before
        // the right code is tried.
        AccountStand.type(mail, R.id.edt_code, "000000");
        AccountStand.click(mail, R.id.btnNext);
        AccountStand.until(() -> mail.getString(R.string.mail_code_error).equals(AccountStand.toast()));
        // stand.code reads the code the stub server issued for that account.
        AccountStand.type(mail, R.id.edt_code, stand.code("ann@example.com"));
        AccountStand.click(mail, R.id.btnNext);
        resetTo(mail, mailIntent, fp, "newpass1");
        AccountStand.type(login, R.id.edUserName, "ann@example.com");
        AccountStand.type(login, R.id.edPassword, "newpass1");
        AccountStand.click(login, R.id.btnLogin);
        AccountStand.next(login, HomeActivity.class);
    }

    @Test
    public void bySecurityQuestionChosenFromTheList() {
        // No mail address and two stored questions with answers, which the test expects to route
        // to the question screen.
        stand.server.addUser("qa@example.com", "secret1", "", "");
        stand.server.addQuestion("qa@example.com", "1", "Rex");
        stand.server.addQuestion("qa@example.com", "7", "Tom");
        ForgetPassActivity fp = forgetPass("qa@example.com");
        Intent questionIntent = AccountStand.next(fp, AuthCodeActivity.class);
        AuthCodeActivity question = AccountStand.open(AuthCodeActivity.class, questionIntent).get();
        AccountStand.click(question, R.id.rlMoreQuestion);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // Row 1 of the dialog picks the second question, whose answer is Tom, so Rex is refused
        // first.
        shadowOf(list).performItemClick(1);
        AccountStand.type(question, R.id.edUserName, "Rex");
        AccountStand.click(question, R.id.btnResetPass);
        AccountStand.until(() -> question.getString(R.string.psd_question_answer_error).equals(AccountStand.toast()));
        AccountStand.type(question, R.id.edUserName, "Tom");
        AccountStand.click(question, R.id.btnResetPass);
        resetTo(question, questionIntent, fp, "newpass2");
        // Signing in through AccountStand.login with the new password proves the server stored it.
        assertNotNull(AccountStand.login("qa@example.com", "newpass2").get());
    }

    @Test
    public void unknownAccountGetsItsMessage() {
        ForgetPassActivity fp = forgetPass("nobody@example.com");
        AccountStand.until(() -> fp.getString(R.string.forgot_pass_name_none).equals(AccountStand.toast()));
    }
}
