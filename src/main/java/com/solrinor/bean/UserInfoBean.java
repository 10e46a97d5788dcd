/*
 * Holds the app's current user and session state in one shared instance obtained through
 * getInstance; the private constructor blocks any other creation. Most fields are plain in-memory
 * values. The account id, password, token, time, key and the four public-key strings are instead
 * read and written through SpUtil under string keys, so they are not held in this object.
 * getPhoneNumber and getUMac depend on the static ConfigInfo login flags, and getMacAddress fills
 * its field lazily from WLANUtil. Replacing the shared instance through setInfoBean or
 * setUserInfoBean drops the in-memory fields but leaves the SpUtil-backed values as they were.
 */
package com.solrinor.bean;

import com.solrinor.constants.SpConstants;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.WLANUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户相关信息
 */
public class UserInfoBean implements Serializable{

	/**
	 * Shared instance handed out by getInstance; being static it is not part of the serialized
	 * form, so deserializing a copy does not make that copy the shared instance.
	 */
	private static UserInfoBean infoBean;
	private static final long serialVersionUID = 1L;
	private static final String TAG = UserInfoBean.class.getSimpleName();

	private String phoneNumber;
	private String provingNumber;
	private String nickName;
	private String mode;
	private String mail;
	private String key;


	private String time;
	private String cid;
	private String token;
	private boolean isNetCheckFinish;
	private boolean isHave_UnRead_sysMessage;
	private boolean isHave_new_alarmMessage;
	private boolean isHave_I2_1_Device;
	private String adminPhoneNumber;
	private String macAddress;
	private String currentWifiName;
	private String version;

	private List<DeviceInfoBean> gatewayInfoBeanList;
	private List<TerminalInfoBean> terminalInfoBeanList;
	private List<AlarmBean> alarmBeanList;
	private List<NoticeBean> noticeBeanList;
	private VerifyJsonBean verify;
	private List<SecurityQuestion> securityQuestionBeanList;

	private String videoStatus;
	private String playBackDate;

	/**
	 * Until a setter supplies server details, the getters return an empty address and port 0, so
	 * callers can test for "" or 0 to see whether a server has been set.
	 */
	private String 	ZZ_server_ip 	= "";
	private int 	ZZ_server_tcp_port = 0;
	private int 	ZZ_server_udp_port = 0;

	private String CL_server_ip = "";
	private int CL_server_tcp_port = 0;

	private List<BindUserInfoBean> userInfoBeanList;

	/**
	 * Maps null to "" so callers can compare or display the value without a null check; the other
	 * plain string getters here return null as is.
	 */
	public String getShowDisableUser() {
		return showDisableUser==null?"":showDisableUser;
	}

	public void setShowDisableUser(String showDisableUser) {
		this.showDisableUser = showDisableUser;
	}

	private String showDisableUser;

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	//保存解锁失败次数<设备ID，失败次数>
	private Map<String,Integer> lockErrorCountMap =new HashMap<String,Integer>();

	private String userPass;

	public String getMode() {
		return mode;
	}

	public String getShowIndex() {
		return showIndex;
	}

	public void setShowIndex(String showIndex) {
		this.showIndex = showIndex;
	}

	private String showIndex;

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Reads the SpUtil entry "relWeixin" rather than the relWeixin field, so the value does not
	 * depend on which UserInfoBean instance is current.
	 */
	public String getRelWeixin() {
		return SpUtil.getShareData("relWeixin");
	}

	public void setRelWeixin(String relWeixin) {
		SpUtil.putShareData("relWeixin",relWeixin);
	}

