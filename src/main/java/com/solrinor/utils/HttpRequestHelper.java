/*
 * Builds the app's encrypted POST requests, sends them through Volley, and hands the decoded
 * replies to a RequestListener. A request map becomes JSON, is DES-encoded with the session key,
 * and is posted with the key time. send() decodes the reply with the key captured when the request
 * was made, then delivers the JSON text and its status. The getKey handshake instead uses a
 * temporary key taken from the posted data. On an OK reply it stores the RSA-decrypted session key
 * and the server's public key parts in UserInfoBean. initRSA must run before that reply is parsed,
 * because saveSession needs the private key it creates.
 */
package com.solrinor.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solrinor.R;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.volley.RequestListener;
import com.solrinor.volley.RequestManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's server protocol. security.do (getKey) posts data = tempKey + DES(params, tempKey);
 * its reply is DES(json, tempKey) whose "key" is the session DES key under the client's RSA key.
 * Every later request posts tm = key_time and data = DES(params, session key), and its reply is
 * DES(json, session key). The server stand-in uses the same Dec_Enc, AES and RSAUtil.
 */
public class HttpRequestHelper {

	public static RSAPublicKey pubKey;
	/**
	 * Read only by saveSession to decrypt the session key; it stays null until initRSA runs.
	 */
	private static RSAPrivateKey priKey;
	private static HttpRequestHelper instance;

	/**
	 * Lazily created and synchronized, so concurrent first calls share one instance.
	 */
	public static synchronized HttpRequestHelper getInstance() {
		if (instance == null) {
			instance = new HttpRequestHelper();
		}
		return instance;
	}

	/**
	 * Each call makes a new 1024-bit pair and replaces the previous one, so a session key
	 * encrypted to an older public key can no longer be read.
	 */
	public void initRSA() {
		try {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			KeyPair kp = g.generateKeyPair();
			pubKey = (RSAPublicKey) kp.getPublic();
			priKey = (RSAPrivateKey) kp.getPrivate();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String mapToString(Map<String, String> map) {
		return JSON.toJSONString(map);
	}

	/** The form of a request after the handshake. */
	public static Map<String, String> encodeRequest(Map<String, String> map, String tm, String key) throws Exception {
		// The posted form holds only these two fields.
		Map<String, String> form = new HashMap<String, String>();
		form.put("tm", tm);
		// The map's fastjson text is DES-encoded; Dec_Enc uses only the key's first eight
		// characters.
		form.put("data", new Dec_Enc().Encode(mapToString(map), key));
		return form;
	}

	public void httpRequest(Activity act, String tag, Map<String, String> map, String url, RequestListener listener) {
		httpRequest(act, tag, map, url, null, listener);
	}

	public void httpRequest(final Activity act, String tag, Map<String, String> map, final String url, Object obj, final RequestListener listener) {
		UserInfoBean user = UserInfoBean.getInstance();
		try {
			// The session key is read once here and used both to encode this request and to decode
			// its reply.
			send(act, tag, url, encodeRequest(map, user.getTime(), user.getKey()), user.getKey(), obj, listener, false);
		} catch (Exception e) {
			// An encoding failure, such as a missing session key, is reported as a failed request
			// with code -1. It is posted to the main thread, as Volley's own callbacks are.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.requestFail(url, "", -1, act.getString(R.string.net_error));
				}
			});
		}
	}

	public void getKey(Activity act, String tag, String url, String data, RequestListener listener) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("data", data);
		// The first eight characters of data are the temporary key, so the reply is decoded with
		// them; data shorter than eight characters throws here.
		send(act, tag, url, form, data.substring(0, 8), null, listener, true);
	}

	private static void saveSession(JSONObject reply) throws Exception {
		// Any other status stores nothing, but the reply is still delivered to the listener.
		if ("OK".equals(reply.getString("status"))) {
			UserInfoBean user = UserInfoBean.getInstance();
			user.setKey(RSAUtil.decrypt(priKey, reply.getString("key")));
			user.setExpServerPub(reply.getString("exp"));
			user.setModServerPub(reply.getString("mod"));
		}
	}

	private void send(final Activity act, String tag, final String url, final Map<String, String> form, final String key,
			final Object obj, final RequestListener listener, final boolean handshake) {
		Request<String[]> request = new Request<String[]>(Request.Method.POST, url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The code is -1 when no HTTP response came back, for example on a timeout.
				listener.requestFail(url, "", error.networkResponse == null ? -1 : error.networkResponse.statusCode,
						act.getString(R.string.net_error));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley sends this map as a form-encoded body.
				return form;
			}

			@Override
			protected Response<String[]> parseNetworkResponse(NetworkResponse response) {
				try {
					// Runs on Volley's network thread. A wrong key, bad padding or non-JSON text
					// ends in the catch, and so in requestFail.
					String json = new Dec_Enc().Decode(new String(response.data, StandardCharsets.UTF_8), key);
					JSONObject reply = JSON.parseObject(json);
					if (handshake) {
						// The session key is stored before the listener hears of the reply.
						saveSession(reply);
					}
					// The result is the decoded JSON and its status; the null cache entry keeps
					// the reply out of Volley's cache.
					return Response.success(new String[]{json, reply.getString("status")}, null);
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(String[] reply) {
				// obj is handed back unchanged, so the caller can match the reply to its request.
				listener.requestSuccess(url, reply[0], reply[1], obj);
			}
		};
		RequestManager.getInstance().add(request, tag);
	}
}
