package com.solrinor.ethBind;

/**
 * Stands in for the native LAN camera detection library (liblandevdetect). The live view only
 * constructs it; nothing is called on it.
 */
public class LanDevDetectLib {
}
