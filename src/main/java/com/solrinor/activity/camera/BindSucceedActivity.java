/*
 * Shows a bind-success screen with a device image and a countdown, then marks a device as added
 * and closes itself. The device type arrives as the "type" extra, and initViewsAndEvents picks the
 * image and starts the countdown by posting message 20 to the handler. The handler reposts message
 * 20 each second until count reaches zero, then sends BIND_OK. BIND_OK sets ConfigInfo.isAddDevice
 * and, after 100 ms, posts checkNat_finish, which flags GateWayFrag or CameraFrag and finishes the
 * activity.
 */
package com.solrinor.activity.camera;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.CameraFrag;
import com.solrinor.activity.GateWayFrag;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;

public class BindSucceedActivity extends BaseActivity {
    private final String TAG = BindSucceedActivity.class.getSimpleName();

    @Bind(R.id.countdownTxt)
    TextView countDownTxt;
    @Bind(R.id.deviceImg)
    ImageView deviceImg;

    MediaPlayer mediaPlayer;

    /**
     * Seconds left in the countdown, decremented by the handler on each tick.
     */
    private int count = 10;
    private String type;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // type must be present, because initViewsAndEvents and the checkNat_finish case call
        // contains on it with no null check.
        type = extras.getString("type");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bind_succeed;
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.bind_device_succeed);
        imgbtnBack.setVisibility(View.GONE);

        // With this config name the countdown shows 2, then 1, so the screen closes after about
        // two seconds instead of ten.
        if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
            count = 2;
        }

        // Build flavor checks
        if ("bubble".equals("NetSee-Pub")) {
            deviceImg.setImageResource(R.mipmap.bind_device);
        } else {
            // Substring tests are checked in order and the first match wins, so a type containing
            // both "j1" and "y2" gets the q1 image.
            if (type.contains("i1")) {
                deviceImg.setImageResource(R.mipmap.c_i1_on);
            } else if (type.contains("i2")) {
                deviceImg.setImageResource(R.mipmap.c_i2_on);
            } else if (type.contains("q1")) {
                deviceImg.setImageResource(R.mipmap.c_q1_on);
            } else if (type.contains("q2")){
                deviceImg.setImageResource(R.mipmap.c_q2_on);
            } else if (type.contains("j1")) {
                deviceImg.setImageResource(R.mipmap.c_q1_on);
            } else if (type.contains("j2")){
                deviceImg.setImageResource(R.mipmap.c_q2_on);
            } else if (type.contains("z1")) {
                deviceImg.setImageResource(R.mipmap.c_z1_off);
            }else if (type.contains("g1")) {
                deviceImg.setImageResource(R.mipmap.g_g1);
            }else if (type.contains("y1")) {
                deviceImg.setImageResource(R.mipmap.c_y1_off);
            }else if (type.contains("y2")) {
                deviceImg.setImageResource(R.mipmap.c_y2);
            }else if (type.contains("y4")) {
                deviceImg.setImageResource(R.mipmap.c_y4);
            }else if (type.contains("c1")) {
                deviceImg.setImageResource(R.mipmap.c_c1);
            }
        }
        // When this test passes, the generic camera image replaces any image chosen above.
        if (!"bubble".equals("linkjapan")) {
            deviceImg.setImageResource(R.mipmap.c_camera);
        }

        // A zero delay shows the first number at once, for example "10" before any second has
        // passed.
        handler.sendEmptyMessageDelayed(20, 0);
    }

    /**
     * Back is swallowed, so the countdown chain is the only way this screen closes.
     */
    @Override
    public void onBackPressed() {
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 20:
                    // Shows the current value and then decrements it, so a start of 10 displays 10
                    // down to 1 and reaches BIND_OK on the eleventh tick.
                    if (count > 0) {
                        countDownTxt.setText(getString(R.string.bind_device_count_down, count--));
                        handler.sendEmptyMessageDelayed(20, 1000);
                    } else {
                        handler.sendEmptyMessage(R.id.BIND_OK);
                    }
                    break;

                case R.id.BIND_OK:
                    ConfigInfo.isAddDevice = true;
                    if (("bubble".equals("solrinor") || "bubble".equals("NetSee-Pub")) && ConfigInfo.isPlayTipVoice) {
                        mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_bind_suc);
                        mediaPlayer.start();
                    }
                    handler.sendEmptyMessageDelayed(R.id.checkNat_finish, 100);
                    break;

                case R.id.checkNat_finish:
                    // Uses the same "g1" substring test as the image choice to decide which
                    // fragment's flag to set.
                    if (type.contains("g1")) {
                        GateWayFrag.isAddDevice = true;
                    } else {
                        CameraFrag.isAddDevice = true;
                    }
                    finish();
                    break;

            }

        }

    };
}
