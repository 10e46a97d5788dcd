/*
 * Builds the About screen. Once the layout is inflated and its views injected, initViewsAndEvents
 * shows the installed version and makes the activity the click handler for the web, call, weibo
 * and email rows. It then uses the PRODUCT constant to choose which contact rows are visible. One
 * branch also fills the two spare rows and gives them their own listeners that open fixed web
 * pages. Clicks on the other rows reach onClick, which opens WebViewActivity with a "title" and
 * "url" bundle, asks before opening the phone dialer, or starts an email chooser.
 */
package com.solrinor.activity.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.MyDialog;

public class AboutActivity extends BaseActivity{

    // Product line this build was made for; selects which contact rows are shown
    private static final String PRODUCT = "bubble";

    /**
     * Device language code, such as "de", read once in initViewsAndEvents. It is a field so the
     * anonymous click listener set up later can read it when a click happens.
     */
    private String language="";

    @Bind(R.id.versionTv)
    TextView versionTv;
    @Bind(R.id.rlWeb)
    View rlWeb;
    @Bind(R.id.rlWechat)
    View rlWechat;
    @Bind(R.id.rlCall)
    View rlCall;
    @Bind(R.id.rlWeibo)
    View rlWeibo;
    @Bind(R.id.rl_email)
    View rl_email;
    @Bind(R.id.server_LL)
    View server_LL;
    @Bind(R.id.tv_copyright)
    TextView tv_copyright;
    @Bind(R.id.image_1)
    ImageView image_1;

    /**
     * The two spare rows are generic slots: an icon, a label and a value whose contents and
     * visibility are set per product in initViewsAndEvents.
     */
    @Bind(R.id.rl_backup_1)
    View rl_backup_1;
    @Bind(R.id.tv_backup_1)
    TextView tv_backup_1;
    @Bind(R.id.tv_backup_value_1)
    TextView tv_backup_value_1;
    @Bind(R.id.img_backup_1)
    ImageView img_backup_1;
    @Bind(R.id.rl_backup_2)
    View rl_backup_2;
    @Bind(R.id.tv_backup_2)
    TextView tv_backup_2;
    @Bind(R.id.tv_backup_value_2)
    TextView tv_backup_value_2;
    @Bind(R.id.img_backup_2)
    ImageView img_backup_2;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected View getLoadingTargetView() {
        // Returns null, so no view is offered to the base class as a loading target.
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.mine_about);
        // This placeholder stays when the package lookup throws, so the label reads "V???". A
        // versionName of "2.1.0" would show as "V2.1.0".
        String verName = "???";
        try {
            verName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        versionTv.setText("V" + verName);

        // The activity itself is the listener, so these clicks go to onClick below. Listeners are
        // attached before the product branches run, and a row hidden later simply cannot be
        // tapped.
        rlWeb.setOnClickListener(this);
        rlCall.setOnClickListener(this);
        rlWeibo.setOnClickListener(this);
        rl_email.setOnClickListener(this);


        // getLanguage returns the lowercase ISO code, which is why later checks compare against
        // "de" ignoring case.
        language = getResources().getConfiguration().locale.getLanguage();

        if (PRODUCT.equals("solrinor")){
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("uokooer")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);

            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);

            rl_backup_1.setVisibility(View.VISIBLE);
            rl_backup_2.setVisibility(View.VISIBLE);

