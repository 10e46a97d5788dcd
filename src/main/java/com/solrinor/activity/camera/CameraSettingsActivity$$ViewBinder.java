package com.solrinor.activity.camera;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class CameraSettingsActivity$$ViewBinder<T extends CameraSettingsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.rlCamera, "field 'rlCamera'");
        target.rlCamera = (RelativeLayout) finder.castView(view, R.id.rlCamera, "field 'rlCamera'");
        view = finder.findRequiredView(source, R.id.img_camera, "field 'img_camera'");
        target.img_camera = (ImageView) finder.castView(view, R.id.img_camera, "field 'img_camera'");
        view = finder.findRequiredView(source, R.id.camera_info, "field 'camera_info'");
        target.camera_info = (TextView) finder.castView(view, R.id.camera_info, "field 'camera_info'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.rlLed, "field 'rlLed'");
        target.rlLed = view;
        view = finder.findRequiredView(source, R.id.cb_led, "field 'cb_led'");
        target.cb_led = (CheckBox) finder.castView(view, R.id.cb_led, "field 'cb_led'");
        view = finder.findRequiredView(source, R.id.rlVoice, "field 'rlVoice'");
        target.rlVoice = view;
        view = finder.findRequiredView(source, R.id.cb_vocie, "field 'cb_vocie'");
        target.cb_vocie = (CheckBox) finder.castView(view, R.id.cb_vocie, "field 'cb_vocie'");
        view = finder.findRequiredView(source, R.id.rlOrientation, "field 'rlOrientation'");
        target.rlOrientation = view;
        view = finder.findRequiredView(source, R.id.tv_orientation, "field 'tv_orientation'");
        target.tv_orientation = (TextView) finder.castView(view, R.id.tv_orientation, "field 'tv_orientation'");
        view = finder.findRequiredView(source, R.id.rlAlarm, "field 'rlAlarm'");
        target.rlAlarm = view;
        view = finder.findRequiredView(source, R.id.tv_alarm, "field 'tv_alarm'");
        target.tv_alarm = (TextView) finder.castView(view, R.id.tv_alarm, "field 'tv_alarm'");
        view = finder.findRequiredView(source, R.id.rlVideo, "field 'rlVideo'");
        target.rlVideo = view;
        view = finder.findRequiredView(source, R.id.tv_video, "field 'tv_video'");
        target.tv_video = (TextView) finder.castView(view, R.id.tv_video, "field 'tv_video'");
        view = finder.findRequiredView(source, R.id.rlLock, "field 'rlLock'");
        target.rlLock = view;
        view = finder.findRequiredView(source, R.id.tv_lock, "field 'tv_lock'");
        target.tv_lock = (TextView) finder.castView(view, R.id.tv_lock, "field 'tv_lock'");
        view = finder.findRequiredView(source, R.id.rlAccount, "field 'rlAccount'");
        target.rlAccount = view;
        view = finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
        target.tv_account = (TextView) finder.castView(view, R.id.tv_account, "field 'tv_account'");
        view = finder.findRequiredView(source, R.id.rlChangeWifi, "field 'rlChangeWifi'");
        target.rlChangeWifi = view;
        view = finder.findRequiredView(source, R.id.rlWordMode, "field 'rlWordMode'");
        target.rlWordMode = view;
        view = finder.findRequiredView(source, R.id.tv_wordMode, "field 'tv_wordMode'");
        target.tv_wordMode = (TextView) finder.castView(view, R.id.tv_wordMode, "field 'tv_wordMode'");
        view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
        target.btn_delete = (Button) finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
        view = finder.findRequiredView(source, R.id.rl_syn_time_out, "field 'rl_syn_time_out'");
        target.rl_syn_time_out = view;
        view = finder.findRequiredView(source, R.id.tv_syn_time_zone, "field 'tv_syn_time_zone'");
        target.tv_syn_time_zone = (TextView) finder.castView(view, R.id.tv_syn_time_zone, "field 'tv_syn_time_zone'");
        view = finder.findRequiredView(source, R.id.rl_NVR, "field 'rl_NVR'");
        target.rl_NVR = view;
        view = finder.findRequiredView(source, R.id.tv_NVR, "field 'tv_NVR'");
        target.tv_NVR = (TextView) finder.castView(view, R.id.tv_NVR, "field 'tv_NVR'");
        view = finder.findRequiredView(source, R.id.rl_season, "field 'rl_season'");
        target.rl_season = view;
        view = finder.findRequiredView(source, R.id.tv_season, "field 'tv_season'");
        target.tv_season = (TextView) finder.castView(view, R.id.tv_season, "field 'tv_season'");
        view = finder.findRequiredView(source, R.id.rlTerminal, "field 'rlTerminal'");
        target.rlTerminal = view;
        view = finder.findRequiredView(source, R.id.rlLamp, "field 'rlLamp'");
        target.rlLamp = view;
        view = finder.findRequiredView(source, R.id.tv_lamp, "field 'tv_lamp'");
        target.tv_lamp = (TextView) finder.castView(view, R.id.tv_lamp, "field 'tv_lamp'");
        view = finder.findRequiredView(source, R.id.rlFormatSD, "field 'rlFormatSD'");
        target.rlFormatSD = view;
        view = finder.findRequiredView(source, R.id.tv_FormatSD, "field 'tv_FormatSD'");
        target.tv_FormatSD = (TextView) finder.castView(view, R.id.tv_FormatSD, "field 'tv_FormatSD'");
        view = finder.findRequiredView(source, R.id.tv_sdStatus, "field 'tv_sdStatus'");
        target.tv_sdStatus = (TextView) finder.castView(view, R.id.tv_sdStatus, "field 'tv_sdStatus'");
        view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
        target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
        view = finder.findRequiredView(source, R.id.rlUpload, "field 'rlUpload'");
        target.rlUpload = view;
        view = finder.findRequiredView(source, R.id.cb_Upload, "field 'cb_Upload'");
        target.cb_Upload = (CheckBox) finder.castView(view, R.id.cb_Upload, "field 'cb_Upload'");
        view = finder.findRequiredView(source, R.id.rlSongList, "field 'rlSongList'");
        target.rlSongList = view;
    }

    @Override
    public void unbind(T target) {
        target.rlCamera = null;
        target.img_camera = null;
        target.camera_info = null;
        target.tv_name = null;
        target.rlLed = null;
        target.cb_led = null;
        target.rlVoice = null;
        target.cb_vocie = null;
        target.rlOrientation = null;
        target.tv_orientation = null;
        target.rlAlarm = null;
        target.tv_alarm = null;
        target.rlVideo = null;
        target.tv_video = null;
        target.rlLock = null;
        target.tv_lock = null;
        target.rlAccount = null;
        target.tv_account = null;
        target.rlChangeWifi = null;
        target.rlWordMode = null;
        target.tv_wordMode = null;
        target.btn_delete = null;
        target.rl_syn_time_out = null;
        target.tv_syn_time_zone = null;
        target.rl_NVR = null;
        target.tv_NVR = null;
        target.rl_season = null;
        target.tv_season = null;
        target.rlTerminal = null;
        target.rlLamp = null;
        target.tv_lamp = null;
        target.rlFormatSD = null;
        target.tv_FormatSD = null;
        target.tv_sdStatus = null;
        target.progress = null;
        target.rlUpload = null;
        target.cb_Upload = null;
        target.rlSongList = null;
    }
}
