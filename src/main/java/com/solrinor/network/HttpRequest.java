package com.solrinor.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.volley.RequestManager;

import java.util.Map;

/**
 * Synchronous server requests for worker threads, encoded as HttpRequestHelper does.
 */
public class HttpRequest {

	/** Returns the parsed reply of ConfigInfo.YW_prefix + name, or null when it fails. */
	public static SolrinorJsonBean httpYWRequest(Context context, String name, Map<String, String> map) {
		String key = UserInfoBean.getInstance().getKey();
		try {
			String reply = RequestManager.post(ConfigInfo.YW_prefix + name,
					HttpRequestHelper.encodeRequest(map, UserInfoBean.getInstance().getTime(), key));
			return JSON.parseObject(new Dec_Enc().Decode(reply, key), SolrinorJsonBean.class);
		} catch (Exception e) {
			return null;
		}
	}
}
