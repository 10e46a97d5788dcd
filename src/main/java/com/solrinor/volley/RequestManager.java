/*
 * Runs every Volley request through one queue whose network layer always POSTs the request body
 * over HttpURLConnection, whatever method the request declares. There is no response cache, there
 * are two network threads, and results are posted to the main thread. A static form post reuses
 * the same HTTP code for callers that block and wait for the reply.
 */
package com.solrinor.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The one Volley queue of the app. Requests are posted over HttpURLConnection; replies are
 * delivered on the main thread.
 */
public class RequestManager {

	private static RequestManager instance;
	private final RequestQueue queue;

	private RequestManager() {
		Network network = new Network() {
			@Override
			public NetworkResponse performRequest(Request<?> request) throws VolleyError {
				try {
					// NetworkResponse(byte[]) reports status 200 with no headers; a non-200 reply
					// never reaches here because post throws first.
					return new NetworkResponse(post(request.getUrl(), request.getBody(), request.getBodyContentType()));
				} catch (IOException e) {
					// Every IOException, non-200 replies included, reaches the request's error
					// path as NoConnectionError.
					throw new NoConnectionError(e);
				}
			}
		};
		// Two network threads; the delivery executor hands every result to the main looper.
		queue = new RequestQueue(new NoCache(), network, 2, new ExecutorDelivery(new Executor() {
			@Override
			public void execute(Runnable r) {
				new Handler(Looper.getMainLooper()).post(r);
			}
		}));
		// Without start nothing dispatches the queued requests.
		queue.start();
	}

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	/**
	 * The tag is what cancelAll matches; caching is turned off for each request as well.
	 */
	public void add(Request<?> request, Object tag) {
		request.setTag(tag);
		request.setShouldCache(false);
		queue.add(request);
	}

	public void cancelAll(Object tag) {
		queue.cancelAll(tag);
	}

	/** Posts a form synchronously and returns the reply body. */
	public static String post(String url, Map<String, String> params) throws IOException {
		return new String(post(url, encodeForm(params), "application/x-www-form-urlencoded; charset=UTF-8"), "UTF-8");
	}

	private static byte[] encodeForm(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			// Pairs are URL-encoded and joined with '&': {"a":"x y"} becomes "a=x+y". An empty map
			// gives an empty body.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	private static byte[] post(String url, byte[] body, String contentType) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Connecting may take up to 10 s and each read up to 15 s before a
			// SocketTimeoutException.
			c.setConnectTimeout(10000);
			c.setReadTimeout(15000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", contentType);
			OutputStream out = c.getOutputStream();
			out.write(body == null ? new byte[0] : body);
			out.close();
			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + c.getResponseCode());
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			// disconnect runs on success and on every exception.
			c.disconnect();
		}
	}
}
