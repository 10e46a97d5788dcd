/* Stands in for the vendor smart-config SDK's SmartConfig: the fields the app fills in. */
package android.goscam.smartconn;

public class SmartConfig {
    public String code;
    public String ssid;
    public String pwd;
    public String usr;

    public SmartConfig build() {
        return this;
    }
}
