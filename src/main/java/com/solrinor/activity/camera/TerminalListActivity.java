/*
 * Shows the terminals attached to one device, whose sid comes from the "camera" extra, in a
 * pull-to-refresh grid. The list is fetched over HTTP with session values from BaseApplication,
 * and the reply lands in requestSuccess or requestFail. Tapping a terminal opens
 * TerminalSetActivity, and the add button opens AddTerminalToQrActivity, behind a CAMERA runtime
 * permission on API 23 and up. onActivityResult either fetches the list again or patches
 * terminalInfoBeanList in place. That list is set by requestSuccess and read by the item click and
 * onActivityResult, with its positions matching the grid's.
 */
package com.solrinor.activity.camera;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.activity.gateway.AddTerminalToQrActivity;
import com.solrinor.activity.gateway.TerminalSetActivity;
import com.solrinor.adapter.GateWayDeviceListAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.MyGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class TerminalListActivity extends BaseActivity implements
		RequestListener,
      EasyPermissions.PermissionCallbacks{

	@Bind(R.id.gateway_device_listview_grid)
	MyGridView myGridView;
	@Bind(R.id.ptrClassicFrameLayout)
	PtrClassicFrameLayout ptrClassicFrameLayout;
	@Bind(R.id.imgbtnRight)
	ImageButton imgbtnRight;

	/**
	 * Must be set by getBundleExtras before initViewsAndEvents runs, because that method reads the
	 * sid from it without a null check.
	 */
	private DeviceInfoBean deviceInfoBean; // 设备信息
	private GateWayDeviceListAdapter terminalListAdapter;
	/**
	 * Null until the first successful reply, and replaced as a whole by each later one; the
	 * adapter is filled from it in the same order, so a grid position is also an index into this
	 * list.
	 */
	private List<TerminalInfoBean> terminalInfoBeanList;
	/**
	 * These session values are copied once in initViewsAndEvents and sent with every list request,
	 * so later changes in BaseApplication are not picked up until the activity is recreated.
	 */
	private String uid;
	private String umac;
	private String mac;
	private String token;
	private String sid;


	@Override
	protected void getBundleExtras(Bundle extras) {
		deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_terminal_list;
	}

	@Override
	protected View getLoadingTargetView() {
		return findViewById(R.id.root_ll);
	}

	@Override
	protected void initViewsAndEvents() {
		setTitleString(getString(R.string.camera_terminal));
		 uid = BaseApplication.getInstance().getUid();
		 mac = BaseApplication.getInstance().getMac();
		 token = BaseApplication.getInstance().getToken();
		 umac = BaseApplication.getInstance().getUMac();
		sid = deviceInfoBean.getSid();
		imgbtnRight.setImageResource(R.mipmap.icon_add_black);
		imgbtnRight.setOnClickListener(this);
		terminalListAdapter = new GateWayDeviceListAdapter(mContext);
		myGridView.setAdapter(terminalListAdapter);
		if(terminalListAdapter != null){
			terminalListAdapter.setSid(sid);
		}
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped grid position is used directly as the list index and is also sent as
				// "index", so the settings screen can return it for the in-place update in
				// onActivityResult.
				TerminalInfoBean terminalInfoBean = terminalInfoBeanList.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("terminal",terminalInfoBean);
				bundle.putString("sid",sid);
				bundle.putInt("index", position);
				// Request code 0 is shared with the add screen, so onActivityResult tells the two
				// results apart by their extras, not by the code.
				readyGoForResult(TerminalSetActivity.class,0,bundle);
			}
		});
		// The loading view stays up until requestSuccess or requestFail hides it.
		showLoading("");
		getTerminalList();
		ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The fetch starts 1000 ms after the pull; both reply callbacks call
				// refreshComplete, so the refresh header is released even when the request fails.
				ptrClassicFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						getTerminalList();
					}
				}, 1000);
			}
		});
		ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
		ptrClassicFrameLayout.setEnabledNextPtrAtOnce(true);
		ptrClassicFrameLayout.disableWhenHorizontalMove(true);

	}

	/**
	 * Passing this activity as the listener, together with the getTerminalList path, routes the
	 * reply back to requestSuccess, which matches on that same path.
	 */
	private void getTerminalList(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("mac", mac);
		map.put("umac", umac);
		map.put("sid", sid);
		map.put("token", token);
		HttpRequestHelper.getInstance().httpRequest(
				(Activity) mContext, TAG_LOG, map,
				HttpConstants.Paths.getTerminalList, this);
	}

	@Override
	protected boolean needsBindEventBus() {
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == imgbtnRight){
			// Below API 23 the camera permission is granted at install time, so the add screen
			// opens without a runtime check.
			if (Build.VERSION.SDK_INT >= 23) {
				String[] perms = {Manifest.permission.CAMERA};
				if (EasyPermissions.hasPermissions(mContext, perms)) {
					Bundle bundle = new Bundle();
					bundle.putString("sid",sid);
					readyGoForResult(AddTerminalToQrActivity.class,0,bundle);
				} else {
					// If the user grants the permission, EasyPermissions calls
					// onPermissionsGranted, which opens the same add screen as the granted branch.
					EasyPermissions.requestPermissions(mContext,getString(R.string.camera_perssion), 0, perms);
				}
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("sid",sid);
				readyGoForResult(AddTerminalToQrActivity.class,0,bundle);
			}
		}
	}

	@Override
	protected void hasEventComming(EventCenter eventCenter) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result can carry "add", as a non-null string or boolean true, which triggers a fresh
		// fetch, and/or "terminal" with "index", which patches the local list without a network
		// call.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle.getString("add") != null || bundle.getBoolean("add")) {
				// This progress dialog is closed by requestSuccess or requestFail when the fetch
				// ends.
				CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
				getTerminalList();
			}
			if (bundle.getSerializable("terminal") != null) {
				int index = bundle.getInt("index");
				TerminalInfoBean terminalInfoBean = (TerminalInfoBean) bundle.getSerializable("terminal");
				// The slot is overwritten first and removed only if "delete" is true; for example,
				// with index 2 and delete true, slot 2 is replaced and then removed, and the later
				// items shift down by one before the adapter is rebuilt from the whole list.
				terminalInfoBeanList.set(index, terminalInfoBean);
				if(bundle.getBoolean("delete")){
					terminalInfoBeanList.remove(index);
				}
				if(terminalInfoBeanList != null && terminalInfoBeanList.size() > 0){
					terminalListAdapter.clearList();
					terminalListAdapter.addListBottom(terminalInfoBeanList);
				}else{
					showNoSearchInfo(getString(R.string.camera_terminal_empty));
				}
			}
		}
	}


	@Override
	public void requestSuccess(String url, String json, String status, Object obj) {
		// These resets run for any URL, before the path check, so the loading UI is cleared
		// whatever request finished.
		if(ptrClassicFrameLayout != null) ptrClassicFrameLayout.refreshComplete();
		hideLoading();
		CustomProgress.closeprogress();
		hideError();
		// Only the terminal-list path is handled here. The reply's "gateway" field is parsed into
		// SolrinorJsonBean, and its terminal list replaces the field. A null or empty list shows the
		// empty-state message.
		if (url.equals(HttpConstants.Paths.getTerminalList)) {
			JSONObject data = null;
			try {
				data = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				// A malformed reply returns after the UI was reset, so the previous list stays on
				// screen.
				return;
			}
			String gateway = data.optString("gateway");
			SolrinorJsonBean solrinorBean = JSON.parseObject(gateway,SolrinorJsonBean.class);
			terminalInfoBeanList = solrinorBean != null ? solrinorBean.getTerminal() : null;
			if(terminalInfoBeanList != null && terminalInfoBeanList.size() > 0){
				terminalListAdapter.clearList();
				terminalListAdapter.addListBottom(terminalInfoBeanList);
			}else{
				showNoSearchInfo(getString(R.string.camera_terminal_empty));
			}
		}
	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
		// A failure leaves terminalInfoBeanList and the grid as they were.
		if(ptrClassicFrameLayout != null) ptrClassicFrameLayout.refreshComplete();
		hideLoading();
		CustomProgress.closeprogress();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Activity mContext  = (Activity) this.mContext;
		// Only the first permission is checked; when it is denied and Android will not show a
		// rationale, as after "don't ask again", a dialog points to settings; otherwise
		// EasyPermissions dispatches to the granted or denied callback.
		if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(mContext,
				permissions[0])
				&& grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			new AlertDialog.Builder(mContext)
					.setMessage(
							(Manifest.permission.CAMERA.equals(permissions[0])) ? getString(R.string.camera_perssion_tip)
									: "")
					.setPositiveButton(getString(R.string.to_authorize),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens the system details page for this app's package, the
									// only place the user can still grant a permission that is no
									// longer requested.
									Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
									Uri uri = Uri
											.fromParts(
													"package",
													mContext.getApplicationContext().getPackageName(),
													null);
									intent.setData(uri);
									startActivity(intent);
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					}).show();
		} else {
			EasyPermissions.onRequestPermissionsResult(requestCode,  permissions,  grantResults, this);
		}
  }

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Bundle bundle = new Bundle();
		bundle.putString("sid",sid);
		readyGoForResult(AddTerminalToQrActivity.class,0,bundle);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
	}
}
