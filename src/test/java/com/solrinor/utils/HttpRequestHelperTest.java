/*
 * Starts the Server stub on a port found by briefly binding a ServerSocket, points
 * ConfigInfo.YW_prefix at it, and restores the saved prefix afterwards. Requests go through
 * HttpRequestHelper with a listener that writes into reply, and await runs the main looper until a
 * status appears. The first test performs the handshake, which stores an 8-character session key,
 * and then logs in. The second test sends a request with no handshake and expects net_error.
 */
package com.solrinor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.solrinor.R;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.HttpRequest;
import com.solrinor.volley.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import stub.server.Server;

/** The one server protocol: handshake, then requests encoded by the app and read by the stand-in, and back. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {

    private final Server server = new Server();
    private Activity activity;
    /**
     * Slot 0 holds the URL, slot 1 the JSON, and slot 2 the status or "FAIL " plus the message. A
     * non-null slot 2 ends await, so it must be cleared before each new request.
     */
    private final String[] reply = new String[3];
    private final String prefix = ConfigInfo.YW_prefix;

    private final RequestListener listener = new RequestListener() {
        @Override
        public void requestSuccess(String url, String json, String status, Object obj) {
            reply[0] = url;
            reply[1] = json;
            reply[2] = status;
        }

        @Override
        public void requestFail(String url, String json, int typeCode, String msg) {
            reply[0] = url;
            reply[2] = "FAIL " + msg;
        }
    };

    @Before
    public void setUp() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        server.start(port);
        // The trailing slash lets endpoint names such as "security.do" be appended directly.
        ConfigInfo.YW_prefix = "http://127.0.0.1:" + port + "/";
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
        ConfigInfo.YW_prefix = prefix;
    }

    /**
     * Runs up to 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper so that
     * listener callbacks posted to the main thread actually run.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 500 && reply[2] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The security.do data as the login screen builds it. */
    private String handshakeData(String tm) throws Exception {
        String cl = "android", cv = "1.0", pv = "2.0", k = "SHA1_KEY_PLACEHOLDER";
        // initRSA must run first, because pk is built from pubKey's exponent and modulus in hex,
        // joined as "e:n". That string is AES-encrypted with the first 16 hex characters of an
        // HMAC-SHA1 over cl + "solrinor" + cv + pv.
        HttpRequestHelper.getInstance().initRSA();
        String pk = AES.Encrypt(HttpRequestHelper.pubKey.getPublicExponent().toString(16) + ":"
                + HttpRequestHelper.pubKey.getModulus().toString(16), SHA1Util.hex_hmac_sha1(k, cl + "solrinor" + cv + pv).substring(0, 16));
        Map<String, String> map = new HashMap<>();
        map.put("cl", cl);
        map.put("cv", cv);
        map.put("pv", pv);
        map.put("pk", pk);
        map.put("tm", tm);
        // The token's HMAC input order is cv, tm, pv, cl, which differs from the order used for
        // the pk key.
        map.put("token", SHA1Util.hex_hmac_sha1(k, cv + tm + pv + cl));
        String tempKey = RandomNum.genRandomNum(8);
        // The 8 random characters go first, followed by the map encoded with them, so a reader can
        // take the first 8 characters as the key.
        return tempKey + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map), tempKey);
    }

    @Test
    public void handshakeThenEncodedRequestsBothWays() throws Exception {
        // The stored key_time matches the tm placed in the handshake data.
        SpUtil.putShareData("key_time", "1700000000000");
        String url = ConfigInfo.YW_prefix + "security.do";
        HttpRequestHelper.getInstance().getKey(activity, "t", url, handshakeData("1700000000000"), listener);
        await();
        assertEquals(url, reply[0]);
        assertEquals("OK", reply[2]);
        // A successful handshake leaves an 8-character session key in UserInfoBean.
        assertEquals(8, UserInfoBean.getInstance().getKey().length());

        server.addUser("ann@example.com", "secret", "ann@example.com", "");
        server.addCamera("ann@example.com", "CAM1", "q1", "20240101");
        Map<String, String> map = new HashMap<>();
        map.put("uid", "ann@example.com");
        // The password is sent as its MD5 hash.
        map.put("psd", MD5Util.md5("secret"));
        reply[2] = null;
        HttpRequestHelper.getInstance().httpRequest(activity, "t", map, ConfigInfo.YW_prefix + "login.do", listener);
        await();
        assertEquals("OK", reply[2]);
        SolrinorJsonBean bean = JSON.parseObject(reply[1], SolrinorJsonBean.class);
        // The first entry in the login result is the camera added for this user above.
        assertEquals("CAM1", bean.getResult().get(0).getSid());

        map.clear();
        map.put("uid", "ann@example.com");
        map.put("token", SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", "ann@example.com"));
        // httpYWRequest runs synchronously and returns a bean with the status, using the same
        // session as the calls above.
        assertEquals("OK", HttpRequest.httpYWRequest(activity, "commitApn.do", map).getStatus());
    }

    @Test
    public void requestWithoutSessionFailsWithNetError() throws Exception {
        // A key set by hand, with no handshake to this server, gives a request with no session.
        SpUtil.putShareData("key_time", "1");
        UserInfoBean.getInstance().setKey("abcdefgh");
        String url = ConfigInfo.YW_prefix + "devList.do";
        HttpRequestHelper.getInstance().httpRequest(activity, "t", new HashMap<String, String>(), url, listener);
        await();
        assertEquals(url, reply[0]);
        assertEquals("FAIL " + activity.getString(R.string.net_error), reply[2]);
        // The synchronous call returns null in this case.
        assertEquals(null, HttpRequest.httpYWRequest(activity, "devList.do", new HashMap<String, String>()));
    }
}
