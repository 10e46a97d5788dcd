// Stand-in for the Umeng share SDK's Config (no registry serves it).
package com.umeng.socialize;

public class Config {
    public static boolean dialogSwitch = true;
}
