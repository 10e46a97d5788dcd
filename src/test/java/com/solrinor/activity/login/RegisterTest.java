/*
 * Drives e-mail sign-up on RegisterActivity against AccountStand's stub server. openWithCode comes
 * from the launcher and waits for the handshake to store des_key in shared preferences. It then
 * sends a mail code and checks that the server issued one. The tests then complete or fail the
 * sign-up and check the resulting toasts. The last test uses the country list, which is opened
 * only after a handshake has stored the key.
 */
package com.solrinor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.solrinor.activity.AccountStand;
import com.solrinor.activity.MainActivity;
import com.solrinor.activity.R;
import com.solrinor.bean.CityModel;
import com.solrinor.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Sign up by e-mail: handshake, mailed code, regist.do and its status words; the country list. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final AccountStand stand = new AccountStand();
    /**
     * Set by openWithCode so a test can check that the launcher stays open after sign-up.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        stand.start();
    }

    @After
    public void tearDown() {
        stand.stop();
    }

    /** From the launcher's Register button, as a new user comes. */
    private RegisterActivity openWithCode(String uid) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AccountStand.click(main, R.id.btnRegister);
        RegisterActivity reg = AccountStand.open(RegisterActivity.class, AccountStand.next(main, RegisterActivity.class)).get();
        // A stored key alone is not enough, because the reply reaches the screen slightly later;
        // both waits come before a code is sent.
        AccountStand.until(() -> !SpUtil.getShareData("des_key").isEmpty());
        // the handshake's reply reaches the screen just after the key is stored
        long replied = System.currentTimeMillis() + 300;
        AccountStand.until(() -> System.currentTimeMillis() > replied);
        AccountStand.type(reg, R.id.edUserName, uid);
        AccountStand.click(reg, R.id.btn_send_code);
        // The send button disables once a code is sent, after which the stand must hold a code for
        // that name.
        AccountStand.until(() -> !((Button) reg.findViewById(R.id.btn_send_code)).isEnabled());
        assertNotNull(stand.code(uid));
        return reg;
    }

    @Test
    public void newUserSignsUpWithTheMailedCode() {
        RegisterActivity reg = openWithCode("new@example.com");
        AccountStand.type(reg, R.id.edt_code, stand.code("new@example.com"));
        AccountStand.type(reg, R.id.edPassword_01, "secret1");
        AccountStand.type(reg, R.id.edPassword_02, "secret1");
        AccountStand.click(reg, R.id.btnRegister);
        AccountStand.until(reg::isFinishing);
        // The success toast is read after the screen finishes.
        assertEquals(reg.getString(R.string.register_register_succeed), AccountStand.toast());
        assertFalse(main.isFinishing());
        // The launcher is expected to remain, with its Log in button visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());

        // A new instance built directly waits for its own handshake, and sending a code to the now
        // registered name is refused.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        AccountStand.until(() -> !SpUtil.getShareData("des_key").isEmpty());
        AccountStand.type(again, R.id.edUserName, "new@example.com");
        AccountStand.click(again, R.id.btn_send_code);
        AccountStand.until(() -> reg.getString(R.string.register_name_already_use).equals(AccountStand.toast()));
    }

    @Test
    public void wrongCodeAndDifferentPasswordsKeepTheScreen() {
        RegisterActivity reg = openWithCode("typo@example.com");
        AccountStand.type(reg, R.id.edt_code, "000000");
        AccountStand.type(reg, R.id.edPassword_01, "secret1");
        AccountStand.type(reg, R.id.edPassword_02, "secret2");
        AccountStand.click(reg, R.id.btnRegister);
        // Mismatched passwords are caught on the screen itself: the toast is read at once, with no
        // wait for the server.
        assertEquals(reg.getString(R.string.edit_account_pass_not_same), AccountStand.toast());
        AccountStand.type(reg, R.id.edPassword_02, "secret1");
        AccountStand.click(reg, R.id.btnRegister);
        // With the passwords now matching, the wrong code reaches the server and is refused.
        AccountStand.until(() -> reg.getString(R.string.mail_code_error).equals(AccountStand.toast()));
        assertFalse(reg.isFinishing());
    }

    @Test
    public void nameEditedAfterTheCodeIsTheNameSent() {
        RegisterActivity reg = openWithCode("new@example.com");
        // the code went to new@, so the name now shown, other@, is refused with it
        AccountStand.type(reg, R.id.edUserName, "other@example.com");
        AccountStand.type(reg, R.id.edt_code, stand.code("new@example.com"));
        AccountStand.type(reg, R.id.edPassword_01, "secret1");
        AccountStand.type(reg, R.id.edPassword_02, "secret1");
        AccountStand.click(reg, R.id.btnRegister);
        AccountStand.until(() -> reg.getString(R.string.mail_code_error).equals(AccountStand.toast()));
        assertFalse(reg.isFinishing());
    }

    /** The country list of phone sign-up, after the handshake; Germany is in the G group. */
    @Test
    public void countryListHoldsTheGGroup() {
        Robolectric.buildActivity(RegisterActivity.class).setup();
        AccountStand.until(() -> !SpUtil.getShareData("des_key").isEmpty());
        CityListActivity city = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = city.findViewById(R.id.city_list);
        AccountStand.until(() -> list.getAdapter() != null);
        // The loop begins at index 1 and clicks Germany's found position rather than a fixed
        // index.
        int germany = 1;
        while (!"Germany".equals(((CityModel) list.getAdapter().getItem(germany)).getCountryNameEn())) {
            germany++;
        }
        shadowOf(list).performItemClick(germany);
        // The chosen CityModel comes back in the result intent, and Germany's international code
        // is expected to be 49.
        assertEquals("49", ((CityModel) shadowOf(city).getResultIntent().getSerializableExtra("cityModel")).getInternationalCode());
    }
}
