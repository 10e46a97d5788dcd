/*
 * Carries one camera's identity, network details, storage figures, feature flags and settings as
 * private fields, each with a plain getter and setter that neither checks nor converts the value.
 * Only init and status are int; the rest, including sizes, times and on/off flags, are Strings
 * that stay null until set. Being Serializable, an instance can go whole into an Intent extra or
 * Bundle. No serialVersionUID is declared, so Java derives one from the class shape, and a copy
 * stored before a field is added, removed or retyped fails to read back with
 * InvalidClassException.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** A camera of the account as devList/login return it; status 1 or 2 is online, init 0 a shared user. */
public class DeviceInfoBean implements Serializable {

    /**
     * As an int, init reads 0 when nothing set it, so a check for 0 can't tell an explicit 0 from
     * a value that never arrived.
     */
    private int init;
    /**
     * Same default as init: an instance built empty has status 0, and setStatus stores any int,
     * negative included, without a range check.
     */
    private int status;
    /**
     * The class overrides neither equals nor hashCode, so two instances with the same sid are
     * different list or map entries; matching a camera across instances has to compare getSid()
     * values.
     */
    private String sid;
    private String name;
    private String remark;
    private String type;
    private String version;
    /**
     * innerIP, macAddress and wifiName are stored as given; nothing here parses or validates their
     * format.
     */
    private String innerIP;
    private String macAddress;
    private String wifiName;
    /**
     * lock and lockPsd, like rtspPassword below, pass through setter and getter unchanged as plain
     * text and, since none is transient, are written out with the rest of the object on
     * serialization.
     */
    private String lock;
    private String lockPsd;
    private String timeZone;
    private String rtspPassword;
    private String initUser;
    /**
     * The three SD card values are text, so arithmetic needs parsing first: total "32" and
     * available "8" parse to 32 and 8, giving 24 in use, while a null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException. Units are not fixed by this class.
     */
    private String sdcardStatus;
    private String sdcardTotal;
    private String sdcardAvailable;
    /**
     * The show* fields are String flags, null until set. A test written as
     * "1".equals(getShowLED()), the form TerminalRelAdapter uses for its own flag, treats null as
     * not set, while getShowLED().equals("1") throws NullPointerException on null. Which strings
     * mean shown is not decided here.
     */
    private String showLED;
    private String showDevUpload;
    private String showSound;
    private String showFlipStat;
    private String showAlarm;
    private String showAlarmGrade;
    private String showLamp;
    private String showLocalStore;
    private String showOffLineModel;
    private String showRtspPassword;
    private String showSetTime;
    private String showChangeWifi;
    private String showSetSeason;
    private String showTerminal;
    private String showSongList;
    private String showSetSDCardFormat;
    /**
     * These status fields, with flipStat, season, alarmGrade and definition, hold current settings
     * as text, so the null-safe comparison described for the show* fields applies to them too.
     */
    private String ledStatus;
    private String uploadPicStatus;
    private String soundLeadStatus;
    private String flipStat;
    private String season;
    private String alarmStatus;
    private String alarmSoundStatus;
    private String alarmGrade;
    private String lampStatus;
    private String definition;
    private String offlineModelStatus;
    private String storeStatus;
    /**
     * The four time bounds are independent strings: no format is enforced and nothing checks that
     * a start precedes its end, so a range crossing midnight or an empty value is left to the code
     * that reads them.
     */
    private String alarmStartTime;
    private String alarmEndTime;
    private String lampStartTime;
    private String lampEndTime;
    /**
     * Because isFullView and isShake are Strings, their accessors are getIsFullView and getIsShake
     * rather than boolean-style isX methods, so JavaBeans introspection sees properties named
     * isFullView and isShake.
     */
    private String isFullView;
    private String isShake;
    private String hideSpeaker;
    private String hideMicrophone;
    /**
     * shakeInterval is text as well; turning it into a number or duration is up to callers, and
     * parsing it has the same null and format failure cases as the SD card values.
     */
    private String shakeInterval;

    /**
     * Each accessor below is a direct field read or write; setters replace the old value and
     * return nothing, so there is no change notification and the caller must refresh any view
     * showing the bean.
     */
    public int getInit() {
        return init;
    }

