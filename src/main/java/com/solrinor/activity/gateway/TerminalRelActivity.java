/*
 * Shows one gateway's sub-devices as a list of switches and links or unlinks each one on the
 * server. initViewsAndEvents asks for the terminal list through HttpRequestHelper, with this
 * activity as listener. requestSuccess parses the reply into terminalInfoBeanList, and getData
 * filters that list into listMap, which backs the adapter. Flipping a switch calls relTerminal or
 * deleteTerminal; each runs a blocking request on a new thread and posts a result code to handler.
 * handler runs on the thread that built the activity, updates the row map and the bean at the
 * positions it is given, stores the list in UserInfoBean and refreshes the adapter.
 */
package com.solrinor.activity.gateway;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.adapter.TerminalRelAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端关联界面
 */
public class TerminalRelActivity extends BaseActivity implements RequestListener {
	/**
	 * sid and mainsn come from the launch extras. mainsn is the gateway serial: it is sent as main
	 * or mainsn in both link requests and is hashed together with sid into their token.
	 */
	private String sid;
	private String mainsn;
	private Thread terminalRelThread;
	private Thread terminalDelThread;
	/**
	 * One map per terminal that is shown. Its "position" entry is the bean's index in
	 * terminalInfoBeanList, kept as a string, because filtering makes row indexes differ from bean
	 * indexes.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
	private TerminalRelAdapter adapter;
	private String uid;
	private String mac;
	private String token;
	private String umac;
	private final String TAG = TerminalRelActivity.class.getSimpleName();
	@Bind(R.id.terminal_rel_listview)
	ListView terminalRel_listView;

	private List<TerminalInfoBean> terminalInfoBeanList,
			terminalInfoBeanListTemp;
	/**
	 * Result codes that the worker threads post to handler. Only the two success codes carry
	 * positions in arg1 and arg2; a null response is posted as -1.
	 */
	private final int TERMINAL_REL_SUC = 0; // 关联成功
	private final int TERMINAL_REL_NODEV = 1; // 关联失败
	private final int TERMINAL_REL_ERROR = 2; // 关联失败
	private final int TERMINAL_REL_OFFLINE = 3; // 关联失败
	private final int TERMINAL_DEL_SUC = 4; // 解除成功
	private final int TERMINAL_DEL_NODEV = 5; // 解除失败
	private final int TERMINAL_DEL_ERROR = 6; // 解除失败
	private final int TERMINAL_DEL_OFFLINE = 7; // 解除失败

