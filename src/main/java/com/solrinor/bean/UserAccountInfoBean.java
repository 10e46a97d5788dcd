/*
 * Holds a name, password and remember flag. The fields are public, so code can bypass the
 * accessors, and the class does not implement Serializable.
 */
package com.solrinor.bean;

/** A saved account of the log-in list. */
public class UserAccountInfoBean {

    public String name;
    public String pwd;
    public boolean isRemember;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isRemember() {
        return isRemember;
    }

    public void setRemember(boolean remember) {
        isRemember = remember;
    }
}
