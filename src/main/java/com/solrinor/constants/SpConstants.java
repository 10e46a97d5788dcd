/*
 * Names the keys and file names used for locally stored settings such as login data, keys, Wi-Fi
 * details and notification choices. The string values, not the field names, are what get stored,
 * so changing a value stops lookups through this constant from finding data saved under the old
 * string.
 */
package com.solrinor.constants;

/**
 * Keys compare case by case, so USER_ID's value "USER_id" differs from "user_id"; expLocalPub is
 * not final and can be reassigned at runtime, unlike the other fields.
 */
public class SpConstants {

  /*
   * 用户信息
   */
  public static final String USER_ID = "USER_id";
  /** 用户密码 */
  public static final String USER_PASS = "user_pass";
  /** 密钥 */
  public static final String TOKEN = "token";
  /** 登录数据 */
  public static final String login_data = "login_data";

  /** 列表模式 */
  public static final String PREF_DISPLAY_MODE = "list_mode";

  /*
   *用户信息 
   */
  public static final String PREF_USERINFO = "userName_userpass";

  /** 拓展端秘钥 */
  public static String expLocalPub = "expLocalPub";

  /** 拓展端公钥 */
  public static final String expServerPub = "expServerPub";
  /** 秘钥创建时间 */
  public static final String key_time = "key_time";

  /** 服务器秘钥 */
  public static final String modServerPub = "modServerPub";
  /** 本地秘钥 */
  public static final String modLocalPub = "modLocalPub";
  /** des */
  public static final String des_key = "des_key";
  /** 是否连接AP热点还是不是，false表示没连接，true表示连接 */
  public static final String dev_service = "dev_or_ap";
  /**
   * WIFI_NAME and WIFI_PASS are separate keys, so the name and the password are stored and read
   * independently.
   */
  public static final String WIFI_NAME = "wifiName";
  public static final String WIFI_PASS = "wifiPass";

  /** 设备配置信息文件名 */
  public static final String deviceConfigName = "DeviceConfig";
  /** 服务器地址SharedName文件名 */
  public static final String serverAdressSharedName = "serverAdress";

  public static final String relWeixin = "relWeixin";
  /** 首次登录时的隐私条款展示 */
  public static final String privacy_policy_login = "privacy_policy_login";
  /** 记录锁状态展示 */
  public static final String showLockPopup = "showLockPopup";

  /** 推送是否免打扰 */
  public static final String pushMessageNoDisturbing = "pushMessageNoDisturbing";

  /** 消息铃声 */
  public static final String pushNotificationRingPath = "pushNotificationRingPath";
}
