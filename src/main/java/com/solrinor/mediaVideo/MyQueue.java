package com.solrinor.mediaVideo;

import com.solrinor.activity.camera.MediaActivity;

/**
 * A queue of the media pipeline, guarded by its own lock.
 */
public interface MyQueue {
    Object getLock();

    boolean putData(byte[] buffer, MediaActivity mediaActivity);

    boolean checkAvailableFrame(MediaActivity mediaActivity);

    void clearCache();
}
