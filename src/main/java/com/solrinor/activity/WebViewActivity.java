/*
 * Shows the page from the url extra in a WebView whose title bar follows the page's own title,
 * sending non-http links to other apps. The integer type extra picks how the screen ends: for 1
 * and 2 a button row replaces the back arrow, and on cancel or back, type 1 returns RESULT_OK
 * while type 2 calls BaseAppManager exit. Any other type just finishes. The ok button stores false
 * under the privacy_policy_login preference key before finishing.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import butterknife.Bind;

import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.SpUtil;

public class WebViewActivity extends BaseActivity{
   private String title="";
   private String url;
   private int type=0;
   @Bind(R.id.btn_ll)
   View btn_ll;
   @Bind(R.id.cancle_btn)
   Button cancle_btn;
   @Bind(R.id.ok_btn)
   Button ok_btn;
    @Override
    protected void getBundleExtras(Bundle extras) {
        // Reads the launching intent's extras, not the passed bundle; with no extras, title stays
        // empty, url stays null and type stays 0.
        Bundle bundle =getIntent().getExtras();
        if(bundle!=null){
            title=bundle.getString("title");
            url=bundle.getString("url");
            type=bundle.getInt("type");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web_view;
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        if (type == 1 || type == 2) {//声明
            btn_ll.setVisibility(View.VISIBLE);
            imgbtnBack.setVisibility(View.GONE);
        }else {
            btn_ll.setVisibility(View.GONE);
        }
        setTitleString(title);
        WebView myWebView = (WebView) findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Each title the WebView reports replaces the one taken from the extras.
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTitleString(title);
            }
        });
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverridden = false;
                // Only http and https links load in this WebView. Any other scheme, such as
                // mailto: or tel:, goes to an ACTION_VIEW intent, and returning true keeps the
                // WebView from loading it. If no app can open it, the exception is only printed.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    isOverridden = false;
                } else {
                    isOverridden = true;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return isOverridden;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view,handler,error);
                // Refuse pages whose certificate fails validation
                handler.cancel();

            }
        });
        myWebView.loadUrl(url);
        cancle_btn.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // ok_btn finishes whatever the type is; the cancel branch below does nothing for types
        // other than 1 and 2.
        if (v == ok_btn) {
            SpUtil.putBooleanShareData("privacy_policy_login", false);
            finish();
        }
        if (v == cancle_btn) {
            if (type == 1) {
                setResult(Activity.RESULT_OK, null);
                finish();
            }else if(type==2){
                BaseAppManager.getInstance().exit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Types 1 and 2 end the same way as the cancel button, so the system back key cannot skip
        // that outcome.
        if (type == 1) {
            setResult(Activity.RESULT_OK, null);
            finish();
        } else if(type==2) {
            BaseAppManager.getInstance().exit();
        }else{
            finish();
        }
    }
}
