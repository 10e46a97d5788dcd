/*
 * Keeps the process-wide application object and, in onCreate, points ConfigInfo's image and
 * screenshot folders at the app's external files directory, or at internal storage when that is
 * unavailable. Other code uses it to read the stored uid and token, a cached MAC address, the
 * user's umac, and to exit the app. getInstance returns null until onCreate has run.
 */
package com.solrinor;

import android.app.Application;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.WLANUtil;

import java.io.File;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    private String mac;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        File dir = getExternalFilesDir(null);
        String root = (dir != null ? dir : getFilesDir()).getAbsolutePath();
        ConfigInfo.IMGPATH = root + "/img/";
        ConfigInfo.ScreenShotPath = root + "/ScreenShot/";
    }

    public String getUid() {
        return SpUtil.getShareData("USER_id");
    }

    public String getToken() {
        return SpUtil.getShareData("token");
    }

    public String getMac() {
        // The MAC is read once and then cached; a null or empty result is read again on the next
        // call.
        if (mac == null || mac.equals("")) {
            mac = WLANUtil.getMacAddress();
        }
        return mac;
    }

    public String getUMac() {
        return UserInfoBean.getInstance().getUMac();
    }

    public void exitApp() {
        BaseAppManager.getInstance().exit();
    }
}
