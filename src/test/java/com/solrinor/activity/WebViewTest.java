/*
 * Checks the two ways WebViewActivity is opened. One is a plain page from the login links and the
 * about screen. The other is a privacy gate whose type extra adds ok and cancel buttons. Each
 * link, found as a clickable span in login's pp_tv text, must start WebViewActivity with the
 * matching url string resource. The gates are built by gate() and answered with their buttons,
 * checking the result code, finishing, and the privacy_policy_login flag.
 */
package com.solrinor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.mine.AboutActivity;
import com.solrinor.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web pages that login and about open, and the ok/cancel answers of the privacy gates. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void linksOpenThePagesAndGatesAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView pp = login.findViewById(R.id.pp_tv);
        // pp_tv must hold exactly two spans, in this order: service agreement first, then privacy
        // policy.
        ClickableSpan[] links = ((Spanned) pp.getText()).getSpans(0, pp.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(pp);
        assertEquals(login.getString(R.string.service_agreement_url), AccountStand.next(login, WebViewActivity.class).getStringExtra("url"));
        links[1].onClick(pp);
        assertEquals(login.getString(R.string.privacy_policy_url), AccountStand.next(login, WebViewActivity.class).getStringExtra("url"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.versionTv)).getText().toString());
        AccountStand.click(about, R.id.rlWeb);
        Intent web = AccountStand.next(about, WebViewActivity.class);
        assertEquals("http://" + about.getString(R.string.web_value), web.getStringExtra("url"));
        WebViewActivity page = AccountStand.open(WebViewActivity.class, web).get();
        // Without a type extra the button bar is gone, and back simply closes the page.
        assertEquals(View.GONE, page.findViewById(R.id.btn_ll).getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        WebViewActivity loginGate = AccountStand.open(WebViewActivity.class, gate(1)).get();
        assertEquals(View.VISIBLE, loginGate.findViewById(R.id.btn_ll).getVisibility());
        AccountStand.click(loginGate, R.id.cancle_btn);
        // Cancel on the type 1 gate still sets RESULT_OK, as asserted here.
        assertEquals(Activity.RESULT_OK, shadowOf(loginGate).getResultCode());

        WebViewActivity registerGate = AccountStand.open(WebViewActivity.class, gate(2)).get();
        AccountStand.click(registerGate, R.id.ok_btn);
        assertTrue(registerGate.isFinishing());
        // Reading with a default of true means a false answer proves that ok on the type 2 gate
        // wrote the flag.
        assertFalse(SpUtil.getBooleanShareData("privacy_policy_login", true));
    }

    /**
     * Both gates share the title and url; type is the only field they differ in.
     */
    private static Intent gate(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "privacy policy").putExtra("url", "http://127.0.0.1:8280/privacy_policy.html").putExtra("type", type);
    }
}
