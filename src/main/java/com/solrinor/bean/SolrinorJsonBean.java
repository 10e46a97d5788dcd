/*
 * Gathers every part a server reply can carry: the status and error message, the user, a device
 * list or single device, server info, playback data, terminal, bound-user and album lists, and two
 * show flags kept as strings. Each is a plain field behind a getter and setter, and any part not
 * set stays null.
 */
package com.solrinor.bean;

import java.io.Serializable;
import java.util.List;

/** A server reply; status is its result word. */
public class SolrinorJsonBean implements Serializable {

    /**
     * All fields start null, including the lists, so code reading result, terminal, userList or
     * albumList must check for null before iterating.
     */
    private String status;
    private String errorMsg;
    private UserBean userBean;
    private List<DeviceInfoBean> result;
    private ServerInfoBean serverBean;
    private PlayBackBean playBack;
    /**
     * showIndex and showGateway are strings, so a flag is compared with equals, not read as a
     * boolean.
     */
    private String showIndex;
    private String showGateway;
    private DeviceInfoBean info;
    private List<TerminalInfoBean> terminal;
    private List<BindUserBean> userList;
    private List<AlbumListBean> albumList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public List<DeviceInfoBean> getResult() {
        return result;
    }

    public void setResult(List<DeviceInfoBean> result) {
        this.result = result;
    }

    public ServerInfoBean getServerBean() {
        return serverBean;
    }

    /**
     * Storing a bean here does not change ServerInfoBean.getInstance(); only constructing a
     * ServerInfoBean updates that static reference.
     */
    public void setServerBean(ServerInfoBean serverBean) {
        this.serverBean = serverBean;
    }

    public PlayBackBean getPlayBack() {
        return playBack;
    }

    public void setPlayBack(PlayBackBean playBack) {
        this.playBack = playBack;
    }

    public String getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(String showIndex) {
        this.showIndex = showIndex;
    }

    public String getShowGateway() {
        return showGateway;
    }

    public void setShowGateway(String showGateway) {
        this.showGateway = showGateway;
    }

    public DeviceInfoBean getInfo() {
        return info;
    }

    public void setInfo(DeviceInfoBean info) {
        this.info = info;
    }

    public List<TerminalInfoBean> getTerminal() {
        return terminal;
    }

    public void setTerminal(List<TerminalInfoBean> terminal) {
        this.terminal = terminal;
    }

    public List<BindUserBean> getUserList() {
        return userList;
    }

    public void setUserList(List<BindUserBean> userList) {
        this.userList = userList;
    }

    public List<AlbumListBean> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AlbumListBean> albumList) {
        this.albumList = albumList;
    }
}
