package com.solrinor.activity.camera;

import android.view.View;

import com.solrinor.activity.R;

public class NVRPassWordActivity$$ViewBinder<T extends com.solrinor.activity.camera.NVRPassWordActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when the layout lacks the id, so the layout must contain both
     * cet_pass and btn_ok.
     */
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cet_pass, "field 'cet_pass'");
        target.cet_pass = finder.castView(view, R.id.cet_pass, "field 'cet_pass'");
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btn_ok'");
        target.btn_ok = finder.castView(view, R.id.btn_ok, "field 'btn_ok'");
    }

    /**
     * Clears the view references so the activity's views are not held after unbinding.
     */
    @Override public void unbind(T target) {
        target.cet_pass = null;
        target.btn_ok = null;
    }
}
