/*
 * Holds the account fields a server reply returns: uid, token, code, mail, phone number, mode,
 * relWeixin, two show flags and a list of SecurityQuestion. Each is a plain field behind a getter
 * and setter. Every field stays null until set, and nothing here validates or relates one field to
 * another.
 */
package com.solrinor.bean;

import java.io.Serializable;
import java.util.List;

/** The account as the server returns it. */
public class UserBean implements Serializable {

    private String uid;
    private String token;
    private String code;
    private String mail;
    private String phoneNumber;
    private String mode;
    private String relWeixin;
    /**
     * Kept as strings, so a flag is tested with equals; null here means the flag was never set,
     * which is not the same as false.
     */
    private String showSecureEmail;
    private String showDisableUser;
    /**
     * Null, not empty, when unset. The getter returns the stored list itself, so changes made to
     * it show in this bean.
     */
    private List<SecurityQuestion> question;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRelWeixin() {
        return relWeixin;
    }

    public void setRelWeixin(String relWeixin) {
        this.relWeixin = relWeixin;
    }

    public String getShowSecureEmail() {
        return showSecureEmail;
    }

    public void setShowSecureEmail(String showSecureEmail) {
        this.showSecureEmail = showSecureEmail;
    }

    public String getShowDisableUser() {
        return showDisableUser;
    }

    public void setShowDisableUser(String showDisableUser) {
        this.showDisableUser = showDisableUser;
    }

    public List<SecurityQuestion> getQuestion() {
        return question;
    }

    public void setQuestion(List<SecurityQuestion> question) {
        this.question = question;
    }
}
