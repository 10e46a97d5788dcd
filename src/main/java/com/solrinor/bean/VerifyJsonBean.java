/*
 * Declares a serializable type with no fields or methods of its own.
 */
package com.solrinor.bean;

import java.io.Serializable;

public class VerifyJsonBean implements Serializable {
}