	@Override
	protected void getBundleExtras(Bundle extras) {
		sid = extras.getString("sid");
		mainsn = extras.getString("sn");
		// These application-level values are used only by the list request. The link threads read
		// their own from UserInfoBean.
		uid = BaseApplication.getInstance().getUid();
		mac = BaseApplication.getInstance().getMac();
		token = BaseApplication.getInstance().getToken();
		umac = BaseApplication.getInstance().getUMac();
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_terminal_rel;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		setTitleString(R.string.terminal_rel);
		// The request is asynchronous. The progress dialog opened next is closed in requestSuccess
		// or requestFail.
		getTerminalList();
		CustomProgress.openprogress(mContext, "");

	}
	/**
	 * 过滤数据
	 */
	private void getData() {
		// The rows are rebuilt from scratch on each call, and a fresh adapter is bound instead of
		// notifying the old one.
		listMap.clear();
		if (terminalInfoBeanList!= null) {
			for (int i=0; i<terminalInfoBeanList.size(); i++){
				String name = terminalInfoBeanList.get(i).getName();
				String code = terminalInfoBeanList.get(i).getCode();
				String sn = terminalInfoBeanList.get(i).getSn();
				String isaomrel = terminalInfoBeanList.get(i).getIsaomrel();
				// Terminals with code 104, 105 or 102 get no row. For example, beans coded 101,
				// 104 and 103 give two rows, whose positions are "0" and "2".
				if (code.equals("104")||code.equals("105")||code.equals("102")) {
					continue;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", name);
				map.put("code", code);
				map.put("sn", sn);
				map.put("isaomrel", isaomrel);
				map.put("position", i+"");
				listMap.add(map);
			}
		}
		adapter = new TerminalRelAdapter(mContext, listMap);
		adapter.setOnChangedListener(onCheckChangedListener);
		terminalRel_listView.setAdapter(adapter);
	}
	
	/**
	 * 获取设备列表
	 */
	private void getTerminalList() {
		// The reply comes back to requestSuccess or requestFail, where it is told apart by its
		// URL.
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("mac", mac);
		map.put("umac", umac);
		map.put("sid", sid);
		map.put("token", token);
		HttpRequestHelper.getInstance().httpRequest((Activity)mContext, TAG_LOG, map, HttpConstants.Paths.getTerminalList, this);
	}
	
	@Override
	protected boolean needsBindEventBus() {
		return false;
	}

	@Override
	protected void hasEventComming(EventCenter eventCenter) {
	}

	@Override
	public void requestSuccess(String url, String json, String status, Object obj) {
		CustomProgress.closeprogress();
		// Only the list URL is handled here. The progress dialog is closed for any URL.
		if (url.equals( HttpConstants.Paths.getTerminalList)) {
			JSONObject data = null;
			try {
				data = new JSONObject(json);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The terminal list is nested under the "gateway" key, and fastjson maps it onto
			// SolrinorJsonBean.
			String gateway = data.optString("gateway");
			SolrinorJsonBean solrinorBean = JSON.parseObject(gateway, SolrinorJsonBean.class);
			terminalInfoBeanList = solrinorBean.getTerminal();
			getData();
		}
	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
		CustomProgress.closeprogress();
	}


	/**
	 * 关联开关
	 */
	TerminalRelAdapter.OnCheckChangedListener onCheckChangedListener = new TerminalRelAdapter.OnCheckChangedListener() {

		@Override
		public void onChange(boolean isCheck, String sn, int position, int terminalPosition) {
			// position indexes listMap and terminalPosition indexes terminalInfoBeanList, as
			// handler uses them. Either branch shows a wait dialog, which handler closes when any
			// result arrives.
			if (isCheck) {
				CustomProgress.openprogress(mContext,
						mContext.getString(R.string.normal_wait));
				relTerminal(sn, position, terminalPosition);
			} else {
				CustomProgress.openprogress(mContext,
						mContext.getString(R.string.normal_wait));
				deleteTerminal(sn, position, terminalPosition);
			}
		}
	};

	/**
	 * 关联设备
	 * 
	 * @param sn
	 */
	private void relTerminal(final String sn, final int position, final int terminalPosition) {
		// The request blocks, so it runs off the main thread. The field keeps only the most
		// recently started thread.
		terminalRelThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// The token is the hex HMAC-SHA1 of mainsn followed by sid. For example, mainsn
				// "A1" and sid "7" sign the string "A17".
				String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", mainsn + sid);
				String umac = UserInfoBean.getInstance().getUMac();
				String uid = UserInfoBean.getInstance().getUserID();
				String mac = UserInfoBean.getInstance().getMacAddress();

				Map<String, String> map = new HashMap<String, String>();
				// The extra test=android pair is sent only when the config name is
				// "solrinor_Network".
				if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
					map.put("test", "android");
				}
				map.put("uid", uid);
				map.put("mac", mac);
				// Version 2.0 expects the keys main and sub; other versions expect mainsn and
				// subsn. The values are the same either way.
				if (ConfigInfo.cp_version.equals("2.0")) {
					map.put("main", mainsn);
					map.put("sub", sn);
				} else {
					map.put("mainsn", mainsn);
					map.put("subsn", sn);
				}
				map.put("sid", sid);
				// mode is "1" for both the link and the unlink request.
				map.put("mode", "1");
				map.put("umac", umac);
				map.put("token", token);

				SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(mContext,  "addTerminalRel.do", map);
				// A null bean is reported as a network anomaly through code -1, posted after 300
				// ms.
				if (solrinorBean == null) {
					handler.sendEmptyMessageDelayed(-1, 300);
				} else if (solrinorBean.getStatus().trim()
						.equalsIgnoreCase("OK")) {
					Message mes = handler.obtainMessage();
					mes.arg1 = position;
					mes.arg2 = terminalPosition;
					mes.what = TERMINAL_REL_SUC;
					handler.sendMessage(mes);
				} else if (solrinorBean.getStatus().trim()
						.equalsIgnoreCase("NODEV")) {
					handler.sendEmptyMessage(TERMINAL_REL_NODEV);
				} else if (solrinorBean.getStatus().trim()
						.equalsIgnoreCase("OFFLINE")) {
					handler.sendEmptyMessage(TERMINAL_REL_OFFLINE);
				} else if (solrinorBean.getStatus().trim()
						.equalsIgnoreCase("ERROR")) {
					handler.sendEmptyMessage(TERMINAL_REL_ERROR);
				} else {
					handler.sendEmptyMessage(TERMINAL_REL_ERROR);
				}

			}
		});
		terminalRelThread.start();
	}
	
	/**
	 * 解除关联
	 * @param sn
	 */
	private void deleteTerminal(final String sn, final int position, final int terminalPosition) {
		// Mirrors relTerminal, calling delTerminalRel.do with the same request keys. The different
		// order of the puts has no effect on a HashMap.
		terminalDelThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", mainsn + sid);
				String umac = UserInfoBean.getInstance().getUMac();
				String uid = UserInfoBean.getInstance().getUserID();
				String mac = UserInfoBean.getInstance().getMacAddress();

				Map<String, String> map = new HashMap<String, String>();
				if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
					map.put("test", "android");
				}
				map.put("uid", uid);
				map.put("mac", mac);
				map.put("umac", umac);
				map.put("sid", sid);
				map.put("mode", "1");
				map.put("token", token);
				if(ConfigInfo.cp_version.equals("2.0")){
					map.put("main", mainsn);
					map.put("sub", sn);
				}else {
					map.put("mainsn", mainsn);
					map.put("subsn", sn);
				}
				SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(mContext,"delTerminalRel.do", map);
				if (solrinorBean == null) {
					handler.sendEmptyMessageDelayed(-1, 300);
				} else if (solrinorBean.getStatus().trim()
						.equalsIgnoreCase("OK")) {
					Message mes = handler.obtainMessage();
					mes.arg1 = position;
					mes.arg2 = terminalPosition;
					mes.what = TERMINAL_DEL_SUC;
					handler.sendMessage(mes);
				} else if (solrinorBean.getStatus().trim()
						.equalsIgnoreCase("NODEV")) {
					handler.sendEmptyMessage(TERMINAL_DEL_NODEV);
				} else if (solrinorBean.getStatus().trim()
						.equalsIgnoreCase("OFFLINE")) {
					handler.sendEmptyMessage(TERMINAL_DEL_OFFLINE);
				} else if (solrinorBean.getStatus().trim()
						.equalsIgnoreCase("ERROR")) {
					handler.sendEmptyMessage(TERMINAL_DEL_ERROR);
				} else {
					handler.sendEmptyMessage(TERMINAL_DEL_ERROR);
				}

			}
		});
		terminalDelThread.start();
	}


	/**
	 * A Handler created with no looper binds to the creating thread, so the list and adapter
	 * changes below happen on the UI thread even though the requests run on workers.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed for every code, including unknown ones.
			CustomProgress.closeprogress();
			switch (msg.what) {
			case -1:
				ToastAlone.showBigToast((Activity) mContext,
						R.string.network_anomalies);
				break;
			case TERMINAL_REL_SUC:// 关联成功
				// The flag is written both to the row and to the bean, so a later getData rebuild
				// and UserInfoBean's copy agree with the switch.
				listMap.get(msg.arg1).put("isaomrel", "1");
				terminalInfoBeanList.get(msg.arg2).setIsaomrel("1");
				UserInfoBean.getInstance().setTerminalInfoBeanList(terminalInfoBeanList);
				adapter.notifyDataSetChanged();
				break;
			case TERMINAL_REL_NODEV:// 网关不存在
				ToastAlone.showBigToast((Activity) mContext,
						R.string.gateway_nodev);
				break;
			case TERMINAL_REL_OFFLINE:// 网关离线
				ToastAlone.showBigToast((Activity) mContext,
						R.string.gateway_offliine);
				break;
			case TERMINAL_REL_ERROR:// 关联失败
				ToastAlone.showBigToast((Activity) mContext, R.string.net_error);
				break;
			case TERMINAL_DEL_SUC:// 解除成功
				// Unlinking mirrors linking, with "0" in place of "1".
				listMap.get(msg.arg1).put("isaomrel", "0");
				terminalInfoBeanList.get(msg.arg2).setIsaomrel("0");
				UserInfoBean.getInstance().setTerminalInfoBeanList(terminalInfoBeanList);
				adapter.notifyDataSetChanged();
				break;
			case TERMINAL_DEL_NODEV:// 网关不存在
				ToastAlone.showBigToast((Activity) mContext,
						R.string.gateway_nodev);
				break;
			case TERMINAL_DEL_OFFLINE:// 网关离线
				ToastAlone.showBigToast((Activity) mContext,
						R.string.gateway_offliine);
				break;
			case TERMINAL_DEL_ERROR:// 解除失败
				ToastAlone.showBigToast((Activity) mContext, R.string.net_error);
				break;
			default:
				break;
			}
			// a failed link or unlink puts the switch back from the unchanged row
			adapter.notifyDataSetChanged();
		}
	};
}
