/*
 * Runs the decode loop that moves frames from DataQueue to PixelQueue. Each pass waits on the
 * DataQueue lock until checkAvailableFrame reports a frame, then takes it with getVideoFrame. It
 * decodes outside the lock through VideoLib, either into separate Y, U and V planes when
 * ConfigInfo.isSupportOpengl20 is set or into one pixel buffer otherwise. Decoded frames go to
 * PixelQueue, which blocks when full. stopDecoder clears isRun and wakes both queue locks so the
 * loop can exit, and uninit stops both queues when the thread ends.
 */
package com.solrinor.mediaVideo;

import android.os.SystemClock;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.bean.VideoWallBean;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.HeadParses;

import java.util.ArrayList;

/**
 * 解码线程
 */
public class DecoderThread extends Thread {
    private String TAG = "DecoderThread";
    /**
     * Cleared by stopDecoder or uninit; run tests it on each pass and again after waking.
     */
    private boolean isRun = true;
    DataQueue dataQueue = null;
    PixelQueue pixelQueue = null;
    HeadParses headParses = null;
    MediaActivity mediaActivity = null;
    private final int height;
    private final int width;
    private byte[] y_out; // 连续的y向量
    private byte[] u_out; // 连续的u向量
    private byte[] v_out; // 连续的v向量
    private byte[] mPixel;// 像素点数组
    VideoWallBean videoWallBean = null;
    VideoLib videolib;

    public DecoderThread(MediaActivity mediaActivity, VideoWallBean videoWallBean, VideoLib videolib, PixelQueue pixelQueue, DataQueue dataQueue, int width,
            int height) {
        this.mediaActivity = mediaActivity;
        /*** 解码前的设置 */
        this.height = height;
        this.width = width;
        this.pixelQueue = pixelQueue;
        this.dataQueue = dataQueue;
        this.videoWallBean = videoWallBean;
        this.setPriority(MAX_PRIORITY);
        this.videolib = videolib;
        /*** 创建YUV */
        y_out = new byte[width * height];
        // U and V are a quarter of Y, as in 4:2:0 sampling: 640x480 gives 307200 bytes for Y and
        // 76800 each for U and V.
        u_out = new byte[(int) (width * height * 0.25f)];
        v_out = new byte[(int) (width * height * 0.25f)];
    }
    @Override
    public void run() {
        Log.i(TAG, "解码线程已启动！");
        Statistics statistics = new Statistics();
        try {
            while (isRun) {
                VideoFrame vFrame = null;
                // checkAvailableFrame and getVideoFrame run together under the queue lock, and the
                // lock is released before decoding.
                synchronized (dataQueue.getLock()) {
                    if (!dataQueue.checkAvailableFrame(mediaActivity)) {
                        // isRun is read again under the lock: a stopDecoder since the loop test
                        // has already spent its notify.
                        if (isRun) {
                            // wait releases the lock until dealData or stopDecoder calls notify.
                            dataQueue.getLock().wait();
                        }
                        if (!isRun) {
                            return;
                        }
                    }
                    // May return null for an incomplete head or a dropped P frame run; the loop
                    // then checks again.
                    vFrame = dataQueue.getVideoFrame(true);
                }
                if (vFrame == null) continue;

                byte[] dataNal = vFrame.getData();
                if (videoWallBean.isRecordingVideo) { // 视频录制
                    // Recording receives the still encoded frame, before decoding.
                    mediaActivity.writeMp4Data(vFrame);
                }
                /*** 解码 */
                long t = SystemClock.elapsedRealtime();
                if (ConfigInfo.isSupportOpengl20) {
                    // New planes per frame: up to six decoded frames wait in pixelQueue.
                    y_out = new byte[width * height];
                    u_out = new byte[width * height / 4];
                    v_out = new byte[width * height / 4];
                    // A positive return counts as a decoded picture; zero or less skips the frame
                    // without an error.
                    int availableLen = videolib.DecoderNalYUV(dataNal, dataNal.length, y_out, u_out, v_out);
                    if (availableLen > 0) {
                        if (y_out != null) {
                            vFrame.setYdata(y_out);
                            vFrame.setUdata(u_out);
                            vFrame.setVdata(v_out);
                            pixelQueue.putVideoFrame(vFrame, mediaActivity); // 把解码后的帧放入另一个队列
                        }
                        else {
                            throw new RuntimeException("底层解码报错了！！！！！！！！！");
                        }
                    }
                }
                else {
                    // Two bytes per pixel, so 640x480 needs 614400 bytes.
                    mPixel = new byte[width * height * 2];
                    int availableLen = videolib.DecoderNal(dataNal, dataNal.length, mPixel);
                    if (availableLen > 0) {
                        vFrame.setPixelData(mPixel); // 设置像素点
                        pixelQueue.putVideoFrame(vFrame, mediaActivity);
                    }
                }
                // Decode time in milliseconds goes into the rolling window.
                statistics.push((int) (SystemClock.elapsedRealtime() - t));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Stops both queues whether the loop ended through stopDecoder, an exception or a
            // return.
            uninit();
        }

    }
    /**
     * 结束解码
     */
    public void stopDecoder() {
        isRun = false;
        synchronized (dataQueue.getLock()) {
            // Wakes a decoder waiting on the DataQueue lock, so it can read isRun as false and
            // return.
            dataQueue.getLock().notifyAll();
        }
        synchronized (pixelQueue.getLock()) {
            pixelQueue.getLock().notifyAll();
        }
        // uninit may also run from the finally block in run; a second call only clears the queues
        // again.
        uninit();
        Log.w(TAG, "DecoderThread已关闭=======================================================");
    }
    /**
     * 清除资源
     */
    private void uninit() {
        isRun = false;// 先设为false，让视频调取函数不再执行
        dataQueue.stop();
        pixelQueue.stop();
        Log.w(TAG, "DecoderThread的uninit方法执行=======================================================");
    }
    /**
     * Hex dump with a comma before each byte and no zero padding: bytes 0x0A and 0xFF give ,a,ff.
     */
    protected String printBuffer(byte[] buffer) {
        String str = "";
        for (int i = 0; i < buffer.length; i++) {
            str += ("," + Integer.toHexString(buffer[i] & 0xff));
        }
        return str;
    }

    ///////////////////////////////////////////////
    ///////////////调试用//////////////////////////
    private class Statistics {
        private final int COUNT = 100;
        private int times = 0;
        private int sum = 0;
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        /**
         * Keeps the last COUNT decode times in a sliding window. times counts pushes only up to
         * COUNT, so after 150 pushes sum covers the last 100 values and times is 100.
         */
        public void push(int interver) {
            arrayList.add(interver);
            sum += interver;
            if (arrayList.size() > COUNT) {
                long popInteger = arrayList.remove(0);
                sum -= popInteger;
            }
            else {
                times++;
            }
        }
        public int average() {
            // Integer division; returns 0 before the first push.
            return times == 0 ? 0 : (sum / times);
        }
    }
}
