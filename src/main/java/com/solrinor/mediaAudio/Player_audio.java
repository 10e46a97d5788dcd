/*
 * Captures microphone audio to send, and plays audio received through AudioQueue. The record
 * thread either AAC-encodes 2048-byte PCM blocks (flag 91) or packs ten 20-byte speexCodec frames
 * into a 200-byte payload. It then prefixes an 11-byte header and hands the packet to Communicat.
 * The play thread waits on the queue lock, decodes either format and writes PCM to the AudioTrack.
 * In AAC mode with a nonzero VIDEO_TYPE it also sleeps or discards packets to follow
 * DrawImage.videoTime. The ConversionLib AAC encoder is opened in the constructor and used by both
 * threads; stop ends both loops and joins them before closing it.
 */
package com.solrinor.mediaAudio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.solrinor.bean.VideoWallBean;
import com.solrinor.capture.audio.ConversionLib;
import com.solrinor.log.Log;
import com.solrinor.mediaAudio.aac.DecodeAAC;
import com.solrinor.mediaVideo.DrawImage;
import com.solrinor.mediaVideo.TimeStamp;
import com.solrinor.network.Communicat;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.Headers;

import java.io.IOException;

/**
 * 编码形式+播放
 */
public class Player_audio {
	private String TAG = getClass().getSimpleName();
	private VideoWallBean videoWallBean;

	/**
	 * Both sizes come from the platform minimum buffer size for the configured rate, channels and
	 * encoding.
	 */
	private int recBufSize = 0, playBufSize = 0; // 录音数据缓存大小//播放数据缓存大小
	private AudioRecord audioRecord;
	private AudioTrack audioTrack;
	/**
	 * Number of 16-bit samples read per speex encode. Only encoded frames of exactly 20 bytes are
	 * kept.
	 */
	public int packagesize = 160;// 打包数据大小
	/**
	 * Frames per speex packet, so the payload is combineAmount * 20 = 200 bytes.
	 */
	public int combineAmount = 10;// 合并包数量

	private boolean blnInstantPlay = true;
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	private AudioQueue audioQueue = null;

	AudioDecoder speexCodec=new AudioDecoder();
	DecodeAAC decodeAAC=new DecodeAAC() ;
	/**
	 * Output buffer for AAC decoding, 10240 bytes.
	 */
	byte[] pcmData=new byte[1024*10];

	private Communicat communicat = null;

	/**
	 * Volatile because stop runs on another thread and clears it while the record loop reads it.
	 */
	private volatile boolean mMediaRecorderRecording = false;

	boolean mMediaTrackTracking = false;

	ThreadInstantPlay threadInstantPlay;
	ThreadInstantRecord threadInstantRecord = null;

	public final int MTU = 1500; // udp包最大缓存

	/**
	 * Send buffer for the record thread: header in bytes 0 to 10, payload after that.
	 */
	private byte[] buffer = new byte[MTU];
	public final int Audio_header_length = 11;
	/**
	 * Fill position in pcmBufTemp. It carries over between received speex packets.
	 */
	private int pos=0;

	/**
	 * Timestamp of the most recently played AAC packet, compared against the video time.
	 */
	private long audioTime = 0;
	
	private DrawImage mDrawImage;
	

	private ConversionLib conversion;

	/**
	 * Receives each AAC frame from the encoder. The returned length gives its size.
	 */
	private byte[] aacBuf;
	/**
	 * Collects 2048 bytes (1024 samples) of decoded speex PCM before they are re-encoded to AAC
	 * for video recording.
	 */
	private byte[] pcmBufTemp;
	
	

	/**
	 * 构造函数设置参数
	 */
	public Player_audio(Communicat communicat,
			VideoWallBean videoWallBean, DrawImage mDrawImage, AudioQueue audioQueue) {
		this.communicat = communicat;
		this.mDrawImage = mDrawImage;
		this.audioQueue = audioQueue;
		this.videoWallBean = videoWallBean;
		this.blnInstantPlay = true;
		this.conversion=new ConversionLib();
		long args[] = new long[2];
		// Opens the encoder with the wall's sample rate and one channel, which matches the mono
		// capture used in the AAC record path.
		this.conversion.AACEncoderOpen1(videoWallBean.audioSampleRateInHz, 1, args);
		this.aacBuf=new byte[1024];
		this.pcmBufTemp=new byte[1024*2];
	}

	public int getAudioEncoding() {
		return audioEncoding;
	}

	public void setAudioEncoding(int audioEncoding) {
		this.audioEncoding = audioEncoding;
	}
	
