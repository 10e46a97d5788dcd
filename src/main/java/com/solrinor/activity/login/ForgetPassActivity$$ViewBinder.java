package com.solrinor.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class ForgetPassActivity$$ViewBinder<T extends ForgetPassActivity> implements ButterKnife.ViewBinder<T> {
	
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
	  
	View view = (View) finder.findRequiredView(source, R.id.btnResetPass, "field 'btnResetPass'");
    target.btnResetPass = (Button) finder.castView(view, R.id.btnResetPass, "field 'btnResetPass'");
    
    view = (View) finder.findRequiredView(source, R.id.edUserName, "field 'edUserName'");
    target.edUserName = (EditText) finder.castView(view, R.id.edUserName, "field 'edUserName'");
    
    view = (View) finder.findRequiredView(source, R.id.ll_mode, "field 'll_mode'");
    target.ll_mode = view;
    view = (View) finder.findRequiredView(source, R.id.rl_uid, "field 'rl_uid'");
    target.rl_uid = view;
    view = (View) finder.findRequiredView(source, R.id.rlQuestion, "field 'rlQuestion'");
    target.rlQuestion = view;
    view = (View) finder.findRequiredView(source, R.id.rlEmail, "field 'rlEmail'");
    target.rlEmail = view;
    view = (View) finder.findRequiredView(source, R.id.rlPhone, "field 'rlPhone'");
    target.rlPhone = view;

  }

  @Override public void unbind(T target) {
	  
	target.btnResetPass = null;
	target.edUserName = null;
	target.ll_mode = null;
	target.rl_uid = null;
	target.rlQuestion = null;
	target.rlEmail = null;
	target.rlPhone = null;
	
  }

}
