package com.solrinor.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;
import com.solrinor.widgets.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tvForgotPsd, "field 'tvForgotPsd'");
    target.tvForgotPsd = (TextView) finder.castView(view, R.id.tvForgotPsd, "field 'tvForgotPsd'");
    view = (View) finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin'");
    target.btnLogin = (Button) finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    view = (View) finder.findRequiredView(source, R.id.edUserName, "field 'edUserName'");
    target.edUserName = (ClearEditText) finder.castView(view, R.id.edUserName, "field 'edUserName'");
    view = (View) finder.findRequiredView(source, R.id.edPassword, "field 'edPassword'");
    target.edPassword = (ClearEditText) finder.castView(view, R.id.edPassword, "field 'edPassword'");
    view = (View) finder.findRequiredView(source, R.id.img_more, "field 'img_more'");
    target.img_more = (ImageView) finder.castView(view, R.id.img_more, "field 'img_more'");
    view = (View) finder.findRequiredView(source, R.id.img_visible, "field 'img_visible'");
    target.img_visible = (ImageView) finder.castView(view, R.id.img_visible, "field 'img_visible'");
    view = (View) finder.findRequiredView(source, R.id.privacy_ck, "field 'privacy_ck'");
    target.privacy_ck = (CheckBox) finder.castView(view, R.id.privacy_ck, "field 'privacy_ck'");
    view = (View) finder.findRequiredView(source, R.id.pp_tv, "field 'pp_tv'");
    target.pp_tv = (TextView) finder.castView(view, R.id.pp_tv, "field 'pp_tv'");
  }

  @Override
  public void unbind(T target) {
    target.tvForgotPsd = null;
    target.btnLogin = null;
    target.edUserName = null;
    target.edPassword = null;
    target.img_more = null;
    target.img_visible = null;
    target.privacy_ck = null;
    target.pp_tv = null;
  }
}