	private String relWeixin;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}


	/**
	 * Comes from the SpUtil entry "key_time"; only this class can write it, because the matching
	 * setter is private.
	 */
	public String getTime() {
		return SpUtil.getShareData("key_time");
	}

	private void setTime(String time) {
		SpUtil.putShareData("key_time",time);
	}

	/**
	 * Token, time, key, password and the public-key strings all follow this pattern: the getter
	 * and setter share one SpUtil key, and a value written through one instance is read back
	 * through any other.
	 */
	public String getToken() {
		return SpUtil.getShareData("token");
	}

	public void setToken(String token) {
		SpUtil.putShareData("token",token);
	}

	public String getExpServerPub() {
		return SpUtil.getShareData("expServerPub");
	}

	public void setExpServerPub(String expServerPub) {
		SpUtil.putShareData("expServerPub",expServerPub);
	}

	public String getModServerPub() {
		return SpUtil.getShareData("modServerPub");
	}

	public void setModServerPub(String modServerPub) {
		SpUtil.putShareData("modServerPub",modServerPub);
	}

	public String getExpLocalPub() {
		// Uses the SpConstants.expLocalPub key while the neighbouring accessors use string
		// literals, so other code touching this entry must use the same constant to hit the same
		// stored value.
		return SpUtil.getShareData(SpConstants.expLocalPub);
	}

	public void setExpLocalPub(String expLocalPub) {
		SpUtil.putShareData(SpConstants.expLocalPub,expLocalPub);
	}

	public String getModLocalPub() {
		return SpUtil.getShareData("modLocalPub");
	}

	public void setModLocalPub(String modLocalPub) {
		SpUtil.putShareData("modLocalPub",modLocalPub);
	}

	private String expServerPub;
	private String modServerPub;
	private String expLocalPub;
	private String modLocalPub;

	public List<DeviceInfoBean> getGatewayInfoBeanList() {
		return gatewayInfoBeanList;
	}

	public void setGatewayInfoBeanList(List<DeviceInfoBean> gatewayInfoBeanList) {
		this.gatewayInfoBeanList = gatewayInfoBeanList;
	}

	public List<TerminalInfoBean> getTerminalInfoBeanList() {
		return terminalInfoBeanList;
	}

	public void setTerminalInfoBeanList(
			List<TerminalInfoBean> terminalInfoBeanList) {
		this.terminalInfoBeanList = terminalInfoBeanList;
	}

	public boolean isNetCheckFinish() {
		return isNetCheckFinish;
	}

	public void setNetCheckFinish(boolean isNetCheckFinish) {
		this.isNetCheckFinish = isNetCheckFinish;
	}

	public boolean isHave_UnRead_sysMessage() {
		return isHave_UnRead_sysMessage;
	}

	public void setHave_UnRead_sysMessage(boolean isHave_UnRead_sysMessage) {
		this.isHave_UnRead_sysMessage = isHave_UnRead_sysMessage;
	}

	public boolean isHave_new_alarmMessage() {
		return isHave_new_alarmMessage;
	}

	public void setHave_new_alarmMessage(boolean isHave_new_alarmMessage) {
		this.isHave_new_alarmMessage = isHave_new_alarmMessage;
	}

	public boolean isHave_I2_1_Device() {
		return isHave_I2_1_Device;
	}

	public void setHave_I2_1_Device(boolean isHave_I2_1_Device) {
		this.isHave_I2_1_Device = isHave_I2_1_Device;
	}

	public List<AlarmBean> getAlarmBeanList() {
		return alarmBeanList;
	}

	public void setAlarmBeanList(List<AlarmBean> alarmBeanList) {
		this.alarmBeanList = alarmBeanList;
	}

	public String getCL_server_ip() {
		return CL_server_ip;
	}

	public void setCL_server_ip(String cL_server_ip) {
		CL_server_ip = cL_server_ip;
	}

	public int getCL_server_tcp_port() {
		return CL_server_tcp_port;
	}

	public void setCL_server_tcp_port(int cL_server_tcp_port) {
		CL_server_tcp_port = cL_server_tcp_port;
	}

	public List<BindUserInfoBean> getUserInfoBeanList() {
		return userInfoBeanList;
	}

	public void setUserInfoBeanList(List<BindUserInfoBean> userInfoBeanList) {
		this.userInfoBeanList = userInfoBeanList;
	}

	/**
	 * There is no setter; callers change failure counts by mutating the returned map directly, and
	 * the map starts empty rather than null.
	 */
	public Map<String, Integer> getLockErrorCountMap() {
		return lockErrorCountMap;
	}

	public VerifyJsonBean getVerify() {
		return verify;
	}

	public void setVerify(VerifyJsonBean verify) {
		this.verify = verify;
	}
	
	public List<SecurityQuestion> getSecurityQuestionBeanList() {
		return securityQuestionBeanList;
	}

	public void setSecurityQuestionBeanList(
			List<SecurityQuestion> securityQuestionBeanList) {
		this.securityQuestionBeanList = securityQuestionBeanList;
	}

	public List<NoticeBean> getNoticeBeanList() {
		return noticeBeanList;
	}

	public void setNoticeBeanList(List<NoticeBean> noticeBeanList) {
		this.noticeBeanList = noticeBeanList;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public String getKey() {
		// Getter and setter share the SpUtil entry "des_key", so a new key is visible at once to
		// every reader of any instance.
		return SpUtil.getShareData("des_key");
	}

	public void setKey(String key) {
		SpUtil.putShareData("des_key",key);
	}

	public String getVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}

	public String getPlayBackDate() {
		return playBackDate;
	}

	public void setPlayBackDate(String playBackDate) {
		this.playBackDate = playBackDate;
	}

	public String getZZ_server_ip() {
		return ZZ_server_ip;
	}

	public void setZZ_server_ip(String zZ_server_ip) {
		ZZ_server_ip = zZ_server_ip;
	}

	public int getZZ_server_tcp_port() {
		return ZZ_server_tcp_port;
	}

	public void setZZ_server_tcp_port(int zZ_server_tcp_port) {
		ZZ_server_tcp_port = zZ_server_tcp_port;
	}

	public int getZZ_server_udp_port() {
		return ZZ_server_udp_port;
	}

	public void setZZ_server_udp_port(int zZ_server_udp_port) {
		ZZ_server_udp_port = zZ_server_udp_port;
	}

	/**
	 * Returns the shared instance as is, possibly null, whereas getInstance creates one when none
	 * exists.
	 */
	public static UserInfoBean getInfoBean() {
		return infoBean;
	}

	public static void setInfoBean(UserInfoBean infoBean) {
		UserInfoBean.infoBean = infoBean;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCurrentWifiName() {
		return currentWifiName;
	}

	public void setCurrentWifiName(String currentWifiName) {
		this.currentWifiName = currentWifiName;
	}

	/**
	 * Joins the account number and the MAC address with a comma; when logged out or on a public
	 * account it uses the fixed number instead, for example "13800138000," followed by the MAC.
	 * Each call may trigger the lazy MAC lookup in getMacAddress.
	 */
	public String getUMac() {
		String uMac = "";
		if(ConfigInfo.isLogin && !ConfigInfo.isPublicAccount){
			uMac = getPhoneNumber() + "," + getMacAddress();
    		}else{
			uMac = "13800138000" + "," + getMacAddress();
		}
		return uMac;
	}

	public int getTcpType() {
		return tcpType;
	}

	public void setTcpType(int tcpType) {
		this.tcpType = tcpType;
	}

	public int getNatType() {
		return natType;
	}

	public void setNatType(int natType) {
		this.natType = natType;
	}

	private int tcpType;
	private int natType;
	
	//存放Demo中需要显示的设备
	private List<DeviceInfoBean> demoVideoInfoBeanList;

	public List<DeviceInfoBean> getDemoVideoInfoBeanList() {
		return demoVideoInfoBeanList;
	}

	public void setDemoVideoInfoBeanList(List<DeviceInfoBean> demoVideoInfoBeanList) {
		this.demoVideoInfoBeanList = demoVideoInfoBeanList;
	}

	private List<DeviceInfoBean> deviceInfoBeanList;

	public List<DeviceInfoBean> getDeviceInfoBeanList() {
		return deviceInfoBeanList;
	}

	public void setDeviceInfoBeanList(List<DeviceInfoBean> deviceInfoBeanList) {
		this.deviceInfoBeanList = deviceInfoBeanList;
	}

	public String getMacAddress() {
		// Fills the field from WLANUtil on first use. Because the test covers both null and "", an
		// empty lookup result is tried again on the next call instead of being kept.
		if(macAddress == null || macAddress.equals("")){
			setMacAddress(WLANUtil.getMacAddress());
		}
		return macAddress;
	}

	private void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	private String devName;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	/**
	 * Creates the instance lazily on the first call and hands back the same object afterwards,
	 * until setInfoBean or setUserInfoBean replaces it.
	 */
	public static UserInfoBean getInstance(){
		if(infoBean == null){
			infoBean = new UserInfoBean();
		}
		return infoBean;
	}

	/**
	 * Does the same as setInfoBean. Passing null makes the next getInstance build a fresh, empty
	 * instance; values kept in SpUtil are untouched.
	 */
	public static void setUserInfoBean(UserInfoBean userInfoBean) {
		UserInfoBean.infoBean = userInfoBean;
	}

	/**
	 * Private so that instances come only from getInstance, apart from deserialization.
	 */
	private UserInfoBean() {
	}

	public String getNetName() {
		return netName;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	public String getNetPassWord() {
		return netPassWord;
	}

	public void setNetPassWord(String netPassWord) {
		this.netPassWord = netPassWord;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	//账号
	public String getPhoneNumber() {
		String phoneNum = "";
    		// Uses the stored "USER_id" only when ConfigInfo says the user is logged in and not on
    		// a public account; in every other case it returns the fixed string 13800138000. The
    		// phoneNumber field plays no part in the result.
    		if(ConfigInfo.isLogin && !ConfigInfo.isPublicAccount){
    			phoneNum = SpUtil.getShareData("USER_id");
    		}else{
    			phoneNum = "13800138000";
    		}
		return phoneNum;
	}

	/**
	 * Unlike getPhoneNumber, reads "USER_id" whatever the login flags say, so it can return the
	 * stored id while getPhoneNumber returns the fixed number.
	 */
	public String getUserID(){
		return SpUtil.getShareData("USER_id");
	}

	public void setUserPass(String userPass){
		SpUtil.putShareData("user_pass",userPass);
	}

	/**
	 * Comes from the SpUtil entry "user_pass" written by setUserPass; the userPass field plays no
	 * part in the value.
	 */
	public String getUserPass(){
		return SpUtil.getShareData("user_pass");
	}

	public String getAdminPhoneNumber() {
		return adminPhoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}
	
	public void setAdminPhoneNumber(String adminPhoneNumber) {
		this.adminPhoneNumber = adminPhoneNumber;
	}

	public String getProvingNumber() {
		return provingNumber;
	}

	public void setProvingNumber(String provingNumber) {
		this.provingNumber = provingNumber;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	private String devSid;
	public String getDevSid() {
		return devSid;
	}

	public void setDevSid(String devSid) {
		this.devSid = devSid;
	}

	public int getAdminStatus() {
		return adminStatus;
	}

	public void setAdminStatus(int adminStatus) {
		this.adminStatus = adminStatus;
	}

	/** admin_status	是	int	0: user    1: admin*/
	private int adminStatus;
	
	private String netName;
	private String netPassWord;
	private String netType;

	public String getShowGateway() {
		return showGateway;
	}

	public void setShowGateway(String showGateway) {
		this.showGateway = showGateway;
	}

	public String getShowSecureEmail() {
		return showSecureEmail;
	}

	public void setShowSecureEmail(String showSecureEmail) {
		this.showSecureEmail = showSecureEmail;
	}

	private String showGateway;
	private String showSecureEmail;

}
