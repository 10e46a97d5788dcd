/* Part of the stand-in for the vendor Ethernet bind library: one camera that answered the search. */
package com.solrinor.ethBind;

public class DevInfoBean {
    private String ip;
    private String sid;

    public DevInfoBean(String ip, String sid) {
        this.ip = ip;
        this.sid = sid;
    }

    public String getIp() {
        return ip;
    }

    public String getSid() {
        return sid;
    }
}
