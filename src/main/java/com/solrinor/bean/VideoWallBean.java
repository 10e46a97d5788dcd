/*
 * Carries the state of one video-wall tile: the stream's codec setup bytes and frame size, the
 * audio settings, the play and record flags, the tile's layout index, a control UDP socket, the
 * target server address, and the Android views that draw the tile. The class only stores these
 * objects; views and socket are created elsewhere and passed in through the setters. Several
 * fields are public and also have getters and setters, so direct access and accessor calls read
 * and write the same value.
 */
package com.solrinor.bean;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrinor.mediaVideo.MyMatrixState;
import com.solrinor.network.ControlUDPSocket;

import java.io.Serializable;

/**
 * @title 视频墙中显示视频的基本信息
 */
@SuppressWarnings("serial")
public class VideoWallBean implements Serializable{

	private String protocol;

	public String getProtocol() {
		// Falls back to "v1.0" when the protocol is null or empty, so callers always get a
		// non-empty version string.
		return TextUtils.isEmpty(protocol)?"v1.0":protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	//是否显示分割半透明view
	private boolean isSelect = false;

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	//是否处于视屏墙中的对应预览
	private String isFullView;

	/**
	 * Stored as a String, not a boolean, so callers compare its text and must allow for null
	 * before anything is set.
	 */
	public String getIsFullView() {
		return isFullView;
	}

	public void setIsFullView(String isFullView) {
		this.isFullView = isFullView;
	}

	//sps frame
	private byte[] sps,pps;

	public byte[] getPps() {
		return pps;
	}

	/**
	 * The setters keep the caller's array reference, not a copy, so later changes to that array
	 * show through getPps and getSps.
	 */
	public void setPps(byte[] pps) {
		this.pps = pps;
	}

	public byte[] getSps() {
		return sps;
	}

	public void setSps(byte[] sps) {
		this.sps = sps;
	}

	/**
	 * Width, height and frame all start at 0 until the stream setup fills them in.
	 */
	private int videoWidth,videoHeight,frame;

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public int getFrame() {
		return frame;
	}

	public void setFrame(int frame) {
		this.frame = frame;
	}

	//摄像头当前位置 0:后置摄像头  1:前置摄像头
	private int cameraPosition;
	//当前正在播放的视频Id
	private String sid;
	private DeviceInfoBean deviceInfoBean;

	public DeviceInfoBean getDeviceInfoBean() {
		return deviceInfoBean;
	}

	public void setDeviceInfoBean(DeviceInfoBean deviceInfoBean) {
		this.deviceInfoBean = deviceInfoBean;
	}

	public int getCameraPosition() {
		return cameraPosition;
	}

	public void setCameraPosition(int cameraPosition) {
		this.cameraPosition = cameraPosition;
	}

	/**
	 * Public as well as reachable through getProgress and setProgress; both paths change the same
	 * value.
	 */
	public int progress = 0;

	//音频相关
	public int audioSampleRateInHz = 8000;
	/**
	 * Defaults of 8000 and 2 stay in effect unless the setters or direct field writes replace them
	 * before the audio is set up.
	 */
	public int audioChannelConfig = 2;

	public int getAudioSampleRateInHz() {
		return audioSampleRateInHz;
	}

	public void setAudioSampleRateInHz(int audioSampleRateInHz) {
		this.audioSampleRateInHz = audioSampleRateInHz;
	}

	public int getAudioChannelConfig() {
		return audioChannelConfig;
	}

	public void setAudioChannelConfig(int audioChannelConfig) {
		this.audioChannelConfig = audioChannelConfig;
	}

	/**
	 * Public and uppercase-named, yet also wrapped by getAUDIO_FLAG and setAUDIO_FLAG; both routes
	 * share this one field.
	 */
	public int AUDIO_FLAG;
	// 是否正在播放
	private boolean isPlay = false;
	//对应视频墙中的布局的index
	private int index;
	private ControlUDPSocket controlUDPSocket;



	//界面
	private ImageView previewImg;//显示预览图
	private RelativeLayout cgyScrollView;//显示视频所在的布局
	private MyMatrixState myMatrixState;//矩阵
	private RelativeLayout process_view_layout;//加载视频时显示进度条的界面
	private View proView;//加载视频时的进度条
	private TextView proTv;

	public int getAUDIO_FLAG() {
		return AUDIO_FLAG;
	}

	public void setAUDIO_FLAG(int aUDIO_FLAG) {
		AUDIO_FLAG = aUDIO_FLAG;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public ControlUDPSocket getControlUDPSocket() {
		return controlUDPSocket;
	}

	public void setControlUDPSocket(ControlUDPSocket controlUDPSocket) {
		this.controlUDPSocket = controlUDPSocket;
	}

	public ImageView getPreviewImg() {
		return previewImg;
	}

	public void setPreviewImg(ImageView previewImg) {
		this.previewImg = previewImg;
	}

	public RelativeLayout getCgyScrollView() {
		return cgyScrollView;
	}

	public void setCgyScrollView(RelativeLayout cgyScrollView) {
		this.cgyScrollView = cgyScrollView;
	}

	public MyMatrixState getMyMatrixState() {
		return myMatrixState;
	}

	public void setMyMatrixState(MyMatrixState myMatrixState) {
		this.myMatrixState = myMatrixState;
	}

	public RelativeLayout getProcess_view_layout() {
		return process_view_layout;
	}

	public void setProcess_view_layout(RelativeLayout process_view_layout) {
		this.process_view_layout = process_view_layout;
	}

	public View getProView() {
		return proView;
	}

	public void setProView(View proView) {
		this.proView = proView;
	}

	public TextView getProTv() {
		return proTv;
	}

	public void setProTv(TextView proTv) {
		this.proTv = proTv;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	//当前的服务器IP
	public String Aim_ip 		= "";
	/**
	 * Starts with an empty address, port 10088 and the TCP/UDP flag set to true; all of these are
	 * public and may be overwritten directly.
	 */
	public int 	Aim_port 		= 10088;
	public boolean USE_TCP_UDP  = true;
	public boolean isRecordingVideo = false;

	/**
	 * Returns null until setSid is called for the stream this tile is playing.
	 */
	public String getSid() {
		return sid;
	};

	public void setSid(String sid) {
		this.sid = sid;
	}
}
