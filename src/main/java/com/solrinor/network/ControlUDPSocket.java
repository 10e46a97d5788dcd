/*
 * Drives one media session with a remote camera, from choosing a network route to starting
 * playback and tearing it down. openMedia reads the server's dowhat value on a background thread
 * and tries a direct link first, then hole punching, then the relay server when an attempt fails.
 * Every connection event, progress step and startup stage goes through the single Handler, which
 * advances the shared progress counter. When the stream description arrives as Init_Media_vedio,
 * the handler primes the native decoder and posts Start_Media_vedio, which starts decoding,
 * rendering, audio and a 5-second control timer. stop_udp undoes this: it cancels the timer,
 * closes on a worker thread, interrupts the connect thread and drops queued startup messages.
 */
package com.solrinor.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.bubble2.cam.R;
import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.bean.VideoWallBean;
import com.solrinor.ethBind.LanDevDetectLib;
import com.solrinor.log.Log;
import com.solrinor.mediaAudio.AudioQueue;
import com.solrinor.mediaAudio.Player_audio;
import com.solrinor.mediaVideo.DataQueue;
import com.solrinor.mediaVideo.DecoderThread;
import com.solrinor.mediaVideo.DrawImage;
import com.solrinor.mediaVideo.PixelQueue;
import com.solrinor.mediaVideo.VideoLib;
import com.solrinor.utils.ConfigInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Writes straight into MediaActivity's public fields (video size, surface size, scales, playback
 * data), so the activity must exist for the whole session.
 */
public class ControlUDPSocket {
    private final String TAG = ControlUDPSocket.class.getSimpleName();
    MediaActivity mediaActivity;
    DataQueue dataQueue;
    PixelQueue pixelQueue;
    AudioQueue audioQueue;
    public static final int header_length = 81;
    private Thread commThread;

    public DrawImage mDrawImage;
    public boolean isReceive = false;
    public Object lock = new Object();
    private DecoderThread m_Decoder_Thread;
    private Player_audio player_audio;
    LanDevDetectLib lanDevDetectLib;
    VideoLib videolib;
    /**
     * Plain int codes that share the Handler's what space with the R.id values; handleMessage
     * tells them apart only by value.
     */
    public static final int Start_Media_vedio = 4;
    public static final int Init_Media_vedio = 3;
    public Communicat communicat = null;
    /**
     * Exposes the same Handler that openMedia and the route methods pass to communicat.init, so
     * messages from the connection layer end up in handleMessage.
     */
    public Handler getHandler() {
        return handler;
    }
    /**
     * The three queues are created once here and shared: Communicat fills dataQueue and
     * audioQueue, DecoderThread moves dataQueue into pixelQueue, and DrawImage and Player_audio
     * drain pixelQueue and audioQueue. closeVedio clears them but never replaces them.
     */
    public ControlUDPSocket(MediaActivity controlActivity) {
        mediaActivity = controlActivity;
        dataQueue = new DataQueue();
        pixelQueue = new PixelQueue();
        audioQueue = new AudioQueue();
        lanDevDetectLib = new LanDevDetectLib();
        videolib = new VideoLib();
    }
    /**
     * 自适应屏幕
     */
    private void adaptingScreen() {
        // Scales the video to the screen width and keeps the result only if it fits in height.
        // Example: 640x480 video on a 1080x1920 screen gives 480*1080/640 = 810, which is under
        // 1920, so the surface is 1080x810. On a 1920x1080 screen it gives 1440, which is too
        // tall, so the else branch makes 640*1080/480 = 1440 wide by 1080 high.
        int value = (int) (mediaActivity.vedio_height * ((1.0f*mediaActivity.screenWidth)/mediaActivity.vedio_width));
        if (value < mediaActivity.screenHeight) {
            // 还是以宽为标准
            mediaActivity.Surface_width = mediaActivity.screenWidth;
            mediaActivity.Surface_height = value;
            // Both branches set the scales to 1, so only the surface size differs between them.
            mediaActivity.y_scale = 1;
            mediaActivity.x_scale = 1;
            Log.i(TAG, "宽度适应屏幕！ x_scale==" + mediaActivity.x_scale + ",y_scale = " + mediaActivity.y_scale);
        } else {
            // 以高为标准
            mediaActivity.Surface_width = (int) (mediaActivity.vedio_width * ((1.0f*mediaActivity.screenHeight)/mediaActivity.vedio_height));
            mediaActivity.Surface_height = mediaActivity.screenHeight;
            mediaActivity.y_scale = 1;
            mediaActivity.x_scale = 1;
            Log.i(TAG, "高度适应屏幕！ x_scale==" + mediaActivity.x_scale + ",y_scale = " + mediaActivity.y_scale);
        }
        Log.i(TAG, "视频宽===" + mediaActivity.vedio_width + ",视频高==" + mediaActivity.vedio_height);
        Log.i(TAG, "放缩后宽===" + mediaActivity.Surface_width + ",放缩后高==" + mediaActivity.Surface_height);
    }
    /**
     * Null means no control timer is running; stop_udp sets it back to null so a later
     * Start_Media_vedio can create a new one.
     */
    Timer control_timer = null;

