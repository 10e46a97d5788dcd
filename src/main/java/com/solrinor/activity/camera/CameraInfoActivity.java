/*
 * Shows one camera's details, received as a serializable "camera" extra, and lets the user rename
 * it, change its remark, copy its IP, MAC or Wi-Fi name to the clipboard, and start an SD card
 * format and watch its progress. Every server call goes through HttpRequestHelper with this
 * activity as the listener, and requestSuccess tells the replies apart by url path. ed_text
 * carries the value typed in a dialog over to the reply that confirms it. A Handler message with
 * what 0 re-checks the format status every ten seconds while the camera reports FORMATING. Leaving
 * with back returns the possibly edited bean as the activity result.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pair of RequestListener callbacks serves all four request paths, so each reply is matched to
 * its request only through the url argument.
 */
public class CameraInfoActivity extends BaseActivity implements RequestListener {

	private final String TAG = CameraInfoActivity.class.getSimpleName();
	@Bind(R.id.rlName)
	View rlName;
	@Bind(R.id.tv_name)
	TextView tv_name;
	@Bind(R.id.imgNmaeRight)
	ImageView imgNmaeRight;
	@Bind(R.id.imgRemarkRight)
	ImageView imgRemarkRight;
	@Bind(R.id.rlRemark)
	View rlRemark;
	@Bind(R.id.rlIP) View rlIP;
	@Bind(R.id.rlMac) View rlMac;
	@Bind(R.id.tv_remark) TextView tv_remark;
	@Bind(R.id.tv_ip) TextView tv_ip;
	@Bind(R.id.tv_mac) TextView tv_mac;
	@Bind(R.id.rlWifi) View rlWifi;
	@Bind(R.id.tv_wifi)
	TextView tv_wifi;
	@Bind(R.id.tv_version)
	TextView tv_version;
	@Bind(R.id.tv_sdStatus)
	TextView tv_sdStatus;
	@Bind(R.id.tv_type)
	TextView tv_type;
	@Bind(R.id.tv_Sid)
	TextView tv_Sid;
	@Bind(R.id.progress)
	ProgressBar progress;
	@Bind(R.id.rlFormatSD)
	View rlFormatSD;
	@Bind(R.id.tv_FormatSD)
	TextView tv_FormatSD;

	/**
	 * Filled from the "camera" extra before initViewsAndEvents reads it. It is changed in place
	 * after a successful rename or remark edit and handed back in onBackPressed.
	 */
	private DeviceInfoBean deviceInfoBean;
	private String sid;
	private String uid;
	private String token;
	private String mac;
	private String ip;
	private String camreaMac;
	private String name;
	private String remark;
	private String version;
	private String sdcardStatus;
	private String sdcardTotal;
	private String sdcardAvailable;
	private String type;
	/**
	 * Holds the last value confirmed in the name or remark dialog. requestSuccess copies it into
	 * name or remark, so it must still hold the sent value when the reply arrives.
	 */
	private String ed_text;
	private String wifi_name;
	/**
	 * These stay 0 when the bean gives no size, and the label then shows 0.0GB.
	 */
	private float sdTotalFloat = 0;
	private float sdAvailabelFloat = 0;

	private final int GB = 1024 * 1024 * 1024;// 定义GB的计算常量
	private final int MB = 1024 * 1024;// 定义MB的计算常量
	private final int KB = 1024;// 定义KB的计算常量


	@Override
	protected void getBundleExtras(Bundle extras) {
		// The same "camera" key is used when the bean is returned in onBackPressed.
		deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_camera_info;
	}

	@Override
	protected boolean needsBindEventBus() {
		return false;
	}

