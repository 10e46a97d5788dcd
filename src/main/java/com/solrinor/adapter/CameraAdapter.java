/*
 * Binds device entries to rows of a ListView, showing each device's name, an offline badge, and
 * either a lock icon or its snapshot image. A row's video button posts a playBack request for that
 * device with this adapter as listener. The clicked device is kept in deviceInfoBeanVideo so that
 * requestSuccess can use it when the response arrives. On an OK response, a time-picker dialog is
 * built from the returned day list; confirming it stores the device and chosen time in
 * UserInfoBean and starts PlayBackVideoActivity through cameraFrag. The settings button starts
 * CameraSettingsActivity through the same fragment.
 */
package com.solrinor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bubble2.cam.R;
import com.solrinor.BaseApplication;
import com.solrinor.activity.CameraFrag;
import com.solrinor.activity.camera.CameraSettingsActivity;
import com.solrinor.activity.camera.PlayBackVideoActivity;
import com.solrinor.base.MyBaseAdapter;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.NativeDeviceImageLoader;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.TLog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.WheelView.WheelMain;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CameraAdapter extends MyBaseAdapter<DeviceInfoBean> implements RequestListener {

    /**
     * Row layout. Changing it through setLayoutResource affects only rows inflated afterwards,
     * because recycled rows keep their views.
     */
    private int mResource = R.layout.item_camera_list_big;
    private final String TAG = CameraAdapter.class.getSimpleName();
    /**
     * When true, every row hides button_ll.
     */
    private boolean isDemo = false;
    CameraFrag cameraFrag;
    private Context mContext;
    private ListView listView;
    /**
     * Normal constructor; cameraFrag is needed to launch the settings and playback screens.
     */
    public CameraAdapter(Context context, CameraFrag cameraFrag,ListView listView) {
        super(context);
        mContext = context;
        this.cameraFrag = cameraFrag;
        this.listView=listView;
    }

    /**
     * Demo constructor. cameraFrag stays null here, and rows hide button_ll.
     */
    public CameraAdapter(Context context, boolean isDemo,ListView listView) {
        super(context);
        mContext = context;
        this.isDemo = isDemo;
        this.listView=listView;
    }

    public void setLayoutResource(int resource) {
        mResource = resource;
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches child views only when there is no recycled row; a recycled row
        // reuses the ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mResource, null);

            holder = new ViewHolder();

            holder.mImageView = ButterKnife.findById(convertView, R.id.img);
            holder.mButtonVideo = ButterKnife.findById(convertView, R.id.home_list_video_btn);
            holder.mButtonSettings = ButterKnife.findById(convertView, R.id.home_list_settings_btn);
            holder.deviceName = ButterKnife.findById(convertView, R.id.deviceName);
            holder.mImageViewOffline = ButterKnife.findById(convertView, R.id.offline_img);
            holder.button_ll = ButterKnife.findById(convertView, R.id.button_ll);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DeviceInfoBean deviceInfoBean = getItem(position);
        final String sid = getItem(position).getSid();
        // Snapshot path per device; for sid "42" it is IMGPATH + "42" + ".jpg".
        String path = ConfigInfo.IMGPATH + sid + ".jpg";
        // Status is compared as text, and only "1" or "2" counts as online.
        String status = deviceInfoBean.getStatus() + "";
        // The tag marks which device's image this view shows. The async loader callback finds the
        // view by this tag, so an image arriving after recycling goes to the view now tagged with
        // that path, if any.
        holder.mImageView.setTag(path);
        holder.deviceName.setText(deviceInfoBean.getName());

        if (isDemo) {
            holder.button_ll.setVisibility(View.GONE);
        }
        if (status.equals("1") || status.equals("2")) {
            // INVISIBLE keeps the badge's space in the layout.
            holder.mImageViewOffline.setVisibility(View.INVISIBLE);
        }else {
            holder.mImageViewOffline.setVisibility(View.VISIBLE);
        }

        holder.mButtonVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device data is re-read by position at click time. A device with init 0 and lock
                // "1" gets only a limit dialog and no request.
                int init = getItem(position).getInit();
                String lock = getItem(position).getLock();
                if (init == 0 && "1".equals(lock)) {
                    MyDialog.dialog1Btn(mContext, mContext.getString(R.string.dev_list_live_limit), mContext.getString(R.string.ok), new MyDialog.Dialog1Listener() {
                        @Override
                        public void centerOnclick() {
                            dismiss();
                        }
                        @Override
                        public void dismiss() {
                        }
                    });
                    return;
                }
                Map<String, String> map = new HashMap<String, String>();
                String uid = SpUtil.getShareData("USER_id");
                String mac = BaseApplication.getInstance().getMac();
                // umac is uid followed by mac; uid "12" and mac "ab" give "12ab".
                String umac = uid + mac;
                String sid = getItem(position).getSid();
                String token = SpUtil.getShareData("token");
                map.put("uid",uid);
                map.put("umac",umac);
                map.put("mac",mac);
                map.put("sid",sid);
                map.put("token",token);

                // 界面跳转要传的值
                deviceInfoBeanVideo = getItem(position);
                // deviceInfoBeanVideo was just set to this row's device so the response handler
                // knows which device was asked for. A second click before the response replaces
                // it.
                CustomProgress.openprogress(mContext, mContext.getString(R.string.normal_wait));
                // The helper calls back requestSuccess or requestFail on this adapter, and both
                // close the progress dialog.
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.playBack, CameraAdapter.this);

            }
        });

        //设置的监听
        holder.mButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the device and its list position; the result goes to cameraFrag with
                // request code 0.
                DeviceInfoBean deviceInfoBean = getItem(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera", deviceInfoBean);
                bundle.putInt("index", position);

                Intent intent = new Intent();
                intent.setClass(mContext, CameraSettingsActivity.class);
                intent.putExtras(bundle);
                cameraFrag.startActivityForResult(intent, 0);
            }
        });

        // A device with lock "1" shows the lock icon and skips image loading.
        String lock = getItem(position).getLock();
        if (lock != null && lock.equals("1")) {
            holder.mImageView.setImageResource(R.mipmap.video_lock);
        } else {
            // The loader may return a bitmap at once. If the image loads later, the callback sets
            // it on whichever view in listView is tagged with the path it receives, if that view
            // still exists.
            Bitmap bitmap = NativeDeviceImageLoader.getInstance().loadNativeImage(sid, "", new NativeDeviceImageLoader.NativeImageCallBack() {
                @Override
                public void onImageLoader(final Bitmap bitmap, String path) {
                    final ImageView mImageView = (ImageView) listView.findViewWithTag(path);
                    if (bitmap != null && mImageView != null) {
                        mImageView.setImageBitmap(bitmap);
                    }
                }
            });
            // Without an immediate bitmap, the default icon shows until the callback replaces it.
            if (bitmap != null) {
                if (holder.mImageView.getTag() != null && holder.mImageView.getTag().equals(path)) {
                    holder.mImageView.setImageBitmap(bitmap);
                } else {
                    holder.mImageView.setImageResource(R.mipmap.video_icon);
                }
            } else {
                holder.mImageView.setImageResource(R.mipmap.video_icon);
            }
        }

        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row.
     */
    public class ViewHolder {
        private ImageView mImageView;
        private View mButtonVideo;
        private View mButtonSettings;
        private TextView deviceName;
        private ImageView mImageViewOffline;
        private View button_ll;
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        try {
            // Any parse or handling error, including malformed json, is caught and only printed,
            // so no toast appears.
            JSONObject jsonObject = new JSONObject(json);


            if (url.equals(HttpConstants.Paths.playBack)) {
                TLog.e("视频回放返回数据->" + json);

                // OK opens the time picker with the returned day list. The other listed statuses
                // map to toasts; any unlisted status shows nothing.
                if (status.equals("OK")) {
                    final SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                    String videoDaylist = solrinorBean.getPlayBack().getVideoDaylist();
                    // 弹对话框
                    MyDialog.dialog2BtnTimePicker(mContext, videoDaylist, mContext.getString(R.string.select_time), mContext.getString(R.string.cancel), mContext.getString(R.string.ok), new MyDialog.Dialog2TimePickerListener() {
                        @Override
                        public void leftOnclick() {

                        }

                        @Override
                        public void rightOnclick(WheelMain wheelMain) {
                            // 界面跳转
                            Intent intent = new Intent();
                            intent.setClass(mContext, PlayBackVideoActivity.class);
                            Bundle bundle = new Bundle();
                            // The chosen time, together with sid and version, is stored in the
                            // UserInfoBean singleton rather than in the bundle.
                            String backViewTime = wheelMain.getTime();  //  回看的时间
                            String sid = deviceInfoBeanVideo.getSid();
                            String name = deviceInfoBeanVideo.getName();
                            String lock = deviceInfoBeanVideo.getLock();
                            String lockPsd = deviceInfoBeanVideo.getLockPsd();
                            String version = deviceInfoBeanVideo.getVersion();      // 设备版本号
                            // 存储sid
                            UserInfoBean.getInstance().setDevSid(sid);
                            UserInfoBean.getInstance().setVersion(version);
                            UserInfoBean.getInstance().setPlayBackDate(backViewTime);

                            bundle.putString("sid", sid);
                            bundle.putString("name", name);
                            // Row position and scroll extras are fixed at 0.
                            bundle.putInt("position", 0);  // 播放的行
                            bundle.putInt("itemIndex", 0);
                            bundle.putInt("itemTop", 0);
                            bundle.putString("lock", lock);
                            bundle.putString("lockPsd", lockPsd);
                            intent.putExtras(bundle);
                            // Launched through the fragment so the result goes to cameraFrag; this
                            // relies on the normal constructor having set it.
                            cameraFrag.startActivityForResult(intent, 0);
                        }

                        @Override
                        public void dismiss() {

                        }
                    });

                } else if (status.equals("NOSDCARD")) { // 没有sd卡的判断
                    ToastAlone.showBigToast((Activity)mContext, mContext.getString(R.string.dev_list_video_no_sd_card));
                } else if (status.equals("NOLIST")) {
                    ToastAlone.showBigToast((Activity)mContext, mContext.getString(R.string.dev_list_video_no_list));
                } else if (status.equals("OFFLINE")) {
                    ToastAlone.showBigToast((Activity)mContext, mContext.getString(R.string.camera_offline));
                } else if (status.equals("ERROR")) {
                    ToastAlone.showBigToast((Activity)mContext, mContext.getString(R.string.request_error));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // Concatenation shows a null msg as the text "null".
        ToastAlone.showBigToast((Activity)mContext, "" + msg);

    }

    /**
     * Device whose playback was last requested; it is set on a video click and read when the user
     * confirms a time.
     */
    DeviceInfoBean deviceInfoBeanVideo;


}