    UserInfoBean userInfoBean = UserInfoBean.getInstance();
    /**
     * Percentage shown in the bar. openMedia seeds it from the bean, and the Handler cases raise
     * it toward each stage's ceiling.
     */
    private int progress = 0;
    /**
     * 开始控制定时器
     */
    public void open_Control_Info_Timer() {
        // The guard keeps a second Start_Media_vedio from stacking another 5-second sender on top
        // of the running one.
        if (control_timer == null) {
            control_timer = new Timer();

            control_timer.schedule(new TimerTask() {
                // Counter local to this task, so every new timer restarts at 0; it is incremented
                // after sending, so the first packet carries 0.
                int control_number = 0;

                @Override
                public void run() {
                    try {
                        if (communicat != null) {
                            HashMap<String, String> myData = new HashMap<String, String>();
                            myData.put("type", "control");
                            // Sends the last state stored by changeAudio (initially "pause"), so
                            // the peer is reminded of it every period.
                            myData.put("cmd", cmd);
                            myData.put("umac", UserInfoBean.getInstance().getUMac());

                            myData.put("control_number", control_number + "");
                            if (communicat != null) {
                                communicat.send(CommunicatParser.packag(myData));
                            }
                            control_number++;
                            // Checked after each send. A timeout posts link_timeout without arg1,
                            // which only notifies the activity; otherwise the failure dialog is
                            // dismissed.
                            boolean isTimeout = communicat.isReceiveTimeout();
                            Log.i(TAG, "isTimeout====="+isTimeout);
                            if (isTimeout) {
                                handler.sendEmptyMessage(R.id.link_timeout);
                            } else {
                                handler.sendEmptyMessage(R.id.dismiss_failDia);
                            }

                            Log.i(TAG, "发送控制信息了！！！！！！！！！！！目标ip==" + videoWallBean.Aim_ip + ",目标prot==" + videoWallBean.Aim_port + ",control_number=" + control_number);
                        }
                        Log.i(TAG, "发送控制信息了！！！");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG,"control_timer异常了！！！！");
                        // arg1 of -10 marks this exception path, and the link_timeout case then
                        // calls stop_udp as well as notifying the activity.
                        Message msg = handler.obtainMessage();
                        msg.what = R.id.link_timeout;
                        msg.arg1 = -10;
                        handler.sendMessage(msg);
                    }
                }
            }, 300, 5000);
        }
    }

    /**
     * 发送拖动进度条的命令
     *
     * @param Point
     */
    public void seekToPoint(int Point) {
        // Sends the target position as a decimal string under "point" with cmd "jump"; nothing is
        // sent before openMedia has created communicat.
        if (communicat != null) {
            HashMap<String, String> myJump = new HashMap<String, String>();
            myJump.put("type", "control");
            myJump.put("umac", UserInfoBean.getInstance().getUMac());
            myJump.put("point", "" + Point);
            myJump.put("cmd", "jump");
            if (communicat != null) {
                communicat.send(CommunicatParser.packag(myJump));
            }
        }
    }

    /**
     * Same message shape as the control timer but without a sequence number, sent once on the
     * calling thread.
     */
    public void seekControlInfo(String cmd) {
        if (communicat != null) {
            HashMap<String, String> myJump = new HashMap<String, String>();
            myJump.put("type", "control");
            myJump.put("umac", UserInfoBean.getInstance().getUMac());
            myJump.put("cmd", cmd);
            communicat.send(CommunicatParser.packag(myJump));
        }
    }

    /**
     * Adds the bit rate string alongside the caller's cmd; the value is passed through unchecked.
     */
    public void setBitRate(String cmd, String BitRate) {
        if (communicat != null) {
            HashMap<String, String> myJump = new HashMap<String, String>();
            myJump.put("type", "control");
            myJump.put("umac", UserInfoBean.getInstance().getUMac());
            myJump.put("bitRate", BitRate);
            myJump.put("cmd", cmd);
            communicat.send(CommunicatParser.packag(myJump));
        }
    }


    /**
     * Recomputes the surface size from the current video and screen fields before the renderer
     * reacts, so the activity's screen size must already be updated.
     */
    public void screenChanged() {
        adaptingScreen();
        if (null != mDrawImage) {
            mDrawImage.screenChanged();
        }
    }

    /**
     * Order matters: the timer is cancelled first so it cannot send on a link that closeVedio is
     * closing, and the Handler is cleared last.
     */
    public void stop_udp() {
        Log.w(TAG, "调用了ControlUDPSocket关闭方法========================================");

        Log.i(TAG, "开始关闭->control_timer");
        if (control_timer != null) {
            control_timer.cancel();
            control_timer.purge();
            control_timer = null;
        }

        Log.i(TAG, "关闭完成->control_timer");

        Log.i(TAG, "开始关闭->closeVedio");
        try {
            // closeVedio only starts a thread, so failures inside the close work are caught on
            // that thread; this catch only covers starting it.
            closeVedio();
        } catch (Exception e) {

        }
        Log.i(TAG, "关闭完成->closeVedio");

        // The connect thread may be blocked inside communicat.init; the interrupt is its only stop
        // signal from here.
        if (commThread != null) {
            commThread.interrupt();
            commThread = null;
        }

        // Drops pending startup and timeout messages so a late Start_Media_vedio or relay attempt
        // cannot run after stop. Progress tick messages are not in this list; handleMessage ends
        // them through its isExitPlay check.
        handler.removeMessages(R.id.INIT_MEIDA_AUDIO);
        handler.removeMessages(Start_Media_vedio);
        handler.removeMessages(Init_Media_vedio);
        handler.removeMessages(R.id.link_timeout_start_zz);
        handler.removeMessages(R.id.conn_tranS_success);
        handler.removeMessages(R.id.net_penetrate_start);
        handler.removeMessages(R.id.net_penetrate_success);
        handler.removeMessages(R.id.link_timeout);
    }


    /**
     * Runs on a new thread because it sends over the network and stops worker threads. The close
     * command goes out before communicat.close(), and the queues are cleared before their consumer
     * threads are told to stop.
     */
    private void closeVedio() {
        Log.w(TAG, "调用了ControlUDPSocket的closeVedio方法========================================");
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> myData = new HashMap<String, String>();
                    myData.put("type", "control");
                    myData.put("umac", UserInfoBean.getInstance().getUMac());
                    myData.put("cmd", "close");
                    if (communicat != null) {
                        communicat.send(CommunicatParser.packag(myData));
                    }
                    Log.w(TAG, "视频发送关闭信息！");
                    if (communicat != null) {
                        communicat.close();
                    }
                    audioQueue.clearCache();
                    pixelQueue.clearCache();
                    dataQueue.clearCache();

                    if (null != m_Decoder_Thread) {
                        m_Decoder_Thread.stopDecoder();
                    }
                    if (mDrawImage != null) {
                        mDrawImage.stopThread();
                    }
                    if (player_audio != null) {
                        player_audio.stop();
                    }
                    // Called after the decoder thread is asked to stop, so the native decoder is
                    // released last.
                    videolib.UninitDecoder();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }
    /**
     * Lifecycle hooks forwarded only to the renderer; before Start_Media_vedio mDrawImage is null
     * and these do nothing.
     */
    public void OnRes() {
        if (null != mDrawImage) {
            mDrawImage.OnRes();
        }
    }
    public void OnPause() {
        if (mDrawImage != null) {
            mDrawImage.OnPause();
        }
    }
    /**
     * Audio state string that the control timer resends every period; changeAudio updates it,
     * changeDirection does not.
     */
    private String cmd = "pause";
    VideoWallBean videoWallBean;

    /**
     * Stores the new state in cmd before sending, so the next timer tick repeats it. The send runs
     * on a new thread, and the caller then waits at most 10 ms for it.
     */
    public void changeAudio(String stateCom) {
        final String state = stateCom;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    cmd = state;
                    HashMap<String, String> myData = new HashMap<String, String>();
                    myData.put("type", "control");
                    myData.put("cmd", state);
                    myData.put("umac", userInfoBean.getUMac());
                    if (communicat != null) {
                        communicat.send(CommunicatParser.packag(myData));
                    }
                    Log.w(TAG, "音频发送关闭信息！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        try {
            thread.join(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a one-off direction command and does not wait for its thread; the control timer keeps
     * repeating the last audio state, not this one.
     */
    public void changeDirection(String stateCom) {
        final String state = stateCom;
        Log.w(TAG,"changeDirection=============================");
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> myData = new HashMap<String, String>();
                    myData.put("type", "control");
                    myData.put("cmd", state);
                    myData.put("umac", userInfoBean.getUMac());
                    if (communicat != null) {
                        communicat.send(CommunicatParser.packag(myData));
                    }
                    Log.w(TAG, "音频发送关闭信息！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this object; the setText calls below rely on that. The isExitPlay check drops every message,
     * which also ends the self-reposting progress loops.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (mediaActivity.isExitPlay)
                return;
            switch (msg.what) {
                // A successful relay link jumps the bar to 85 and starts the camera stage loop.
                case R.id.conn_tranS_success:
                    progress = 85;
                    handler.sendEmptyMessage(R.id.MEDIA_CONNECT_CAMERA);
                    break;
                // Removes the route loops so only one counter runs, then adds 1 every 100 ms up to
                // 95. From 85 that is 10 ticks, about one second.
                case R.id.MEDIA_CONNECT_CAMERA:
                    handler.removeMessages(R.id.MEDIA_CONNECT_DD);
                    handler.removeMessages(R.id.MEDIA_CONNECT_NWZL);
                    handler.removeMessages(R.id.MEDIA_CONNECT_DKYS);
                    handler.removeMessages(R.id.MEDIA_CONNECT_ZZ);
                    if (progress < 95) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_CAMERA, 100);
                    }
                    videoWallBean.getProTv().setText(progress + "%");
                    break;
                // Each route loop has its own ceiling (85, 70, 65, 60 in the cases below), so the
                // bar stalls there until a real event such as conn_tranS_success or
                // Init_Media_vedio moves it.
                case R.id.MEDIA_CONNECT_ZZ:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 85) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_ZZ, 100);
                    }
                    videoWallBean.getProTv().setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_DD:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 70) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_DD, 100);
                    }
                    videoWallBean.getProTv().setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_DKYS:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 65) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_DKYS, 100);
                    }
                    videoWallBean.getProTv().setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_NWZL:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 60) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_NWZL, 100);
                    }
                    videoWallBean.getProTv().setText(progress + "%");
                    break;
                // Final loading stage: stops the camera loop and adds 1 per second up to 99.
                // Init_Media_vedio starts it from 95.
                case R.id.MEDIA_LOADING:
                    handler.removeMessages(R.id.MEDIA_CONNECT_CAMERA);
                    if (progress < 99) {
                        progress++;
                        handler.sendEmptyMessageDelayed(R.id.MEDIA_LOADING, 1000);
                    }
                    videoWallBean.getProTv().setText(progress + "%");
                    break;

                // Puts the hole-punching socket into listening mode; any failure is only printed.
                case R.id.net_penetrate_start:
                    Log.i(TAG, "网络穿透开始,启动server等待连接!!!");
                    try {
                        communicat.udt_Socket.listenConn();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Cancelling the hole-punching timer here stops its 5-second fallback to the
                // relay.
                case R.id.net_penetrate_success:
                    Log.i(TAG, "网络穿透成功!!!");
                    net_penerate_timer.purge();
                    net_penerate_timer.cancel();
                    break;

                case R.id.link_timeout_start_zz:
                    Log.i(TAG, "直连或者打洞连接超时,连接中转服务器！！！");

                    // The relay path always uses TCP, so the port below is always the relay TCP
                    // port. Link type 5 matches the relay case in openMedia.
                    videoWallBean.USE_TCP_UDP = true;
                    videoWallBean.Aim_ip = UserInfoBean.getInstance().getZZ_server_ip();
                    videoWallBean.Aim_port =  videoWallBean.USE_TCP_UDP?UserInfoBean.getInstance().getZZ_server_tcp_port():UserInfoBean.getInstance().getZZ_server_udp_port();
                    ConfigInfo.Media_Link_Type = 5;
                    Log.e(TAG, "连接超时,连接中转服务器!!!ip = " + videoWallBean.Aim_ip + ",端口==" + videoWallBean.Aim_port);
                    // Runs on a new thread because init can block up to 5000 ms, which would
                    // freeze this Handler's looper.
                    new Thread() {
                        public void run() {
                            if (!communicat.init(handler, 5000)) {
                                handler.sendEmptyMessage(R.id.link_timeout);
                            } else {
                                Log.i(TAG, "连接中转服务器成功，请求视频信息……");
                                handler.sendEmptyMessage(R.id.conn_tranS_success);
                            }
                        }
                    }.start();

                    break;
                // Posted by the control timer on every tick that has no receive timeout.
                case R.id.dismiss_failDia:
                    Log.w(TAG, "取消链接超时对话框！！");
                    mediaActivity.dismissFailDialog();
                    break;
                // Only the control timer's exception path sets arg1 to -10 and tears the session
                // down here; every other timeout only informs the activity, unless playback has
                // already ended.
                case R.id.link_timeout:
                    Log.i(TAG, "连接超时！");
                    if (msg.arg1 == -10) {
                        Log.e(TAG, "异常超时了！！！！！！！");
                        stop_udp();
                    }
                    if (!mediaActivity.isPlayEnd) {
                        mediaActivity.getHandler().sendEmptyMessage(mediaActivity.Network_TIME_OUT);
                    }
                    break;
                // The renderer is created before Player_audio because the audio player takes
                // mDrawImage. Both DecoderThread and DrawImage read the bean and the video size
                // filled in by Init_Media_vedio.
                case Start_Media_vedio:
                    Log.i(TAG, "启动多媒体界面！！！");
                    open_Control_Info_Timer();
                    // 启动解码线程
                    m_Decoder_Thread = new DecoderThread(mediaActivity, videoWallBean, videolib, pixelQueue, dataQueue, mediaActivity.vedio_width, mediaActivity.vedio_height);
                    m_Decoder_Thread.start();
                    //启动渲染线程
                    mDrawImage = new DrawImage(mediaActivity, videoWallBean, pixelQueue,
                            mediaActivity.vedio_width, mediaActivity.vedio_height);
                    mDrawImage.startThread();
                    player_audio = new Player_audio(communicat, videoWallBean,mDrawImage,audioQueue);
                    player_audio.startInitAudioTrack();
                    break;
                // Carries the peer's stream description. The bar is set to 95 and the loading loop
                // starts before the bundle is checked.
                case Init_Media_vedio:
                    Log.i(TAG, "收到视频信息，正在努力加载视频……");
                    progress = 95;
                    handler.sendEmptyMessage(R.id.MEDIA_LOADING);
                    Bundle bundle = msg.getData();
                    String pps = bundle.getString("pps");
                    String sps = bundle.getString("sps");
                    int width = bundle.getInt("width");
                    int height = bundle.getInt("height");
                    if (width <= 0 || height <= 0 || (long) width * height * 2 > Integer.MAX_VALUE) {
                        Log.e(TAG, "视频宽高无效！width==" + width + ",height==" + height);
                        handler.sendEmptyMessage(R.id.link_timeout);
                        break;
                    }
                    int timeGap = bundle.getInt("timeGap");
                    String audioType = bundle.getString("audioType");
                    // 音频sampleRate
                    int audioSample = bundle.getInt("audioSample");
                    // 音频channel
                    int audioChannel = bundle.getInt("audioChannel");
                    String protocol = bundle.getString("protocol");

                    videoWallBean.setProtocol(protocol);
                    Log.e(TAG, "VINE->" + audioType);
                    Log.e(TAG, "VINE->" + audioSample);
                    Log.e(TAG, "VINE->" + audioChannel);
                    // "aac" selects flag 91 and any other value, null included, selects 90.
                    if ("aac".equals(audioType)) {
                        videoWallBean.setAUDIO_FLAG(91);
                    } else {
                        videoWallBean.setAUDIO_FLAG(90);
                    }
                    videoWallBean.audioSampleRateInHz = audioSample;
                    // A channel count of 1 maps to config 3; every other count maps to 2.
                    if (audioChannel == 1) {// 单声道
                        videoWallBean.audioChannelConfig = 3;
                    } else {
                        videoWallBean.audioChannelConfig = 2;
                    }

                    boolean video_playback = bundle.getBoolean("video-playback");
                    Log.i(TAG, "video_playback-->" + video_playback);
                    mediaActivity.vedio_width = width;
                    mediaActivity.vedio_height = height;

                    // The playback fields are written only when the flag is true, so for live
                    // video the activity keeps whatever values it held before.
                    if (video_playback) {// 回放视频
                        mediaActivity.video_playback = video_playback;
                        int playbackGap = bundle.getInt("playbackGap");
                        mediaActivity.playVideoInitTime = bundle.getString("playback-initTime");
                        mediaActivity.playbackGap = playbackGap;

                        Message mes = mediaActivity.getHandler().obtainMessage();
                        mes.arg1 = playbackGap;
                        mes.what = R.id.BACKVIDEO_TIME;
                        mediaActivity.getHandler().sendMessage(mes);
                    }

                    // Runs after the new width and height are stored, because adaptingScreen
                    // divides by them.
                    adaptingScreen();

                    videolib.InitDecoder(mediaActivity.vedio_width, mediaActivity.vedio_height);
                    // H.264 Annex B start code, placed in front of each parameter set before it is
                    // fed to the decoder.
                    byte[] head = new byte[4];
                    head[0] = 0x00;
                    head[1] = 0x00;
                    head[2] = 0x00;
                    head[3] = 0x01;
                    byte[] spsbyte = Base64.decode(sps, Base64.NO_WRAP);
                    byte[] ppsbyte = Base64.decode(pps, Base64.NO_WRAP);
                    // At least 15360 bytes, grown only when a parameter set plus the 4-byte prefix
                    // is larger. Example: a 25-byte SPS still gets 15360.
                    byte[] nalBuf = new byte[Math.max(1024 * 15, head.length + Math.max(spsbyte.length, ppsbyte.length))];
                    byte[] pixels = new byte[mediaActivity.vedio_width * mediaActivity.vedio_height * 2];
                    System.arraycopy(head, 0, nalBuf, 0, head.length);
                    int spslength = spsbyte.length;
                    System.arraycopy(spsbyte, 0, nalBuf, head.length, spslength);
                    // SPS is decoded first, then the same buffer is reused for PPS. saveData
                    // receives the prefix and then the payload for each of them.
                    videolib.DecoderNal(nalBuf, head.length + spslength, pixels);
                    mediaActivity.saveData(head);
                    mediaActivity.saveData(spsbyte);

                    int ppslength = ppsbyte.length;
                    System.arraycopy(head, 0, nalBuf, 0, head.length);
                    System.arraycopy(ppsbyte, 0, nalBuf, head.length, ppslength);
                    videolib.DecoderNal(nalBuf, head.length + ppslength, pixels);
                    mediaActivity.saveData(head);
                    mediaActivity.saveData(ppsbyte);

                    // Exact-length copies of the decoded parameter sets, stored in the bean for
                    // the decoder and renderer.
                    byte[] pps_byte = new byte[ppslength];
                    byte[] sps_byte = new byte[spslength];
                    System.arraycopy(ppsbyte, 0, pps_byte, 0, ppslength);
                    System.arraycopy(spsbyte, 0, sps_byte, 0, spslength);

                    // Example: timeGap 40 gives 25 fps, and 33 gives 30.3, which rounds to 30. A
                    // timeGap of 0 makes float infinity, which Math.round turns into
                    // Integer.MAX_VALUE.
                    int frame = Math.round(1000f / timeGap);// 四舍五入 , 计算FPS
                    videoWallBean.setFrame(frame);
                    videoWallBean.setPps(pps_byte);
                    videoWallBean.setSps(sps_byte);
                    videoWallBean.setVideoWidth(width);
                    videoWallBean.setVideoHeight(height);

                    // Posted only after the bean is fully filled, because the threads started by
                    // Start_Media_vedio read from it.
                    handler.sendEmptyMessage(Start_Media_vedio);

                    break;
                // Both audio-record toggles are ignored until Start_Media_vedio has created
                // player_audio.
                case R.id.INIT_MEIDA_AUDIO_STOP:
                    if (player_audio != null) {
                        player_audio.stopInitAudioRecord();
                    }
                    break;
                case R.id.INIT_MEIDA_AUDIO:
                    if (player_audio != null) {
                        player_audio.startInitAudioRecord();
                    }
                    break;
            }
        }
    };
    /**
     * Each call builds a new Communicat and a new hole-punching timer and overwrites
     * videoWallBean, which the Handler and timers read.
     */
    public void openMedia(ServerInfoBean serverBean, VideoWallBean videoWallBean1, boolean USE_TCP_UDP) {
        videoWallBean = videoWallBean1;
        progress = videoWallBean.getProgress();
        Log.w(TAG, "调用了ControlUDPSocket的openMedia方法========================================");
        communicat = new Communicat(mediaActivity,videoWallBean1,dataQueue,audioQueue);
        net_penerate_timer = new Timer();
        commThread = new Thread() {
            public void run() {
                // The route number is also stored in ConfigInfo.Media_Link_Type; the relay
                // fallback later overwrites it with 5.
                int status = serverBean.getDowhat();
                ConfigInfo.Media_Link_Type = status;
                mediaActivity.progress = 30;
                switch (status) {
                    // Values other than 1 to 5 post nothing, leaving the bar at its seeded value.
                    case 1:// 设备不可用
                        mediaActivity.getHandler().obtainMessage(R.id.Device_Not_Available, videoWallBean).sendToTarget();
                        break;
                    case 2:// 内网直连
                        // Each route starts its progress loop before the connection attempt that
                        // blocks this thread.
                        handler.sendEmptyMessage(R.id.MEDIA_CONNECT_NWZL);
                        inner(serverBean, USE_TCP_UDP);
                        break;
                    case 3:// 外网地址直连
                        handler.sendEmptyMessage(R.id.MEDIA_CONNECT_DKYS);
                        mapping(serverBean, USE_TCP_UDP);
                        break;
                    case 4:// NAT打洞
                        handler.sendEmptyMessage(R.id.MEDIA_CONNECT_DD);
                        nat_Penetrate(serverBean);
                        break;
                    case 5:// 中转
                        handler.sendEmptyMessage(R.id.MEDIA_CONNECT_ZZ);
                        handler.sendEmptyMessage(R.id.link_timeout_start_zz);
                        break;
                }
            }
        };
        commThread.start();
    }

    /**
     * 内网直连
     *
     * @param serverBean
     * @param USE_TCP_UDP
     */
    private void inner(ServerInfoBean serverBean, boolean USE_TCP_UDP) {
        // Tries the LAN address with a 2500 ms limit. On failure it moves on to hole punching when
        // DevConholeser is "1", and to the relay otherwise.
        videoWallBean.Aim_ip = serverBean.getDevInner();
        Log.i(TAG, "ConfigInfo.Aim_ip==" + videoWallBean.Aim_ip);
        videoWallBean.USE_TCP_UDP = USE_TCP_UDP;
        if (videoWallBean.USE_TCP_UDP) {
            videoWallBean.Aim_port = serverBean.getDevPortTcp();
        } else {
            videoWallBean.Aim_port = serverBean.getDevPortUdp();
        }
        if (!communicat.init(handler, 2500)) {
            if ("1".equals(serverBean.getDevConholeser())) {// 可以连接控制服务器
                nat_Penetrate(serverBean);
            } else {
                handler.sendEmptyMessage(R.id.link_timeout_start_zz);
            }
        }
    }

    /**
     * 外网地址直连
     *
     * @param serverBean
     * @param USE_TCP_UDP
     */
    private void mapping(ServerInfoBean serverBean, boolean USE_TCP_UDP) {
        // Tries the outer address with a 5000 ms limit. On failure it falls back to the relay only
        // when that address is not the relay IP itself; otherwise nothing is posted.
        videoWallBean.Aim_ip = serverBean.getDevOuter();
        videoWallBean.USE_TCP_UDP = USE_TCP_UDP;
        if (videoWallBean.USE_TCP_UDP) {
            videoWallBean.Aim_port = serverBean.getDevPortTcp();
        } else {
            videoWallBean.Aim_port = serverBean.getDevPortUdp();
        }
        if (!communicat.init(handler, 5000)) {
            if (!videoWallBean.Aim_ip.equals(UserInfoBean.getInstance().getZZ_server_ip())) {
                handler.sendEmptyMessage(R.id.link_timeout_start_zz);
            }
        }
    }
    Timer net_penerate_timer;

    /**
     * 网络穿透
     *
     * @param serverBean
     */
    private void nat_Penetrate(ServerInfoBean serverBean) {
        // Hole punching always uses UDP, whatever the caller passed to openMedia.
        videoWallBean.USE_TCP_UDP = false;
        // The return value of init is not checked here; success or failure is decided by
        // net_penetrate_success or by the timer below.
        communicat.init(handler, 5000);
        communicat.startNetPenetrate(userInfoBean.getUMac(), serverBean.getPenetrateIP(), serverBean.getPenetratePort());

        // One-shot 5000 ms fallback: unless net_penetrate_success cancels it first, it posts the
        // relay attempt and cancels the whole timer.
        net_penerate_timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Log.i(TAG, "打洞超时！！！！！,准备连接中转服务器！");
                handler.sendEmptyMessage(R.id.link_timeout_start_zz);
                this.cancel();
                net_penerate_timer.cancel();
            }
        }, 5000);
    }

    /**
     * 访问中转服务器
     *
     * @param serverBean
     * @param USE_TCP_UDP
     */
    public void transfer(ServerInfoBean serverBean, boolean USE_TCP_UDP) {
        // Targets the relay taken from serverBean rather than UserInfoBean, and on failure reports
        // link_timeout directly with no further fallback.
        videoWallBean.Aim_ip = serverBean.getTranIP();
        videoWallBean.USE_TCP_UDP = USE_TCP_UDP;
        if (videoWallBean.USE_TCP_UDP) {
            videoWallBean.Aim_port = serverBean.getTranPortTcp();
        } else {
            videoWallBean.Aim_port = serverBean.getTranPortUdp();
        }
        if (!communicat.init(handler, 5000)) {
            handler.sendEmptyMessage(R.id.link_timeout);
        }
    }

    /**
     * Builds a comma-prefixed lowercase hex string without zero padding and skips indices of 1500
     * or more. Example: the bytes 0x00 and 0x1A give ",0,1a".
     */
    public String printBuffer(byte[] b, int start, int end) {
        String result = "";
        for (int i = start; i < end; i++) {
            if (i < 1500) {
                result += "," + Integer.toHexString(b[i] & 0xFF);
            }
        }
        return result;
    }




}
