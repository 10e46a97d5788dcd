package com.solrinor.activity.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class TerminalListActivity$$ViewBinder<T extends TerminalListActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gateway_device_listview_grid, "field 'myGridView'");
    target.myGridView = finder.castView(view, R.id.gateway_device_listview_grid, "field 'myGridView'");
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'");
    target.ptrClassicFrameLayout = finder.castView(view, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'");
    view = finder.findRequiredView(source, R.id.imgbtnRight, "field 'imgbtnRight'");
    target.imgbtnRight = finder.castView(view, R.id.imgbtnRight, "field 'imgbtnRight'");
  }

  /**
   * Clearing these fields is why callbacks check ptrClassicFrameLayout for null.
   */
  @Override public void unbind(T target) {
    target.myGridView = null;
    target.ptrClassicFrameLayout = null;
    target.imgbtnRight = null;
  }
}
