/*
 * Gives the media tests a MediaActivity they can use as a Context and lock holder, with every UI
 * and request callback overridden to do nothing.
 */
package com.solrinor.mediaVideo;

import android.os.Message;

import com.solrinor.activity.camera.MediaActivity;

import org.robolectric.Robolectric;

/** A bare MediaActivity (attached, not created) for the media layers' Context and locks. */
public class MediaStand extends MediaActivity {
    /**
     * buildActivity(...).get() returns an attached activity without running onCreate or any other
     * lifecycle step.
     */
    public static MediaStand make() {
        return Robolectric.buildActivity(MediaStand.class).get();
    }

    @Override
    public void updateControllerPopWindow() {
    }

    @Override
    public void showControllerPopWindow() {
    }

    @Override
    public void hideControllerDelay() {
    }

    @Override
    public void MyHandleMessage(Message msg) {
    }

    @Override
    public void scrollBy(int x, int y) {
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
    }
}
