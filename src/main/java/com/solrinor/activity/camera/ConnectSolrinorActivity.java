/*
 * Start screen of the camera-connect flow: a back button closes it and a connect button moves on
 * to the next setup screen, which is fixed by string comparisons in goToNext. It also provides a
 * location check. On Android M and later this checks the coarse-location runtime permission; on
 * earlier versions it checks whether a location provider is switched on.
 */
package com.solrinor.activity.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;

public class ConnectSolrinorActivity extends BaseActivity {
    @Bind(R.id.backBtn)
    View backBtn;
    @Bind(R.id.connectBtn)
    Button connectBtn;

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_connect_solrinor;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        BaseAppManager.getInstance().addActivity(this);

        connectBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    /**
     * Returns true if either the GPS or the network provider is enabled. Otherwise it shows a
     * short toast, so callers need not warn the user themselves.
     */
    public static boolean isLocServiceEnable(Context context) {
        boolean flage = false;
        //获取当前位置信息的方法主要有2个,分别是GPS, 基站和WIFI
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            flage = true;
        }
        if (!flage){
            Toast.makeText(context,R.string.location_perssion,Toast.LENGTH_SHORT).show();
        }

        return flage;
    }

    /**
     * Returns true only when location can be used now. A false result on M and later means a
     * permission request is in flight, and its answer arrives asynchronously in the activity's
     * permission callback.
     */
    private boolean checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION};
            int result1 = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (result1 != PackageManager.PERMISSION_GRANTED){
                // The request code 200 is the value the permission callback would see when the
                // user answers.
                ActivityCompat.requestPermissions(this, permissions, 200);
                return false;
            }

            return true;
        }
        else {
            return isLocServiceEnable(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == backBtn){
            finish();
        }
        if (v == connectBtn){
            goToNext();
        }
    }

    /**
     * Chooses the next screen by comparing the literal "bubble" against fixed names. Because
     * "bubble" equals none of them, control reaches the final else branch.
     */
    private void goToNext(){
        //alinco
        if ("bubble".equals("alinco")){
            Bundle bundle = new Bundle();
            bundle.putString("type","c1");
            readyGoForResult(InputWifiInfoActivity.class,0,bundle);
        }
        //solight
        else if ("bubble".equals("solight")){
            Bundle bundle = new Bundle();
            bundle.putString("type","c1");
            readyGoForResult(InputWifiInfoActivity.class,0,bundle);
        }
        //cxcam
        else if ("bubble".equals("cxcam")){
            Bundle bundle = new Bundle();
            bundle.putString("type","c1");
            readyGoForResult(InputWifiInfoActivity.class,0,bundle);
        }
        //sevenon
        else if ("bubble".equals("sevenon")){
            Bundle bundle = new Bundle();
            bundle.putString("type","c1");
            readyGoForResult(InputWifiInfoActivity.class,0,bundle);
        }
        //solrinor,ipatech,hkm
        else if ("bubble".equals("solrinor") || "bubble".equals("ipatech")  || "bubble".equals("hkm")){
            readyGoForResult(SelectDeviceActivity.class,0);
        }
        //other
        else {
            // The type "i2" is sent to InputWifiInfoActivity. That screen is started for a result
            // with request code 0, so this activity stays on the back stack.
            Bundle bundle = new Bundle();
            bundle.putString("type","i2");
            readyGoForResult(InputWifiInfoActivity.class,0,bundle);
        }
    }
}
