/*
 * Shows the activity_auth_mode layout and nothing else: it reads no extras, binds no event bus,
 * gives no loading target view, and sets up no views or listeners.
 */
package com.solrinor.activity.login;

import android.os.Bundle;
import android.view.View;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;

public class AuthModeActivity extends BaseActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_auth_mode;
    }

    @Override
    protected boolean needsBindEventBus() {
        return false;
    }

    @Override
    protected void hasEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
    }
}
