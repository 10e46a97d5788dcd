package com.solrinor.mediaVideo;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.log.Log;
import com.solrinor.utils.HeadParses;
import com.solrinor.utils.NetChannelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收数据包并重组成视频帧的数据队列(只处理顺序问题，不处理重复包)
 */
public class DataQueue implements MyQueue{
    private String TAG = getClass().getSimpleName();
    private final int QUEUE_MAXLEN = 18;// 队列的总长度
    /**
     * Once the list holds more than this many frames, dealData ends buffering and wakes the
     * decoder.
     */
    private final int QUEUE_CACHE = 8;// 队列缓存的数据
    /**
     * True while buffering: checkAvailableFrame reports no frame until dealData sees more than
     * QUEUE_CACHE frames.
     */
    private boolean isCacheData = false;
    /**
     * Ordered by frame index from head to tail; the head is the next frame to decode.
     * DecoderThread reads it while holding dealLock.
     */
    List<VideoFrame> listFrame = new ArrayList<VideoFrame>();
    HeadParses headParses = null;
    private final Object dealLock = new Object();
    TimeStamp timeStamp = TimeStamp.getInstance();
    private boolean isDeal = true;
    private boolean isSend = true;
    private static DataQueue instance;
    /**
     * Frame index of the last parsed packet; the overflow branch of dealData returns before
     * setting it.
     */
    public static int receiveFrameIndex; // 收到的视频帧的序列号

    public DataQueue() {
        headParses = new HeadParses();
    }
    @Override
    public Object getLock() {
        return dealLock;
    }
    /**
     * DecoderThread.uninit calls this when decoding ends; unlike clearCache it also resets
     * instance and isDeal.
     */
    public void stop() {
        isDeal = false;
        instance = null;
        listFrame.clear();
    }
    private int frameSeq = 0;// 用来判断序列号连续性的