	public void startInitAudioTrack() {
		Log.i(TAG, "Player_audio start！！！");
		// Guards against building a second AudioTrack and play thread.
		if (mMediaTrackTracking) {
			Log.i(TAG, "音频已经开始播放！！！！");
		} else {
			mMediaTrackTracking = true;
			initAudioTrack();
		}
	}

	/**
	 * 开始启动录音和发送线程
	 * 
	 */
	public void startInitAudioRecord() {
		Log.i(TAG, "Player_audio start！！！");
		if (mMediaRecorderRecording) {
			Log.i(TAG, "音频已经开始录制！！！！");
		} else {
			mMediaRecorderRecording = true;
			// 启动发送语音线程
			initAudioRecord();
		}
	}
	
	public void stopInitAudioRecord() {
		// Clearing the flag ends the record loop. The interrupt wakes the thread if it waits on
		// lock_ob, and join waits up to 2 seconds for it to finish.
		this.mMediaRecorderRecording = false;
		if (threadInstantRecord != null) {
			threadInstantRecord.interrupt();
			try {
				threadInstantRecord.join(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void initAudioTrack() {
		playBufSize = AudioTrack.getMinBufferSize(
				videoWallBean.audioSampleRateInHz,
				videoWallBean.audioChannelConfig, audioEncoding);
		// Stream mode: the play thread pushes decoded PCM in chunks as packets arrive.
		this.audioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC, 
				videoWallBean.audioSampleRateInHz,
				videoWallBean.audioChannelConfig,
				audioEncoding, 
				playBufSize, 
				AudioTrack.MODE_STREAM);
		threadInstantPlay = new ThreadInstantPlay();
		threadInstantPlay.start();
	}

	/**
	 * 采样、录音开始
	 */
	private void initAudioRecord() {
		// 91: AAC audio
		if(videoWallBean.AUDIO_FLAG==91){
			// The AAC path always records mono, ignoring audioChannelConfig, to match the
			// one-channel encoder.
			recBufSize = AudioRecord.getMinBufferSize(
					videoWallBean.audioSampleRateInHz,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, audioEncoding);
			this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					videoWallBean.audioSampleRateInHz,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					audioEncoding, recBufSize);
		}else {
			recBufSize = AudioRecord.getMinBufferSize(
					videoWallBean.audioSampleRateInHz,
					videoWallBean.audioChannelConfig,
					audioEncoding);
			 this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					 videoWallBean.audioSampleRateInHz,
					 videoWallBean.audioChannelConfig,
					 audioEncoding,
					 recBufSize);
		}
		threadInstantRecord = new ThreadInstantRecord();
		threadInstantRecord.start();
	}

	/**
	 * Stop audio tracking and free buffers.
	 */
	public void stop() {
		Log.i(TAG, "Player_audio stop===============================================");
		// 不接收，不发送语音
		this.blnInstantPlay = false;
		this.mMediaRecorderRecording = false;

		// Wakes a play thread blocked on an empty queue so it can see blnInstantPlay is false and
		// leave its loop.
		synchronized (this.audioQueue.getLock()) {
			this.audioQueue.getLock().notifyAll();
		}
		if (this.audioRecord != null) {
			audioRecord.stop();
		}
		if (audioTrack != null) {
			audioTrack.stop();
		}
		if (this.threadInstantPlay != null) {
			this.threadInstantPlay.interrupt();
		}
		if(threadInstantRecord!=null){
			threadInstantRecord.interrupt();
		}
		if(this.audioQueue!=null){
			// Drops any packets still queued.
			this.audioQueue.stop();
		}
		if(this.conversion!=null){
			// The play and record threads encode with it, so it is closed once they have ended.
			try {
				// Each join waits at most 2 seconds, so the encoder may be closed after 4 seconds
				// even if a thread is still running.
				if (threadInstantPlay != null) {
					threadInstantPlay.join(2000);
				}
				if (threadInstantRecord != null) {
					threadInstantRecord.join(2000);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			this.conversion.AACEncoderClose1();
		}

	}
	
	/**
	 * Encodes PCM samples into a speex frame.
	 * 
	 * @param original
	 *            : the samples to be encoded
	 * @return the encoded frame
	 */
	private byte[] encoder(short[] original) {
		return speexCodec.encoder(original);
	}
	
	/**
	 * 音频录制发送线程
	 */
	
	public class ThreadInstantRecord extends Thread {
		@Override
		public void run() {
			try {
				// If recording cannot start, the thread ends with audioRecord set to null.
				audioRecord.startRecording();
			}catch (IllegalStateException e) {
				e.printStackTrace();
				audioRecord = null;
				this.interrupt();
				return;
			}
			
			try {
				short[] bsBuffer = new short[packagesize];// 缓存
				// 编码数据
				byte[] pcmBuffer = new byte[2048];
				byte[] data = new byte[combineAmount * 20];// 合并多个包发送
				int knt=0,line=0;
				while (mMediaRecorderRecording) {// 不断采样
					// While sending is disabled, the thread waits on lock_ob until notified, then
					// checks the flags again.
					if(communicat.mediaActivity.canSendAudio){
						if(videoWallBean.AUDIO_FLAG==91){
							// Byte 0 of the header tells the receiver the format: 91 for AAC, 90
							// for combined speex frames.
							buffer[0]=91;
							// Fills up to 2048 bytes (1024 16-bit samples) unless recording stops
							// first.
							line=this.readData(pcmBuffer, 2048);
							
							if(line>0){
								// The encoder writes one AAC frame into aacBuf and returns its
								// length.
								int len = conversion.AACEncoderstart(pcmBuffer,2048,aacBuf);
								send(aacBuf, len);
							}
						}else {
							buffer[0]=90;
							knt = 0;// 组合的包数大小
							while (knt < combineAmount && mMediaRecorderRecording) {
								// Reads up to packagesize samples. Only the count actually read is
								// copied and encoded.
								line = audioRecord.read(bsBuffer, 0, packagesize);// 读数据
								if (line > 0) {
									short[] original = new short[line];
									System.arraycopy(bsBuffer, 0, original, 0,
											original.length);
									byte[] temp = encoder(original);
									// Only 20-byte encoded frames are kept, and reading repeats
									// until combineAmount of them are collected or recording
									// stops; a packet cut short by the stop is not sent.
									if(temp!=null&&temp.length==20){
										System.arraycopy(temp, 0, data, knt * 20, temp.length); //压缩
										knt++;
									}
								}
							}
							if (knt == combineAmount) {
								// Sends the 200-byte payload, which becomes a 211-byte packet.
								send(data, data.length);
							}
							
						}
					}else {
						synchronized (communicat.mediaActivity.lock_ob) {
							try {
								communicat.mediaActivity.lock_ob.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						continue;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
				return;
			}finally {
				// Runs on error as well, so the recorder is always stopped and released when the
				// thread ends.
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		}
		
		/**
		 * read data as byte from AudioRecord
		 * 
		 */
		private int readData(byte[] stores, int length) {
			int readLen = 0;
			try {
				// Loops until length bytes have been read or recording stops. A negative read ends
				// it early and returns the partial count.
				for (int sum = 0; sum < length && mMediaRecorderRecording;) {
					// Each read continues at offset sum and asks only for the bytes still missing.
					int len = audioRecord.read(stores, sum, length - sum);
					if (len < 0)
						throw new IOException("End of stream");
					sum += len;
					readLen = sum;
				}
			} catch (Exception e) {
				Log.e(TAG, "音频readData出错~！！");
				e.printStackTrace();
			}
			return readLen;
		}
		
		private void send(byte[] data,int dataLen){
			// Writes the payload length as a short at offset 1, then zero for both the sequence
			// number and the timestamp.
			Headers.shortToBytes(buffer, dataLen, 1); // 获取音频数据的长度
			Headers.intToBytes(buffer,0, 3); //0，写死的序列号
			Headers.intToBytes(buffer, 0, 7); // 时间戳
			System.arraycopy(data, 0, buffer, Audio_header_length, dataLen);
			int totalLen = Audio_header_length + dataLen;
			try {
				// Copies only header plus payload out of the MTU-sized buffer. For example,
				// dataLen 200 gives a 211-byte packet.
				byte[] temp = new byte[totalLen];
				System.arraycopy(buffer, 0, temp, 0, temp.length);
				communicat.send(temp);
			} catch (Exception e) {
				Log.e(TAG, "出现错误！！！！");
				e.printStackTrace();
			}
		}
	}

	/**
	 *  * audio daemon
	 * 
	 */
	class ThreadInstantPlay extends Thread {
		/**
		 * Holds one 20-byte speex frame taken from a received payload.
		 */
		byte[] packet = new byte[20];
		short[] shorts;
		TimeStamp timeStamp = TimeStamp.getInstance();

		@Override
		public void run() {
			try {
				// If playback fails to start, the track is released and initAudioTrack builds a
				// new track and a new play thread; this thread then returns.
				audioTrack.play();
			} catch (Exception e) {
				e.printStackTrace();
                audioTrack.release();
                initAudioTrack();
				this.interrupt();
				return;
			}
			try {
				while (blnInstantPlay) {
					// The thread waits only when the queue is empty. After waking, whether from
					// new data or from stop, it tries a read, which returns null if nothing is
					// queued.
					synchronized (audioQueue.getLock()) {
						if (!audioQueue.checkAvailableFrame(communicat.mediaActivity)) {
							try {
								audioQueue.getLock().wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					// While playing is off, packets stay queued and are not consumed.
					if (communicat.videoWallBean.isPlay()) {
						AudioDataBean dataBean = audioQueue.getDataBean();
						if (dataBean != null) {
							if(videoWallBean.AUDIO_FLAG==91){
								byte[] aacData=dataBean.getData();
								// Received AAC data goes to the video recording unchanged, before
								// it is decoded for playback.
								if(videoWallBean.isRecordingVideo){
									communicat.mediaActivity.writeAudioData(aacData, aacData.length);
								}
								int len =decodeAAC.decode(aacData,aacData.length,pcmData);
								if(len>0){
									// With VIDEO_TYPE 0, audio plays without being synced to
									// video.
									if(ConfigInfo.VIDEO_TYPE==0){
										audioTrack.write(pcmData, 0, len);
										audioTrack.flush();
									}else {
										audioTrack.write(pcmData, 0, len);
										audioTrack.flush();
										audioTime = dataBean.getTimeStamp();
										Log.i(TAG, "audioTime=="+audioTime+",videoTime="+mDrawImage.videoTime);
										// AVGap is positive when audio is ahead of video. For
										// example, audioTime 1600 and videoTime 1000 give AVGap
										// 600, so the thread sleeps 600 ms; gaps above 800 sleep
										// only 800 ms.
										long AVGap=audioTime-mDrawImage.videoTime;
										long VAGap=mDrawImage.videoTime-audioTime;
										// 声音超前时等待画面
										if(AVGap>500){
											Log.e(TAG, "wait audioTime="+audioTime+",videoTime="+mDrawImage.videoTime);
											if(AVGap>800){
												SystemClock.sleep(800);
											}else {
												SystemClock.sleep(AVGap);
											}
										}
										// 声音落后时丢弃部分音频包
										if(VAGap>16*40){
											try {
												Log.e(TAG, "remove audioTime="+audioTime+",videoTime="+mDrawImage.videoTime+"==============================");
												for(int i=0;i<5;i++){
													Log.e(TAG, "i="+i);
													AudioDataBean temp=audioQueue.getDataBean();
													long tempTS=temp.getTimeStamp();
													Log.e(TAG, "tempTS!");
													if(mDrawImage.videoTime-tempTS<300||temp==null){
														Log.e(TAG, "DrawImage.videoTime-tempTS<300||temp==null!");
														break;
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									
									}
								}
							}else {
								byte[] orig = dataBean.getData();
								// Splits the payload into 20-byte frames. A 200-byte payload gives
								// 10 frames, decoded in order.
								int count=orig.length/20;
								for (int i=count;i>0;i--) {
									System.arraycopy(orig, (count-i)*20, packet,0, packet.length);
									shorts=speexCodec.decoder(packet);
									
							/*	将speex解码的Shorts转换为byte数组*/
									for(int x=0;x<shorts.length;x++){
										byte[] temp=shortToByteArray(shorts[x]);
										System.arraycopy(temp,0, pcmBufTemp, pos, temp.length);
										pos=pos+temp.length;
										if(pos==1024*2){
											pos=0;
											//将PCM转换为AAC
											int len = conversion.AACEncoderstart(pcmBufTemp,1024*2,aacBuf);
											if(videoWallBean.isRecordingVideo){
												communicat.mediaActivity.writeAudioData(aacBuf, len);
											}
										}
									}
									if(shorts!=null){
										// Plays the decoded samples directly as shorts, separate
										// from the byte copy kept for recording.
										audioTrack.write(shorts, 0, shorts.length);
										
									}
								}
							}
						}
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}finally {
				// Runs on both normal exit and error, so the track is stopped and released
				// whenever the thread ends.
				audioTrack.stop();
				audioTrack.release();
				audioTrack=null;
			}
		}

	}

	/**
	 * Little-endian split: 0x1234 becomes {0x34, 0x12}.
	 */
	private byte[] shortToByteArray(short number){
		int temp = number;
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
		    b[i] = (byte) (temp & 0xff);//将最低位保存在最低位 
		    temp = temp >> 8; // 向右移8位 
		}
		return b;
	}

}
