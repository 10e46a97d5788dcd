/*
 * Shows the LED-check step of adding a device: the device type from the launching bundle picks the
 * picture, tip text and button label, and can start a voice prompt. Pressing OK forwards the type
 * to the next setup screen, which is chosen by type and locale. The underlined tip opens a web
 * page. The MediaPlayer created in initViewsAndEvents is stopped in onPause and released in
 * onDestroy.
 */
package com.solrinor.activity.camera;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;

import java.util.Locale;

public class CheckLedActivity extends BaseActivity{
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.okBtn)
    Button okBtn;
    @Bind(R.id.tip01)
    TextView tipTv_01;
    @Bind(R.id.tip03)
    TextView tipTv_03;

    /**
     * Created only when ConfigInfo.isPlayTipVoice is set, so onPause and onDestroy check it for
     * null before stopping it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Device type code read from the bundle. "y1" and "c1" get a still preview, their own tip and
     * the name/pass hand-off; all other codes take the LED path.
     */
    private String type;
    private String name;
    private String pass;

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // name and pass are stored here but only forwarded when OK is pressed for a "y1" or "c1"
        // type.
        type = extras.getString("type");
        name = extras.getString("name");
        pass = extras.getString("pass");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_check_led;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        BaseAppManager.getInstance().addActivity(this);

        // The voice prompt follows the same split as the rest of the screen: y1 and c1 get their
        // own clip, every other type gets the generic LED clip.
        if (ConfigInfo.isPlayTipVoice){
            if (type.equals("y1") || type.equals("c1")){
                mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_check_led_cy);
                mediaPlayer.start();
            }
            else {
                mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_check_led);
                mediaPlayer.start();
            }
        }


        setTitleString(getString(R.string.setp_2)+" "+getString(R.string.add_device_led_check_title));
        okBtn.setOnClickListener(this);
        tipTv_03.setOnClickListener(this);

        // The link-style tip is underlined by wrapping the string in u tags before Html.fromHtml
        // parses it.
        Spanned text= Html.fromHtml("<u>"+getString(R.string.add_device_led_off)+"</u>");
        tipTv_03.setText(text);
        tipTv_01.setText(Html.fromHtml(getString(R.string.add_device_led_tip)));


        // For y1 and c1 the LED-off link is hidden and the OK label becomes "next", because those
        // types skip the LED step. The later branch then skips the animation.
        if (type.equals("i1")){
            img.setImageResource(R.drawable.led_i1);
        }
        else if (type.equals("i2")){
            img.setImageResource(R.drawable.led_i2);
        }
        else if (type.equals("q1")){
            img.setImageResource(R.drawable.led_q1);
        }
        else if (type.equals("q2")){
            img.setImageResource(R.drawable.led_q2);
        }
        else if (type.equals("y1")){
            img.setImageResource(R.mipmap.y1_preview_check);
            tipTv_01.setText(Html.fromHtml(getString(R.string.add_device_y1_tip)));
            okBtn.setText(getString(R.string.next));
            tipTv_03.setVisibility(View.INVISIBLE);
        }
        else if (type.equals("c1")){
            img.setImageResource(R.mipmap.c1_preview_check);
            tipTv_01.setText(Html.fromHtml(getString(R.string.add_device_c1_tip)));
            okBtn.setText(getString(R.string.next));
            tipTv_03.setVisibility(View.INVISIBLE);
        }

        // The cast requires the image to be an AnimationDrawable. It is skipped for y1 and c1,
        // whose mipmap previews are set as still images. For any type matched by no branch, the
        // drawable from the layout is the one cast.
        if (!type.equals("y1") && !type.equals("c1")){
            AnimationDrawable anim = (AnimationDrawable) img.getDrawable();
            anim.start();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == okBtn){
            Bundle bundle = new Bundle();
            bundle.putString("type",type);

            // Only y1 and c1 carry the name and pass on. Other types go to InputWifiInfoActivity
            // with just the type.
            if (type.equals("y1") || type.equals("c1")){
                bundle.putString("name",name);
                bundle.putString("pass",pass);

                Locale locale = getResources().getConfiguration().locale;
                String country = locale.getCountry();
                // The country comes from the resource configuration. For example, a zh_TW locale
                // yields "TW" and goes straight to BindDeviceNewActivity, while en_US yields "US"
                // and first goes to TimeZoneActivity.
                if (country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")){
                    readyGoForResult(BindDeviceNewActivity.class,0,bundle);
                }
                else {
                    readyGoForResult(TimeZoneActivity.class,0,bundle);
                }
            }
            else {
                readyGoForResult(InputWifiInfoActivity.class,0,bundle);
            }
        }

        if (v == tipTv_03){
            Bundle bundle = new Bundle();
            // The web page is titled with the plain text of the underlined tip, so the title
            // matches the link the user tapped.
            bundle.putString("title",tipTv_03.getText().toString());
            bundle.putString("url",getString(R.string.led_web));
            readyGo(WebViewActivity.class,bundle);
        }
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // stop() without release() leaves the player for onDestroy to release.
        if (mediaPlayer != null){
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
