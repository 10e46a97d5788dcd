/*
 * Java side of the native library voisestruct, loaded when the class is first initialised. The
 * type constants pick one format or a pair of formats. The index getters give each format's sample
 * rate, amplitude and tone length. Each getVoiseStruct method fills the given int array with
 * values that OutAudio plays as tone frequencies, and returns how many entries it used.
 */
package com.solrinor.voice;

public class VoiseStruct {
	public static final int SoundWaveType_V3S = 0;
	public static final int SoundWaveType_Goke1 = 1;
	public static final int SoundWaveType_Goke2 = 2;
	/**
	 * Values 3 to 5 name pairs of formats. OutAudio passes only 0 to 2 to the index getters.
	 */
	public static final int SoundWaveType_V3S_and_Goke1 = 3;
	public static final int SoundWaveType_V3S_and_Goke2 = 4;
	public static final int SoundWaveType_Goke1_and_Goke2 = 5;
	
	static {
		// If the library cannot be loaded, an UnsatisfiedLinkError is thrown the first time the
		// class is used.
		System.loadLibrary("voisestruct");
	}

	public native int getFreqDuration(int index);
	public native int getAudioSample(int index);
	public native int getAmplitude(int index);
	
	public native int getVoiseStructV3s(byte[] ssid, int ssidLen,
			byte[] pass, int passLen, short auth_encry_type, int ip_type,
			int[] v3s_pdata_array, int buffer_size);
	
	public native int getVoiseStructGoke1(byte[] ssid, int ssidLen,
			byte[] pass, int passLen, short auth_encry_type, int ip_type,
			int[] goke1_pdata_array, int buffer_size);
	
	public native int getVoiseStructGoke2(byte[] ssid, int ssidLen,
			byte[] pass, int passLen, short auth_encry_type, int ip_type,
			int[] goke2_pdata_array, int buffer_size);
}
