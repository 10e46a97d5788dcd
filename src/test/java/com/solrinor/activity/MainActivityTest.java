/*
 * Drives the welcome screen under Robolectric. Each test builds MainActivity and runs two seconds
 * of main-looper time so the delayed splash step fires. It then checks what the screen does next,
 * given what SpUtil holds about stored accounts. AccountStand.next is given the screen class each
 * step expects, and the intent it returns is opened as that screen. The last test draws the first
 * screen into a PNG under native graphics.
 */
package com.solrinor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.login.RegisterActivity;
import com.solrinor.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The welcome screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void splashShowsLoginAndRegisterAndLoginBackReturnsHere() {
        // setup() runs create, start and resume. The login button is still hidden at this point
        // because the splash delay has not passed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        // Two seconds of looper time release the delayed splash step. With no stored account it
        // reveals both buttons instead of leaving the screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRegister).getVisibility());

        AccountStand.click(main, R.id.btnLogin);
        LoginActivity login = AccountStand.open(LoginActivity.class, AccountStand.next(main, LoginActivity.class)).get();
        // The welcome screen finishes itself once login starts, so a back press from login cannot
        // simply resume it.
        assertTrue(main.isFinishing());
        login.onBackPressed();
        // Back from login starts a new welcome screen with isStartUp set to true. That screen
        // shows register, and register leads to RegisterActivity.
        Intent back = AccountStand.next(login, MainActivity.class);
        assertTrue(back.getBooleanExtra("isStartUp", false));
        MainActivity again = AccountStand.open(MainActivity.class, back).get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnRegister).getVisibility());
        AccountStand.click(again, R.id.btnRegister);
        AccountStand.next(again, RegisterActivity.class);
    }

    @Test
    public void rememberedAccountGoesStraightToLogin() {
        // Stored accounts are comma-separated name/password/flag entries. The first entry here
        // ends in true, and after the delay the welcome screen starts login without any click.
        SpUtil.putShareData("userName_userpass", "ann@example.com/secret1/true,bob@example.com/secret2/false");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AccountStand.next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreadableOldAccountStoreIsLeftOut() {
        SpUtil.putShareData("userName_userpass", "ann@example.com/secret1/false");
        // The account store is first written through SpUtil. A hex-like string is then put
        // straight into a preferences file of the same name. Login must still prefill the first
        // SpUtil entry's name.
        RuntimeEnvironment.getApplication().getSharedPreferences("userName_userpass", 0).edit()
                .putString("userName_userpass", "00112233445566778899aabbccddeeff").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        AccountStand.click(main, R.id.btnLogin);
        LoginActivity login = AccountStand.open(LoginActivity.class, AccountStand.next(main, LoginActivity.class)).get();
        assertEquals("ann@example.com", ((EditText) login.findViewById(R.id.edUserName)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void firstScreenPicture() throws Exception {
        // The stand runs only while the screen is built and idled. The finally block stops it even
        // if setup throws.
        AccountStand stand = new AccountStand();
        stand.start();
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        } finally {
            stand.stop();
        }
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the view draws itself into it
        // through the canvas. NATIVE graphics mode makes this produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. compress at quality 100 must report
        // success, and the file must end up non-empty.
        File png = new File("target/first-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertTrue(png.length() > 0);
        assertEquals(main.getString(R.string.login), ((android.widget.Button) main.findViewById(R.id.btnLogin)).getText().toString());
    }
}
