package com.solrinor.activity;

import android.os.Bundle;
import android.view.View;

import com.solrinor.base.BaseActivity;

/**
 * The video demo entry of the welcome screen: a titled page telling that no demo video is offered.
 */
public class DemoActivity extends BaseActivity {

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_demo;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.video_demo);
    }
}
