/*
 * Shows a floor image whose tappable areas switch the alarm between home, out and off, and sends
 * each choice to the server. The stored mode sets the starting image, and a tap reaches mHandler,
 * which redraws the screen first and then calls setMode. The server reply arrives in
 * requestSuccess, which saves the new mode in UserInfoBean, or in requestFail, which redraws from
 * the mode still stored there. Modes are the strings "1" home, "2" out and "3" off throughout.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.R;
import com.solrinor.activity.home.AlarmMessageActivity;
import com.solrinor.activity.home.HomeListActivity;
import com.solrinor.base.BaseFragment;
import com.solrinor.bean.HotAreaBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.FileUtils;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.HotClickView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HomeFrag extends BaseFragment implements RequestListener {


    private final String TAG = HomeFrag.class.getSimpleName();

    @Bind(R.id.img_mode)
    HotClickView mHotView;
    @Bind(R.id.img_alarm)
    ImageView img_alarm;
    @Bind(R.id.img_home_state_home)
    ImageView img_home_state_home;
    @Bind(R.id.img_setup)
    ImageView img_setup;

    @Bind(R.id.tv_out)
    TextView tv_out;
    @Bind(R.id.tv_home)
    TextView tv_home;
    @Bind(R.id.tv_off)
    TextView tv_off;

    /**
     * Message code for hot-area taps; initFloor_data hands it to HotClickView, and it is the only
     * case mHandler handles.
     */
    private static final int CLICK_TYPE = 1;
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_home;
    }

    @Override
    protected int getLayout() {
        return R.layout.frag_home;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // The home image loads before the stored mode is read, so a mode outside "1" to "3" keeps
        // that image with the layout's own icon and label sizes.
        initFloor_data("home_home");
        img_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(HomeListActivity.class);
            }
        });

        img_alarm.setVisibility(View.GONE);
        img_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(AlarmMessageActivity.class);
            }
        });
        //更新布防模式
        String mode = UserInfoBean.getInstance().getMode();
        if (mode.equals("1")) {
            alarmModeHome();
        } else if (mode.equals("2")) {
            alarmModeOut();
        } else if (mode.equals("3")) {
            alarmModeOff();
        }
    }

    /**
     * Loads the asset <map>.png, e.g. home_out.png for "home_out", together with alarm.xml for the
     * hot areas. A failure such as a missing asset is printed and leaves the view as it was.
     */
    protected void initFloor_data(String map) {
        AssetManager assetManager = getResources().getAssets();
        InputStream imgInputStream = null;
        InputStream fileInputStream = null;
        try {
            imgInputStream = assetManager.open(map + ".png");
            fileInputStream = assetManager.open("alarm.xml");
            mHotView.setImageBitmap(fileInputStream, imgInputStream, HotClickView.MODE_FIT);
            mHotView.setHandler(mHandler, CLICK_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed as soon as setImageBitmap returns, so the view must read them
            // within that call.
            FileUtils.closeInputStream(imgInputStream);
            FileUtils.closeInputStream(fileInputStream);

        }
    }

    /**
     * The screen switches before the server answers, so a failed call must restore the old look,
     * which requestFail does.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLICK_TYPE:
                    if (getActivity().isFinishing())
                        return;
                    HotAreaBean alarm = (HotAreaBean) msg.obj;
                    String code = alarm.getCode();
                    // Area codes map to off 3, out 2 and home 1; an unknown code changes nothing.
                    if (code.equals("off")) {
                        alarmModeOff();
                        setMode(3);
                    } else if (code.equals("out")) {
                        alarmModeOut();
                        setMode(2);
                    } else if (code.equals("home")) {
                        alarmModeHome();
                        setMode(1);
                    }
                    break;
            }
        }
    };

    /**
     * Each mode method swaps the floor image and state icon, sets its own label to 18 and sets the
     * other two to 14.
     */
    private void alarmModeHome() {
        initFloor_data("home_home");
        img_home_state_home.setImageResource(R.mipmap.home_state_home);
        tv_out.setTextSize(14);
        tv_home.setTextSize(18);
        tv_off.setTextSize(14);
    }
    private void alarmModeOut() {
        initFloor_data("home_out");
        img_home_state_home.setImageResource(R.mipmap.home_state_out);
        tv_out.setTextSize(18);
        tv_home.setTextSize(14);
        tv_off.setTextSize(14);
    }

    private void alarmModeOff() {
        initFloor_data("home_off");
        img_home_state_home.setImageResource(R.mipmap.home_state_off);
        tv_out.setTextSize(14);
        tv_home.setTextSize(14);
        tv_off.setTextSize(18);
    }

    /**
     * Opens a wait dialog that the request callbacks close. The mode goes out as text with uid and
     * token, and the same text is also the helper's extra argument, e.g. "2" in both places for
     * setMode(2); requestSuccess saves the obj it receives as the new mode.
     */
    private void setMode(int mode){
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        Map<String, String> map = new HashMap<>();
        String uid = BaseApplication.getInstance().getUid();
        String token = BaseApplication.getInstance().getToken();
        map.put("uid", uid);
        map.put("mode", mode + "");
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setMode, mode + "", this);
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean needsBindEventBus() {
        return true;
    }

    @Override
    public void requestSuccess(String url, String json, String status, Object obj) {
        CustomProgress.closeprogress();
        // Other urls only close the dialog.
        if (HttpConstants.Paths.setMode.equals(url)) {
            if (status.equals("OK")) {
                UserInfoBean.getInstance().setMode((String) obj);
            } else {
                // A status other than OK is treated as failure code -1 with the generic network
                // message, so the screen reverts as well.
                requestFail(url, json, -1, getString(R.string.net_error));
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // The "" prefix turns a null message into the text null.
        ToastAlone.showBigToast((Activity) mContext,""+msg);
        // The server kept the mode it had, so the screen shows that one again.
        String mode = UserInfoBean.getInstance().getMode();
        if (mode.equals("1")) {
            alarmModeHome();
        } else if (mode.equals("2")) {
            alarmModeOut();
        } else if (mode.equals("3")) {
            alarmModeOff();
        }
    }

}
