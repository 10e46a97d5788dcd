/*
 * Carries the addresses and TCP/UDP ports of the dev, penetrate, tran, link and two detection
 * endpoints, plus a few status values, all as plain fields. The no-argument constructor also
 * records the new object in a static field, so getInstance hands back whichever ServerInfoBean was
 * constructed last. Setters change only the object they are called on and never touch that static
 * reference.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** Where and how to reach a camera, from current.do; getInstance() is the latest one received. */
public class ServerInfoBean implements Serializable {

    /**
     * Int fields default to 0 and String fields to null, so a field never set reads as port 0 or a
     * null address, not as an error.
     */
    private int dowhat;
    private String devInner;
    private String devOuter;
    private int devPortTcp;
    private int devPortUdp;
    private String devConholeser;
    private String penetrateIP;
    private int penetratePort;
    private String tranIP;
    private int tranPortTcp;
    private int tranPortUdp;
    private int defTranPortTcp;
    private String linkIP;
    private int linkPort;
    private int transVideoLong;
    private String videoStatus;
    private String firstDetectionIP;
    private int firstDetectionPortTcp;
    private int firstDetectionPortUdp;
    private String secondDetectionIP;
    private int secondDetectionPortUdp;

    /**
     * Static, so one reference is shared by the whole process, and it is not written out when a
     * bean is serialized.
     */
    private static ServerInfoBean instance;

    /**
     * Every call to this constructor overwrites instance, including the one made inside
     * getInstance. Java's built-in deserialization of a Serializable class does not run this
     * constructor, so a bean read back that way does not become the instance.
     */
    public ServerInfoBean() {
        instance = this;
    }

    /**
     * With no bean constructed yet, this builds an empty one, which the constructor stores, so a
     * second call returns that same object. A new bean becomes the instance at construction,
     * before any setter runs, so in that gap getInstance().getLinkPort() is 0.
     */
    public static ServerInfoBean getInstance() {
        return instance != null ? instance : new ServerInfoBean();
    }

    public int getDowhat() {
        return dowhat;
    }

    public void setDowhat(int dowhat) {
        this.dowhat = dowhat;
    }

    public String getDevInner() {
        return devInner;
    }

    public void setDevInner(String devInner) {
        this.devInner = devInner;
    }

    public String getDevOuter() {
        return devOuter;
    }

    public void setDevOuter(String devOuter) {
        this.devOuter = devOuter;
    }

    public int getDevPortTcp() {
        return devPortTcp;
    }

    public void setDevPortTcp(int devPortTcp) {
        this.devPortTcp = devPortTcp;
    }

    public int getDevPortUdp() {
        return devPortUdp;
    }

    public void setDevPortUdp(int devPortUdp) {
        this.devPortUdp = devPortUdp;
    }

    public String getDevConholeser() {
        return devConholeser;
    }

    public void setDevConholeser(String devConholeser) {
        this.devConholeser = devConholeser;
    }

    public String getPenetrateIP() {
        return penetrateIP;
    }

    public void setPenetrateIP(String penetrateIP) {
        this.penetrateIP = penetrateIP;
    }

    public int getPenetratePort() {
        return penetratePort;
    }

    public void setPenetratePort(int penetratePort) {
        this.penetratePort = penetratePort;
    }

    public String getTranIP() {
        return tranIP;
    }

    public void setTranIP(String tranIP) {
        this.tranIP = tranIP;
    }

    public int getTranPortTcp() {
        return tranPortTcp;
    }

    public void setTranPortTcp(int tranPortTcp) {
        this.tranPortTcp = tranPortTcp;
    }

    public int getTranPortUdp() {
        return tranPortUdp;
    }

    public void setTranPortUdp(int tranPortUdp) {
        this.tranPortUdp = tranPortUdp;
    }

    public int getDefTranPortTcp() {
        return defTranPortTcp;
    }

    public void setDefTranPortTcp(int defTranPortTcp) {
        this.defTranPortTcp = defTranPortTcp;
    }

    public String getLinkIP() {
        return linkIP;
    }

    public void setLinkIP(String linkIP) {
        this.linkIP = linkIP;
    }

    public int getLinkPort() {
        return linkPort;
    }

    public void setLinkPort(int linkPort) {
        this.linkPort = linkPort;
    }

    public int getTransVideoLong() {
        return transVideoLong;
    }

    public void setTransVideoLong(int transVideoLong) {
        this.transVideoLong = transVideoLong;
    }

    public String getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }

    public String getFirstDetectionIP() {
        return firstDetectionIP;
    }

    public void setFirstDetectionIP(String firstDetectionIP) {
        this.firstDetectionIP = firstDetectionIP;
    }

    public int getFirstDetectionPortTcp() {
        return firstDetectionPortTcp;
    }

    public void setFirstDetectionPortTcp(int firstDetectionPortTcp) {
        this.firstDetectionPortTcp = firstDetectionPortTcp;
    }

    public int getFirstDetectionPortUdp() {
        return firstDetectionPortUdp;
    }

    public void setFirstDetectionPortUdp(int firstDetectionPortUdp) {
        this.firstDetectionPortUdp = firstDetectionPortUdp;
    }

    public String getSecondDetectionIP() {
        return secondDetectionIP;
    }

    public void setSecondDetectionIP(String secondDetectionIP) {
        this.secondDetectionIP = secondDetectionIP;
    }

    public int getSecondDetectionPortUdp() {
        return secondDetectionPortUdp;
    }

    public void setSecondDetectionPortUdp(int secondDetectionPortUdp) {
        this.secondDetectionPortUdp = secondDetectionPortUdp;
    }
}
