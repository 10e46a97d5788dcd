/*
 * Exercises the gateway screens against a stub Server from SettingsStand.start. Each test seeds it
 * with gateway GW1 holding two terminals and with camera CAM1, and stops it afterwards. Screens
 * load asynchronously, so the tests wait on conditions with until and move between screens with
 * next, open, back and returnTo. The tests cover the home gateway tab, the terminal list reached
 * from camera settings with add, rename and delete, and TerminalRelActivity's relate switches,
 * including which terminals are offered and the offline case.
 */
package com.solrinor.activity.gateway;

import static com.solrinor.activity.camera.SettingsStand.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.activity.GateWayFrag;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.R;
import com.solrinor.activity.camera.CameraSettingsActivity;
import com.solrinor.activity.camera.InputWifiInfoActivity;
import com.solrinor.activity.camera.TerminalListActivity;
import com.solrinor.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.Server;

/** The gateway tab, a camera's terminal list with add, rename and delete, and relating terminals. */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = start();
        // GW1 has type g1 while CAM1 is type q1, so the tab below is expected to list only GW1.
        server.addCamera(UID, "GW1", "g1", null);
        server.addTerminal("GW1", "101-A", "101", "Door");
        server.addTerminal("GW1", "104-B", "104", "Remote");
        server.addCamera(UID, "CAM1", "q1", "20240101");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theGatewayTabListsGatewaysAndOpensTheirTerminalsAndTheAddFlow() {
        // Turns on the gateway tab for the current user before HomeActivity is built.
        UserInfoBean.getInstance().setShowGateway("1");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.rb_gateway).performClick();
        // The list view exists only once the tab's content is shown, so it is looked up after this
        // wait.
        until(() -> home.findViewById(R.id.gateway_listview) != null);
        ListView gateways = home.findViewById(R.id.gateway_listview);
        until(() -> gateways.getAdapter().getCount() == 1);
        TextView name = gateways.getAdapter().getView(0, null, gateways).findViewById(R.id.tv_gateway_name);
        assertEquals("GW1", name.getText().toString());

        shadowOf(gateways).performItemClick(0);
        Intent toRel = shadowOf(home).getNextStartedActivity();
        assertEquals(TerminalRelActivity.class.getName(), toRel.getComponent().getClassName());
        assertEquals("GW1", toRel.getStringExtra("sid"));
        // Both the sid and sn extras are expected to equal the gateway's id.
        assertEquals("GW1", toRel.getStringExtra("sn"));

        home.findViewById(R.id.btn_add_gateway).performClick();
        Intent toAdd = shadowOf(home).getNextStartedActivity();
        assertEquals(InputWifiInfoActivity.class.getName(), toAdd.getComponent().getClassName());
        // The add button starts the Wi-Fi input screen with type g1, the gateway type.
        assertEquals("g1", toAdd.getStringExtra("type"));

        server.addCamera(UID, "GW2", "g1", null);
        // Setting isAddDevice and cycling pause and resume is expected to make the tab reload,
        // show GW2, and clear the flag.
        GateWayFrag.isAddDevice = true;
        controller.pause().resume();
        until(() -> gateways.getAdapter().getCount() == 2);
        assertFalse(GateWayFrag.isAddDevice);
    }

    @Test
    public void terminalListAddRenameAndDelete() {
        // Granted up front so that no permission request interrupts the add flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraSettingsActivity cs = settings(server, "GW1");
        cs.findViewById(R.id.rlTerminal).performClick();
        TerminalListActivity tl = next(cs, TerminalListActivity.class);
        GridView grid = tl.findViewById(R.id.gateway_device_listview_grid);
        until(() -> grid.getAdapter().getCount() == 2);

        tl.findViewById(R.id.imgbtnRight).performClick();
        AddTerminalToQrActivity add = next(tl, AddTerminalToQrActivity.class);
        ((EditText) add.findViewById(R.id.et_code)).setText("103-C");
        add.findViewById(R.id.btn_add).performClick();
        until(add::isFinishing);
        // returnTo hands the add screen's result back to the list, which is then expected to
        // reload to three terminals.
        returnTo(add, tl);
        until(() -> grid.getAdapter().getCount() == 3);

        shadowOf(grid).performItemClick(0);
        TerminalSetActivity set = next(tl, TerminalSetActivity.class);
        set.findViewById(R.id.rlTerminalName).performClick();
        // typeInDialog enters the name into the shown dialog, and the name view updates only after
        // the server answers, hence the wait.
        typeInDialog("Front door");
        until(() -> "Front door".equals(((TextView) set.findViewById(R.id.tv_terminal_name)).getText().toString()));
        back(set, tl);
        // Checked right after going back, so the list must already show the new name in row 0
        // without a reload wait.
        assertEquals("Front door", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_terminal_name)).getText().toString());

        shadowOf(grid).performItemClick(1);
        TerminalSetActivity del = next(tl, TerminalSetActivity.class);
        del.findViewById(R.id.btn_delete_terminal).performClick();
        // Confirms the deletion with the dialog's right button.
        pressDialog(R.id.dialog_right);
        until(del::isFinishing);
        returnTo(del, tl);
        // Asserted without waiting, so the list must already hold two terminals once the result is
        // delivered.
        assertEquals(2, grid.getAdapter().getCount());
    }

    /**
     * Opens a fresh TerminalRelActivity for GW1 each call and waits until every adapter row has a
     * child view, because relSwitch reads the laid-out children, not the adapter.
     */
    private TerminalRelActivity relations() {
        Bundle bundle = new Bundle();
        bundle.putString("sid", "GW1");
        bundle.putString("sn", "GW1");
        TerminalRelActivity tr = open(TerminalRelActivity.class, bundle);
        ListView rows = tr.findViewById(R.id.terminal_rel_listview);
        until(() -> rows.getAdapter() != null && rows.getChildCount() == rows.getAdapter().getCount());
        return tr;
    }

    /** The switch of a row as the list shows it. */
    private static CheckBox relSwitch(ListView rows, int row) {
        return rows.getChildAt(row).findViewById(R.id.cb_rel);
    }

    @Test
    public void relatingATerminalShowsItRelated() {
        ListView rows = relations().findViewById(R.id.terminal_rel_listview);
        relSwitch(rows, 0).setChecked(true);
        idle();
        // A freshly opened screen reads the relation from the server, so this checks that the
        // change was stored and not only ticked in the first screen.
        assertTrue(relSwitch((ListView) relations().findViewById(R.id.terminal_rel_listview), 0).isChecked());
        relSwitch(rows, 0).setChecked(false);
        idle();
        assertFalse(relSwitch((ListView) relations().findViewById(R.id.terminal_rel_listview), 0).isChecked());
    }

    @Test
    public void remotesSirensAndKeypadsAreNotOfferedForRelating() {
        // Siren and keypad, like the existing remote, are expected to be left out, leaving Door
        // and Smoke, with Smoke as row 1.
        server.addTerminal("GW1", "102-E", "102", "Siren");
        server.addTerminal("GW1", "105-F", "105", "Keypad");
        server.addTerminal("GW1", "106-G", "106", "Smoke");
        ListView rows = relations().findViewById(R.id.terminal_rel_listview);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Smoke", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void anOfflineGatewayGivesItsMessageAndTheSwitchGoesBack() {
        TerminalRelActivity tr = relations();
        ListView rows = tr.findViewById(R.id.terminal_rel_listview);
        // Going offline after the list has loaded means the toggle itself meets the offline
        // gateway.
        server.setOnline("GW1", false);
        CheckBox row = relSwitch(rows, 0);
        row.setChecked(true);
        // The offline message is expected first, then the switch must return to unchecked.
        until(() -> tr.getString(R.string.gateway_offliine).equals(toast()));
        until(() -> !relSwitch(rows, 0).isChecked());
    }
}
