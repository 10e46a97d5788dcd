package com.solrinor.bean;

import java.io.Serializable;

/**
 * One user bound to a camera, as listed by bindUserList.do.
 */
public class BindUserBean implements Serializable {
    private String uid;
    private String name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
