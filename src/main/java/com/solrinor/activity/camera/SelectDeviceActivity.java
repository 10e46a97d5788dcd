/*
 * Shows a grid of camera types the user can add, and routes the chosen type to the next setup
 * screen. initDeviceData fills listMap from three parallel arrays and hands it to the grid
 * adapter. Item clicks then read the type back from listMap by position. Types other than z1 open
 * InputWifiInfoActivity with that type. A z1 item first shows a bottom dialog, built by
 * initDialogView, that offers Wi-Fi or Ethernet. An optional voice prompt starts on entry; it is
 * stopped in onPause, and stopped and released in onDestroy.
 */
package com.solrinor.activity.camera;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.adapter.SelectDeviceAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.widgets.CustomDialog;
import com.solrinor.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SelectDeviceActivity extends BaseActivity {

    @Bind(R.id.device_listview_grid)
    MyGridView myGridView;
    private SelectDeviceAdapter selectDeviceAdapter;
    /**
     * One map per grid cell, with the keys img (drawable id), type (the device code passed on) and
     * name (the label). initDeviceData fills it once.
     */
    private List<Map<String, Object>> listMap = new ArrayList<>();
    /**
     * Bottom sheet for z1 devices. It is built in initDialogView before any click can show it.
     */
    private CustomDialog z_type_dialog;
    private MediaPlayer mediaPlayer;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_device;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // The prompt plays only when ConfigInfo.isPlayTipVoice is set. The player is kept in a
        // field so that onPause can stop it and onDestroy release it.
        if (ConfigInfo.isPlayTipVoice) {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_sel_device);
            mediaPlayer.start();
        }
        BaseAppManager.getInstance().addActivity(this);
        if (isApplyKitKatTranslucency())
            setSystemBarTintDrawable(getResources().getDrawable(R.drawable.sr_primary));
        setTitleString(R.string.camera_add_device_title);
        // Both calls must come before the click listener is used. The listener indexes listMap,
        // and a z1 click shows z_type_dialog.
        initDeviceData();
        initDialogView();
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into listMap, so the adapter must show
                // rows in listMap order. Only the type is passed on to the next screen; a z1 item
                // first asks for Wi-Fi or Ethernet in z_type_dialog.
                String type = listMap.get(position).get("type").toString();
                if (type.equals("z1")) {
                    z_type_dialog.show();
                    return;
                }
                // Every type other than z1 goes to Wi-Fi input with request code 0, and the type
                // is the only extra. For example, tapping Q1 sends type "q1".
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                readyGoForResult(InputWifiInfoActivity.class, 0, bundle);
            }
        });
    }

    private void initDialogView() {
        z_type_dialog = new CustomDialog(mContext, R.style.MyDialog, R.layout.dialog_z_bind_type);
        Window window = z_type_dialog.getWindow();
        // Cancelable, so the back key closes the sheet without leaving this screen.
        z_type_dialog.setCancelable(true);
        window.setGravity(Gravity.BOTTOM);
        // The sheet sits at the bottom of the screen at full width and content height, using the
        // window animation taken from the style.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.up_down_animation);

        View ll_wifi = window.findViewById(R.id.ll_wifi);
        View ll_eth = window.findViewById(R.id.ll_eth);
        ll_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so that it is not showing when this screen comes
                // back from the next one.
                z_type_dialog.dismiss();
                Bundle bundle = new Bundle();
                // Wi-Fi keeps the plain z1 type, so InputWifiInfoActivity receives the same code
                // that the grid item carries.
                bundle.putString("type", "z1");
                readyGoForResult(InputWifiInfoActivity.class, 0, bundle);
            }
        });
        ll_eth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                z_type_dialog.dismiss();
                Bundle bundle = new Bundle();
                // Ethernet uses the separate z1_eth type plus a fixed "netName" value under name.
                // It skips the Wi-Fi input screen and goes to TimeZoneActivity.
                bundle.putString("type", "z1_eth");
                bundle.putString("name", "netName");
                if ("bubble".equals("solrinor")) {
                    Locale locale = getResources().getConfiguration().locale;
                    String country = locale.getCountry();
                    if (country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")) {
                        readyGoForResult(BindDeviceNewActivity.class, 0, bundle);//填写设备信息
                    } else {
                        readyGoForResult(TimeZoneActivity.class, 0, bundle);//时区选择界面
                    }
                } else {
                    readyGoForResult(TimeZoneActivity.class, 0, bundle);//时区选择界面
                }
            }
        });
    }

    private void initDeviceData() {
        // img_resId, type and name are parallel arrays: entry i of each describes one grid cell.
        // Any replacement set must give all three the same length, because the loop runs to
        // img_resId.length and indexes the other two. In the default set, index 5 gives image
        // c_z1_off, type z1 and label Z2, and tapping that cell opens the Wi-Fi or Ethernet
        // dialog. Indexes 3 and 4 both carry type q2 and the same image, and differ only in their
        // label.
        int[] img_resId = {R.mipmap.c_i1_off, R.mipmap.c_i2_off, R.mipmap.c_q1_off, R.mipmap.c_q2_off, R.mipmap.c_q2_off, R.mipmap.c_z1_off, R.mipmap.c_y1_off};
        String[] type = {"i1", "i2", "q1", "q2", "q2", "z1", "y1"};
        String[] name = {"I1", "I2", "Q1", "Q2", "Q3", "Z2", "Y1"};
        if ("bubble".equals("solrinor")) {
            int[] img_resId_SOLRINOR = {R.mipmap.c_i1_i2, R.mipmap.c_q2_off, R.mipmap.c_z1_off, R.mipmap.c_y, R.mipmap.c_c1, R.mipmap.g_g1};
            String[] type_temp = {"i2", "q2", "z1", "y1", "c1", "g1"};
            String[] name_temp = {getString(R.string.I), getString(R.string.Q), getString(R.string.Z), getString(R.string.Y),getString(R.string.C), getString(R.string.G)};
            img_resId = img_resId_SOLRINOR;
            type = type_temp;
            name = name_temp;
        } else if ("bubble".equals("NetSee-Pub")) {
            int[] img_resId_NETSEE = {R.mipmap.c_i1_off, R.mipmap.c_i2_off, R.mipmap.c_q1_off, R.mipmap.c_z1_off, R.mipmap.c_y1_off};
            String[] type_temp = {"i1", "i2", "q1", "z1", "y1"};
            String[] name_temp = {"", "", "", "", ""};
            img_resId = img_resId_NETSEE;
            type = type_temp;
            name = name_temp;
        } else if ("bubble".equals("uokooer")) {
            int[] img_resId_UOKOOER = {R.mipmap.c_i2_off, R.mipmap.c_q1_off};
            String[] type_temp = {"i2", "q1"};
            String[] name_temp = {"", ""};
            img_resId = img_resId_UOKOOER;
            type = type_temp;
            name = name_temp;
        }
        else if ("bubble".equals("hkm")) {
            int[] img_resId_HKM = {R.mipmap.c_c2, R.mipmap.c_y2};
            String[] type_temp = {"c1", "y1"};
            String[] name_temp = {"C2", "Y2"};
            img_resId = img_resId_HKM;
            type = type_temp;
            name = name_temp;
        }
        else if ("bubble".equals("cappsure")) {
            int[] img_resId_CAPPSURE = {R.mipmap.c_i2_off, R.mipmap.c_q2_off,R.mipmap.c_z1_off,R.mipmap.c_c1,R.mipmap.c_y1_off};
            String[] type_temp = {"i2", "q2","z1","c1","y1"};
            String[] name_temp = {"1B", "1M","1E","1ZB","1R"};
            img_resId = img_resId_CAPPSURE;
            type = type_temp;
            name = name_temp;
        }
        else if ("bubble".equals("avidsen")) {
            int[] img_resId_AVIDSEN = {R.mipmap.c_c1, R.mipmap.c_y1_off, R.mipmap.c_z1_off, R.mipmap.g_g1};
            String[] type_temp = {"c1", "y1", "z1", "g1"};
            String[] name_temp = {"123580/123880", "123582/123882", "123581/123881", "100772/100872"};
            img_resId = img_resId_AVIDSEN;
            type = type_temp;
            name = name_temp;
        }
        else if ("bubble".equals("mobicam")||"bubble".equals("mobicam-pet")) {
            int[] img_resId_MOBICAM = { R.mipmap.c_q2_off, R.mipmap.c_y4};
            String[] type_temp = { "q2", "y4"};
            String[] name_temp = {"MobiCam MP", "MobiCam HDX"};
            img_resId = img_resId_MOBICAM;
            type = type_temp;
            name = name_temp;
        }
        else if ("bubble".equals("ipatech")) {
            int[] img_resId_IPATECH = { R.mipmap.c_i2_off, R.mipmap.c_y6, R.mipmap.c_z3,R.mipmap.g_g1};
            String[] type_temp = { "i2", "y1", "z1","g1"};
            String[] name_temp = {"Fixed Cam", "PTZ Cam", "Outdoor Cam","Gateway"};
            img_resId = img_resId_IPATECH;
            type = type_temp;
            name = name_temp;
        }
        // The int id is boxed into an Integer. The order of this loop fixes each cell's grid
        // position.
        for (int i = 0; i < img_resId.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("img", img_resId[i]);
            map.put("type", type[i]);
            map.put("name", name[i]);
            listMap.add(map);
        }
        // The adapter and the grid are set up only once, after listMap is complete.
        selectDeviceAdapter = new SelectDeviceAdapter(mContext);
        selectDeviceAdapter.addListBottom(listMap);
        myGridView.setAdapter(selectDeviceAdapter);
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // mediaPlayer is null when the prompt was off. The prompt stopped here is not started
        // again, because no code shown here restarts it on resume.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() ends any playback still running, and release() then frees the player. The field
        // is not reset, so any later use of it would touch a released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
