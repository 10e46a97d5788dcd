// Stand-in for the Umeng share SDK's platform list (no registry serves it).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
