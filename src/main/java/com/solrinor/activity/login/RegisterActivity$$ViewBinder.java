package com.solrinor.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

/**
 * RegisterActivity$$ViewBinder 用于绑定 RegisterActivity 的视图字段
 */
public class RegisterActivity$$ViewBinder<T extends com.solrinor.activity.login.RegisterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.edUserName, "field 'edUserName'");
        target.edUserName = (EditText) finder.castView(view, R.id.edUserName, "field 'edUserName'");
        view = (View) finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister'");
        target.btnRegister = (Button) finder.castView(view, R.id.btnRegister, "field 'btnRegister'");
        view = (View) finder.findRequiredView(source, R.id.btn_send_code, "field 'btn_send_code'");
        target.btn_send_code = (Button) finder.castView(view, R.id.btn_send_code, "field 'btn_send_code'");
        view = (View) finder.findRequiredView(source, R.id.tv_register_tip, "field 'tv_register_tip'");
        target.tv_register_tip = (TextView) finder.castView(view, R.id.tv_register_tip, "field 'tv_register_tip'");
        view = (View) finder.findRequiredView(source, R.id.tv_register_mode, "field 'tv_register_mode'");
        target.tv_register_mode = (TextView) finder.castView(view, R.id.tv_register_mode, "field 'tv_register_mode'");
        view = (View) finder.findRequiredView(source, R.id.ll_code, "field 'll_code'");
        target.ll_code = view;
        view = (View) finder.findRequiredView(source, R.id.edt_code, "field 'edt_code'");
        target.edt_code = (EditText) finder.castView(view, R.id.edt_code, "field 'edt_code'");
        view = (View) finder.findRequiredView(source, R.id.edPassword_01, "field 'edt_pass_01'");
        target.edt_pass_01 = (EditText) finder.castView(view, R.id.edPassword_01, "field 'edt_pass_01'");
        view = (View) finder.findRequiredView(source, R.id.edPassword_02, "field 'edt_pass_02'");
        target.edt_pass_02 = (EditText) finder.castView(view, R.id.edPassword_02, "field 'edt_pass_02'");
        view = (View) finder.findRequiredView(source, R.id.img_visible_01, "field 'img_visible_01'");
        target.img_visible_01 = (ImageView) finder.castView(view, R.id.img_visible_01, "field 'img_visible_01'");
        view = (View) finder.findRequiredView(source, R.id.img_visible_02, "field 'img_visible_02'");
        target.img_visible_02 = (ImageView) finder.castView(view, R.id.img_visible_02, "field 'img_visible_02'");
        view = (View) finder.findRequiredView(source, R.id.tv_name_tip, "field 'tv_name_tip'");
        target.tv_name_tip = (TextView) finder.castView(view, R.id.tv_name_tip, "field 'tv_name_tip'");
        view = (View) finder.findRequiredView(source, R.id.code_ll, "field 'code_ll'");
        target.code_ll = view;
        view = (View) finder.findRequiredView(source, R.id.code_tv, "field 'code_tv'");
        target.code_tv = (TextView) finder.castView(view, R.id.code_tv, "field 'code_tv'");
        view = (View) finder.findRequiredView(source, R.id.cityName_tv, "field 'cityName_tv'");
        target.cityName_tv = (TextView) finder.castView(view, R.id.cityName_tv, "field 'cityName_tv'");
        view = (View) finder.findRequiredView(source, R.id.pp_tv, "field 'pp_tv'");
        target.pp_tv = (TextView) finder.castView(view, R.id.pp_tv, "field 'pp_tv'");
        view = (View) finder.findRequiredView(source, R.id.privacy_ck, "field 'privacy_ck'");
        target.privacy_ck = (CheckBox) finder.castView(view, R.id.privacy_ck, "field 'privacy_ck'");
    }

    @Override
    public void unbind(T target) {
        target.edUserName = null;
        target.btnRegister = null;
        target.btn_send_code = null;
        target.tv_register_tip = null;
        target.tv_register_mode = null;
        target.ll_code = null;
        target.edt_code = null;
        target.edt_pass_01 = null;
        target.edt_pass_02 = null;
        target.img_visible_01 = null;
        target.img_visible_02 = null;
        target.tv_name_tip = null;
        target.code_ll = null;
        target.code_tv = null;
        target.cityName_tv = null;
        target.pp_tv = null;
        target.privacy_ck = null;
    }
}
