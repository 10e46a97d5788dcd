/*
 * Holds four strings (name, code, sn and isaomrel), each behind a plain getter and setter and null
 * until set.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** A terminal of a gateway; isaomrel "1" when it is related. */
public class TerminalInfoBean implements Serializable {

    private String name;
    private String code;
    private String sn;
    /**
     * A string, not a boolean: compare with "1".equals(isaomrel), so a null value counts as not
     * related instead of throwing.
     */
    private String isaomrel;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getIsaomrel() {
        return isaomrel;
    }

    public void setIsaomrel(String isaomrel) {
        this.isaomrel = isaomrel;
    }
}
