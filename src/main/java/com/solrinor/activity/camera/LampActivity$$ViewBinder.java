package com.solrinor.activity.camera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

/**
 * Fills LampActivity's bound views by id. findRequiredView fails when the layout lacks an id, and
 * unbind drops the references.
 */
public class LampActivity$$ViewBinder<T extends LampActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cb_lamp, "field 'cb_lamp'");
    target.cb_lamp = finder.castView(view, R.id.cb_lamp, "field 'cb_lamp'");
    view = finder.findRequiredView(source, R.id.rlLampTime, "field 'rlLampTime'");
    target.rlLampTime = view;
    view = finder.findRequiredView(source, R.id.tv_LampTime, "field 'tv_LampTime'");
    target.tv_LampTime = finder.castView(view, R.id.tv_LampTime, "field 'tv_LampTime'");
  }

  @Override
  public void unbind(T target) {
    target.cb_lamp = null;
    target.rlLampTime = null;
    target.tv_LampTime = null;
  }
}
