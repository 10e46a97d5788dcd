/*
 * Checks where TimeZoneActivity sends the chosen zone. When the Wi-Fi extras are present, a row
 * click starts BindDeviceNewActivity carrying the zone plus the type, name and pass it received.
 * With only a type, the click instead finishes the screen with RESULT_OK and the zone in the
 * result intent. The list is expected to hold 24 rows, with row 0 giving GMT-11 and row 19 Beijing
 * at GMT+8.
 */
package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The time zone, from the time-zone arrays, goes on to the bind screen. */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneTest {

    @Test
    public void pickedZoneGoesToTheBindScreenWithTheWifi() {
        Intent intent = new Intent().putExtra("type", "i2").putExtra("name", "Office").putExtra("pass", "office-pass");
        TimeZoneActivity zones = Robolectric.buildActivity(TimeZoneActivity.class, intent).setup().get();
        ListView list = zones.findViewById(R.id.myListView);
        assertEquals(24, list.getAdapter().getCount());
        // populateItems lays the ListView out so that getChildAt returns real row views; before
        // it, the list has no children.
        shadowOf(list).populateItems();
        TextView beijing = list.getChildAt(19).findViewById(R.id.tv_adr);
        assertTrue(beijing.getText().toString().startsWith("Beijing"));

        shadowOf(list).performItemClick(19);
        // The click is expected to start the next screen directly, not for a result, so
        // getNextStartedActivity is the queue read here.
        Intent toBind = shadowOf(zones).getNextStartedActivity();
        assertEquals(BindDeviceNewActivity.class.getName(), toBind.getComponent().getClassName());
        assertEquals("GMT+8", toBind.getStringExtra("timeZone"));
        assertEquals("i2", toBind.getStringExtra("type"));
        assertEquals("Office", toBind.getStringExtra("name"));
        assertEquals("office-pass", toBind.getStringExtra("pass"));
    }

    @Test
    public void withoutWifiTheZoneGoesBackToTheCaller() {
        // There are no name or pass extras, which is the case that sends the zone back to the
        // caller instead of forward.
        TimeZoneActivity zones = Robolectric.buildActivity(TimeZoneActivity.class, new Intent().putExtra("type", "i2")).setup().get();
        shadowOf((ListView) zones.findViewById(R.id.myListView)).performItemClick(0);
        assertTrue(zones.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(zones).getResultCode());
        assertEquals("GMT-11", shadowOf(zones).getResultIntent().getStringExtra("timeZone"));
    }
}
