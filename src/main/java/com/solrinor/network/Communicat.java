/*
 * Opens one media link to a relay, over TCP or UDT depending on videoWallBean.USE_TCP_UDP, and
 * feeds the incoming framed packets into the video and audio queues while answering the JSON
 * handshake. init closes any earlier link and then builds a TCP_Socket, which connects, starts its
 * reader thread and sends "connect" at once, or a UDT_Socket, whose listenConn later waits for the
 * peer before doing the same. Both readers switch on the first byte of each packet: 0x5a and 0x5b
 * carry audio, 0x32 carries JSON control and 0x46 carries video. The first "connect" reply posts
 * Init_Media_vedio to the handler and sends "startup". A failed read or a "close" command closes
 * the link and posts link_timeout.
 */
package com.solrinor.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.bubble2.cam.R;
import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.bean.VideoWallBean;
import com.solrinor.log.Log;
import com.solrinor.mediaAudio.AudioQueue;
import com.solrinor.mediaVideo.DataQueue;
import com.solrinor.network.udt.MyUDTPacket;
import com.solrinor.network.udt.UDPParser;
import com.solrinor.network.udt.UDTServerSocket;
import com.solrinor.network.udt.UDT_NatPenetrate;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.HeadParses;
import com.solrinor.utils.NetChannelUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Communicat {
	private final String TAG = Communicat.class.getSimpleName();
	TCP_Socket tcp_Socket;
	UDT_Socket udt_Socket;
	/**
	 * Counts bytes that the TCP readData delivers, headers included; UDT reads go through
	 * udtServerSocket.read and never add to it.
	 */
	public int receiveByteCount;
	/**
	 * Shared by both transports: until it turns false, each 0x46 packet is dropped unless bit 0 of
	 * byte 3 is clear and the short at offset 19 is zero. Nothing here sets it back to true, so a
	 * later init on the same instance does not drop again.
	 */
	boolean isFirstVedioData = true;
	UserInfoBean userInfoBean = UserInfoBean.getInstance();
	private Handler handler;
	public MediaActivity mediaActivity;
	DataQueue vedioQueue;
	AudioQueue audioQueue;
	public VideoWallBean videoWallBean;
	/**
	 * Assigned only by the UDT_Socket constructor; while it is still null, the thread in
	 * startNetPenetrate ends in its catch block.
	 */
	UDT_NatPenetrate udt_NatPenetrate;
	
	/**
	 * Refreshed by updateReceiveTime on 0x32 and 0x46 packets only, so a stream that carries
	 * nothing but audio still ages toward a timeout.
	 */
	private long lastReceivePackTime;
	public void updateReceiveTime(){
		this.lastReceivePackTime =System.currentTimeMillis();
	}
	
	/**
	 * Compares milliseconds, so the link counts as timed out once more than
	 * ConfigInfo.Media_Link_Timeout_time ms have passed since the last control or video packet, or
	 * since init.
	 */
	public boolean isReceiveTimeout(){
		return (System.currentTimeMillis()-lastReceivePackTime)>ConfigInfo.Media_Link_Timeout_time;
	}
	/**
	 * Only stores references; no socket exists until init runs.
	 */
	public Communicat(MediaActivity mediaActivity, VideoWallBean videoWallBean,
			DataQueue vedioQueue, AudioQueue audioQueue) {
		this.mediaActivity = mediaActivity;
		this.videoWallBean = videoWallBean;
		this.vedioQueue = vedioQueue;
		this.audioQueue = audioQueue;
	}

	/**
	 * Returns false only when the TCP connect failed, because the TCP_Socket constructor nulls its
	 * socket on any exception. The UDP branch returns true even if UDTServerSocket could not be
	 * built. timeOut_period is used only as the TCP connect timeout.
	 */
	public boolean init(Handler handler, int timeOut_period) {
		Log.i(TAG, "初始化传输工具！！！");
		// Resetting the clock here keeps isReceiveTimeout from firing against a time left over
		// from the previous link.
		this.lastReceivePackTime =System.currentTimeMillis();
		// The handler must be set before either socket is built: TCP_Socket starts
		// receive(handler) inside its constructor, and UDT_Socket hands it to UDT_NatPenetrate.
		this.handler = handler;
		// Stops the old reader loops through their canRun flags, and also stops both queues,
		// before the new socket is given those same queues.
		close();
		if (videoWallBean.USE_TCP_UDP) {
			Log.i(TAG, "采用TCP传输！");
			tcp_Socket = new TCP_Socket(timeOut_period,vedioQueue, audioQueue);
			if (tcp_Socket.socket == null || tcp_Socket.socket.isClosed()) {
				return false;
			}
		} else {
			Log.i(TAG, "采用UDP传输！");
			udt_Socket = new UDT_Socket(this,vedioQueue, audioQueue);
		}

		return true;
	}

	/**
	 * Locks on this Communicat and drops null data. UDT errors are caught here, while
	 * TCP_Socket.send catches its own IOException.
	 */
	public synchronized void send(byte[] data) {
		if (data != null) {
			if (videoWallBean.USE_TCP_UDP) {
				tcp_Socket.send(data);
			} else {
				try {
					udt_Socket.send(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Leaves both fields set, so a later send still reaches the closed socket object.
	 */
	public void close() {
		if (udt_Socket != null) {
			udt_Socket.close();
		}
		if (tcp_Socket != null) {
			tcp_Socket.close();
		}
	}

	/**
	 * Runs on a new thread so the caller is not blocked. The body holds the umac and the session
	 * id, is packed by UDPParser with type 67, and is sent through udt_NatPenetrate keyed by the
	 * trimmed umac with "C" appended.
	 */
	public void startNetPenetrate(final String strUmac, final String ip, final int port) {
		new Thread() {
			@Override
			public void run() {
				Log.i(TAG, "设备端收到打洞模块返回的IP以及端口号，开始尝试打洞！！！");
				Log.i(TAG, "当前线程数=" + Thread.activeCount());
				try {
					Map<String, String> body = new HashMap<String, String>();
					body.put("umac", strUmac);
					body.put("sid", videoWallBean.getSid());
					MyUDTPacket pack = new MyUDTPacket(UDPParser.packag(body, 67), ip, port);
					udt_NatPenetrate.sendPacket(strUmac.trim() + "C", pack, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * UDT transport: builds a UDTServerSocket bound to the outer Communicat and sets up the outer
	 * udt_NatPenetrate; data flows only after listenConn has accepted a peer.
	 */
	class UDT_Socket {
		private boolean isReceiveVedioInfo = false;
		DataQueue vedioQueue;
		AudioQueue audioQueue;
		UDTServerSocket udtServerSocket;

		/**
		 * Exceptions are swallowed, so a failed build leaves udtServerSocket null, and send then
		 * does nothing.
		 */
		public UDT_Socket(Communicat communicat,DataQueue vedioQueue, AudioQueue audioQueue) {
			Log.i(TAG, "初始化UDP_Socket!");
			this.vedioQueue = vedioQueue;
			this.audioQueue = audioQueue;
				// 初始化协议
				try {
					udtServerSocket = new UDTServerSocket(communicat);
					udt_NatPenetrate = new UDT_NatPenetrate(handler,udtServerSocket,videoWallBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		/**
		 * Makes listenConn start its accept thread at most once per UDT_Socket.
		 */
		private boolean isListenConn = false;

		public void listenConn() {
			if (!isListenConn) {
				isListenConn = true;
				// Both values are read on the calling thread before the thread starts, so the
				// connect message carries the values as they were at call time.
				final String playVideoStatus = UserInfoBean.getInstance()
						.getVideoStatus();
				final String playBackDate = UserInfoBean.getInstance()
						.getPlayBackDate();
				new Thread() {
					@Override
					public void run() {
						try {
							// listen and accept block this thread until a peer connects. receive
							// is started before "connect" is sent, so the relay's reply cannot
							// arrive before anything is reading.
							udtServerSocket.listen();
							udtServerSocket.accept();
							receive(handler);
							// Hole punching is stopped only after accept succeeded.
							udt_NatPenetrate.stop_udp_util();
							Log.i(TAG, "启动server连接成功!!!");
							Map<String, String> myData = new HashMap<String, String>();
							myData.put("type", "connect");
							myData.put("protocol", "v2.0");
							myData.put("identity", "client");
							myData.put("umac", UserInfoBean.getInstance()
									.getUMac());
							myData.put("sid",
									videoWallBean.getSid());
							myData.put("video-playback", playVideoStatus);
							myData.put("link-type", ConfigInfo.Media_Link_Type
									+ "");
							myData.put("request-date", playBackDate);
							myData.put("netType", NetChannelUtils
									.getNetChannel(mediaActivity)
									+ "");
							send(CommunicatParser.packag(myData));
							
							
							handler.sendEmptyMessage(R.id.net_penetrate_success);
							
							
							// Applied only once the link is up, so it does not bound the accept
							// above.
							udtServerSocket
									.setSoTimeout(ConfigInfo.Media_Link_Timeout_time);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}

		}

		/**
		 * Volatile because close runs on another thread while the reader loop polls this flag.
		 */
		volatile boolean canRun = true;

		/**
		 * Synchronized on this UDT_Socket, so writes from the accept thread and the reader thread
		 * do not interleave; failures are only logged.
		 */
		public synchronized void send(byte[] data) {
			if (udtServerSocket != null) {
				try {
					udtServerSocket.write(data);
				} catch (Exception e) {
					Log.e(TAG, "TCP output异常关闭了！！！！！！");
					Log.e(TAG, e);
					e.printStackTrace();
				}
			}
		}

		/**
		 * Each loop takes a fresh 1500-byte buffer and reads one type byte. The header length is
		 * 11 for audio, 8 for control and 25 for video, and the body length is the short at offset
		 * 1. A body longer than 1400 or not above 0 is logged, and nothing more of that packet is
		 * read.
		 */
		private void receive(final Handler handler) {
			Log.i(TAG, "UDT_Socket receive启动成功！！！！！！！！！");
			new Thread() {
				@Override
				public void run() {
					try {
						while (canRun) {
							byte[] buffer = new byte[1500];
							udtServerSocket.read(buffer, 0, 1);
							// Masking with 0xff turns the signed byte into 0..255, so 0x5a, 0x5b
							// and 0x46 can match.
							switch (buffer[0] & 0xff) {
							case 0x5a:
								udtServerSocket.read(buffer, 1, 10);
								final int len = HeadParses.bytesToShort(buffer,
										1);
								// Example: len=320 reads 320 body bytes into offsets 11..330 and
								// copies 331 bytes, header included, into the audio queue.
								if (len <= 0 || len > 1400) {
									Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									break;
								} else {
									udtServerSocket.read(buffer, 11, len);
									byte[] audioData = new byte[len + 11];
									System.arraycopy(buffer, 0, audioData, 0,
											audioData.length);
									if (audioQueue != null) {
										// Locks on the queue's own lock around putData, so the
										// reader does not race the consumer of that queue.
										synchronized (audioQueue.getLock()) {
											audioQueue
													.putData(audioData,mediaActivity);
										}
									}

									break;
								}
							// Handled the same as 0x5a: 0x5b frames also go to audioQueue.
							case 0x5b:
								udtServerSocket.read(buffer, 1, 10);
								final int len2 = HeadParses.bytesToShort(buffer,
										1);
								if (len2 <= 0 || len2 > 1400) {
									Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									break;
								}
								udtServerSocket.read(buffer, 11, len2);
								byte[] audioData = new byte[len2 + 11];
								System.arraycopy(buffer, 0, audioData, 0,
										audioData.length);
								if (audioQueue != null) {
									synchronized (audioQueue.getLock()) {
										audioQueue.putData(audioData,mediaActivity);
									}
								}

								break;

							case 0x32:
								Log.i(TAG, "进入交互协议！");
								updateReceiveTime();
								udtServerSocket.read(buffer, 1, 7);
								final int dataLength = HeadParses.bytesToShort(
										buffer, 1);
								Log.i(TAG, "读取包头成功！dataLength="
										+ dataLength);

								if (dataLength <= 0 || dataLength > 1400) {
									Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									break;
								}
								udtServerSocket.read(buffer, 8, dataLength);
								Log.i(TAG, "读取包体成功！！！");
								JSONObject jsonObject = CommunicatParser
										.parser(buffer, 8, dataLength);
								if (jsonObject == null) {
									Log.w(TAG, "解析从来jsonObject为空！");
									// Skips the rest of this packet; the loop still checks canRun
									// before the next read.
									continue;
								}
								// org.json getString throws when the key is missing. That
								// exception reaches the outer catch, which closes the link and
								// posts link_timeout. The same holds for pps, sps, width, height,
								// timeGap and the audio keys below.
								String type = jsonObject.getString("type");
								Log.i(TAG, "type==" + type + ",len==" + dataLength);
								if (type == null) {
									
								}else if (type.equals("connect")) {
									Log.i(TAG, "收到中转服务器回应，拿到PPS,SPS");
									// Only the first "connect" reply posts Init_Media_vedio and
									// sends "startup"; later ones are ignored.
									if (!isReceiveVedioInfo) {
										isReceiveVedioInfo = true;
										String pps = jsonObject
												.getString("pps");
										String sps = jsonObject
												.getString("sps");
										int width = jsonObject
												.getInt("width");
										int height = jsonObject
												.getInt("height");
										int timeGap = jsonObject
												.getInt("timeGap");
										String audioType = jsonObject
												.getString("audioType");
										int audioSample = jsonObject
												.getInt("audioSample");
										int audioChannel = jsonObject
												.getInt("audioChannel");

										int video_playback = 0;
										int playbackGap = 0;
										String playBackTime = "";
										// Nested reads: if "video-playback" is missing, all three
										// playback values keep their defaults and bitRate is never
										// read; if only bitRate is missing, the other three keep
										// what was received.
										try {
											video_playback = jsonObject.getInt("video-playback");
											playbackGap = jsonObject.getInt("playbackGap");
											playBackTime = jsonObject.getString("playback-initTime");
											try{
												int bitRate = jsonObject.getInt("bitRate");
												mediaActivity.bitRate = bitRate;
											}catch(Exception e){
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										String protocol = "";
										try {
											protocol = jsonObject.getString("protocol");
										} catch (Exception e) {
											e.printStackTrace();
										}
										Message message = handler
												.obtainMessage();
										Bundle b = new Bundle();
										b.putString("pps", pps);
										b.putString("sps", sps);
										b.putString("playback-initTime", playBackTime);
										b.putInt("width", width);
										b.putInt("height", height);
										b.putInt("timeGap", timeGap);
										b.putString("audioType", audioType);
										b.putInt("audioSample", audioSample);
										b.putInt("audioChannel",
												audioChannel);
										// Any non-zero int counts as playback, e.g. 1 and 2 both
										// give true.
										b.putBoolean("video-playback",video_playback != 0);
										b.putInt("playbackGap", playbackGap);
										b.putString("protocol", protocol);
										message.setData(b);
										message.what = ControlUDPSocket.Init_Media_vedio;
										handler.sendMessage(message);

										// 发送启动信息
										Map<String, String> myData = new HashMap<String, String>();
										// Sent only after the media parameters have been posted to
										// the handler.
										myData.put("type", "startup");
										send(CommunicatParser.packag(myData));
										Log.i(TAG, "发送startup！！！");
									}
								} else if (type.equals("control")) {
									// Matched with contains, so any cmd that includes "close" or
									// "deviceState" is handled.
									String cmd = jsonObject.getString("cmd");
									Log.i("Vine","Vine-"+ jsonObject.toString());
									// As on TCP, the link is torn down and the activity is told
									// through link_timeout.
									if (cmd.contains("close")) {
										// This is UDT_Socket.close. It clears canRun, so the loop
										// stops after this packet. Because sendEmptyMessage is
										// used, arg1 is 0 here, while a read failure posts -10.
										close();
										handler.sendEmptyMessage(R.id.link_timeout);
									}else if(cmd.contains("deviceState")){
										try {
											int bitRate = jsonObject.getInt("bitRate");
											mediaActivity.bitRate = bitRate;
											Log.i("Vine","Vine-"+ bitRate);
										} catch (Exception e) {
											e.printStackTrace();
											Log.i("Vine","Vine-"+ "异常了");
										}
									}
								}
								break;
							// Example: len6=1000 reads body offsets 25..1024 and queues a
							// 1025-byte frame. The largest frame, 1425 bytes, fits the 1500-byte
							// buffer.
							case 0x46:
								updateReceiveTime();
								udtServerSocket.read(buffer, 1, 24);
								final int len6 = HeadParses.bytesToShort(
										buffer, 1);

								if (len6 <= 0 || len6 > 1400) {
									Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									break;
								} else {
									udtServerSocket.read(buffer, 25, len6);

									if (isFirstVedioData) {
										int subIndex1 = HeadParses.bytesToShort(
												buffer, 19);
										if ((buffer[3] & 1) != 0 || subIndex1 != 0) {
											break;
										}
										isFirstVedioData = false;
									}
									byte[] videoData = new byte[len6 + 25];
									System.arraycopy(buffer, 0, videoData, 0,
											videoData.length);
									if (vedioQueue != null) {
										synchronized (vedioQueue.getLock()) {
											vedioQueue.putData(videoData,mediaActivity);
										}
									}

									break;
								}

							default:
								break;
							}
						}
					} catch (Exception e) {
						// Any exception ends the loop, including a JSONException from a missing
						// key or an exception from udtServerSocket.read.
						Log.e(TAG, e.toString());

						e.printStackTrace();
						// A close from this side (teardown or a new init) ends the read on purpose
						// and is not a link timeout.
						if (!canRun) {
							return;
						}

						// Closes before posting, so the activity sees link_timeout with arg1 -10
						// only after the queues are stopped.
						close();
						Log.e(TAG, "UDT接受数据异常了！！！！！！");
						Message msg = handler.obtainMessage();
						msg.what = R.id.link_timeout;
						msg.arg1 = -10;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}

		/**
		 * canRun is cleared first so the reader's catch block returns quietly. An exception from
		 * stop_udp skips both queue stops.
		 */
		public void close() {
			Log.i(TAG, "关闭UDT Socket!!!!!!!");
			canRun = false;
			try {
				if(udt_NatPenetrate!=null){
					udt_NatPenetrate.stop_udp();
				}
				
				if (vedioQueue != null) {
					vedioQueue.stop();
				}
				if (audioQueue != null) {
					audioQueue.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * TCP transport: the constructor connects at once and starts the reader. socket stays null if
	 * that fails, which init checks.
	 */
	class TCP_Socket {
		/**
		 * 套接字
		 */
		Socket socket;
		/**
		 * 套接字输出流
		 */
		private OutputStream output;
		/**
		 * 套接字输入流
		 */
		private InputStream input;
		private boolean isReceiveVedioInfo = false;
		/**
		 * Field initializers run before the constructor body, so the connect message uses the
		 * status and date as they were when this object was built.
		 */
		private String playVideoStatus = UserInfoBean.getInstance()
				.getVideoStatus();
		private String playBackDate = UserInfoBean.getInstance()
				.getPlayBackDate();
		private int linkTimes = 0;
		DataQueue vedioQueue;
		AudioQueue audioQueue;

		/**
		 * Any failure closes and nulls socket, which makes init return false.
		 */
		public TCP_Socket(int timeOut_period,DataQueue vedioQueue, AudioQueue audioQueue) {
			this.vedioQueue = vedioQueue;
			this.audioQueue = audioQueue;
			try {
				tcp_init(timeOut_period);
			} catch (IOException e) {
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception e) {
				try {
					if (socket != null) {
						socket.close();
						socket = null;
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}

		/**
		 * Connects into a temporary socket first, so an old socket is replaced only after a new
		 * connect has succeeded. On a fresh TCP_Socket, socket is still null and the old-socket
		 * branch is skipped.
		 */
		private void tcp_init(int timeOut_period) throws IOException {
			Socket tempSocket = new Socket();
			InetSocketAddress inetSocketAddress = new InetSocketAddress(""
					+ videoWallBean.Aim_ip, videoWallBean.Aim_port);
			// Throws IOException on failure or when timeOut_period ms pass, which the constructor
			// catches.
			tempSocket.connect(inetSocketAddress, timeOut_period);

			// A read that waits longer than this throws in readData, and the reader reports
			// link_timeout with arg1 -10.
			tempSocket.setSoTimeout(ConfigInfo.Media_Link_Timeout_time);
			if (socket != null) {
				Log.i(TAG, "关闭旧的socket!!!!!!!!!!!!");
				try {
					if (output != null) {
						output.close();
						output = null;
					}
					if (input != null) {
						input.close();
						input = null;
					}
					socket.close();
					socket = null;
					SystemClock.sleep(1000);
				} catch (Exception e) {
				}
			}
			// Must be true before receive starts, or the new loop would exit at once. The reader
			// thread reads the input field, so input is assigned before receive.
			canRun = true;
			socket = tempSocket;

			output = socket.getOutputStream();
			input = socket.getInputStream();

			receive(handler);

			Map<String, String> myData = new HashMap<String, String>();
			myData.put("type", "connect");
			myData.put("protocol", "v2.0");
			myData.put("identity", "client");
			myData.put("umac", UserInfoBean.getInstance().getUMac());
			myData.put("sid", videoWallBean.getSid());
			myData.put("link-type", ConfigInfo.Media_Link_Type + "");
			myData.put("netType", NetChannelUtils.getNetChannel(mediaActivity)
					+ "");
			myData.put("video-playback", playVideoStatus);
			myData.put("request-date", playBackDate);
			send(CommunicatParser.packag(myData));
		}

		/**
		 * Synchronized on this TCP_Socket. data must be non-null because it is decoded for the
		 * log; Communicat.send filters out nulls. A null output makes this a no-op.
		 */
		public synchronized void send(byte[] data) {
			try {
				if (output != null) {
					Log.e(TAG,
							"TCP开始发送！！！"
									+ new String(data, "UTF-8"));
					output.write(data);
					output.flush();
					Log.e(TAG, "TCP发送成功！！！");
				}
			} catch (IOException e) {
				Log.e(TAG, "TCP output异常关闭了！！！！！！");
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		}

		volatile boolean canRun = true;

		/**
		 * Same framing and queue handling as the UDT reader. It differs in the control branch,
		 * which tolerates missing audio keys and has no null check on the JSON object's type.
		 */
		private void receive(final Handler handler) {
			Log.i(TAG, "TCP receive 启动了！！！！！！");
			new Thread() {
				@Override
				public void run() {
					try {
						while (canRun) {
							byte[] buffer = new byte[1500];
							readData(buffer, 0, 1, input);
							switch (buffer[0] & 0xff) {
							case 0x5a:
								readData(buffer, 1, 10, input);
								final int len = HeadParses.bytesToShort(buffer,
										1);
								if (len <= 0 || len > 1400) {
									Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									break;
								} else {
									readData(buffer, 11, len, input);
									Log.i(TAG, "收到视频包体！！！！！！");
									byte[] audioData = new byte[len + 11];
									System.arraycopy(buffer, 0, audioData, 0,
											audioData.length);
									if (audioQueue != null) {
										synchronized (audioQueue.getLock()) {
											audioQueue.putData(audioData,mediaActivity);
										}
									}

									break;
								}
							case 0x5b:
								readData(buffer, 1, 10, input);
								final int len2 = HeadParses.bytesToShort(buffer,
										1);
								if (len2 <= 0 || len2 > 1400) {
									Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									break;
								}
								readData(buffer, 11, len2, input);
								Log.i(TAG, "收到音频包体！！！！！！");
								byte[] audioData = new byte[len2 + 11];
								System.arraycopy(buffer, 0, audioData, 0,
										audioData.length);
								if (audioQueue != null) {
									synchronized (audioQueue.getLock()) {
										audioQueue.putData(audioData,mediaActivity);
									}
								}

								break;

							case 0x32:
								updateReceiveTime();
								readData(buffer, 1, 7, input);
								final int dataLength = HeadParses.bytesToShort(
										buffer, 1);
								if (dataLength <= 0 || dataLength > 1400) {
									Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									break;
								}

								readData(buffer, 8, dataLength, input);

								JSONObject jsonObject = CommunicatParser
										.parser(buffer, 8, dataLength);
								
								if(jsonObject!=null){
									String type = jsonObject.getString("type");
									Log.i(TAG, "type===" + type);
									if (type.equals("connect")) {

										Log.i(TAG, "收到中转服务器回应，拿到PPS,SPS");
										if (!isReceiveVedioInfo) {
											isReceiveVedioInfo = true;
										
											String pps = jsonObject
													.getString("pps");
											String sps = jsonObject
													.getString("sps");
											int width = jsonObject.getInt("width");
											int height = jsonObject.getInt("height");
											int timeGap = jsonObject.getInt("timeGap");
											String audioType = "";
											int audioSample = 0;
											int audioChannel = 0;
											// If any of the three audio keys is missing, the catch
											// replaces all three: "aac" at 8000 Hz, 1 channel when
											// ConfigInfo.VIDEO_TYPE is 1, otherwise "pcm" at 8000
											// Hz, 2 channels.
											try {
												audioType = jsonObject.getString("audioType");
												audioSample = jsonObject.getInt("audioSample");
												audioChannel = jsonObject.getInt("audioChannel");
											} catch (Exception e) {
												e.printStackTrace();
												if (ConfigInfo.VIDEO_TYPE == 1) {
													audioType = "aac";
													audioSample = 8000;
													audioChannel = 1;
												} else {
													audioType = "pcm";
													audioSample = 8000;
													audioChannel = 2;
												}
											}

											int video_playback = 0;
											int playbackGap = 0;
											String playBackTime = "";
											try {
												video_playback = jsonObject.getInt("video-playback");
												playbackGap = jsonObject.getInt("playbackGap");
												playBackTime = jsonObject.getString("playback-initTime");
												try {
													int bitRate = jsonObject.getInt("bitRate");
													mediaActivity.bitRate = bitRate;
												} catch (Exception e) {
													e.printStackTrace();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}

											String protocol = "";
											try {
												protocol = jsonObject.getString("protocol");
											} catch (Exception e) {
												e.printStackTrace();
											}
											Message message = handler.obtainMessage();
											Bundle b = new Bundle();
											b.putString("pps", pps);
											b.putString("sps", sps);
											b.putString("playback-initTime",
													playBackTime);
											b.putInt("width", width);
											b.putInt("height", height);
											b.putInt("timeGap", timeGap);
											b.putString("audioType", audioType);
											b.putInt("audioSample", audioSample);
											b.putInt("audioChannel",audioChannel);
											b.putBoolean("video-playback",video_playback != 0);
											b.putInt("playbackGap", playbackGap);
											b.putString("protocol", protocol);
											message.setData(b);
											message.what = ControlUDPSocket.Init_Media_vedio;
											handler.sendMessage(message);

										
											// 发送启动信息
											Map<String, String> myData = new HashMap<String, String>();
											myData.put("type", "startup");
											send(CommunicatParser.packag(myData));
										}

									} else if (type.equals("control")) {
										Log.i(TAG, "收到中转服务器control!!!!!!!!!!!!");
										String cmd = jsonObject.getString("cmd");
										Log.i("Vine","Vine-"+ jsonObject.toString());
										if (cmd.contains("close")) {
											Log.i(TAG, "收到中转服务器close!!!!!!!!!!!!");
											// TCP_Socket.close clears canRun and closes the
											// streams, so this loop ends after this packet; arg1
											// is 0 on this path.
											close();
											handler.sendEmptyMessage(R.id.link_timeout);
										}else if(cmd.contains("deviceState")){
											try {
												int bitRate = jsonObject.getInt("bitRate");
												mediaActivity.bitRate = bitRate;
												Log.i("Vine","Vine-"+ bitRate);
											} catch (Exception e) {
												e.printStackTrace();
												Log.i("Vine","Vine-"+ "异常了");
											}
										}
									}
								
								}

								break;
							case 0x46:
								updateReceiveTime();
								readData(buffer, 1, 24, input);
								final int len6 = HeadParses.bytesToShort(
										buffer, 1);

								if (len6 <= 0 || len6 > 1400) {
									Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									break;
								} else {
									readData(buffer, 25, len6, input);

									// Same first-frame gate as the UDT reader, using the shared
									// isFirstVedioData flag.
									if (isFirstVedioData) {
										int subIndex = HeadParses.bytesToShort(
												buffer, 19);
										if ((buffer[3] & 1) != 0 || subIndex != 0) {
											break;
										}
										isFirstVedioData = false;
									}
									byte[] videoData = new byte[len6 + 25];
									System.arraycopy(buffer, 0, videoData, 0,
											videoData.length);
									if (vedioQueue != null) {
										synchronized (vedioQueue.getLock()) {
											vedioQueue.putData(videoData,mediaActivity);
										}
									}

									break;
								}

							default:
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A close from this side (teardown or a new init) ends the read on purpose
						// and is not a link timeout.
						if (!canRun) {
							return;
						}

						// Reached on end of stream, a read timeout or a JSON error while canRun is
						// still true; arg1 -10 marks this path.
						close();
						Log.e(TAG, "TCP接受数据异常了！！！！！！");
						Message msg = handler.obtainMessage();
						msg.what = R.id.link_timeout;
						msg.arg1 = -10;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}

		/**
		 * canRun is cleared before the streams close. Closing input makes the blocked read throw,
		 * and the reader's catch then sees canRun false and returns without posting link_timeout.
		 */
		public void close() {
			Log.w(TAG, "关闭TCP Socket!!!!!!!");
			canRun = false;
			try {
				if (output != null) {
					output.close();
					output = null;
				}
				if (input != null) {
					input.close();
					input = null;
				}
				// socket is nulled only when it was still open; an already closed socket stays
				// referenced.
				if (socket != null && !socket.isClosed()) {
					socket.close();
					socket = null;
				}

				if (vedioQueue != null) {
					vedioQueue.stop();
				}
				if (audioQueue != null) {
					audioQueue.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * 输入流读取相关数据
		 */
		private int readData(byte[] stores, int offset, int length,
				InputStream is) throws Exception {

			// A null stream returns 0 and leaves the buffer unchanged. Otherwise the loop keeps
			// reading until length bytes have arrived, e.g. length 1000 delivered as 600 then 400
			// gives sum 1000. A read that returns 0 or -1 throws "End of stream".
			if (is == null)
				return 0;

			// The largest request made by the reader is 1400 bytes, under this 1500-byte cap.
			if (length > 1500)
				throw new IOException("readData length greater than 1500 bytes!");

			int sum = 0;
			while (sum < length) {
				int len = is.read(stores, offset + sum, length - sum);
				if (len <= 0) {
					throw new IOException("End of stream");
				}
				sum = sum + len;
			}
			receiveByteCount += sum;
			return sum;
		}
	}
}
