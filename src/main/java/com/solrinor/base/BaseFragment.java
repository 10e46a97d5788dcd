/*
 * Turns lifecycle and visibility callbacks into three hooks: onFirstUserVisible for the first
 * appearance, onUserVisible for later ones and onUserInvisible when it leaves view. Appearances
 * come from the user-visible hint, show/hide changes and resume/pause, with isPrepared holding
 * hint changes back until onActivityCreated. It also inflates the subclass layout, binds
 * ButterKnife fields and, on request, registers with EventBus.
 */
package com.solrinor.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrinor.lib.eventbus.EventCenter;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

/** A fragment that tells its screen when it first becomes visible to the user and each time after. */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    /**
     * Hint changes that arrive before onActivityCreated only record the hint via super;
     * onActivityCreated then checks it, so a fragment visible at creation still gets
     * onFirstUserVisible once its views are ready.
     */
    private boolean isPrepared;
    private boolean isFirstVisible = true;
    private boolean isFirstResume = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsBindEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutID();
        // A layout id of 0 falls back to Fragment's default, which returns no view, so
        // onViewCreated, and with it binding and initViewsAndEvents, does not run.
        return layoutId != 0 ? inflater.inflate(layoutId, container, false) : super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initViewsAndEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
        if (getUserVisibleHint() && !isHidden()) {
            userVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isPrepared) {
            return;
        }
        if (isVisibleToUser) {
            userVisible();
        } else {
            onUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike setUserVisibleHint, this does not wait for isPrepared.
        if (hidden) {
            onUserInvisible();
        } else {
            userVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because onActivityCreated already reported the first
        // appearance. Trace: open gives onFirstUserVisible from onActivityCreated and nothing from
        // resume 1; leaving for another screen gives onUserInvisible on pause; returning gives
        // onUserVisible on resume.
        if (isFirstResume) {
            isFirstResume = false;
        } else if (getUserVisibleHint() && !isHidden()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment in view reports leaving, so a hidden or off-hint one does not get a
        // second onUserInvisible.
        if (getUserVisibleHint() && !isHidden()) {
            onUserInvisible();
        }
    }

    private void userVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFirstUserVisible();
        } else {
            onUserVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released here but EventBus stays registered until onDestroy, so
        // hasEventComming can run while the fragment has no view, for example while it sits in the
        // back stack.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needsBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            hasEventComming(eventCenter);
        }
    }

    protected abstract int getLayout();

    protected abstract int getContentViewLayoutID();

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected abstract void hasEventComming(EventCenter eventCenter);

    protected abstract boolean needsBindEventBus();

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        readyGoForResult(clazz, requestCode, null);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
