/*
 * A thread that turns data into sequences of sine tones and plays them through AudioTrack. With a
 * single string, run sends two begin tones, then two nibble tones per character looked up in
 * VCodeTable, then a CRC byte, then two end tones. With an SSID, playVoice asks the native
 * VoiseStruct for tone lists in three formats, synthesises all three into separate sample lists
 * and tracks, and soundWaveType picks which ones are written, repeated number times. Before
 * writing, the handler gets a PLAYVOICE_PROGRESS message whose arg2 is the expected length in
 * milliseconds. After writing, the thread waits a second and stopPlay releases every track.
 */
package com.solrinor.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bubble2.cam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class OutAudio extends Thread {
	private String strInput;

	private Handler handler = null;

	/**
	 * Used by both paths. The string path also fills this list, and samples are only appended,
	 * never cleared.
	 */
	private List<Short> myList_v3s = new ArrayList<Short>();

	// goke1的音频数据
	private List<Short> myList_goke1 = new ArrayList<Short>();

	// goke2的音频数据
	private List<Short> myList_goke2 = new ArrayList<Short>();

	/**
	 * Each track is created in run or playVoice and released and set to null by the stop methods.
	 */
	private AudioTrack trackplayer_v3s;

	private AudioTrack trackplayer_goke1;

	private AudioTrack trackplayer_goke2;

	/**
	 * Null only through the single-string constructor, which makes run take the string path
	 * instead of playVoice.
	 */
	private String ssid = null;

	private String pass;

	private int isOpen;

	private int code;

	/**
	 * One of the VoiseStruct.SoundWaveType constants. The default 0 selects V3S alone.
	 */
	private int soundWaveType = 0;

	/**
	 * 数字转频率
	 */
	private VCodeTable vCodeTable;

	// 声波的参数结构体
	private VoiseStruct voiseStruct;

	// 声波重复发送的次数
	private int number = 1;
	/**
	 * Only stored and returned in this class.
	 */
	private boolean isZ = false;

	public boolean isZ() {
		return isZ;
	}

	public void setZ(boolean isZ) {
		this.isZ = isZ;
	}

	public void setNumber(int number) {
		this.number = number;
	}

    public OutAudio(String strInput, Handler handler) {
		this.strInput = strInput;
		this.handler = handler;
		vCodeTable = new VCodeTable();
		voiseStruct = new VoiseStruct();
		setPriority(MAX_PRIORITY);
	}

	public OutAudio(String ssid, String pass, int isOpen, int code,
			Handler handler) {
		super();
		this.handler = handler;
		this.ssid = ssid;
		this.pass = pass;
		this.isOpen = isOpen;
		this.code = code;

		voiseStruct = new VoiseStruct();
		vCodeTable = new VCodeTable();
		
		setPriority(MAX_PRIORITY);
	}

	// 可指定发送的声波种类
	public OutAudio(String ssid, String pass, int isOpen, int code,
			Handler handler, int soundWaveType) {
		super();
		this.handler = handler;
		this.ssid = ssid;
		this.pass = pass;
		this.isOpen = isOpen;
		this.code = code;
		this.soundWaveType = soundWaveType;

		voiseStruct = new VoiseStruct();
		vCodeTable = new VCodeTable();
		
		setPriority(MAX_PRIORITY); 
	}

	/**
	 * Frequency of the last tone that play1Char emitted, kept across characters. Starting at -1
	 * means the first tone never gets a gap before it.
	 */
	int lastPlayRate = -1;

	/**
	 * Splits the character's low 8 bits into two nibbles, low nibble first. For example, 'A'
	 * (0x41) sends the tone for 1, then the tone for 4. Bits above 0xff are dropped. All samples
	 * go to myList_v3s.
	 */
	private void play1Char(AudioTrack trackplayer, char cInput) {
		short play1Byte;

		play1Byte = (short) (cInput & 0x0f);

		short play2Byte;
		play2Byte = (short) (cInput & 0xf0);
		play2Byte = (short) (play2Byte >> 4);

		for (int j = 0; j < 2; j++) {
			int mGenRate = 0;
			if (j == 0) {
				mGenRate = vCodeTable.getFreqFromNum(play1Byte);
			} else if (j == 1) {
				mGenRate = vCodeTable.getFreqFromNum(play2Byte);
			}

			// When two tones in a row share a frequency, a gap tone is inserted so the receiver
			// can tell them apart. For example, 0x11 sends tone 1, gap, tone 1. This also applies
			// across a character boundary.
			if (lastPlayRate == mGenRate) {
				// 相同字符，插入一个间隔
				play1Atom(AudioRegCommon.FREQ_GAP,
						AudioRegCommon.SAMPLE_FREQ,
						AudioRegCommon.FLY_Y_BITS,
						AudioRegCommon.mDuration, myList_v3s);
			}

			play1Atom(mGenRate, AudioRegCommon.SAMPLE_FREQ,
					AudioRegCommon.FLY_Y_BITS, AudioRegCommon.mDuration,
					myList_v3s);

			lastPlayRate = mGenRate;
		}
	}

	/**
	 * Appends one tone of duration mDuration ms to myList. The phase restarts at zero for every
	 * tone, and the sample count is truncated by integer division: 50 ms at 44100 Hz gives 2205
	 * samples.
	 */
	private void play1Atom(int freqPlay, int mSampleRate, int mBits,
			int mDuration, List<Short> myList) {

		short sample;

		// 此货短类型为16位，线性模拟轨迹的变化幅度不能超过正负32768
		// 自然帧长度mDuration(ms)，带宽 mSampleRate。
		int n = mBits;// 从0到最大值波动。
		int m = mDuration * mSampleRate / 1000;// 仿真长度帧，

		double d = 0;
		// Phase step per sample in radians, 2π·f/fs. For example, 1000 Hz at 8000 Hz gives π/4,
		// which is eight samples per cycle.
		double per = (double) freqPlay / mSampleRate * 2 * Math.PI;
		for (int i = 0; i < m; i++) {

			sample = (short) (Math.sin(d) * n);
			d += per;

			myList.add(Short.valueOf(sample));
		}
	}

	@Override
	public void run() {
		if (ssid == null) {
			int bufsize_v3s = AudioTrack
					.getMinBufferSize(
							AudioRegCommon.SAMPLE_FREQ,
							AudioFormat.CHANNEL_OUT_MONO,
							AudioFormat.ENCODING_PCM_16BIT);
			trackplayer_v3s = new AudioTrack(AudioManager.STREAM_MUSIC,
					AudioRegCommon.SAMPLE_FREQ,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufsize_v3s,
					AudioTrack.MODE_STREAM);

			// The track is started before data is written, so streamed samples play as soon as
			// they are queued.
			trackplayer_v3s.play();// 开始播放
			// 开始的两个"-"
			play1Atom(AudioRegCommon.FREQ_BEGIN,
					AudioRegCommon.SAMPLE_FREQ,
					AudioRegCommon.FLY_Y_BITS,
					AudioRegCommon.mDuration, myList_v3s);
			play1Atom(AudioRegCommon.FREQ_BEGIN,
					AudioRegCommon.SAMPLE_FREQ,
					AudioRegCommon.FLY_Y_BITS,
					AudioRegCommon.mDuration, myList_v3s);

			for (int nVal = 0; nVal < strInput.length(); nVal++) {
				char cItem = strInput.charAt(nVal);

				play1Char(trackplayer_v3s, cItem);
			}

			// 计算crc并发出
			char crcVal = getCrcVal(strInput);
			play1Char(trackplayer_v3s, crcVal);
			Log.w("OutAudio",
					String.format("play crc = %d", (byte) crcVal));

			// 结尾处的两个"-"
			play1Atom(AudioRegCommon.FREQ_END,
					AudioRegCommon.SAMPLE_FREQ,
					AudioRegCommon.FLY_Y_BITS,
					AudioRegCommon.mDuration, myList_v3s);
			play1Atom(AudioRegCommon.FREQ_END,
					AudioRegCommon.SAMPLE_FREQ,
					AudioRegCommon.FLY_Y_BITS,
					AudioRegCommon.mDuration, myList_v3s);

			// AudioTrack.write needs a primitive short array, so the boxed list is copied.
			short mydata[] = new short[myList_v3s.size()];
			for (int i = 0; i < myList_v3s.size(); i++)
				mydata[i] = myList_v3s.get(i);

			Log.e("OutAudio", "myList size==" + myList_v3s.size());

			Message msg = handler.obtainMessage();
			// Expected length in ms is samples × 1000 / rate. For example, 88200 samples at 44100
			// Hz gives 2000.
			msg.arg2 = myList_v3s.size() * 1000
					/ AudioRegCommon.SAMPLE_FREQ;

			msg.what = R.id.PLAYVOICE_PROGRESS;
			handler.sendMessage(msg);

			try {
				// Any failure while writing is only printed; the code still goes on to the sleep
				// and stopPlay.
				trackplayer_v3s.write(mydata, 0, mydata.length);
			} catch (Exception err) {
				err.printStackTrace();
			}
			try {
				// Gives the last queued samples time to play before stopPlay flushes and stops the
				// track.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopPlay();
		} else {
			playVoice();
		}
	}

	/**
	 * 播放ssid和密码的声波信号
	 */
	private void playVoice() {
		/********** --- V3S --- **********/
		// 获取最小缓冲区大小
		int bufsize = AudioTrack.getMinBufferSize(
				voiseStruct.getAudioSample(VoiseStruct.SoundWaveType_V3S),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

		// 新建一个AudioTrack对象用于播放电子乐
		trackplayer_v3s = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				voiseStruct.getAudioSample(VoiseStruct.SoundWaveType_V3S),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufsize, AudioTrack.MODE_STREAM);
		trackplayer_v3s.play();// 开始播放

		// Lengths are in bytes, as the arrays hold them: "Café" is 4 chars but 5 bytes.
		byte[] ssidBytes = ssid.getBytes();
		byte[] passBytes = pass.getBytes();
		// (bytes + 9) × 4 ints: ssid 8 and pass 10 give 108.
		int dataSize = (ssidBytes.length + passBytes.length + 6 + 3) * 4;
		// Output buffer for the native call. Its return value, ret, is how many entries it filled,
		// and only those first ret entries become tones.
		int data[] = new int[dataSize];
		int ret = voiseStruct.getVoiseStructV3s(ssidBytes,
				ssidBytes.length, passBytes, passBytes.length,
				(short) code, isOpen, data, dataSize);

		// 生成音频采样
		for (int nVal = 0; nVal < ret; nVal++) {
			play1Atom(
					data[nVal],
					voiseStruct
							.getAudioSample(VoiseStruct.SoundWaveType_V3S),
					voiseStruct.getAmplitude(VoiseStruct.SoundWaveType_V3S),
					voiseStruct
							.getFreqDuration(VoiseStruct.SoundWaveType_V3S),
					myList_v3s);
		}

		short mydata_v3s[] = new short[myList_v3s.size()];
		for (int i = 0; i < myList_v3s.size(); i++)
			mydata_v3s[i] = myList_v3s.get(i);

		Log.e("OutAudio", "myList size==" + myList_v3s.size());

		// Length in ms of one pass, multiplied by the repeat count. Division happens before
		// multiplication: 66150 samples at 44100 Hz gives 1500, and number 3 gives 4500.
		int time_V3s = myList_v3s.size() * 1000
				/ voiseStruct
						.getAudioSample(VoiseStruct.SoundWaveType_V3S) * number;

		/********** --- Goke1 --- **********/
		// 获取最小缓冲区大小
		int bufsize_goke1 = AudioTrack.getMinBufferSize(
				voiseStruct
						.getAudioSample(VoiseStruct.SoundWaveType_Goke1),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

		// 新建一个AudioTrack对象用于播放电子乐
		trackplayer_goke1 = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				voiseStruct
						.getAudioSample(VoiseStruct.SoundWaveType_Goke1),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufsize_goke1, AudioTrack.MODE_STREAM);
		// All three formats are synthesised and all three tracks started whatever soundWaveType
		// is; only the writes below depend on it.
		trackplayer_goke1.play();// 开始播放

		int data_goke1[] = new int[dataSize];
		int ret_goke1 = voiseStruct
				.getVoiseStructGoke1(
						ssidBytes,
						ssidBytes.length,
						passBytes,
						passBytes.length,
						(short) code,
						isOpen,
						data_goke1,
						dataSize);

		// 生成音频采样
		for (int nVal = 0; nVal < ret_goke1; nVal++) {
			play1Atom(
					data_goke1[nVal],
					voiseStruct
							.getAudioSample(VoiseStruct.SoundWaveType_Goke1),
					voiseStruct
							.getAmplitude(VoiseStruct.SoundWaveType_Goke1),
					voiseStruct
							.getFreqDuration(VoiseStruct.SoundWaveType_Goke1),
					myList_goke1);
		}

		short mydata_goke1[] = new short[myList_goke1.size()];
		for (int i = 0; i < myList_goke1.size(); i++)
			mydata_goke1[i] = myList_goke1.get(i);

		Log.e("OutAudio", "myList size==" + myList_goke1.size());

		int time_goke1 = myList_goke1.size() * 1000
				/ voiseStruct
						.getAudioSample(VoiseStruct.SoundWaveType_Goke1) * number;

		/********** --- Goke2 --- **********/
		// 获取最小缓冲区大小
		int bufsize_goke2 = AudioTrack.getMinBufferSize(
				voiseStruct
						.getAudioSample(VoiseStruct.SoundWaveType_Goke2),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

		// 新建一个AudioTrack对象用于播放电子乐
		trackplayer_goke2 = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				voiseStruct
						.getAudioSample(VoiseStruct.SoundWaveType_Goke2),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufsize_goke2, AudioTrack.MODE_STREAM);
		trackplayer_goke2.play();// 开始播放

		int data_goke2[] = new int[dataSize];
		int ret_goke2 = voiseStruct
				.getVoiseStructGoke2(
						ssidBytes,
						ssidBytes.length,
						passBytes,
						passBytes.length,
						(short) code,
						isOpen,
						data_goke2,
						dataSize);

		// 生成音频采样
		for (int nVal = 0; nVal < ret_goke2; nVal++) {
			play1Atom(
					data_goke2[nVal],
					voiseStruct
							.getAudioSample(VoiseStruct.SoundWaveType_Goke2),
					voiseStruct
							.getAmplitude(VoiseStruct.SoundWaveType_Goke2),
					voiseStruct
							.getFreqDuration(VoiseStruct.SoundWaveType_Goke2),
					myList_goke2);
		}

		short mydata_goke2[] = new short[myList_goke2.size()];
		for (int i = 0; i < myList_goke2.size(); i++)
			mydata_goke2[i] = myList_goke2.get(i);

		Log.e("OutAudio", "myList size==" + myList_goke2.size());

		int time_goke2 = myList_goke2.size() * 1000
				/ voiseStruct
						.getAudioSample(VoiseStruct.SoundWaveType_Goke2) * number;

		// 发消息给进度
		Message msg = handler.obtainMessage();
		if (soundWaveType == VoiseStruct.SoundWaveType_V3S) {
			msg.arg2 = time_V3s;
		} else if (soundWaveType == VoiseStruct.SoundWaveType_Goke1) {
			msg.arg2 = time_goke1;
		} else if (soundWaveType == VoiseStruct.SoundWaveType_Goke2) {
			msg.arg2 = time_goke2;
		} else if (soundWaveType == VoiseStruct.SoundWaveType_V3S_and_Goke1) {
			msg.arg2 = time_V3s + time_goke1;
		} else if (soundWaveType == VoiseStruct.SoundWaveType_V3S_and_Goke2) {
			msg.arg2 = time_V3s + time_goke2;
		} else if (soundWaveType == VoiseStruct.SoundWaveType_Goke1_and_Goke2) {
			msg.arg2 = time_goke1 + time_goke2;
		} else {
			// 其他取值时按V3S和Goke1计算时长
			msg.arg2 = time_V3s + time_goke1;
		}

		msg.what = R.id.PLAYVOICE_PROGRESS;
		handler.sendMessage(msg);

		try {
			// Each pass writes the selected signals in a fixed order, with Goke before V3S in the
			// combined types. With V3S_and_Goke1 and number 2, the order is goke1, v3s, goke1,
			// v3s.
			for (int i = 0; i < number; i++) {
				/* 设置播放的信号 */
				if (soundWaveType == VoiseStruct.SoundWaveType_V3S) {
					// 只发V3S
					trackplayer_v3s.write(mydata_v3s, 0,
							mydata_v3s.length);
				} else if (soundWaveType == VoiseStruct.SoundWaveType_Goke1) {
					// 只发Goke1
					trackplayer_goke1.write(mydata_goke1, 0,
							mydata_goke1.length);
				} else if (soundWaveType == VoiseStruct.SoundWaveType_Goke2) {
					// 只发Goke2
					trackplayer_goke2.write(mydata_goke2, 0,
							mydata_goke2.length);
				} else if (soundWaveType == VoiseStruct.SoundWaveType_V3S_and_Goke1) {
					// 发V3S + Goke1
					trackplayer_goke1.write(mydata_goke1, 0,
							mydata_goke1.length);
					trackplayer_v3s.write(mydata_v3s, 0, mydata_v3s.length);
				} else if (soundWaveType == VoiseStruct.SoundWaveType_V3S_and_Goke2) {
					// 发V3S + Goke2
					trackplayer_goke2.write(mydata_goke2, 0,
							mydata_goke2.length);
					trackplayer_v3s.write(mydata_v3s, 0, mydata_v3s.length);
				} else if (soundWaveType == VoiseStruct.SoundWaveType_Goke1_and_Goke2) {
					// 发Goke1 + Goke2
					trackplayer_goke1.write(mydata_goke1, 0,
							mydata_goke1.length);
					trackplayer_goke2.write(mydata_goke2, 0,
							mydata_goke2.length);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Releases all three tracks, including ones that were started but never written to.
		stopPlay();
	}

	/**
	 * Synchronized and callable from another thread. The Goke tracks are released whether or not
	 * the V3S track is still open; the fields are nulled, so a repeated call does nothing.
	 */
	public synchronized void stopPlay() {
		// For each track, the order is flush, a 100 ms pause, stop, release, then set to null so
		// no later call touches a released track.
		if (trackplayer_v3s != null) {
			trackplayer_v3s.flush();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			trackplayer_v3s.stop();
			trackplayer_v3s.release();
			trackplayer_v3s = null;
		}
		stopPlay_goke1();
		stopPlay_goke2();
	}

	/**
	 * Synchronized like stopPlay, so a stop from another thread cannot interleave with this one.
	 * It releases only the Goke1 track.
	 */
	public synchronized void stopPlay_goke1() {
		if (trackplayer_goke1 != null) {
			trackplayer_goke1.flush();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			trackplayer_goke1.stop();
			trackplayer_goke1.release();
			trackplayer_goke1 = null;
		}
	}

	/**
	 * Same sequence as stopPlay_goke1, for the Goke2 track.
	 */
	public synchronized void stopPlay_goke2() {
		if (trackplayer_goke2 != null) {
			trackplayer_goke2.flush();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			trackplayer_goke2.stop();
			trackplayer_goke2.release();
			trackplayer_goke2 = null;
		}
	}

	private char getCrcVal(final String strInput) {
		CRC32 crc32 = new CRC32();
		// Each character is cut to its low 8 bits before hashing, which matches the bits play1Char
		// actually sends.
		byte[] data = new byte[strInput.length()];
		char cItem;

		for (int i = 0; i < data.length; i++) {
			cItem = strInput.charAt(i);
			data[i] = (byte) cItem;
		}

		crc32.update(data);
		byte byRet = (byte) (crc32.getValue() & 0xff);

		Log.w("Decode Audio", String.format("input = %s crc = %d", strInput,
				byRet));

		// Casting the byte to char sign-extends it. For example, a low byte of 0x9A becomes -102
		// and then char 0xFF9A, but play1Char reads only the low 8 bits, so it still sends A and
		// then 9.
		return (char) byRet;
	}
}
