/*
 * Walks the first add-camera steps with a faked Wi-Fi state. onWifi makes the phone look connected
 * to Home with a given scan list, and setUp stores Home with its password as the last used
 * network. One test goes from the connect screen to the Wi-Fi form, swaps the network through the
 * list screen, and checks when next is clickable and which extras reach TimeZoneActivity. The
 * other answers the bind-type dialog of a device-grid item. onWifi and scan are package-level so
 * that BindDeviceTest reuses them.
 */
package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.solrinor.activity.R;
import com.solrinor.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/** The connect steps, then the Wi-Fi name and password, picked from the Wi-Fi list. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraWifiTest {

    /** The phone is on the Wi-Fi "Home" and may read its name; scanResults are what it hears. */
    static void onWifi(List<ScanResult> scanResults) {
        Application app = RuntimeEnvironment.getApplication();
        // Android withholds the connected SSID from apps without location permission, so that
        // permission is granted before the SSID is set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(new WifiInfo.Builder().setSsid("Home".getBytes(StandardCharsets.UTF_8)).build());
        shadowOf(wifi).setScanResults(scanResults);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi as the active network lets the code see Wi-Fi rather than no network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static ScanResult scan(String ssid, String capabilities, int level, int frequency) {
        // The last octet is 10 plus the name's length. Home gives 00:11:22:33:44:14 and Office
        // gives …:16, so names of equal length would share a BSSID.
        return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:" + (10 + ssid.length()), capabilities, level, frequency);
    }

    @Before
    public void setUp() {
        AddHarness.tipSounds();
        onWifi(Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                scan("Office", "[WPA2-PSK-CCMP][ESS]", -60, 2437)));
        // These are what the form prefills, as the checks on Home and home-pass below show.
        SpUtil.putShareData("wifiName", "Home");
        SpUtil.putShareData("wifiPass", "home-pass");
    }

    @Test
    public void connectStepsThenWifiNameAndPasswordFromTheList() {
        ConnectSolrinorActivity connect = Robolectric.setupActivity(ConnectSolrinorActivity.class);
        connect.findViewById(R.id.connectBtn).performClick();
        Intent toInput = shadowOf(connect).getNextStartedActivity();
        assertEquals(InputWifiInfoActivity.class.getName(), toInput.getComponent().getClassName());
        // Type i2 comes from the connect screen and is carried unchanged to the time zone screen.
        assertEquals("i2", toInput.getStringExtra("type"));

        InputWifiInfoActivity input = Robolectric.buildActivity(InputWifiInfoActivity.class, toInput).setup().get();
        EditText name = input.findViewById(R.id.edtNetName);
        EditText pass = input.findViewById(R.id.edtNetPass);
        Button next = input.findViewById(R.id.btnNext);
        assertEquals("Home", name.getText().toString());
        assertEquals("home-pass", pass.getText().toString());
        assertTrue(next.isClickable());

        input.findViewById(R.id.selectWIFI_button).performClick();
        // The list is started for a result, so it is read from the for-result queue, and its
        // answer is fed back with receiveResult.
        Intent toList = shadowOf(input).getNextStartedActivityForResult().intent;
        WifiManagersActivity list = Robolectric.buildActivity(WifiManagersActivity.class, toList).setup().get();
        ListView rows = list.findViewById(R.id.wifiResult);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 1 is the Office scan. Picking it closes the list.
        shadowOf(rows).performItemClick(1);
        assertTrue(list.isFinishing());
        shadowOf(input).receiveResult(toList, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // Choosing a network other than the stored one leaves the password empty, and an empty
        // password makes next unclickable.
        assertEquals("Office", name.getText().toString());
        assertEquals("", pass.getText().toString());
        assertFalse(next.isClickable());

        // Ticking public Wi-Fi hides the password and lifts the need for one; unticking restores
        // both.
        input.findViewById(R.id.ckPublicWIFI).performClick();
        assertEquals(View.GONE, pass.getVisibility());
        assertTrue(next.isClickable());
        input.findViewById(R.id.ckPublicWIFI).performClick();
        assertEquals(View.VISIBLE, pass.getVisibility());
        assertFalse(next.isClickable());
        // Surrounding spaces are trimmed, so the extra below reads office-pass.
        pass.setText(" office-pass ");
        assertTrue(next.isClickable());

        next.performClick();
        Intent toZone = shadowOf(input).getNextStartedActivity();
        assertEquals(TimeZoneActivity.class.getName(), toZone.getComponent().getClassName());
        assertEquals("i2", toZone.getStringExtra("type"));
        assertEquals("Office", toZone.getStringExtra("name"));
        assertEquals("office-pass", toZone.getStringExtra("pass"));
    }

    @Test
    public void theZ2ItemAsksForWifiOrEthernet() {
        SelectDeviceActivity select = Robolectric.setupActivity(SelectDeviceActivity.class);
        GridView grid = select.findViewById(R.id.device_listview_grid);
        // Position 5 of the device grid opens the bind-type dialog. No view is passed, and the id
        // is also 5.
        grid.performItemClick(null, 5, 5);
        Dialog bindType = ShadowDialog.getLatestDialog();
        assertTrue(bindType.isShowing());
        // Choosing ethernet closes the dialog and starts the time zone screen with type z1_eth.
        bindType.findViewById(R.id.ll_eth).performClick();
        assertFalse(bindType.isShowing());
        Intent toZone = shadowOf(select).getNextStartedActivity();
        assertEquals(TimeZoneActivity.class.getName(), toZone.getComponent().getClassName());
        assertEquals("z1_eth", toZone.getStringExtra("type"));
    }
}
