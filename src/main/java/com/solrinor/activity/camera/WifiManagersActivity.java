/*
 * Scans nearby Wi-Fi networks and lets the user pick one, whose name is returned to the caller.
 * Once coarse location permission is held, getWifiInfo fetches the WifiManager and initDatas
 * rebuilds the shared list field through getScanResult. getScanResult filters and orders results
 * with sortBySupport and tags each row map with a "type" of "yes" or "no". MyAdapter renders that
 * same list object, graying out networks it marks unsupported, and the item click listener reads
 * it to open settings, show a toast or finish with the chosen SSID under "WifiName". Tapping the
 * scan text in the title bar runs the whole path again.
 */
package com.solrinor.activity.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 管理热点改变Wifi信息
 */
public class WifiManagersActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = WifiManagersActivity.class.getSimpleName();
    @Bind(R.id.wifiResult)
    ListView listView;
    private MyAdapter adapter;
    /**
     * Rows shown by the list view. Each map has an "SSID" key, and rows built from scan results
     * also carry capabilities, BSSID, frequency, level, describeContents and "type". Each call to
     * getScanResult replaces this list.
     */
    private List<Map<String, Object>> list;
    private WifiManager mWifiManager;
    private List<ScanResult> listResult;
    private Button btnNext;
    private View btnBack;
    private TextView tvTitle;
    @Bind(R.id.tvRight)
    TextView tvRight;
    /**
     * Holds the scan result being copied into a row map; it is only meaningful inside
     * getScanResult's loop.
     */
    private ScanResult mScanResult;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_wifi_managers;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.add_device_wifi_manager);
        tvRight.setText(R.string.scan);
        tvRight.setOnClickListener(this);
        // The platform hands scan results only to apps holding location permission. Request code 0
        // is the code reported back to the EasyPermissions callbacks.
        String[] perss = {Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perss)) {
            getWifiInfo();
        } else {
            EasyPermissions.requestPermissions(mContext, getString(R.string.all_wifi_name_perssion), 0, perss);
        }
    }

    /**
     * This must run before any scan code, since scan, checkNetCardState and getScanResult all
     * dereference mWifiManager.
     */
    private void getWifiInfo() {
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        initDatas();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first entry is examined because this screen requests a single permission. An
        // interrupted request brings empty arrays, which go on to EasyPermissions. A denial with
        // no rationale to show means the system will not prompt again, so the dialog sends the
        // user to this app's details page in Settings instead.
        if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])
                && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // For any other permission the message stays an empty string. For coarse location, the
            // only permission asked for here, the explanatory tip is used.
            String tips = "";
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0]))
                tips = getString(R.string.all_wifi_name_perssion_tip);
            new AlertDialog.Builder(this).setMessage(tips).setPositiveButton(getString(R.string.to_authorize), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            }).show();
        } else {
            // A grant reaches onPermissionsGranted, which starts the scan. A denial that may still
            // be asked again reaches onPermissionsDenied, which does nothing, so the list view
            // keeps no adapter.
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        getWifiInfo();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A rescan runs only while location permission is held, also when it was granted later in
        // Settings, so getWifiInfo fetches the WifiManager before the scan.
        if (v == tvRight) {
            String[] perss = {Manifest.permission.ACCESS_COARSE_LOCATION};
            if (EasyPermissions.hasPermissions(this, perss))
                getWifiInfo();
        }
    }

    /**
     * A fresh adapter is built over the new list each time, and the click listener is attached
     * again. The listener reads the list field, so it always sees the rows now shown.
     */
    private void initDatas() {
        list = getScanResult();
        adapter = new MyAdapter(this, list, R.layout.wifi_manager_ssid_list);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setListener();
    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                Bundle bundle = new Bundle();
                // Rows are told apart only by their SSID text, and the two placeholder strings are
                // matched first. Placeholder rows have no "type" key, so they must be handled
                // before that key is read below.
                String netName = list.get(arg2).get("SSID").toString();
                if (netName.equals(getResources().getString(R.string.add_device_wifi_manager_empty))) {
                    // 跳转到设置界面
                    if (Build.VERSION.SDK_INT > 10) {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                    }
                } else if (netName.equals(getResources().getString(R.string.add_device_wifi_manager_no_wifi))) {
                } else {
                    // Rows tagged "no" (5 GHz, Chinese characters or WEP) get a toast and stay on
                    // screen. Any other row is returned to the caller with RESULT_OK, and this
                    // screen closes.
                    if (list.get(arg2).get("type").toString().equals("no")) {
                        Toast.makeText(mContext, R.string.add_device_wifi_manager_not_support, Toast.LENGTH_SHORT).show();
                    } else {
                        bundle.putString("WifiName", netName);
                        // The name returned is the raw SSID from the scan, untrimmed, although
                        // sortBySupport filtered on the trimmed name.
                        setResult(RESULT_OK, getIntent().putExtras(bundle));
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 检测网卡设备的状态
     */
    private int checkNetCardState() {
        // Flags 0 to 3 equal WifiManager's WIFI_STATE_DISABLING, DISABLED, ENABLING and ENABLED
        // constants, which is what lets getScanResult compare the result with WIFI_STATE_DISABLED.
        // Any other state yields -1.
        int flag;
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING) {
            Log.i(TAG, "网卡正在关闭");
            flag = 0;
        } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
            Log.i(TAG, "网卡已经关闭");
            flag = 1;
        } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
            Log.i(TAG, "网卡正在打开");
            flag = 2;
        } else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            Log.i(TAG, "网卡已经打开");
            flag = 3;
        } else {
            Log.i(TAG, "---_---晕......没有获取到状态---_---");
            flag = -1;
        }
        return flag;
    }

    /**
     * 扫描周边的wifi
     */
    private int scan() {
        // startScan only requests a scan that finishes later, so the results read right after it
        // belong to the last completed scan. The return is 1 when a result list exists and 0 when
        // it is null.
        mWifiManager.startScan();
        int count = 0;
        listResult = mWifiManager.getScanResults();
        if (listResult != null) {
            Log.i(TAG, "当前区域存在无线网络，请查看扫描结果");
            count = 1;
        } else {
            Log.i(TAG, "当前区域没有无线网络");
            count = 0;
        }
        return count;
    }

    /**
     * 查看扫描结果
     */
    private List<Map<String, Object>> getScanResult() {
        list = new ArrayList<Map<String, Object>>();
        scan();
        int wifiState = checkNetCardState();
        // Results are read again after the state check. A disabled radio replaces the whole list
        // with one placeholder row that holds only an SSID key.
        listResult = mWifiManager.getScanResults();
        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            // 如果wifi未打开
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("SSID", getString(R.string.add_device_wifi_manager_no_wifi));
            list.add(map);
        } else {
            // sortBySupport drops weak networks, blank names and empty capabilities, so a scan with
            // none left produces an empty list with no placeholder row.
            List<ScanResult> listScan = sortBySupport(listResult);
            if (listScan != null) {
                for (int i = 0; i < listScan.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    mScanResult = listScan.get(i);
                    // 获得SSID
                    String SSID = mScanResult.SSID;
                    String Capabilities = mScanResult.capabilities;
                    // 获得BSSID
                    String BSSID = mScanResult.BSSID;
                    // Frequency is in MHz, and 5000 or above counts as 5 GHz. For example, 5180 is
                    // tagged "no", while 2437 moves on to the name and security checks.
                    int Frequency = mScanResult.frequency;// 获得频率
                    // 获得信号强度
                    int Level = mScanResult.level;
                    // 描述了扫描结果的附加信息
                    int describeContents = mScanResult.describeContents();
                    // These keys are the ones MyAdapter and the click listener read back.
                    // frequency and level are stored as boxed Integers, which MyAdapter parses
                    // back from their text.
                    map.put("SSID", SSID);
                    map.put("capabilities", Capabilities);
                    map.put("BSSID", BSSID);
                    map.put("frequency", Frequency);
                    map.put("level", Level);
                    map.put("describeContents", describeContents);
                    //判断不能连接的wifi
                    if (Frequency >= 5000) {
                        // 此为频率不支持的
                        map.put("type", "no");
                    } else if (isChinese(SSID)) {
                        // 含有中文
                        map.put("type", "no");
                    } else {
                        // WPA is tested before WEP, so "[WPA2-PSK-CCMP][ESS]" gives "yes",
                        // "[WEP][ESS]" gives "no" and an open "[ESS]" gives "yes". Empty
                        // capabilities would leave no "type", but sortBySupport never passes such
                        // results on.
                        if (!TextUtils.isEmpty(Capabilities)) {
                            if (Capabilities.contains("WPA")
                                    || Capabilities.contains("wpa")) {
                                map.put("type", "yes");
                            } else if (Capabilities.contains("WEP")
                                    || Capabilities.contains("wep")) {
                                map.put("type", "no");
                            } else {
                                map.put("type", "yes");
                            }
                        }
                    }
                    list.add(map);
                }
            } else {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("SSID", getString(R.string.add_device_wifi_manager_no_wifi));
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Returns true as soon as one character falls in the range tested by isChinese(char); null or
     * empty names give false. For example, "Home办公" returns true at its fifth character, and
     * "Home-2G" returns false.
     */
    public boolean isChinese(String strName) {
        boolean isChinese = false;
        if (strName != null) {
            char[] ch = strName.toCharArray();
            for (int i = 0; i < ch.length; i++) {
                char c = ch[i];
                if (isChinese(c)) {
                    isChinese = true;
                    return true;
                }
            }
        }
        return isChinese;
    }

    public boolean isChinese(char c) {
        // 0x4E00 to 0x9FA5 is the basic CJK Unified Ideographs block, so full-width punctuation
        // and other scripts do not count.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字节码判断
    }

    /**
     * 获取wifi连接信息
     */
    private String getInfo() {
        // This fetches its own WifiManager instead of using the field, so it does not depend on
        // getWifiInfo having run. getConnectionInfo describes the network currently joined.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String name = info.getSSID();

        return name;
    }

    /**
     * Drops entries with a weak signal, a blank name or empty capabilities. 2.4 GHz networks with
     * WPA or other non-WEP security go into pickable, and 5 GHz, Chinese-named or WEP ones go into
     * refused. Both lists keep scan order, and refused is appended last, so unsupported networks
     * sink to the bottom.
     */
    private List<ScanResult> sortBySupport(List<ScanResult> results) {
        List<ScanResult> pickable = new ArrayList<ScanResult>();
        List<ScanResult> refused = new ArrayList<ScanResult>();
        getInfo();
        int length = results.size();
        for (int i = 0; i < length; i++) {
            int Frequency = results.get(i).frequency;
            String Capabilities = results.get(i).capabilities;
            // level is negative dBm, so an absolute value under 80 keeps signals stronger than
            // -80. For example, -65 gives 65 and is kept, while -80 and -85 are dropped.
            int Level = Math.abs(results.get(i).level);
            String SSID = results.get(i).SSID.trim();
            if (Level < 80 && SSID.length() > 0) {
                if (Frequency >= 5000) {
                    // 此为频率不支持的
                    refused.add(results.get(i));
                } else if (isChinese(SSID)) {
                    // 含有中文
                    refused.add(results.get(i));
                } else {
                    if (!TextUtils.isEmpty(Capabilities)) {
                        if (Capabilities.contains("WPA") || Capabilities.contains("wpa")) {
                            pickable.add(results.get(i));
                        } else if (Capabilities.contains("WEP") || Capabilities.contains("wep")) {
                            refused.add(results.get(i));
                        } else {
                            pickable.add(results.get(i));
                        }
                    }
                }
            }
        }
        pickable.addAll(refused);
        return pickable;
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    /**
     * Holds the very list object the activity built, not a copy. A new adapter is created on every
     * rescan.
     */
    public class MyAdapter extends BaseAdapter {
        private List<Map<String, Object>> mData;
        private Context mContext;
        private LayoutInflater mInflater;
        private int mResource;

        public MyAdapter(Context context, List<Map<String, Object>> data, int resource) {
            this.mContext = context;
            this.mData = data;
            this.mResource = resource;
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mData.size();
        }

        public Object getItem(int position) {
            return mData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row view brings its ViewHolder in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, null);
                holder = new ViewHolder();
                holder.ssidTextView = (TextView) convertView
                        .findViewById(R.id.ssidTxt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String ssid = mData.get(position).get("SSID").toString();
            // Placeholder rows have no frequency key and are shown as plain text. Scan rows get
            // their suffix and color from the checks below.
            if (mData.get(position).get("frequency") == null) {
                holder.ssidTextView.setText(ssid);
            } else {
                int frequency = Integer.parseInt(mData.get(position)
                        .get("frequency").toString());// 频率
                String capabilities = mData.get(position)
                        .get("capabilities").toString();
                // These checks mirror the "type" tagging, except that Chinese names are tested
                // only when capabilities are non-empty. For example, "Office" at 5180 MHz shows as
                // "Office(" plus the not-supported text plus ")" in gray, and a WPA network at
                // 2437 MHz shows in black with no suffix.
                if (frequency >= 5000) {
                    // 此为频率不支持的
                    ssid += "(" + getString(R.string.add_device_wifi_manager_not_support)
                            + ")";
                    holder.ssidTextView.setTextColor(getResources().getColor(
                            R.color.gray));
                } else {
                    if (!TextUtils.isEmpty(capabilities)) {
                        if (isChinese(ssid)) {
                            // 含有中文
                            ssid += "(" + getString(R.string.wifi_chinese_error)
                                    + ")";
                            holder.ssidTextView.setTextColor(getResources()
                                    .getColor(R.color.gray));
                        } else if (capabilities.contains("WPA")
                                || capabilities.contains("wpa")) {
                            holder.ssidTextView.setTextColor(getResources()
                                    .getColor(R.color.black));
                        } else if (capabilities.contains("WEP")
                                || capabilities.contains("wep")) {
                            ssid += "(" + getString(R.string.add_device_wifi_manager_not_support) + ")";
                            holder.ssidTextView.setTextColor(getResources()
                                    .getColor(R.color.gray));
                        } else {
                            holder.ssidTextView.setTextColor(getResources()
                                    .getColor(R.color.black));
                        }
                    }
                }
                holder.ssidTextView.setText(ssid);
            }
            return convertView;
        }

        public class ViewHolder {
            private TextView ssidTextView;
        }
    }
}
