package com.solrinor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.Server;

/** The server stand-in on 8280 and the small steps the account tests share. */
public final class AccountStand {
    public final Server server = new Server();

    public void start() throws Exception {
        server.start(8280);
    }

    public void stop() {
        server.stop();
    }

    /** The code the stand-in last mailed or texted to this account. */
    public String code(String uid) {
        return server.lastCode(uid);
    }

    /** Runs the main looper while the Volley and handshake threads work. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Waits for the activity to start another one and checks which. */
    public static Intent next(Activity from, Class<? extends Activity> expected) {
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Text of the last toast, the big one (ToastAlone) or a plain one. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        View big = t == null || t.getView() == null ? null : t.getView().findViewById(com.solrinor.R.id.textView_toast);
        return big != null ? ((TextView) big).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Logs in on the login screen; returns the home screen it opens. */
    public static ActivityController<HomeActivity> login(String uid, String pass) {
        Activity login = Robolectric.buildActivity(com.solrinor.activity.login.LoginActivity.class).setup().get();
        type(login, R.id.edUserName, uid);
        type(login, R.id.edPassword, pass);
        click(login, R.id.btnLogin);
        return open(HomeActivity.class, next(login, HomeActivity.class));
    }
}
