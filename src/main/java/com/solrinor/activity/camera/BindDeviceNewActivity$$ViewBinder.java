package com.solrinor.activity.camera;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;
import com.solrinor.widgets.RadarViewGroup;

public class BindDeviceNewActivity$$ViewBinder<T extends BindDeviceNewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_eth, "field 'll_eth'");
    target.ll_eth = view;
    view = finder.findRequiredView(source, R.id.ll_wifi, "field 'll_wifi'");
    target.ll_wifi = view;
    view = finder.findRequiredView(source, R.id.radar, "field 'radar'");
    target.radar = (RadarViewGroup) finder.castView(view, R.id.radar, "field 'radar'");
    view = finder.findRequiredView(source, R.id.list_eth, "field 'list_eth'");
    target.list_eth = (ListView) finder.castView(view, R.id.list_eth, "field 'list_eth'");
  }

  /**
   * Clears the same four fields set in bind.
   */
  @Override public void unbind(T target) {
    target.ll_eth = null;
    target.ll_wifi = null;
    target.radar = null;
    target.list_eth = null;
  }
}
