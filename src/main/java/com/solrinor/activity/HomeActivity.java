/*
 * Hosts four tab fragments in fl_home_content, switched by the radio group. Each fragment is
 * created on its first selection, then hidden and shown rather than replaced, so it keeps its
 * state. The gateway button is visible only when the account's showGateway is "1". Activity
 * results go first to UMShareAPI, then to the tab that is showing.
 */
package com.solrinor.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserInfoBean;
import com.umeng.socialize.UMShareAPI;

/**
 * The screen after login: home mode, cameras, gateways (when the account shows them) and mine tabs.
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.rg_home_tabs)
    RadioGroup rg_home_tabs;
    @Bind(R.id.rb_gateway)
    RadioButton rb_gateway;

    /**
     * Slots 0 home, 1 camera, 2 gateway, 3 mine, each filled on first use; current stays -1 until
     * the first tab is shown.
     */
    private final Fragment[] fragments = new Fragment[4];
    private int current = -1;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        rb_gateway.setVisibility("1".equals(UserInfoBean.getInstance().getShowGateway()) ? View.VISIBLE : View.GONE);
        rg_home_tabs.setOnCheckedChangeListener(this);
        // The listener is set before this check, so the check runs onCheckedChanged and showTab(0)
        // adds the home tab.
        rg_home_tabs.check(R.id.rb_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_home:
                showTab(0);
                break;
            case R.id.rb_camera:
                showTab(1);
                break;
            case R.id.rb_gateway:
                showTab(2);
                break;
            case R.id.rb_mine:
                showTab(3);
                break;
        }
    }

    private void showTab(int index) {
        // Selecting the tab already shown does nothing, so no second fragment is added.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Skipped on the first call, when no tab is showing yet.
        if (current >= 0) {
            ft.hide(fragments[current]);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.fl_home_content, fragments[index]);
        } else {
            ft.show(fragments[index]);
        }
        ft.commit();
        current = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFrag();
            case 1:
                return new CameraFrag();
            case 2:
                return new GateWayFrag();
            // Index 3 and any other value give the mine tab.
            default:
                return new MineFrag();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only the tab showing gets the result; for example, a result that arrives while the
        // camera tab shows reaches CameraFrag.onActivityResult.
        if (current >= 0) {
            fragments[current].onActivityResult(requestCode, resultCode, data);
        }
    }
}