            // The spare rows here only show text and icons from resources; with no listener of
            // their own and none in onClick, tapping them does nothing.
            img_backup_1.setImageResource(R.mipmap.skype);
            tv_backup_1.setText(R.string.about_tv_backup_1);
            tv_backup_value_1.setText(R.string.about_tv_backup_value_1);
            img_backup_2.setImageResource(R.mipmap.mail);
            tv_backup_2.setText(R.string.mail);
            tv_backup_value_2.setText(R.string.mail_value);
        }
        else if (PRODUCT.equals("hkm")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);

            rlWeb.setVisibility(View.GONE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("linkjapan")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);

            rlWeb.setVisibility(View.VISIBLE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("cappsure")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.INVISIBLE);

            rlWeb.setVisibility(View.VISIBLE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.VISIBLE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("commando")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);

            rlWeb.setVisibility(View.VISIBLE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.VISIBLE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("mobicam") || PRODUCT.equals("mobicam-pet")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);

            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("solight")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);

            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.VISIBLE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("sevenon")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.INVISIBLE);

            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.VISIBLE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("avidsen")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.GONE);

            rlWeb.setVisibility(View.VISIBLE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.VISIBLE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("techko")||PRODUCT.equals("pl-swcam")||
                PRODUCT.equals("nextech")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.GONE);

            rlWeb.setVisibility(View.VISIBLE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.VISIBLE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("x10-linked")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);

            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.VISIBLE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("spc")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.GONE);

            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
        else if (PRODUCT.equals("cpvan")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.GONE);

            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);

            rl_backup_1.setVisibility(View.VISIBLE);
            rl_backup_2.setVisibility(View.VISIBLE);

            // The spare rows get their own listeners because onClick does not handle them. The
            // page title depends on the language captured above, so German users see a different
            // title for the same page.
            rl_backup_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (language.equalsIgnoreCase("de")) {
                        bundle.putString("title", "Online video guideline");
                    } else
                    bundle.putString("title", "YouTube");
                    bundle.putString("url", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
                    readyGo(WebViewActivity.class, bundle);
                }
            });
            // Opens a fixed social page in WebViewActivity with the same "title" and "url" keys
            // that onClick uses.
            rl_backup_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "Facebook");
                    bundle.putString("url", "https://www.facebook.com/AcmeCams/");
                    readyGo(WebViewActivity.class, bundle);
                }
            });

            img_backup_1.setImageResource(R.mipmap.icon_youtube);
            // The language is checked again here so the row label matches the German or English
            // page title chosen in the listener above.
            if (language.equalsIgnoreCase("de")) {
                tv_backup_1.setText("Video Richtschnur");
            } else
            tv_backup_1.setText("Video guideline");
            tv_backup_value_1.setText("ACMECAMS OFFICIAL");
            img_backup_2.setImageResource(R.mipmap.icon_facebook);
            tv_backup_2.setText("Facebook");
            tv_backup_value_2.setText("ACMECAMS");
        }
        else {
            server_LL.setVisibility(View.GONE);
            tv_copyright.setVisibility(View.GONE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean needsBindEventBus() {
        // Returning false tells the base class not to register this screen for events, so
        // hasEventComming below gets nothing to handle.
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The checks below compare views by identity,
        // and each is a separate if, but one view can match at most one of them.
        super.onClick(v);
        if (rlWeb==v){
            Bundle bundle=new Bundle();
            bundle.putString("title",getString(R.string.web));
            bundle.putString("url","http://"+getString(R.string.web_value));
            readyGo(WebViewActivity.class,bundle);
        }
        if (v == rlWeibo) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.weibo));
            // Unlike the web row, this resource already holds a full URL and is passed unchanged.
            bundle.putString("url", getString(R.string.weibo_url));
            readyGo(WebViewActivity.class, bundle);
        }
        if (rlCall==v){
            // The dialog text is the label and the number joined by a full-width colon, taken from
            // the same resource that is dialled below.
            String str=getString(R.string.call)+"："+getString(R.string.call_value);
            // Only the right button acts. Cancel and dismiss do nothing, and the dialog helper is
            // the variant named as not closing on its own.
            MyDialog.dialog2BtnNoClose(mContext, str, getString(R.string.cancel), getString(R.string.to_call), new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {
                }

                @Override
                public void rightOnclick() {
                    String number = getString(R.string.call_value);
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in. The user still
                    // places the call, so no call permission is needed.
                    intent.setAction("android.intent.action.DIAL");
                    Uri data = Uri.parse("tel:" + number);
                    intent.setData(data);
                    startActivity(intent);
                }

                @Override
                public void dismiss() {
                }
            });
        }
        if (v == rl_email){

            String url = "mailto:" + getString(R.string.mail_value);
            Uri uri = Uri.parse(url);
            String[] emails = new String[]{getString(R.string.mail_value)};
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email. The
            // same address is also passed as CC, so it appears as both recipient and copy.
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

            intent.putExtra(Intent.EXTRA_CC, emails); // 自动填入邮件抄送方
            intent.putExtra(Intent.EXTRA_SUBJECT, ""); // 自动填入邮件主题
            intent.putExtra(Intent.EXTRA_TEXT, ""); // 自动填入内容
            // The chooser is titled with the mail label. Apps are listed only if the device has
            // one that handles mailto.
            startActivity(Intent.createChooser(intent, getString(R.string.mail)));
        }
    }
}
