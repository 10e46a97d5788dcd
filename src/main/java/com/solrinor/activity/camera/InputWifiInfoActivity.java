/*
 * Collects the Wi-Fi name and password a device will be set up with, then passes them with the
 * device type to the next setup screen. On start it may play a voice prompt and wires the rules
 * that enable the Next button. Once coarse location is granted, it prefills the name from the
 * connected network, and the password from saved preferences when the names match. getInfo stores
 * the WifiManager that scan, checkNetCardState and isOn5GHz then use, so it must run before them.
 * A connected network whose name also appears in scan results at 5000 MHz or above is left blank,
 * and a network picked in WifiManagersActivity comes back through onActivityResult.
 */
package com.solrinor.activity.camera;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.NetChannelUtils;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.widgets.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class InputWifiInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks

{
    @Bind(R.id.selectWIFI_button)
    Button selectWIFI_button;
    @Bind(R.id.edtNetName)
    ClearEditText edtNetName;
    @Bind(R.id.edtNetPass)
    ClearEditText edtNetPass;
    @Bind(R.id.ckPublicWIFI)
    CheckBox      ckPublicWIFI;    // 开放式WIFI
    @Bind(R.id.btnNext)
    Button         btnNext;        // 下一步
    /**
     * Device type taken from the launching bundle, forwarded unchanged to the next screen and also
     * used in onClick to choose that screen.
     */
    private String type;

    /**
     * Assigned in getInfo; scan, checkNetCardState and isOn5GHz dereference it, so they depend on
     * getInfo having run first.
     */
    private WifiManager    mWifiManager;
    /**
     * Latest scan results, overwritten by both scan and isOn5GHz.
     */
    private List<ScanResult> listResult;
    private ScanResult       mScanResult;
    private final String TAG = InputWifiInfoActivity.class.getSimpleName();

    @Override
    protected void getBundleExtras(Bundle extras)
    {
        type = extras.getString("type");
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_input_wifi_info;
    }

    @Override
    protected View getLoadingTargetView()
    {
        return null;
    }

    /**
     * Created only when ConfigInfo.isPlayTipVoice is set, so onPause and onDestroy null-check it
     * before stopping.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void initViewsAndEvents()
    {
        BaseAppManager.getInstance().addActivity(this);
        if (ConfigInfo.isPlayTipVoice)
        {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_input_wifi_psd);
            mediaPlayer.start();
        }
        setTitleString(getString(R.string.setp_1) + " " + getString(R.string.add_device_wifi));
        edtNetName.addTextChangedListener(new CustomTextWatcher(edtNetName));
        edtNetPass.addTextChangedListener(new CustomTextWatcher(edtNetPass));
        // Next starts disabled; from here on its state is set only through
        // ViewDataUtils.setButtonClickableStyle, by the checkbox listener and the text watchers.
        btnNext.setClickable(false);
        selectWIFI_button.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        btnNext.setClickable(false);
        ckPublicWIFI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
	            // Open Wi-Fi needs only a name; a secured one needs both a name and a password,
	            // each counted after trim, so a password of spaces counts as empty.
	            int usernameSize = edtNetName.getText().toString().trim().length();
	            int passwordSize = edtNetPass.getText().toString().trim().length();
                if (isChecked)
                {
                    edtNetPass.setVisibility(View.GONE);
                    // Hidden and cleared so an open network is not sent with a stale password;
                    // clearing also runs CustomTextWatcher, which re-evaluates Next with the box
                    // already checked.
                    edtNetPass.setText("");
                    if (usernameSize > 0)
                    {
	                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
                    }
                    else
                    {
	                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, false);
                    }
                }
                else
                {
                    // These sizes were read before the password is cleared below; the setText a
                    // few lines down triggers CustomTextWatcher, which re-evaluates Next against
                    // the emptied field.
                    if (usernameSize > 0 && passwordSize > 0)
                    {
	                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
                    }
                    else
                    {
	                    ViewDataUtils.setButtonClickableStyle(mContext, btnNext, false);
                    }
                    edtNetPass.setVisibility(View.VISIBLE);
                    edtNetPass.setText("");
                }
            }
        });

	    // Reading the connected SSID needs coarse location; if it is already held the fields fill
	    // immediately, otherwise the request with code 0 leads to onPermissionsGranted, which
	    // fills them later.
	    String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION};
	    if (EasyPermissions.hasPermissions(this, perms))
	    {
		    getWifiInfo();
	    }
	    else
	    {
		    // Ask for one permission
		    EasyPermissions.requestPermissions(
				    mContext, getString(R.string.current_wifi_name_perssion),
				    0, perms);
	    }
    }

    private void getWifiInfo()
    {
	    // The SSID is read only when NetChannelUtils reports a value of 2 or higher; otherwise the
	    // name is cleared and the password is left as it is.
	    if (NetChannelUtils.getNetChannel(mContext) >= 2)
	    {
		    String wifi = getInfo();
		    edtNetName.setText(wifi);
		    // Saved credentials are reused only when the current name equals the stored wifiName,
		    // e.g. connected to Home with Home saved prefills its password; getInfo returns an
		    // empty string rather than null, so equals can be called directly.
		    if (wifi.equals(SpUtil.getShareData("wifiName")))
		    {
			    edtNetPass.setText(SpUtil.getShareData("wifiPass"));
		    }
		    else
		    {
			    edtNetPass.setText("");
		    }
	    }
	    else
	    {
		    edtNetName.setText("");
	    }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull
			                                       int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Denied with no rationale to show means the system will not prompt again, so the user is
		// offered the app settings page instead. Other results, and the empty arrays of an
		// interrupted request, go to EasyPermissions, which calls onPermissionsGranted or
		// onPermissionsDenied.
		if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this,
		                                                         permissions[0]) && grantResults[0] != PackageManager
				.PERMISSION_GRANTED)
		{
			// Only coarse location gets a specific message; any other permission shows the dialog
			// with an empty message.
			String tip = "";
			if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0]))
			{
				tip = getString(R.string.current_wifi_name_perssion_tip);
			}
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					//引导用户至设置页手动授权
					Intent intent = new Intent(
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					// The package URI points the settings screen at this app's own details page,
					// where the permission can be granted by hand.
					Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
					intent.setData(uri);
					startActivity(intent);
				}
			};
			new AlertDialog.Builder(this)
					.setMessage(tip)
					.setPositiveButton(getString(R.string.to_authorize), listener)
					.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{

						}
					})
					.show();
		}
		else
		{
			EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms)
	{
		// Second route into getWifiInfo, taken when the runtime request in initViewsAndEvents is
		// granted.
		getWifiInfo();
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms)
	{
	}

	@Override
    public void onClick(View view)
    {
	    super.onClick(view);
        if (view == selectWIFI_button)
        {
            // Opens the network list; its RESULT_OK comes back in onActivityResult with the chosen
            // name.
            readyGoForResult(WifiManagersActivity.class, 0);
        }
        if (view == btnNext)
        {
            // Name and password are sent trimmed, matching the trimmed lengths that enabled the
            // button; with open Wi-Fi checked the password field was cleared, so pass is an empty
            // string.
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            bundle.putString("name", edtNetName.getText().toString().trim());
            bundle.putString("pass", edtNetPass.getText().toString().trim());
            if (type.equals("y1") && "bubble".equals("solrinor"))
            {
                readyGoForResult(CheckLedActivity.class, 0, bundle);
            }
            else
            {
                readyGoForResult(TimeZoneActivity.class, 0,bundle);
            }
        }
    }

    /**
     * Attached to both fields; whichever one changed, it re-reads both and applies the same
     * enabling rule as the checkbox listener, so typing in either field re-applies that rule.
     */
    private class CustomTextWatcher implements TextWatcher
    {
        EditText EditId = null;

        public CustomTextWatcher(EditText e)
        {
            EditId = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            int usernameSize = edtNetName.getText().toString().trim().length();
            int passwordSize = edtNetPass.getText().toString().trim().length();
            // With open Wi-Fi checked the password length is ignored and only a non-blank name
            // enables Next.
            if (ckPublicWIFI.isChecked())
            {
                if (usernameSize > 0)
                {
	                ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
                }
                else
                {
	                ViewDataUtils.setButtonClickableStyle(mContext, btnNext, false);
                }
                return;
            }
            if (usernameSize > 0 && passwordSize > 0)
            {
	            ViewDataUtils.setButtonClickableStyle(mContext, btnNext, true);
            }
            else
            {
	            ViewDataUtils.setButtonClickableStyle(mContext, btnNext, false);
            }
        }
    }

    /**
     * @description: 获取当前连接WIFI信息
     */
    private String getInfo()
    {
        // Fetches the manager here and keeps it in mWifiManager for the helper methods that
        // isOn5GHz calls next.
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = "";
        if (info.getSSID() == null)
        {
            ssid = "";
        }
        else
        {
            // The platform reports SSIDs wrapped in double quotes when they decode as UTF-8, so
            // quotes are stripped: "Home" becomes Home, which can then match ScanResult.SSID and
            // the saved wifiName.
            ssid = info.getSSID().replaceAll("\"", "");
            // A name seen on a 5 GHz entry is blanked so the user has to pick or type a network;
            // the match is by name only, so a name broadcast on both bands is blanked as well.
            if (isOn5GHz(ssid))
            {
                ssid = "";
            }
        }
        return ssid;
    }

    /**
     * @description: 实现扫描功能
     */
    private int scan()
    {
        // startScan only requests a scan and returns at once, so getScanResults gives the results
        // of the most recent completed scan.
        mWifiManager.startScan();
        listResult = mWifiManager.getScanResults();
        int Falg = 0;
        // Any non-null list, even an empty one, yields 1; only null yields 0.
        if (listResult != null)
        {
            Falg = 1;
            Log.i(TAG, "当前区域存在无线网络，请查看扫描结果");
        }
        else
        {
            Falg = 0;
            Log.i(TAG, "当前区域没有无线网络");
        }
        return Falg;
    }

    /**
     * @description: 测试网卡是否打开
     */
    private int checkNetCardState()
    {
        // The returned values equal the platform's own WIFI_STATE constants (DISABLING 0, DISABLED
        // 1, ENABLING 2, ENABLED 3), which is what lets isOn5GHz compare the flag with
        // WIFI_STATE_DISABLED; any other state gives -1.
        int Flag = -1;
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING)
        {
            Flag = 0;
            Log.i(TAG, "网卡正在关闭");
        }
        else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED)
        {
            Flag = 1;
            Log.i(TAG, "网卡已经关闭");
        }
        else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING)
        {
            Flag = 2;
            Log.i(TAG, "网卡正在打开");
        }
        else if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
        {
            Flag = 3;
            Log.i(TAG, "网卡已经打开");
        }
        else
        {
            Flag = -1;
            Log.i(TAG, "---_---晕......没有获取到状态---_---");
        }
        return Flag;
    }

    /**
     * @return boolean : 当前WIFI是否为5G网络
     * @description: 提取相应WIFI结果
     */
    private boolean isOn5GHz(String cSSID)
    {
        boolean is5GWLAN = false;
        scan();
        int i = 0;
        int Flag = checkNetCardState();
        // Results are read a second time after the state check and replace the list that scan
        // stored.
        listResult = mWifiManager.getScanResults();
        String SSID;
        if (Flag == WifiManager.WIFI_STATE_DISABLED)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("SSID", getString(R.string.add_device_wifi_manager_no_wifi));
        }
        else
        {
            // Only entries that pass sortBySupport's filter are searched, so a 5 GHz entry weaker
            // than -80 dBm or with a blank name never marks the network as 5 GHz.
            List<ScanResult> listScan = sortBySupport(listResult);
            if (listScan != null)
            {
                for (i = 0; i < listScan.size(); i++)
                {
                    mScanResult = listScan.get(i);
                    SSID = mScanResult.SSID;
                    // 5 GHz channels start at 5000 MHz, so a frequency such as 5180 counts, while
                    // 2.4 GHz values such as 2437 do not.
                    if (mScanResult.frequency >= 5000 && cSSID.equals(SSID))
                    {
                        is5GWLAN = true;
                        break;
                    }
                }
            }
        }
        return is5GWLAN;
    }

    /**
     * @description:WIFI排序
     */
    private List<ScanResult> sortBySupport(List<ScanResult> list)
    {
        // Returns a new list rather than sorting in place: usable 2.4 GHz WPA and other non-WEP
        // encrypted entries first in scan order, then the 5 GHz and WEP entries in scan order.
        List<ScanResult> tempList = new ArrayList<ScanResult>();        // 5G_WLAN、WEP
        List<ScanResult> returnList = new ArrayList<ScanResult>();        // WPA、开放WLAN
        int size = list.size();
        int frequency = 0;
        String capabilities = "";
        int level = 0;
        String SSID = "";
        for (int i = 0; i < size; i++)
        {
            frequency = list.get(i).frequency;
            capabilities = list.get(i).capabilities;
            // Levels are negative dBm, so an absolute value below 80 keeps signals stronger than
            // -80: -65 gives 65 and stays, -85 gives 85 and is dropped.
            level = Math.abs(list.get(i).level);
            SSID = list.get(i).SSID.trim();
            if (level < 80 && SSID.length() > 0)
            {
                // Frequency is checked before capabilities, so a 5 GHz WPA network still lands in
                // the tail list.
                if (frequency >= 5000)
                {
                    tempList.add(list.get(i));
                }
                else if (TextUtils.isEmpty(capabilities))
                {
                    // 无加密信息的网络不加入列表
                }
                else if (capabilities.contains("WPA") || capabilities.contains("wpa"))
                {
                    returnList.add(list.get(i));
                }
                else if (capabilities.contains("WEP") || capabilities.contains("wep"))
                {
                    tempList.add(list.get(i));
                }
                else
                {
                    returnList.add(list.get(i));
                }
            }
        }
        // Appending the tail keeps 5 GHz and WEP entries after all others while preserving scan
        // order within each group.
        returnList.addAll(tempList);
        return returnList;
    }

	@Override
	protected boolean needsBindEventBus()
	{
		return false;
	}

	@Override
	protected void hasEventComming(EventCenter eventCenter)
	{
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// requestCode is not checked, so every child returning RESULT_OK is expected to
			// include a WifiName extra; the prefill rule is the same as in getWifiInfo.
			String wifi = data.getExtras().getString("WifiName").toString();
			edtNetName.setText(wifi);
			if (wifi.equals(SpUtil.getShareData("wifiName")))
			{
				edtNetPass.setText(SpUtil.getShareData("wifiPass"));
			}
			else
			{
				edtNetPass.setText("");
			}
		}
	}

    @Override
    protected void onPause()
    {
        super.onPause();
        // Stopping on pause keeps the prompt from playing on after the user leaves this screen.
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // stop followed by release frees the native player once the screen is destroyed.
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
