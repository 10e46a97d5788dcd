package com.solrinor.activity.camera;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class SongListActivity$$ViewBinder<T extends com.solrinor.activity.camera.SongListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view must exist in the layout, or binding throws; unbind clears the field so the
    // activity no longer holds the view.
    view = finder.findRequiredView(source, R.id.expandableListView, "field 'expandableListView'");
    target.expandableListView = finder.castView(view, R.id.expandableListView, "field 'expandableListView'");
  }

  @Override
  public void unbind(T target) {
    target.expandableListView = null;
  }
}
