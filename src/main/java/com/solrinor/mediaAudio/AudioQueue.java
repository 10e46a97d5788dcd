/*
 * Buffers incoming audio packets in a bounded queue and turns each one into an AudioDataBean when
 * it is read. Each packet holds a two-byte payload length at offset 1, a four-byte sequence number
 * at offset 3 and a four-byte timestamp at offset 7, with the payload starting at offset 11.
 * Producers call putData. A consumer waits on the object from getLock until checkAvailableFrame
 * reports data, then calls getDataBean.
 */
package com.solrinor.mediaAudio;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.log.Log;
import com.solrinor.mediaVideo.MyQueue;
import com.solrinor.utils.HeadParses;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 音频的队列
 */
public class AudioQueue implements MyQueue {
	private String TAG=getClass().getSimpleName();
	private ArrayBlockingQueue<byte[]> myQueue = null;
	private AudioQueue instance;
	private final Object lock = new Object();
	
	public AudioQueue(){
		// Capacity is 90 packets. putData uses add, which throws when the queue is full, so extra
		// packets are dropped instead of blocking the caller.
		myQueue = new ArrayBlockingQueue<byte[]>(90);
	}
	
	public Object getLock(){
		return this.lock;
	}

	public void clearCache() {
		if(myQueue!=null){
			myQueue.clear();
		}
	}
	
	public void stop(){
		instance=null;
		if(myQueue!=null){
			myQueue.clear();
		}
		
	}

	public boolean checkAvailableFrame(MediaActivity mediaActivity) {
		return !myQueue.isEmpty();
	}

	public AudioDataBean getDataBean() {
		AudioDataBean dataBean = null;
		// poll returns null on an empty queue, so the method returns null instead of blocking.
		byte[] udpData = myQueue.poll();
		if (udpData == null) {

		} else {
			try {
				// A negative length is logged and thrown, and the catch turns it into a null
				// result. A length running past the array end also fails in arraycopy and gives
				// null.
				int len = HeadParses.bytesToShort(udpData, 1);
				if(len<0){
					Log.e(TAG, "错误包的序列号====="+HeadParses.bytesToInt(udpData, 3));
					Log.e(TAG, "错误包的时间戳====="+HeadParses.bytesToInt(udpData, 7));
					throw new RuntimeException("错误包！！！！！！！");
				}
				dataBean = new AudioDataBean();
				byte[] data = new byte[len];
				// The payload follows the 11-byte header, so a len of 200 copies bytes 11 through
				// 210.
				System.arraycopy(udpData, 11, data, 0, data.length);
				dataBean.setData(data);
				dataBean.setSequenceNumber(HeadParses.bytesToInt(udpData, 3));
				dataBean.setTimeStamp(HeadParses.bytesToInt(udpData, 7));
			} catch (Exception e) {
				e.printStackTrace();
				dataBean = null;
			}
		}
		return dataBean;
	}

	public boolean putData(byte[] data, MediaActivity mediaActivity) {
		try{
			if(myQueue!=null){
				myQueue.add(data);
				lock.notify();
			}
		}catch(IllegalStateException ie){
			Log.e(TAG, TAG+"队列满了！！！！");
			// The queue was full and the packet was dropped.
			return false;
		}
		
		return true;
	}

	

}
