package com.solrinor.volley;

/**
 * Reply of one server request, delivered on the main thread. url is the url the request was made
 * with, json the decrypted reply text and status the reply's status word.
 */
public interface RequestListener {

	void requestSuccess(String url, String json, String status, Object obj);

	void requestFail(String url, String json, int typeCode, String msg);
}
