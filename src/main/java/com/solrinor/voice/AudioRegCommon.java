package com.solrinor.voice;

/**
 * Settings of the one-string tone signal OutAudio plays: sample rate, the start, end and gap tones
 * (Hz), tone length (ms), the spacing of the nibble tones (Hz) and the peak amplitude. Screens set
 * them before they play.
 */
public class AudioRegCommon {
	public static int SAMPLE_FREQ = 22050;
	public static int FREQ_BEGIN = 6400;
	public static int FREQ_END = 6600;
	public static int FREQ_GAP = 7000;
	public static int mDuration = 100;
	public static int space = 200;
	public static int FLY_Y_BITS = 32767;
}
