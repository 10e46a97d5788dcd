/*
 * An empty Serializable type: it declares no fields or methods.
 */
package com.solrinor.bean;

import java.io.Serializable;

public class AlarmBean implements Serializable {
}
