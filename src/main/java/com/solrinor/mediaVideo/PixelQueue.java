/*
 * Bounded hand-off of decoded frames from DecoderThread to the render side. putVideoFrame blocks
 * while six frames are waiting, then notifies MediaActivity.render_Lock so a waiting renderer
 * wakes. getVideoFrame polls without blocking. The MyQueue packet methods have no effect here.
 */
package com.solrinor.mediaVideo;

import android.util.Log;

import com.solrinor.activity.camera.MediaActivity;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 显示像素队列
 */
public class PixelQueue implements MyQueue {
    private String TAG = "PixelQueue";
    private ArrayBlockingQueue<VideoFrame> myQueue = null;
    private static PixelQueue instance;
    /**
     * DecoderThread.stopDecoder calls notifyAll on this lock when decoding ends.
     */
    private final Object lock = new Object();
    private final int QUEUE_MAXLEN = 6;// 队列的总长度
    private final int PLAYE_MINLEN = 0;
    private boolean isFirstPlay = true; // 是不是第一次播放

    public PixelQueue() {
        // The capacity of 6 limits how far decoding can run ahead of drawing before put blocks the
        // decoder.
        myQueue = new ArrayBlockingQueue<VideoFrame>(QUEUE_MAXLEN);
    }
    @Override
    public Object getLock() {
        return lock;
    }
    public boolean isEmpty() {
        return myQueue.isEmpty();
    }
    /**
     * Clears the queue like clearCache and also resets the static instance; DecoderThread.uninit
     * calls it.
     */
    public void stop() {
        instance = null;
        if (myQueue != null) myQueue.clear();
    }
    public VideoFrame getVideoFrame() {
        // Returns null at once when no frame is waiting.
        return myQueue.poll();
    }
    /**
     * 把像素放进另一个队列，为显示做准备
     * @param frame
     * @param mediaActivity
     */
    public void putVideoFrame(VideoFrame frame, MediaActivity mediaActivity) {
        try {
            if (myQueue != null) {
                // Blocks while full. An interrupt drops the frame and is passed on to the caller's
                // thread.
                myQueue.put(frame);
                synchronized (mediaActivity.render_Lock) {
                    // notify wakes only one thread waiting on render_Lock.
                    mediaActivity.render_Lock.notify();
                }
            }
            else {
                Log.e(TAG, "myQueue为空！！");
            }
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (Exception e) {
            // A null frame makes put throw NullPointerException, which ends up here and is only
            // logged.
            Log.e(TAG, "PixelQueue队列满了！！！！");
        }
    }
    public int size() {
        return myQueue.size();
    }
    @Override
    public boolean checkAvailableFrame(MediaActivity mediaActivity) {
        // This queue takes frames through putVideoFrame, so the raw-packet entry points always
        // return false.
        return false;
    }
    @Override
    public boolean putData(byte[] buffer, MediaActivity mediaActivity) {
        return false;
    }
    @Override
    public void clearCache() {
        if (myQueue != null) myQueue.clear();
    }
}
