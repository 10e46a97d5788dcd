/*
 * Runs the bind flow against a server from SettingsStand and a SmartLinkListener camera given that
 * server, a sid and a type. Screens are chained with next(), which takes the activity each screen
 * started. AddHarness.until advances the main looper while audio, timer and network threads run,
 * up to a real-time limit. The tests cover a full add that ends with the camera in the home list,
 * a poll retried after the server was down, and a camera owned by another user. They also cover
 * the sound signal for non-ASCII network details, read back from recorded PCM by heardFields.
 */
package com.solrinor.activity.camera;

import static com.solrinor.activity.camera.AddCameraWifiTest.onWifi;
import static com.solrinor.activity.camera.AddCameraWifiTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.R;
import com.solrinor.bean.DeviceInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.camera.SmartLinkListener;
import stub.server.Server;

/** From the camera tab, the bind screen plays the sound wave and sends smart link while it polls the server. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {
    private Server server;
    private SmartLinkListener camera;

    @Before
    public void setUp() throws Exception {
        AddHarness.tipSounds();
        onWifi(Collections.singletonList(scan("Home", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        server = SettingsStand.start();
    }

    @After
    public void tearDown() {
        // The non-ASCII test never creates a camera, so the field may still be null here.
        if (camera != null) {
            camera.stop();
        }
        server.stop();
    }

    private static <T extends android.app.Activity> ActivityController<T> next(android.app.Activity from, Class<T> screen) {
        // Taking the started intent removes it from the queue, so each call consumes one start.
        // The screen is built from that same intent and already set up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    @Test
    public void addedCameraShowsInTheCameraList() throws Exception {
        camera = new SmartLinkListener(server, "cam-new", "i2");
        camera.start();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((RadioButton) home.get().findViewById(R.id.rb_camera)).performClick();
        // The camera tab's list view exists only once the tab's content is built, so it is waited
        // for; it starts empty.
        AddHarness.until(() -> home.get().findViewById(R.id.lv_camera) != null, 5000);
        final ListView cameras = home.get().findViewById(R.id.lv_camera);
        assertEquals(0, cameras.getAdapter().getCount());

        home.get().findViewById(R.id.imgbtnRight).performClick();
        ConnectSolrinorActivity connect = next(home.get(), ConnectSolrinorActivity.class).get();
        connect.findViewById(R.id.connectBtn).performClick();
        InputWifiInfoActivity input = next(connect, InputWifiInfoActivity.class).get();
        ((EditText) input.findViewById(R.id.edtNetPass)).setText("home-pass");
        input.findViewById(R.id.btnNext).performClick();
        TimeZoneActivity zones = next(input, TimeZoneActivity.class).get();
        // Row 19 is the zone the server check at the end expects as GMT+8.
        shadowOf((ListView) zones.findViewById(R.id.myListView)).performItemClick(19);
        ActivityController<BindDeviceNewActivity> bindScreen = next(zones, BindDeviceNewActivity.class);
        final BindDeviceNewActivity bind = bindScreen.get();

        bind.findViewById(R.id.imagV_play).performClick();
        final TextView status = bind.findViewById(R.id.play_status_txt);
        assertEquals("Playing", status.getText().toString());
        // Each AddHarness step runs 50 ms of looper time per 10 ms of sleep. The 30 s real limit
        // covers the sound and the polling until the next screen starts and the status reads
        // Connecting….
        AddHarness.until(() -> shadowOf(bind).peekNextStartedActivity() != null && "Connecting…".equals(status.getText().toString()), 30000);
        // The camera's first log line holds the network, its password and a six-character code of
        // lowercase letters or digits.
        assertTrue(camera.getLog().get(0).matches("wifi Home home-pass code [a-z0-9]{6}"));
        assertTrue(bind.isFinishing());
        // Taking the bind screen down fully stops its audio, timers and polling before the next
        // screens run.
        bindScreen.pause().stop().destroy();

        final BindSucceedActivity done = next(bind, BindSucceedActivity.class).get();
        assertEquals("Returning in 10 s", ((TextView) done.findViewById(R.id.countdownTxt)).getText().toString());
        // Ten seconds of looper time pass in about 200 steps, near 2 s of sleep plus the tasks,
        // well inside the 10 s real limit.
        AddHarness.until(done::isFinishing, 10000);

        // After home goes through pause and resume, its list must reach one row, holding cam-new
        // named My camera. The server must have kept the chosen zone.
        home.pause().resume();
        AddHarness.until(() -> cameras.getAdapter().getCount() == 1, 5000);
        DeviceInfoBean added = (DeviceInfoBean) cameras.getAdapter().getItem(0);
        assertEquals("cam-new", added.getSid());
        assertEquals("My camera", added.getName());
        assertEquals("GMT+8", server.cameraInfo("cam-new").getString("timeZone"));
        assertFalse(home.get().isFinishing());
    }

    @Test
    public void aPollLostToANetworkDropIsAskedAgain() throws Exception {
        camera = new SmartLinkListener(server, "cam-new", "i2");
        camera.start();
        // The server is down when play starts, so a poll fails with the network toast. Once the
        // server is back, a later poll succeeds and the success screen starts.
        server.stop();
        Intent intent = new Intent().putExtra("type", "i2").putExtra("name", "Home")
                .putExtra("pass", "home-pass").putExtra("timeZone", "GMT+8");
        ActivityController<BindDeviceNewActivity> bindScreen = Robolectric.buildActivity(BindDeviceNewActivity.class, intent).setup();
        final BindDeviceNewActivity bind = bindScreen.get();
        bind.findViewById(R.id.imagV_play).performClick();
        AddHarness.until(() -> "Network problem, try again".equals(ShadowToast.getTextOfLatestToast()), 10000);
        server.start(8280);
        AddHarness.until(() -> shadowOf(bind).peekNextStartedActivity() != null, 20000);
        assertEquals(BindSucceedActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        bindScreen.pause().stop().destroy();
    }

    @Test
    public void aCameraOfAnotherUserGivesItsOwner() throws Exception {
        // The second user already owns cam-bob, so binding it ends in a dialog naming that owner
        // instead of success.
        server.addUser("bob", "secret2", "bob@example.com", null);
        server.addCamera("bob", "cam-bob", "i2", "");
        camera = new SmartLinkListener(server, "cam-bob", "i2");
        camera.start();
        Intent intent = new Intent().putExtra("type", "i2").putExtra("name", "Home")
                .putExtra("pass", "home-pass").putExtra("timeZone", "GMT+8");
        ActivityController<BindDeviceNewActivity> bindScreen = Robolectric.buildActivity(BindDeviceNewActivity.class, intent).setup();
        bindScreen.get().findViewById(R.id.imagV_play).performClick();
        AddHarness.until(() -> ShadowDialog.getLatestDialog() != null, 20000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This camera is already bound to bob",
                ((TextView) dialog.findViewById(R.id.dialog_title_tv)).getText().toString());
        bindScreen.pause().stop().destroy();
    }

    /** A network name and password beyond ASCII are sent whole: the Goke1 tones (this flavour's first
     * signal) carry all their bytes. */
    @Test
    @Config(shadows = HeardTrack.class)
    public void aNonAsciiNetworkIsSentWhole() throws Exception {
        // HeardTrack.writes is static, so it is cleared first. Only the first write of the sound
        // signal is checked, and no camera or server answer is needed.
        HeardTrack.reset();
        Intent intent = new Intent().putExtra("type", "i2").putExtra("name", "Café 家")
                .putExtra("pass", "pässwörd").putExtra("timeZone", "GMT+8");
        ActivityController<BindDeviceNewActivity> bindScreen = Robolectric.buildActivity(BindDeviceNewActivity.class, intent).setup();
        bindScreen.get().findViewById(R.id.imagV_play).performClick();
        AddHarness.until(() -> !HeardTrack.writes.isEmpty(), 20000);
        assertEquals(Arrays.asList("Café 家", "pässwörd"), heardFields(HeardTrack.writes.get(0)));
        bindScreen.pause().stop().destroy();
    }

    /** The Goke1 signal's fields up to its second separator: 20 ms tones at 44100 Hz of 4000 + 180 * symbol
     * Hz, told apart by their zero crossings (f / 25 in 882 samples); nibbles low first, 18 ends a field. */
    private static List<String> heardFields(short[] pcm) {
        List<String> fields = new ArrayList<String>();
        ByteArrayOutputStream field = new ByteArrayOutputStream();
        // low holds a pending low nibble, or -1 when the next symbol starts a new byte.
        int low = -1;
        // Each 882-sample window is one 20 ms tone. Reading stops after two fields or when fewer
        // than 882 samples remain.
        for (int at = 0; at + 882 <= pcm.length && fields.size() < 2; at += 882) {
            int crossings = 0;
            for (int i = at + 1; i < at + 882; i++) {
                // A crossing is a sign change between neighbouring samples. A tone of f Hz changes
                // sign 2f times a second, which is f/25 times in 20 ms.
                crossings += (pcm[i - 1] < 0) != (pcm[i] < 0) ? 1 : 0;
            }
            // Example: a 7240 Hz tone, the end marker 18, gives about 290 crossings. 290 * 25 =
            // 7250, and (7250 - 4000) / 180 = 18.06, which rounds to 18.
            int symbol = Math.round((crossings * 25 - 4000) / 180f);
            if (symbol < 16 && low < 0) {
                low = symbol;
            } else if (symbol < 16) {
                // The second nibble is the high one: low 3 followed by 4 gives 3 | 4 << 4 = 0x43.
                field.write(low | symbol << 4);
                low = -1;
            } else if (symbol == 18) {
                fields.add(new String(field.toByteArray(), StandardCharsets.UTF_8));
                field.reset();
            }
        }
        return fields;
    }
}
