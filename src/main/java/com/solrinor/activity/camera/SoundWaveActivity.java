/*
 * Plays a sound-wave signal carrying a one-character command, with a progress ring and animation,
 * and repeats it a few times. initViewsAndEvents sets the static AudioRegCommon parameters, and
 * initViews then schedules the first PLAYVOICE_START 600 ms later. startPlayVoice runs OutAudio on
 * a new thread and passes it the handler. On PLAYVOICE_PROGRESS the handler starts a Timer that
 * steps progress past 100, then posts PLAYVOICE_STOP. That message resets the state and schedules
 * the next start. onDestroy clears pending messages and the timer, restores the saved volume and
 * stops the audio.
 */
package com.solrinor.activity.camera;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.voice.AudioRegCommon;
import com.solrinor.voice.OutAudio;
import com.solrinor.widgets.AnimationFrameLayout;
import com.solrinor.widgets.RoundProgressBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 声波配网
 */
public class SoundWaveActivity extends BaseActivity {

    private ImageView imagV_play;
    private AnimationFrameLayout afl;
    private RoundProgressBar mRoundProgressBar;
    /**
     * Set while a play runs, so a tap and a scheduled start cannot launch a second OutAudio. It is
     * cleared only by PLAYVOICE_STOP.
     */
    private boolean isPlay = false;
    private OutAudio outAudio;
    private Thread playVoiceThread = null;
    /**
     * Counts the repeats queued after each stop, whether the play came from a tap or was
     * scheduled.
     */
    private int playCount = 0;
    private Timer timer;
    private int progress = 0;
    private int delayed = 0;

    private AudioManager audioManager;
    private int currentVolume;
    private int maxVolume;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.PLAYVOICE_PROGRESS:
                    int millisecond = msg.arg2;
                    // Only a positive duration in arg2 starts the progress timer.
                    if (millisecond > 0) {
                        Log.i("Vine", "Vine-millisecond-" + millisecond);

                        // Dividing by 100 spreads about a hundred ticks over the duration.
                        // Example: 3000 ms gives a 30 ms period, and progress reaches 101 in 101
                        // ticks before the next tick posts the stop.
                        delayed = millisecond / 100;
                        timer = new Timer();

                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // Runs on the Timer thread, so the ring is updated through the
                                // handler on the main thread rather than directly.
                                if (progress <= 100) {
                                    progress = progress + 1;
                                    Message msg = handler.obtainMessage();
                                    msg.arg1 = progress;
                                    msg.what = R.id.PLAYVOICE_PROGRESS_START;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(R.id.PLAYVOICE_PROGRESS_STOP);
                                    cancel();
                                }
                            }
                        }, 0, delayed);
                    }
                    break;
                case R.id.PLAYVOICE_PROGRESS_START:
                    mRoundProgressBar.setProgress(msg.arg1);
                    break;
                case R.id.PLAYVOICE_PROGRESS_STOP:
                    isPlay = false;
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    progress = 0;
                    afl.stopAnimation();
                    mRoundProgressBar.setProgress(0);
                    // Trace: stops find playCount 0, 1, 2 and 3, each bumping it and queuing a
                    // start 500 ms later. The fifth stop finds 4, so one initial play is followed
                    // by four repeats.
                    if (playCount <= 3) {
                        playCount++;
                        handler.sendEmptyMessageDelayed(R.id.PLAYVOICE_START, 500);
                    }
                    break;
                case R.id.PLAYVOICE_START:
                    startPlayVoice();
                    break;
            }
        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sound_wave;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(getString(R.string.on) + getString(R.string.camera_wifi_mode));

        // These are static fields shared with the voice code, set before the first OutAudio is
        // created in startPlayVoice.
        AudioRegCommon.SAMPLE_FREQ = 22050;
        AudioRegCommon.FREQ_BEGIN = 6400;
        AudioRegCommon.FREQ_END = 6600;
        AudioRegCommon.FREQ_GAP = 7000;
        AudioRegCommon.mDuration = 100;
        AudioRegCommon.space = 200;
        //振幅
        AudioRegCommon.FLY_Y_BITS = 32767;
        initViews();
    }

    private void initViews() {
        imagV_play = (ImageView) findViewById(R.id.imagV_play);
        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        mRoundProgressBar.setProgress(0);
        afl = (AnimationFrameLayout) findViewById(R.id.search_animation_wf_main);
        imagV_play.setOnClickListener(this);

        //记录当前音量
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Saved so onDestroy can put the music stream volume back.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        //最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Playback starts by itself after 600 ms without waiting for a tap.
        handler.sendEmptyMessageDelayed(R.id.PLAYVOICE_START, 600);
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {
    }

    @Override
    public void onClick(View v) {
        if (v == imagV_play) {//播放声波
            startPlayVoice();
        }
    }

    /**
     * 播放声波
     */
    private void startPlayVoice() {
        if (!isPlay) {
            isPlay = true;
            // Drops any queued start, such as the one pending in the 500 ms gap after a stop, so
            // it does not fire after this play.
            handler.removeMessages(R.id.PLAYVOICE_START);
            outAudio = new OutAudio(getNetworkingModeCommand(), handler);
            playVoiceThread = new Thread(outAudio);
            playVoiceThread.start();
            try {
                // Wrapped so an animation failure does not undo the play thread that has already
                // started.
                afl.startAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Pending messages (starts, progress, stops) and the timer are stopped first, so no
        // message touches the views or starts a play after teardown.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        // Puts back the volume read in initViews.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);//设置回原来音量

        if (playVoiceThread != null)
            playVoiceThread.interrupt();
        if (outAudio != null)
            outAudio.stopPlay();
        super.onDestroy();
    }

    private String getNetworkingModeCommand() {
        // The command payload is a single character with code 0x02.
        char cInput = 0x02;
        return "" + cInput;
    }
}
