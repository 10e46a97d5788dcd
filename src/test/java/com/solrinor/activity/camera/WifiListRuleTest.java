/*
 * Checks how WifiManagersActivity filters, orders and refuses scanned networks, and how
 * InputWifiInfoActivity pre-fills the network name. Scan results are fed in through
 * AddCameraWifiTest.onWifi and scan, and AddHarness.tipSounds runs before each test. Rows are read
 * back through the adapter's own row views by texts, so the assertions see the label each row
 * shows rather than the underlying data.
 */
package com.solrinor.activity.camera;

import static com.solrinor.activity.camera.AddCameraWifiTest.onWifi;
import static com.solrinor.activity.camera.AddCameraWifiTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Wi-Fi list keeps strong, named, secured-or-open networks: pickable ones first, refused ones after. */
@RunWith(RobolectricTestRunner.class)
public class WifiListRuleTest {

    @Before
    public void setUp() {
        AddHarness.tipSounds();
    }

    @Test
    public void filterOrderAndRefusedRows() {
        // Eight scans, one per rule. The expected list drops Weak at -85 dBm, NoCaps with empty
        // capabilities and the blank name. It keeps Open and Home as pickable, and marks Wep, the
        // 5180 MHz entry and the escaped name as refused, each with a suffix.
        onWifi(Arrays.asList(
                scan("Wep", "[WEP][ESS]", -40, 2412),
                scan("Fast5G", "[WPA2-PSK-CCMP][ESS]", -40, 5180),
                scan("Open", "[ESS]", -70, 2462),
                scan("Weak", "[WPA2-PSK-CCMP][ESS]", -85, 2412),
                scan("\u5bb6\u91cc", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                scan("Home", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                scan("NoCaps", "", -40, 2412),
                scan("  ", "[WPA2-PSK-CCMP][ESS]", -40, 2412)));
        WifiManagersActivity list = Robolectric.setupActivity(WifiManagersActivity.class);
        ListView rows = list.findViewById(R.id.wifiResult);
        // Open comes before Home, as in the scan order, although Home is stronger, so pickable
        // rows are not expected to be sorted by signal.
        assertEquals(Arrays.asList("Open", "Home", "Wep(Not supported)", "Fast5G(Not supported)",
                "\u5bb6\u91cc(Chinese name not supported)"), texts(rows));

        // Indexes 2 to 4 are the three refused rows; each click must show the toast and leave the
        // screen open.
        for (int refused = 2; refused < 5; refused++) {
            shadowOf(rows).performItemClick(refused);
            assertEquals("Not supported", ShadowToast.getTextOfLatestToast());
            assertFalse(list.isFinishing());
        }

        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi switched off, the refresh button tvRight is expected to replace the list with
        // one placeholder row that picks nothing when clicked.
        wifi.setWifiEnabled(false);
        list.findViewById(R.id.tvRight).performClick();
        assertEquals(Arrays.asList("Wi-Fi is off"), texts(rows));
        shadowOf(rows).performItemClick(0);
        assertFalse(list.isFinishing());
    }

    @Test
    public void scanWorksOnceLocationIsGrantedLaterInSettings() {
        onWifi(Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManagersActivity list = Robolectric.setupActivity(WifiManagersActivity.class);
        // the system cancels the request: empty arrays
        list.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertFalse(list.isFinishing());

        // Granting afterwards and pressing refresh must rescan without reopening the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        list.findViewById(R.id.tvRight).performClick();
        assertEquals(Arrays.asList("Home"), texts((ListView) list.findViewById(R.id.wifiResult)));
    }

    @Test
    public void aNameAlsoHeardOnFiveGigahertzIsNotFilledIn() {
        // The same name is heard on 2412 and 5745 MHz, and the name field is expected to stay
        // empty rather than be filled with Home.
        onWifi(Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                scan("Home", "[WPA2-PSK-CCMP][ESS]", -50, 5745)));
        InputWifiInfoActivity input = Robolectric.buildActivity(InputWifiInfoActivity.class,
                new Intent().putExtra("type", "i2")).setup().get();
        assertEquals("", ((EditText) input.findViewById(R.id.edtNetName)).getText().toString());
    }

    /**
     * getView with a null convertView builds a fresh row for each position, so every row is read
     * even if the ListView has not laid them out.
     */
    private static List<String> texts(ListView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            texts.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.ssidTxt)).getText().toString());
        }
        return texts;
    }
}
