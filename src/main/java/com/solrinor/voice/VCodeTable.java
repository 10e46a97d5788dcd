package com.solrinor.voice;

/**
 * Nibble to tone: the 16 values take the steps of AudioRegCommon.space above the highest of the
 * start, end and gap tones, so none of them can be taken for a marker.
 */
public class VCodeTable {

	public int getFreqFromNum(short num) {
		int top = Math.max(AudioRegCommon.FREQ_GAP, Math.max(AudioRegCommon.FREQ_BEGIN, AudioRegCommon.FREQ_END));
		return top + AudioRegCommon.space * ((num & 0x0f) + 1);
	}
}
