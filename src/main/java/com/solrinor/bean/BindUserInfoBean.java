/*
 * Declares nothing beyond Serializable, so an instance carries no data.
 */
package com.solrinor.bean;

import java.io.Serializable;

public class BindUserInfoBean implements Serializable {
}
