/* Stands in for the vendor smart-config SDK's SmartConnection (no registry serves it): keeps the
 * config and the callback it is handed; the app only reaches stop() and release(). */
package android.goscam.smartconn;

import android.content.Context;

public class SmartConnection {
    public static final SmartConnection api = new SmartConnection();

    public interface SmartConnectionCallback {
        void onSmartConnnectionMatched(String p2pUid, boolean matched, long costInMillSec);

        void onSmartConnnectionTimeout(String p2pUid);
    }

    private SmartConfig config;
    private SmartConnectionCallback callback;

    public SmartConfig getConfig() {
        return config;
    }

    public void config(SmartConfig config) {
        this.config = config;
    }

    public void start(Context context, String uid, int timeoutSeconds, SmartConnectionCallback callback) {
        this.callback = callback;
    }

    public void stop() {
        callback = null;
    }

    public void release() {
        stop();
        config = null;
    }
}