    public VideoFrame getVideoFrame(boolean bRemove) {
        VideoFrame frame = listFrame.get(0);
        if (frame.isComplete()) {
            if (bRemove) {
                int temp = frame.getFrameIndex();
                if (frameSeq + 1 != temp) {
                    if (frameSeq + 1 > temp) {
                        Log.w(TAG, "网络传输乱序了，大帧已经跑到前面了！！当前帧的序列号==" + temp + ",上帧的序列号==" + frameSeq);
                    }
                    else {
                        if (!frame.getbIFrame()) {
                            Log.w(TAG, "播放序列号有问题，P帧乱序了可能要出现马赛克，需要作出处理！");
                            Log.i(TAG, "当前帧的序列号==" + temp + ",上帧的序列号==" + frameSeq);
                            if (deleteUntilIFrame(frame)) {
                                frameSeq = temp;
                            }
                            return null;
                        }
                    }
                }
                frameSeq = temp;
                frame = listFrame.remove(0);
            }
        }
        else {
            frame = null;
        }
        return frame;
    }
    @Override
    public boolean putData(byte[] buffer, MediaActivity mediaActivity) {
        try {
            // False when the packet failed to parse or fit no queued frame and was dropped.
            return dealData(buffer, mediaActivity);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "DataQueue队列满了！！！！");
            return false;
        }
    }
    /**
     * 处理数据包，把它插入到对应的视频帧
     * @param buffer
     * @param mediaActivity
     * @return
     */
    public boolean dealData(byte[] buffer, MediaActivity mediaActivity) {
        try {
            boolean bDataDeal = false;
            // A packet that does not parse becomes an exception, so the outer catch returns false.
            DataBean2 db = DataBean2.parseFromByte(buffer);
            if (db == null) throw new RuntimeException("错误包！！！！！！！");
            // 队列帧数过多且收到I帧的包时，清空队列
            if (listFrame.size() > QUEUE_MAXLEN && db.isbIFrame()) {
                Log.e(TAG, "队列满了，清空缓存队列！！！！！");
                int size = listFrame.size();
                // Only the last five frames are searched. size is above 18 here, so every index is
                // valid; with 19 frames, positions 18 down to 14 are checked.
                for (int i = size - 1; i >= size - 5; i--) {
                    Log.d(TAG, "i-->" + i + "---size->" + size);
                    VideoFrame videoFrame = listFrame.get(i);
                    // 同一帧的话，只保留这一帧并插入
                    if (db.getFrameIndex() == videoFrame.getFrameIndex()) {
                        listFrame.clear();
                        listFrame.add(videoFrame);
                        videoFrame.tryInsertData(db, db.getFrameIndex());
                        return true;
                    }
                }
                listFrame.clear();
                VideoFrame frameTmp = new VideoFrame();
                frameTmp.tryInsertData(db, db.getFrameIndex());
                listFrame.add(frameTmp);
                return true;
            }
            int frameIndex_other = db.getFrameIndex();
            receiveFrameIndex = frameIndex_other;
            int list_size = listFrame.size();
            if (list_size != 0) {
                // 从尾开始找，最符合的重组
                for (int i = list_size - 1; i >= 0; i--) {
                    VideoFrame frameItem = listFrame.get(i);
                    int nRet = frameItem.tryInsertData(db, frameIndex_other);
                    // Zero means this frame took the packet.
                    if (nRet == 0) {
                        bDataDeal = true;
                        break;
                    }
                    else if (nRet > 0) {
                        bDataDeal = true;
                        VideoFrame frameTmp = new VideoFrame();
                        frameTmp.tryInsertData(db, frameIndex_other);
                        listFrame.add(i + 1, frameTmp);
                        break;
                    }
                }
            }
            else {// 队列为0
                VideoFrame frameTmp = new VideoFrame();
                frameTmp.tryInsertData(db, frameIndex_other);
                listFrame.add(frameTmp);
                bDataDeal = true;
            }
            // Every frame returned a negative value, so the packet is dropped.
            if (!bDataDeal) {
                return false;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        // Ends buffering and wakes one decoder waiting on the lock.
        if (listFrame.size() > QUEUE_CACHE) {
            isCacheData = false;
            dealLock.notify();
        }
        /***
         * 2G就唤醒
         */
        if (NetChannelUtils.getNetChannel(mediaActivity) <= 1) {
            Log.i(TAG, "是2g的话唤醒!!!!");
            dealLock.notify();
        }
        return true;
    }
    /**
     * 检测有效帧，看哪个帧可用
     * @param mediaActivity
     * @return
     */
    @Override
    public boolean checkAvailableFrame(MediaActivity mediaActivity) {
        if (isCacheData) {
            return false;
        }
        if (listFrame.size() == 0) {
            // An empty list starts buffering only when the channel value is above 1; on lower
            // values, frames are decoded as soon as they complete.
            if (NetChannelUtils.getNetChannel(mediaActivity) > 1) {
                Log.i(TAG, "更改缓存标识，需要缓存数据了，");
                isCacheData = true;
            }
            return false;
        }
        else {
            VideoFrame frame = listFrame.get(0);
            if (frame == null) {
                listFrame.remove(0);
                Log.e(TAG, "frame0为空！！");
            }
            else if (frame.isComplete()) {
                return true;
            }
            else {
                if (checkNextIFrameIsComplete()) {
                    deleteUntilIFrame(frame);
                    return true;
                }
            }
        }
        return false;
    }
    public int getSize() {
        return listFrame.size();
    }
    /**
     * 检测后面I帧是否是完成帧
     * @return
     */
    public boolean checkNextIFrameIsComplete() {
        for (VideoFrame videoFrame : listFrame) {
            if (videoFrame.getbIFrame() && videoFrame.isComplete()) {
                return true;
            }
        }
        return false;
    }
    /**
     * 删除队头，直到队头是I帧
     * @param frame0
     */
    public boolean deleteUntilIFrame(VideoFrame frame0) {
        if (frame0 != null) {
            Log.w(TAG, "不完整的帧信息：frameIndex=" + frame0.getFrameIndex() + ",bIFrame=" + frame0.getbIFrame() + ",packageSize=" + frame0.getPackageSize()
                    + ",timeStamp=" + frame0.getTimeStamp() + ",已有的视频帧=" + frame0.getReceivedCount());
        }
        Log.w(TAG, "checkAvailableFrame QUEUE_MAXLEN, begin delete");
        listFrame.remove(0);
        while (listFrame.size() > 0) {
            VideoFrame frame2 = listFrame.get(0);
            if (frame2.getbIFrame()) {
                return true;
            }
            else {
                Log.w(TAG, "checkAvailableFrame QUEUE_MAXLEN, delete 1");
                listFrame.remove(0);
            }
        }
        return false;
    }

    @Override
    public void clearCache() {
        // Takes the same lock the decoder holds while it checks and removes frames.
        synchronized (getLock()) {
            listFrame.clear();
        }
    }
}
