/*
 * Builds the request paths for the server API as string constants. Each field in the nested Paths
 * class is ConfigInfo.YW_prefix followed by an endpoint name, and most names end in ".do". Callers
 * read a field instead of writing the URL themselves, so each endpoint name appears once, next to
 * a short note on its use.
 */
package com.solrinor.constants;

import com.solrinor.utils.ConfigInfo;

/**
 * HttpConstants itself holds only TAG and the nested Paths; every endpoint string lives in Paths.
 */
public class HttpConstants {
  private static final String TAG = HttpConstants.class.getSimpleName();

  /**
   * Paths has only static fields, so callers read them as HttpConstants.Paths.login and so on,
   * with no instance. The values are computed no later than the first use of Paths and are not
   * rebuilt if ConfigInfo.YW_prefix changes afterwards.
   */
  public static final class Paths {


    /**
     * No separator is added between prefix and name, so whatever must sit between the base address
     * and the endpoint name has to be part of YW_prefix itself.
     */
    public static final String security = ConfigInfo.YW_prefix + "security.do";//拿key接口
    public static final String login = ConfigInfo.YW_prefix + "login.do";//获取token接口
    public static final String devList = ConfigInfo.YW_prefix + "devList.do";//获取设备列表
    public static final String playBack = ConfigInfo.YW_prefix + "playBack.do";//获取本地视频列表
    public static final String deleteDev = ConfigInfo.YW_prefix + "deleteDev.do";//删除设备
    public static final String getCode = ConfigInfo.YW_prefix + "getCode.do";//获取设备Device Code
    public static final String addUser = ConfigInfo.YW_prefix + "addUser.do";//新增设备的用户
    /**
     * checkBind, verifyBind, checkBindVoice, checkBindSmartLink, checkBindEthernet and
     * checkGatewayBind are six different paths. Picking one over another sends the request to a
     * different endpoint, even where their notes read alike.
     */
    public static final String checkBind = ConfigInfo.YW_prefix + "checkBind.do";//验证该设备是否已绑定
    public static final String setLed = ConfigInfo.YW_prefix + "setLed.do";//设置设备指示灯
    public static final String setVoice = ConfigInfo.YW_prefix + "setVoice.do";///设置设备音量
    public static final String setCloud = ConfigInfo.YW_prefix + "setCloud.do";//设置设备是否开启移动云
    public static final String setAlarm = ConfigInfo.YW_prefix + "setAlarm.do";//设置是否开启报警
    /**
     * The path sent is setAlarmTime.do; the gateway counterpart, setGatewayAlarmTime, is a
     * separate endpoint.
     */
    public static final String setAlarmTime = ConfigInfo.YW_prefix + "setAlarmTime.do";//设置报警灵敏度
    public static final String changeUserName = ConfigInfo.YW_prefix + "changeUserName.do";//修改用户昵称
    public static final String changePassword = ConfigInfo.YW_prefix + "changePassword.do";//修改密码
    public static final String devName = ConfigInfo.YW_prefix + "devName.do";//修改设备名称
    public static final String devRemark = ConfigInfo.YW_prefix + "devRemark.do";//修改设备的备注
    public static final String initPassword = ConfigInfo.YW_prefix + "initPassword.do";//设置新密码
    public static final String saveAdvise = ConfigInfo.YW_prefix + "saveAdvise.do";//用户反馈建议
    public static final String reset = ConfigInfo.YW_prefix + "reset.do";//重置密码
    public static final String current = ConfigInfo.YW_prefix + "current.do";//获取当前报警次数
    public static final String checkCode = ConfigInfo.YW_prefix + "checkCode.do";//验证短信验证码
    public static final String regist = ConfigInfo.YW_prefix + "regist.do";//注册
    public static final String checkAdmin = ConfigInfo.YW_prefix + "checkAdmin.do";
    /**
     * Its value has no ".do" ending, so the request goes to YW_prefix + "getLast" exactly.
     */
    public static final String getLast = ConfigInfo.YW_prefix + "getLast";//获取最后一条记录
    public static final String bindUserList = ConfigInfo.YW_prefix + "bindUserList.do";//绑定用户列表
    public static final String deleteBindUser = ConfigInfo.YW_prefix + "deleteBindUser.do";//删除绑定用户
    /**
     * The field name and the endpoint differ: publicCamer sends to public.do, so a search by the
     * server path must look for "public.do".
     */
    public static final String publicCamer = ConfigInfo.YW_prefix + "public.do";//获取公共配置
    public static final String checkName = ConfigInfo.YW_prefix + "checkName.do";//验证昵称
    public static final String setQuestion = ConfigInfo.YW_prefix + "setQuestion.do";//设置密保问题
    public static final String checkQuestion = ConfigInfo.YW_prefix + "checkQuestion.do";//验证该账号是否设置过密保问题
    public static final String updateQuestion = ConfigInfo.YW_prefix + "updateQuestion.do";//更新密保问题
    public static final String verifyBind = ConfigInfo.YW_prefix + "verifyBind.do";//验证设备是否已绑定
    public static final String checkBindVoice = ConfigInfo.YW_prefix + "checkBindVoice.do";//验证设备是绑定(语音绑定)
    public static final String checkBindSmartLink = ConfigInfo.YW_prefix + "checkBindSmartLink.do";//验证设备是绑定(微连绑定)
    public static final String getNotice = ConfigInfo.YW_prefix + "getNotice.do";//根据故障码获取消息推送给关联厂商的手机
    public static final String setLock = ConfigInfo.YW_prefix + "setLock.do";//记录锁相关操作
    public static final String setLockPsd = ConfigInfo.YW_prefix + "setLockPsd.do";//记录密码相关操作
    public static final String clearLock = ConfigInfo.YW_prefix + "clearLock.do";//清除密码锁仓库
    public static final String commitApn = ConfigInfo.YW_prefix + "commitApn.do";//账户认证
    public static final String partnerCommitApn = ConfigInfo.YW_prefix + "partnerCommitApn.do";//生成已认证vivoID的pushtoken,或更新vivoID原pushtoken
    public static final String getAlarm = ConfigInfo.YW_prefix + "getAlarm.do";//获取最后一条告警
    /**
     * deleteAlarm.do and updateAlarmStatus.do are distinct paths, although both notes speak of
     * updating alarm records.
     */
    public static final String deleteAlarm = ConfigInfo.YW_prefix + "deleteAlarm.do";//更新告警信息
    public static final String setOffLine = ConfigInfo.YW_prefix + "setOffLine.do";//记录掉线时间
    public static final String wxRelUser = ConfigInfo.YW_prefix + "wxRelUser.do";//微信绑定手机号
    public static final String thirdPartyAccount = ConfigInfo.YW_prefix + "thirdPartyAccount.do";//第三方登陆，对用户进行绑定，解除绑定
    public static final String setAlarmSound = ConfigInfo.YW_prefix + "setAlarmSound.do";//设置告警铃声
    public static final String markAllMessage = ConfigInfo.YW_prefix + "markAllMessage.do";//全部设置为已阅读，清空消息中心的消息
    public static final String setLocalStore = ConfigInfo.YW_prefix + "setLocalStore.do";//本地存储开关
    public static final String setLocalStoreQuality = ConfigInfo.YW_prefix + "setLocalStoreQuality.do";//本地云视频清晰度
    public static final String downAlarmVideo = ConfigInfo.YW_prefix + "downAlarmVideo.do";//下载告警视频
    /**
     * addTerminal and deleteTerminal are separate paths from addTerminalRel and delTerminalRel;
     * that latter pair uses "del", not "delete", in its path.
     */
    public static final String checkGatewayBind = ConfigInfo.YW_prefix + "checkGatewayBind.do";//网关绑定是否成功
    public static final String addTerminal = ConfigInfo.YW_prefix + "addTerminal.do";//添加终端设备
    public static final String deleteTerminal = ConfigInfo.YW_prefix + "deleteTerminal.do";//删除网关下的终端设备
    public static final String getTerminalList = ConfigInfo.YW_prefix + "getTerminalList.do";//获取网关下的终端设备列表
    public static final String setTerminalName = ConfigInfo.YW_prefix + "setTerminalName.do";//修改网关下的终端设备名字
    public static final String controlTerminal = ConfigInfo.YW_prefix + "controlTerminal.do";//控制网关下的终端设备
    public static final String checkGateway = ConfigInfo.YW_prefix + "checkGateway.do";//验证网关是否可用
    public static final String getGatewayList = ConfigInfo.YW_prefix + "getGatewayList.do";//获取网关列表
    public static final String changeGatewayName = ConfigInfo.YW_prefix + "changeGatewayName.do";//修改网关昵称
    public static final String deleteGateway = ConfigInfo.YW_prefix + "deleteGateway.do";//删除网关
    public static final String setGatewayAlarm = ConfigInfo.YW_prefix + "setGatewayAlarm.do";//设置网关是否开启红外告警
    public static final String setGatewayAlarmTime = ConfigInfo.YW_prefix + "setGatewayAlarmTime.do";//设置网关和红外告警的时间间隔
    public static final String addTerminalRel = ConfigInfo.YW_prefix + "addTerminalRel.do";//将设备和终端设备进行关联绑定
    public static final String delTerminalRel = ConfigInfo.YW_prefix + "delTerminalRel.do";//将设备和终端设备进行解绑
    public static final String bindTerminal = ConfigInfo.YW_prefix + "bindTerminal.do";//获取绑定状态(终端设备和摄像机)
    public static final String updateAlarmStatus = ConfigInfo.YW_prefix + "updateAlarmStatus.do";//更新告警信息（查看或忽略）
    public static final String setAlarmGrade = ConfigInfo.YW_prefix + "setAlarmGrade.do";//用户告警等级的设置
    public static final String setFlip = ConfigInfo.YW_prefix + "setFlip.do";//设备的水平翻转和垂直翻转的设置
    public static final String setStoreDynamic = ConfigInfo.YW_prefix + "setStoreDynamic.do";//设置设备端的是否开启动态存储
    public static final String updateDev = ConfigInfo.YW_prefix + "updateDev.do";//更新设备
    public static final String setDevMode = ConfigInfo.YW_prefix + "setDevMode.do";//设置设备模式
    public static final String setMode = ConfigInfo.YW_prefix + "setMode.do";//设置夜间模式
    public static final String sendEmailCode = ConfigInfo.YW_prefix + "sendEmailCode.do";//发送邮箱验证码
    public static final String setMail = ConfigInfo.YW_prefix + "setMail.do";//绑定邮箱
    public static final String setTime = ConfigInfo.YW_prefix + "setTime.do";//设置时区
    public static final String checkBindEthernet = ConfigInfo.YW_prefix + "checkBindEthernet.do";//以太网安装验证绑定
    public static final String setSDCardFormat = ConfigInfo.YW_prefix + "setSDCardFormat.do";//设置SD卡格式化
    public static final String setRtspInfo = ConfigInfo.YW_prefix + "setRtspInfo.do";//设置RTSP的配置信息
    public static final String setSeason = ConfigInfo.YW_prefix + "setSeason.do";//开启季节自适应
    public static final String sendPhoneCode = ConfigInfo.YW_prefix + "sendPhoneCode.do";//发送短信验证码
    public static final String checkSDCardFormat = ConfigInfo.YW_prefix + "checkSDCardFormat.do";//验证SD卡格式化是否成功
    public static final String setLamp = ConfigInfo.YW_prefix + "setLamp.do";//设置灯带的开关
    public static final String setLampTime = ConfigInfo.YW_prefix + "setLampTime.do";//设置灯带的开关时间
    public static final String getInternationalCode = ConfigInfo.YW_prefix + "getInternationalCode.do";//获取国家的国际区号
    public static final String disableUser = ConfigInfo.YW_prefix + "disableUser.do";//获取注销设备列表
    public static final String setDevUpload = ConfigInfo.YW_prefix + "setDevUpload.do";//设置设备端的上传方式
    public static final String getSongList = ConfigInfo.YW_prefix + "getSongList.do";//获取完整音乐列表
    /**
     * Last entry; a new endpoint added as another YW_prefix + name field picks up the same prefix
     * as the rest.
     */
    public static final String playSong = ConfigInfo.YW_prefix + "playSong.do";//设置摇篮音乐播放
  }
}
