/*
 * Records video and audio into an MP4 file through the static rec object, keeping the whole
 * session in static fields. createMp4File stores the tag and the temporary path, creates the
 * folder and calls rec.mp4InitN. writeMp4 and writeAudio then hand each frame to rec. Mp4Close
 * calls rec.mp4closeN and then either deletes the temporary file, or renames it to tag + ".mp4"
 * and adds a row to the system video store. Because the fields are shared, the calls must come in
 * that order, and a second createMp4File before Mp4Close replaces the paths that Mp4Close will act
 * on.
 */
package com.solrinor.capture.video;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Time;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveMp4File {
	private static final String TAG = SaveMp4File.class.getSimpleName();
	public static final long availableSize = 419430400L;// 400m剩余空间

	/** 视频资源 */
	static  RECLibC rec = new RECLibC(); // 实例化对象，准备进行各种操作
	
	/** 保存的文件名&&路径 */
	private static List<String> fileList = new ArrayList<String>();
	/**
	 * Full path of the temporary file from the last createMp4File; Mp4Close deletes or renames
	 * whatever it holds.
	 */
	private static String fPath = null;
	private static String mp4name = null;
	private static String date = null;

	public SaveMp4File() {
	}

	/**  创建mp4文件*/
	public static boolean createMp4File(String filepath, String tag, int TimeScale, 
			int width, int height, byte[] sps, byte[] pps, int sps_len, int pps_len, int samplingFrequency){
		date=tag;
		// The file is written under a ".temp" name and only becomes tag + ".mp4" when Mp4Close
		// keeps it, e.g. tag "A" gives "A.temp", then "A.mp4".
		mp4name = tag + ".temp";
		Log.i(TAG, "系统log:准备创建Mp4File!！！！");
		boolean bol = false;
		boolean isHave = true;
		if (isHave) {
			fPath = filepath + "/" + mp4name;
			File file = new File(filepath);
			if (!file.exists()) {
				try {//按照指定的路径创建文件夹
					file.mkdirs();
				} catch (Exception e) {
				}
			}

			int ntrackID =0;
			int configSize =2;
			int key =1;
			byte[] pConfig8K = new byte[]{21,(byte) 0x88};
			byte[] pConfig16K = new byte[]{20,8};
			// 16k采样率使用16k音频配置，其余使用8k配置
			if(samplingFrequency == 16000){
				bol = rec.mp4InitN(fPath,   ntrackID,   TimeScale,   width,   height,
						    		 sps,   pps,   sps_len,   pps_len,  pConfig16K,  configSize,  key,samplingFrequency); 
			}else{
				bol = rec.mp4InitN(fPath,   ntrackID,   TimeScale,   width,   height,
			    		 sps,   pps,   sps_len,   pps_len,  pConfig8K,  configSize,  key,samplingFrequency); 
			}
		} else {
			Log.d(TAG, "请插入SD卡");
			fPath = null;
		}
		return bol;
	}
 
	/**
	 * 写视频
	 * @param p 缓冲区地址
	 * @param pLen 长度
	 * @param type 关键帧还是普通帧
	 * */
	public static void writeMp4(byte[] p,int pLen,int type) {
		int key =1;
		rec.mp4packVideoN(p, pLen,type,  1L,key);
	}

	/** 写音频 */
	public static void writeAudio(byte[] p,int pLen) {
		int key =1;
		rec.mp4packAudioN(p,  pLen, key);
	}

	/**
	 * 关闭当前存储的Mp4视频文件
	 * 
	 * @param context
	 * @param discard 为true时删除该文件
	 */
	public static void Mp4Close(Context context, boolean discard) {
		Log.i(TAG, "关闭Mp4文件！！！");
		android.util.Log.i(TAG,"系统log:关闭Mp4文件！！！");
		int key =1;
		if (rec != null) {
			android.util.Log.i(TAG,"rec!=null");
			rec.mp4closeN(key);
			if (discard) {
				// If createMp4File never ran, fPath is null and new File(null) throws
				// NullPointerException.
				delete(fPath);
			} else {
				fixFileName(mp4name, fPath);
				// 把文件插入到系统图库
				updateMediaDB(context,date);
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param fPath
	 *            文件绝对路径
	 */
	public static void delete(String fPath) {
		File oldfile = new File(fPath);
		if (oldfile.exists()) {
			oldfile.delete();
		}
	}

	/** 把文件插入到系统图库 */
	private static void updateMediaDB(Context context,String m_date) {
		long m_time = System.currentTimeMillis();
		String m_title = m_date;
		String m_displayName = m_title + ".mp4";
		String m_mime = "video/mp4";
		Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		// The path is rebuilt from ConfigInfo.ScreenShotPath and the user id rather than taken
		// from fPath, so the row points at the renamed file only when createMp4File was given that
		// same folder.
		String filePath = ConfigInfo.ScreenShotPath + UserInfoBean.getInstance().getUserID() + "/" + m_date + ".mp4";

		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Video.Media.TITLE, m_title);
		values.put(MediaStore.Video.Media.DISPLAY_NAME, m_displayName);
		values.put(MediaStore.Video.Media.DATE_TAKEN, m_time);
		values.put(MediaStore.Video.Media.MIME_TYPE, m_mime);
		values.put(MediaStore.Video.Media.DATA, filePath);

		// 把新纪录插入数据库
		context.getContentResolver().insert(VIDEO_URI, values);
	}

	/**
	 * 修复文件名
	 * 
	 * @param name
	 */
	private static File fixFileName(String name, String filePath) {
		File retFile = null;
		if (filePath != null && !filePath.equals("")) {
			try {
				File oldfile = new File(filePath);
				String tFileName = name.replace(".temp", ".mp4");
				String prefix = oldfile.getParent();
				File newfile = new File(prefix + File.separator + tFileName);
				// Set before the rename, so the new File is returned even when renameTo fails;
				// null comes back only for a null or empty path or an exception.
				retFile = newfile;
				if (oldfile.renameTo(newfile)) {
					Log.i(TAG, "修改成功!");
				} else {
					Log.i(TAG, "修改失败");
				}
			} catch (Exception e) {
				retFile = null;
			}
		}
		return retFile;
	}

	public static String getDate() {
		String timeStr = "";
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// Time.month counts from 0, so January becomes 1.
		int month = t.month + 1;
		int day = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;

		timeStr += year;
		// Every field after the year gets two digits, so month 3, day 5, hour 9, minute 7 and
		// second 3 append 0305090703.
		timeStr += month < 10 ? "0" + month : month + "";
		timeStr += day < 10 ? "0" + day : day + "";
		timeStr += hour < 10 ? "0" + hour : hour + "";
		timeStr += minute < 10 ? "0" + minute : minute + "";
		timeStr += second < 10 ? "0" + second : second + "";
		return timeStr;
	}
}
