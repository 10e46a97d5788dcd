package com.solrinor.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

/**
 * Binds the three fields of WebViewActivity by id. findRequiredView fails if an id is missing from
 * the layout.
 */
public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_ll, "field 'btn_ll'");
    target.btn_ll = view;
    view = finder.findRequiredView(source, R.id.cancle_btn, "field 'cancle_btn'");
    target.cancle_btn = finder.castView(view, R.id.cancle_btn, "field 'cancle_btn'");
    view = finder.findRequiredView(source, R.id.ok_btn, "field 'ok_btn'");
    target.ok_btn = finder.castView(view, R.id.ok_btn, "field 'ok_btn'");
  }

  /**
   * Clears the same fields so the activity holds no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.btn_ll = null;
    target.cancle_btn = null;
    target.ok_btn = null;
  }
}