    public void setInit(int init) {
        this.init = init;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInnerIP() {
        return innerIP;
    }

    public void setInnerIP(String innerIP) {
        this.innerIP = innerIP;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getLockPsd() {
        return lockPsd;
    }

    public void setLockPsd(String lockPsd) {
        this.lockPsd = lockPsd;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getRtspPassword() {
        return rtspPassword;
    }

    public void setRtspPassword(String rtspPassword) {
        this.rtspPassword = rtspPassword;
    }

    public String getInitUser() {
        return initUser;
    }

    public void setInitUser(String initUser) {
        this.initUser = initUser;
    }

    public String getSdcardStatus() {
        return sdcardStatus;
    }

    public void setSdcardStatus(String sdcardStatus) {
        this.sdcardStatus = sdcardStatus;
    }

    public String getSdcardTotal() {
        return sdcardTotal;
    }

    public void setSdcardTotal(String sdcardTotal) {
        this.sdcardTotal = sdcardTotal;
    }

    public String getSdcardAvailable() {
        return sdcardAvailable;
    }

    public void setSdcardAvailable(String sdcardAvailable) {
        this.sdcardAvailable = sdcardAvailable;
    }

    public String getShowLED() {
        return showLED;
    }

    public void setShowLED(String showLED) {
        this.showLED = showLED;
    }

    public String getShowDevUpload() {
        return showDevUpload;
    }

    public void setShowDevUpload(String showDevUpload) {
        this.showDevUpload = showDevUpload;
    }

    public String getShowSound() {
        return showSound;
    }

    public void setShowSound(String showSound) {
        this.showSound = showSound;
    }

    public String getShowFlipStat() {
        return showFlipStat;
    }

    public void setShowFlipStat(String showFlipStat) {
        this.showFlipStat = showFlipStat;
    }

    public String getShowAlarm() {
        return showAlarm;
    }

    public void setShowAlarm(String showAlarm) {
        this.showAlarm = showAlarm;
    }

    public String getShowAlarmGrade() {
        return showAlarmGrade;
    }

    public void setShowAlarmGrade(String showAlarmGrade) {
        this.showAlarmGrade = showAlarmGrade;
    }

    public String getShowLamp() {
        return showLamp;
    }

    public void setShowLamp(String showLamp) {
        this.showLamp = showLamp;
    }

    public String getShowLocalStore() {
        return showLocalStore;
    }

    public void setShowLocalStore(String showLocalStore) {
        this.showLocalStore = showLocalStore;
    }

    public String getShowOffLineModel() {
        return showOffLineModel;
    }

    public void setShowOffLineModel(String showOffLineModel) {
        this.showOffLineModel = showOffLineModel;
    }

    public String getShowRtspPassword() {
        return showRtspPassword;
    }

    public void setShowRtspPassword(String showRtspPassword) {
        this.showRtspPassword = showRtspPassword;
    }

    public String getShowSetTime() {
        return showSetTime;
    }

    public void setShowSetTime(String showSetTime) {
        this.showSetTime = showSetTime;
    }

    public String getShowChangeWifi() {
        return showChangeWifi;
    }

    public void setShowChangeWifi(String showChangeWifi) {
        this.showChangeWifi = showChangeWifi;
    }

    public String getShowSetSeason() {
        return showSetSeason;
    }

    public void setShowSetSeason(String showSetSeason) {
        this.showSetSeason = showSetSeason;
    }

    public String getShowTerminal() {
        return showTerminal;
    }

    public void setShowTerminal(String showTerminal) {
        this.showTerminal = showTerminal;
    }

    public String getShowSongList() {
        return showSongList;
    }

    public void setShowSongList(String showSongList) {
        this.showSongList = showSongList;
    }

    public String getShowSetSDCardFormat() {
        return showSetSDCardFormat;
    }

    public void setShowSetSDCardFormat(String showSetSDCardFormat) {
        this.showSetSDCardFormat = showSetSDCardFormat;
    }

    public String getLedStatus() {
        return ledStatus;
    }

    public void setLedStatus(String ledStatus) {
        this.ledStatus = ledStatus;
    }

    public String getUploadPicStatus() {
        return uploadPicStatus;
    }

    public void setUploadPicStatus(String uploadPicStatus) {
        this.uploadPicStatus = uploadPicStatus;
    }

    public String getSoundLeadStatus() {
        return soundLeadStatus;
    }

    public void setSoundLeadStatus(String soundLeadStatus) {
        this.soundLeadStatus = soundLeadStatus;
    }

    public String getFlipStat() {
        return flipStat;
    }

    public void setFlipStat(String flipStat) {
        this.flipStat = flipStat;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getAlarmStatus() {
        return alarmStatus;
    }

    public void setAlarmStatus(String alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public String getAlarmSoundStatus() {
        return alarmSoundStatus;
    }

    public void setAlarmSoundStatus(String alarmSoundStatus) {
        this.alarmSoundStatus = alarmSoundStatus;
    }

    public String getAlarmGrade() {
        return alarmGrade;
    }

    public void setAlarmGrade(String alarmGrade) {
        this.alarmGrade = alarmGrade;
    }

    public String getLampStatus() {
        return lampStatus;
    }

    public void setLampStatus(String lampStatus) {
        this.lampStatus = lampStatus;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getOfflineModelStatus() {
        return offlineModelStatus;
    }

    public void setOfflineModelStatus(String offlineModelStatus) {
        this.offlineModelStatus = offlineModelStatus;
    }

    public String getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(String storeStatus) {
        this.storeStatus = storeStatus;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public String getAlarmEndTime() {
        return alarmEndTime;
    }

    public void setAlarmEndTime(String alarmEndTime) {
        this.alarmEndTime = alarmEndTime;
    }

    public String getLampStartTime() {
        return lampStartTime;
    }

    public void setLampStartTime(String lampStartTime) {
        this.lampStartTime = lampStartTime;
    }

    public String getLampEndTime() {
        return lampEndTime;
    }

    public void setLampEndTime(String lampEndTime) {
        this.lampEndTime = lampEndTime;
    }

    public String getIsFullView() {
        return isFullView;
    }

    public void setIsFullView(String isFullView) {
        this.isFullView = isFullView;
    }

    public String getIsShake() {
        return isShake;
    }

    public void setIsShake(String isShake) {
        this.isShake = isShake;
    }

    public String getHideSpeaker() {
        return hideSpeaker;
    }

    public void setHideSpeaker(String hideSpeaker) {
        this.hideSpeaker = hideSpeaker;
    }

    public String getHideMicrophone() {
        return hideMicrophone;
    }

    public void setHideMicrophone(String hideMicrophone) {
        this.hideMicrophone = hideMicrophone;
    }

    public String getShakeInterval() {
        return shakeInterval;
    }

    /**
     * Like the other setters, this stores a null argument as is, and the getter then returns null.
     */
    public void setShakeInterval(String shakeInterval) {
        this.shakeInterval = shakeInterval;
    }
}