	@Override
	protected void initViewsAndEvents() {
		setTitleString(R.string.camera_info);
		// Session values from the application object. They go into every request map built below.
		uid = BaseApplication.getInstance().getUid();
		mac = BaseApplication.getInstance().getMac();
		token = BaseApplication.getInstance().getToken();
		sid = deviceInfoBean.getSid();
		name = deviceInfoBean.getName();
		remark = deviceInfoBean.getRemark();
		version = deviceInfoBean.getVersion();
		ip = deviceInfoBean.getInnerIP();
		camreaMac = deviceInfoBean.getMacAddress();
		wifi_name = deviceInfoBean.getWifiName();
		sdcardStatus = deviceInfoBean.getSdcardStatus();
		sdcardTotal = deviceInfoBean.getSdcardTotal();
		sdcardAvailable = deviceInfoBean.getSdcardAvailable();
		type=deviceInfoBean.getType();
		tv_type.setText(type);
		tv_Sid.setText(sid);
		tv_name.setText(name);
		tv_remark.setText(remark);
		tv_ip.setText(ip);
		tv_mac.setText(camreaMac);
		tv_wifi.setText(wifi_name);
		tv_version.setText(version);

		// Status "1" is the only case that parses the sizes and shows the usage bar. "0" and any
		// other value, including null, only set a text and hide the bar and the format row.
		if (sdcardStatus != null && sdcardStatus.equals("1")) {// 内存卡存在
			if (sdcardTotal != null) {
				sdTotalFloat = Float.parseFloat(sdcardTotal);
			}
			if (sdcardAvailable != null) {
				sdAvailabelFloat = Float.parseFloat(sdcardAvailable);
			}
			Log.i(TAG,"sdTotalFloat->"+sdTotalFloat);
			String available = ByteConversionGB(sdAvailabelFloat);
			String total = ByteConversionGB(sdTotalFloat);
			// Percent used, e.g. total 32 and available 8 give (32 - 8) / 32 * 100 = 75.
			int pro = (int) ((sdTotalFloat - sdAvailabelFloat) / (sdTotalFloat) * 100);
			progress.setVisibility(View.VISIBLE);
			progress.setProgress(pro);
			tv_sdStatus.setText(getString(R.string.dev_info_sd_status_size, available, total));
			// When this flag is "1", the current format status is fetched at once, so a format
			// already running shows its progress as soon as the screen opens.
			if(deviceInfoBean.getShowSetSDCardFormat().equals("1"))
			{
				rlFormatSD.setVisibility(View.VISIBLE);
				checkSDCardFormat();
			}else{
				rlFormatSD.setVisibility(View.GONE);
			}

		} else if (sdcardStatus != null && sdcardStatus.equals("0")) {//内存卡不存在
			tv_sdStatus.setText(R.string.dev_info_sd_status_empty);
			progress.setVisibility(View.GONE);
			rlFormatSD.setVisibility(View.GONE);
		}else {//未知
			tv_sdStatus.setText(R.string.dev_info_sd_status_unknow);//未知
			progress.setVisibility(View.GONE);
			rlFormatSD.setVisibility(View.GONE);
		}
		// Runs after the branches above, so the format row ends hidden whichever branch ran. The
		// status check started above still goes out.
		rlFormatSD.setVisibility(View.GONE);
		rlName.setOnClickListener(this);
		rlRemark.setOnClickListener(this);
		rlFormatSD.setOnClickListener(this);
		rlIP.setOnClickListener(this);
		rlMac.setOnClickListener(this);
		rlWifi.setOnClickListener(this);
		// Init 0 turns off name and remark editing and hides their arrows. The IP, MAC and Wi-Fi
		// rows stay clickable.
		if (deviceInfoBean.getInit() == 0) {
			rlName.setEnabled(false);
			rlRemark.setEnabled(false);
			imgNmaeRight.setVisibility(View.INVISIBLE);
			imgRemarkRight.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// The checks below are separate ifs that compare the clicked view by identity with each
		// bound row. At most one of them matches a given tap.
		if (view == rlName) {
			MyDialog.dialog2BtnEdit(mContext, getString(R.string.camera_name), getString(R.string.edit_devinfo_input_new_name),
					deviceInfoBean.getName(), getString(R.string.cancel), getString(R.string.ok),
					new MyDialog.Dialog2EditListener() {

						@Override
						public void dismiss() {

						}

						@Override
						public void leftOnclick() {

						}

						@Override
						public void rightOnclick(EditText editText, Dialog dialog) {
							ed_text = editText.getText().toString().trim();
							// Empty or unchanged input returns early, which leaves the dialog open
							// and sends no request.
							if (ed_text.equals("") || ed_text.equals(name))
								return;
							Map<String, String> map = new HashMap<String, String>();
							map.put("sid", sid);
							map.put("uid", uid);
							map.put("name", ed_text);
							map.put("mac", mac);
							map.put("token",token);
							// The wait dialog opened next is closed in requestSuccess or
							// requestFail, whichever reply comes back.
							dialog.dismiss();
                            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.devName,
									CameraInfoActivity.this);

						}
					});
		}
		if (view == rlRemark) {
			MyDialog.dialog2BtnEdit(mContext, getString(R.string.camera_remark), "", remark, getString(R.string.cancel), getString(R.string.ok),
					new MyDialog.Dialog2EditListener() {

						@Override
						public void dismiss() {

						}

						@Override
						public void leftOnclick() {

						}

						@Override
						public void rightOnclick(EditText editText, Dialog dialog) {
							ed_text = editText.getText().toString().trim();
							// Same early return as for the name: a blank or unchanged remark keeps
							// the dialog open.
							if (ed_text.equals("") || ed_text.equals(remark))
								return;
							Map<String, String> map = new HashMap<String, String>();
							map.put("sid", sid);
							map.put("uid", uid);
							map.put("remark", ed_text);
							map.put("mac", mac);
							map.put("token",token);
							dialog.dismiss();
                            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                            HttpRequestHelper.getInstance().httpRequest((Activity) mContext,  TAG, map, HttpConstants.Paths.devRemark,
									CameraInfoActivity.this);

						}
					});
		}
		if (view == imgbtnBack) {
			onBackPressed();
		}
		if(view==rlIP){
			MyDialog.dialog2Btn(mContext, ip,getString(R.string.cancel),getString(R.string.copy), new MyDialog.Dialog2Listener() {
				@Override
				public void dismiss() {

				}

				@Override
				public void leftOnclick() {

				}

				@Override
				public void rightOnclick() {
					// The framework's text clipboard call stores the IP as plain text. The MAC and
					// Wi-Fi rows below do the same with their own values.
					ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(ip);
				}

			});
		}
		if(view==rlMac){
			MyDialog.dialog2Btn(mContext, camreaMac,getString(R.string.cancel), getString(R.string.copy),new MyDialog.Dialog2Listener() {

				@Override
				public void dismiss() {

				}

				@Override
				public void leftOnclick() {

				}

				@Override
				public void rightOnclick() {
					ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(camreaMac);
				}

			});
		}
		if(view==rlWifi){
			MyDialog.dialog2Btn(mContext, wifi_name,getString(R.string.cancel), getString(R.string.copy),new MyDialog.Dialog2Listener() {

				@Override
				public void dismiss() {

				}

				@Override
				public void leftOnclick() {

				}

				@Override
				public void rightOnclick() {
					ClipboardManager clip = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(wifi_name);
				}
			});
		}

		if(view==rlFormatSD){
			// The password dialog opens only while the format status label is empty. Once any
			// status text has been set, taps on this row do nothing.
			if(TextUtils.isEmpty(tv_FormatSD.getText().toString())) {
				MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid),
						getString(R.string.login_pass_hint), "",InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.cancel), getString(R.string.ok),
						new MyDialog.Dialog2EditListener() {
							@Override
							public void dismiss() {

							}

							@Override
							public void leftOnclick() {

							}

							@Override
							public void rightOnclick(EditText editText, final Dialog mDialog) {
								// The MD5 of the typed password is compared with the value stored
								// under "user_pass". Only a match leads on to the confirmation
								// dialog. A mismatch shows an error toast and keeps the password
								// dialog open.
								String l_pass=SpUtil.getShareData("user_pass");
								String pass = editText.getText().toString().trim();
								final String MD5pass=MD5Util.md5(pass);
								if(l_pass.equals(MD5pass)){
                                    MyDialog.dialog2Btn(mContext, getString(R.string.camera_format_tip),
											getString(R.string.cancel),
											getString(R.string.camera_format_sd_start),new MyDialog.Dialog2Listener() {

                                                @Override
                                                public void dismiss() {

                                                }

                                                @Override
                                                public void leftOnclick() {

                                                }

                                                @Override
                                                public void rightOnclick() {
													// The password dialog closes only after the user
													// confirms. The hashed password, not the typed text,
													// is sent as psd.
													mDialog.dismiss();
													Map<String,String> map=new HashMap<String, String>();
                                                    map.put("uid",uid);
                                                    map.put("sid",sid);
                                                    map.put("psd",MD5pass);
                                                    map.put("token",token);
                                                    CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                                    HttpRequestHelper.getInstance().httpRequest((Activity) mContext,  TAG, map, HttpConstants.Paths.setSDCardFormat,
                                                            CameraInfoActivity.this);
                                                }
                                            });
								}else{
									ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
								}
							}
						});
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a queued poll so the handler does not start a status request after the activity is
		// gone.
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Created with no arguments, so it runs on the looper of the thread that builds the activity.
	 * Message 0 means poll the format status again.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					checkSDCardFormat();
					break;
			}
		}
	};
	/**
	 * Sends the session values, plus two values read from shared preferences as mod and exp, to
	 * the format-status path. Unlike the edit requests, it opens no wait dialog. The result is
	 * handled in requestSuccess.
	 */
	private void checkSDCardFormat(){
		String expLocalPub = SpUtil.getShareData(SpConstants.expLocalPub);
		String modLocalPub = SpUtil.getShareData("modLocalPub");
		Map<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("uid", uid);
		map.put("mac", mac);
		map.put("mod", modLocalPub);
		map.put("exp", expLocalPub);
		map.put("token", token);
		HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map,HttpConstants.Paths.checkSDCardFormat,
				this);
	}
	private String ByteConversionGB(float bytes) {
		// Rounds to two decimals, e.g. 1610612736 bytes / 1073741824 = 1.5, times 100 = 150,
		// rounded and divided by 100.0 gives "1.5GB".
		return Math.round(bytes / GB * 100) / 100.0 + "GB";
	}

	@Override
	protected void hasEventComming(EventCenter obj) {

	}

	@Override
	public void onBackPressed() {
		// Puts the bean under the same key it came in with, and clears any pending poll before
		// finishing.
		Bundle bundle = new Bundle();
		bundle.putSerializable("camera", deviceInfoBean);
		handler.removeMessages(0);
		setResult(RESULT_OK, this.getIntent().putExtras(bundle));
		finish();
	}

	@Override
	public void requestSuccess(String url, String json, String status, Object obj) {
        // Runs for every reply, including status checks that never opened a dialog.
        CustomProgress.closeprogress();
		if (url.equals(HttpConstants.Paths.devName)) {
			if (status.equals("OK")) {
				name = ed_text;
				deviceInfoBean.setName(ed_text);
				tv_name.setText(deviceInfoBean.getName());
			}
		}else if (url.equals(HttpConstants.Paths.devRemark)) {
			if (status.equals("OK")) {
				remark = ed_text;
				deviceInfoBean.setRemark(ed_text);
				tv_remark.setText(deviceInfoBean.getRemark());
			}
		}else if(HttpConstants.Paths.setSDCardFormat.equals(url)){
			if(status.equals("OK")){
				// Once the format start is accepted, any queued poll is cleared and a check runs
				// now, so only one polling chain is left.
				handler.removeMessages(0);
				checkSDCardFormat();
			}
		} else if (HttpConstants.Paths.checkSDCardFormat.equals(url)) {
			// SUCCESS, TIMEOUT and FAIL set a final text and schedule nothing more. Only FORMATING
			// keeps the polling going.
			if (status.equals("SUCCESS")) {
				tv_FormatSD.setText(getString(R.string.sd_format_success));
			} else if (status.equals("FORMATING")) {

				try {
					// The "info" field holds JSON as text and is parsed a second time to read the
					// percent. If parsing fails, only the trace is printed and the next poll is
					// still scheduled.
					JSONObject jsonBody=new JSONObject(json);
					JSONObject jObj=new JSONObject(jsonBody.optString("info"));
					String fomatPercent=jObj.optString("fomatPercent");
					tv_FormatSD.setText(getString(R.string.camera_format_sd_status, fomatPercent));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Asks again in ten seconds. The chain stops when a reply has any status other
				// than FORMATING, or when a removeMessages call clears it.
				handler.sendEmptyMessageDelayed(0, 10 * 1000);
			} else if (status.equals("TIMEOUT")) {
				tv_FormatSD.setText(getString(R.string.sd_format_timeout));
			} else if (status.equals("FAIL")) {
				tv_FormatSD.setText(getString(R.string.sd_format_fail));
			}
		}
		// Checked for every url after the path-specific handling above. OFFLINE and ERROR must
		// match exactly, while NODEV and ERRORPSD are trimmed and compared ignoring case.
		if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
		} else if (status.equals("ERROR")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
		} else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_nodev));
		} else if (status.trim().equalsIgnoreCase("ERRORPSD")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.login_psd_error));
		}

	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // The empty-string concatenation turns a null message into the text "null" instead of
        // passing null to the toast.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

}
