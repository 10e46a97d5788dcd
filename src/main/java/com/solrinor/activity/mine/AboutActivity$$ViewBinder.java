package com.solrinor.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the layout, so every id listed here must
    // exist in activity_about.
    view = finder.findRequiredView(source, R.id.versionTv, "field 'versionTv'");
    // castView converts the view to the field's declared type. Fields typed as plain View are
    // assigned without it.
    target.versionTv = finder.castView(view, R.id.versionTv, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.rlWeb, "field 'rlWeb'");
    target.rlWeb = view;
    view = finder.findRequiredView(source, R.id.rlCall, "field 'rlCall'");
    target.rlCall = view;
    view = finder.findRequiredView(source, R.id.rlWeibo, "field 'rlWeibo'");
    target.rlWeibo = view;
    view = finder.findRequiredView(source, R.id.rl_email, "field 'rl_email'");
    target.rl_email = view;
    view = finder.findRequiredView(source, R.id.server_LL, "field 'server_LL'");
    target.server_LL = view;
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'tv_copyright'");
    target.tv_copyright = finder.castView(view, R.id.tv_copyright, "field 'tv_copyright'");
    view = finder.findRequiredView(source, R.id.image_1, "field 'image_1'");
    target.image_1 = finder.castView(view, R.id.image_1, "field 'image_1'");
    view = finder.findRequiredView(source, R.id.rlWechat, "field 'rlWechat'");
    target.rlWechat = view;
    view = finder.findRequiredView(source, R.id.rl_backup_1, "field 'rl_backup_1'");
    target.rl_backup_1 = view;
    view = finder.findRequiredView(source, R.id.tv_backup_1, "field 'tv_backup_1'");
    target.tv_backup_1 = finder.castView(view, R.id.tv_backup_1, "field 'tv_backup_1'");
    view = finder.findRequiredView(source, R.id.tv_backup_value_1, "field 'tv_backup_value_1'");
    target.tv_backup_value_1 = finder.castView(view, R.id.tv_backup_value_1, "field 'tv_backup_value_1'");
    view = finder.findRequiredView(source, R.id.img_backup_1, "field 'img_backup_1'");
    target.img_backup_1 = finder.castView(view, R.id.img_backup_1, "field 'img_backup_1'");
    view = finder.findRequiredView(source, R.id.rl_backup_2, "field 'rl_backup_2'");
    target.rl_backup_2 = view;
    view = finder.findRequiredView(source, R.id.tv_backup_2, "field 'tv_backup_2'");
    target.tv_backup_2 = finder.castView(view, R.id.tv_backup_2, "field 'tv_backup_2'");
    view = finder.findRequiredView(source, R.id.tv_backup_value_2, "field 'tv_backup_value_2'");
    target.tv_backup_value_2 = finder.castView(view, R.id.tv_backup_value_2, "field 'tv_backup_value_2'");
    view = finder.findRequiredView(source, R.id.img_backup_2, "field 'img_backup_2'");
    target.img_backup_2 = finder.castView(view, R.id.img_backup_2, "field 'img_backup_2'");
  }

  @Override
  public void unbind(T target) {
    // Clears every bound reference so views are not held after unbinding. The fields stay null
    // until bind runs again.
    target.versionTv = null;
    target.rlWeb = null;
    target.rlCall = null;
    target.rlWeibo = null;
    target.rl_email = null;
    target.server_LL = null;
    target.tv_copyright = null;
    target.image_1 = null;
    target.rlWechat = null;
    target.rl_backup_1 = null;
    target.tv_backup_1 = null;
    target.tv_backup_value_1 = null;
    target.img_backup_1 = null;
    target.rl_backup_2 = null;
    target.tv_backup_2 = null;
    target.tv_backup_value_2 = null;
    target.img_backup_2 = null;
  }
}
