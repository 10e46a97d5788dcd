/*
 * Declares a plain activity with no behaviour of its own.
 */
package com.solrinor.activity.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
