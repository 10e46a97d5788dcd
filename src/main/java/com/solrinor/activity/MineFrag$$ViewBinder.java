package com.solrinor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

public class MineFrag$$ViewBinder<T extends MineFrag> implements ButterKnife.ViewBinder<T> {
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.cb_wechat, "field 'cb_wechat'");
    target.cb_wechat = (CheckBox) finder.castView(view, R.id.cb_wechat, "field 'cb_wechat'");
    view = (View) finder.findRequiredView(source, R.id.rlSafety, "field 'rlSafety'");
    target.rlSafety = view;
    view = (View) finder.findRequiredView(source, R.id.rlAlbum, "field 'rlAlbum'");
    target.rlAlbum = view;
    view = (View) finder.findRequiredView(source, R.id.rlAbout, "field 'rlAbout'");
    target.rlAbout = view;
    view = (View) finder.findRequiredView(source, R.id.btn_exit, "field 'btn_exit'");
    target.btn_exit = (Button) finder.castView(view, R.id.btn_exit, "field 'btn_exit'");
    view = (View) finder.findRequiredView(source, R.id.tv_userId, "field 'tv_userId'");
    target.tv_userId = (TextView) finder.castView(view, R.id.tv_userId, "field 'tv_userId'");
    view = (View) finder.findRequiredView(source, R.id.rlLink, "field 'rlLink'");
    target.rlLink = view;
    view = (View) finder.findRequiredView(source, R.id.v_line_album, "field 'v_line_album'");
    target.v_line_album = view;
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  public void unbind(T target) {
    target.cb_wechat = null;
    target.rlSafety = null;
    target.rlAlbum = null;
    target.rlAbout = null;
    target.btn_exit = null;
    target.tv_userId = null;
    target.rlLink = null;
    target.v_line_album = null;
    target.tv_title = null;
  }
}
