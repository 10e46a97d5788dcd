/*
 * Shows and changes a camera's lamp: an on/off checkbox and an hour range, both sent to the server
 * with the session values from BaseApplication and the camera's sid. Requests are asynchronous.
 * The DeviceInfoBean and labels change only when requestSuccess sees status OK, and OFFLINE, ERROR
 * and NODEV are shown as toasts for either request. The edited bean is handed back to the caller
 * as RESULT_OK when the screen is left through onBackPressed.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class LampActivity extends BaseActivity implements RequestListener
{
	@Bind(R.id.cb_lamp)
	CheckBox  cb_lamp;
	@Bind(R.id.rlLampTime)
	View      rlLampTime;
	@Bind(R.id.tv_LampTime)
	TextView  tv_LampTime;
	private String           mac;
	private String           uid;
	private String           sid;
	private String           token;
	private String           umac;
	private String           type;
	/**
	 * Passed in under the key camera, read for the initial state and updated after each successful
	 * request so it can be returned to the caller.
	 */
	private DeviceInfoBean   deviceInfoBean;
	/**
	 * Hours picked in the dialog, held until setLampTime succeeds and then copied into the bean
	 * and the label.
	 */
	private int newLampStartTime;
	private int newLampEndTime;
	private final String TAG = LampActivity.class.getSimpleName();

	@Override
	protected void getBundleExtras(Bundle extras)
	{
		deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
		type = extras.getString("type");
		sid = deviceInfoBean.getSid();
		mac = BaseApplication.getInstance().getMac();
		uid = BaseApplication.getInstance().getUid();
		umac = BaseApplication.getInstance().getUMac();
		token = BaseApplication.getInstance().getToken();
	}

	@Override
	protected int getContentViewLayoutID()
	{
		return R.layout.activity_lamp;
	}

	@Override
	protected View getLoadingTargetView()
	{
		return null;
	}

	@Override
	protected void initViewsAndEvents()
	{
		setTitleString(R.string.camera_lamp);

		rlLampTime.setOnClickListener(this);
		// Status 0 means off; any other value is treated as on and reveals the time row.
		if (deviceInfoBean.getLampStatus().equals("0"))
		{
			cb_lamp.setChecked(false);
			rlLampTime.setVisibility(View.GONE);
		}
		else
		{
			cb_lamp.setChecked(true);
			rlLampTime.setVisibility(View.VISIBLE);
		}
		// The listener is attached after the setChecked calls above, so setting the initial state
		// sends no request.
		cb_lamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				Map<String, String> map = new HashMap<String, String>();
				map.put("mac", mac);
				map.put("uid", uid);
				map.put("umac", umac);
				map.put("sid", sid);

				// The progress dialog opened here is closed in requestSuccess or requestFail.
				if (isChecked)
				{
					map.put("status", "on");
					CustomProgress.openprogress(mContext, getString(R.string.on) + " " + getString(R.string.camera_lamp) + "…");
				}
				else
				{
					map.put("status", "off");
					CustomProgress.openprogress(mContext, getString(R.string.off) + " " + getString(R.string.camera_lamp) + "…");
				}
				map.put("token", token);
				HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLamp, LampActivity.this);
			}
		});
		initLampTime();
	}

	private void initLampTime()
	{
		// Hours are stored as strings and parsed; values below 10 get a leading zero, e.g. 7 and
		// 19 show as 07:00~19:00, while equal hours mean the lamp runs all day.
		int oldStartTime = Integer.parseInt(deviceInfoBean.getLampStartTime());
		int oldEndTime = Integer.parseInt(deviceInfoBean.getLampEndTime());
		String start = (oldStartTime < 10 ? "0" + oldStartTime : oldStartTime) + "";
		String end = (oldEndTime < 10 ? "0" + oldEndTime : oldEndTime) + "";
		if (end.equals(start))
		{
			tv_LampTime.setText(R.string.alarm_all_day);
		}
		else
		{
			tv_LampTime.setText(start + ":00~" + end + ":00");
		}

	}


	@Override
	public void onClick(View v)
	{
		if (v == rlLampTime)
		{
			// The dialog opens on the hours stored in the bean, which reflect the last successful
			// change.
			int startTime = Integer.parseInt(deviceInfoBean.getLampStartTime());
			int endTime = Integer.parseInt(deviceInfoBean.getLampEndTime());
			MyDialog.dialogAlarmTime(mContext, startTime, endTime, getString(R.string.ok), new MyDialog.DialogAlarmTimeListener()
			{
				@Override
				public void rightOnclick(int startTime, int endTime)
				{
					newLampStartTime = startTime;
					newLampEndTime = endTime;
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("mac", mac);
					map.put("umac", umac);
					map.put("sid", sid);
					map.put("start", startTime + "");
					map.put("end", endTime + "");
					map.put("token", token);
					CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
					HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLampTime, LampActivity.this);
				}

				@Override
				public void dismiss()
				{

				}
			});
		}
		// The title back button goes through onBackPressed so the updated bean is returned.
		if (v == imgbtnBack)
		{
			onBackPressed();
		}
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
	public void onBackPressed()
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("camera", deviceInfoBean);
		// Returns the intent that started this screen with the bean added, so the caller receives
		// the lamp changes made here.
		setResult(RESULT_OK, getIntent().putExtras(bundle));
		finish();
	}

	@Override
	public void requestSuccess(String url, String json, String status, Object obj)
	{
		CustomProgress.closeprogress();
		if (url.equals(HttpConstants.Paths.setLamp))
		{
			if (status.equals("OK"))
			{
				// The checkbox already shows the new state when the response arrives, so it
				// decides which status the bean records.
				if (!cb_lamp.isChecked())
				{
					rlLampTime.setVisibility(View.GONE);
					deviceInfoBean.setLampStatus("0");
				}
				else
				{
					rlLampTime.setVisibility(View.VISIBLE);
					deviceInfoBean.setLampStatus("1");
				}
			}
		}
		else if (url.equals(HttpConstants.Paths.setLampTime))
		{
			if (status.equals("OK"))
			{
				deviceInfoBean.setLampStartTime(newLampStartTime + "");
				deviceInfoBean.setLampEndTime(newLampEndTime + "");
				// Equal start and end hours are stored as they are and displayed as all day, the
				// same rule as in initLampTime.
				if (newLampStartTime == newLampEndTime)
				{
					tv_LampTime.setText(R.string.alarm_all_day);
				}
				else
				{
					tv_LampTime.setText(newLampStartTime + ":00~" + newLampEndTime + ":00");
				}
			}
		}
		// These checks run for either URL, after the success branches above.
		if (status.equals("OFFLINE"))
		{
			ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
		}
		else if (status.equals("ERROR"))
		{
			ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
		}
		else if (status.trim().equalsIgnoreCase("NODEV"))
		{
			ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_nodev));
		}
	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg)
	{
		CustomProgress.closeprogress();
		// String concatenation turns a null msg into the text null instead of passing null to the
		// toast.
		ToastAlone.showBigToast((Activity) mContext, "" + msg);
	}
}
