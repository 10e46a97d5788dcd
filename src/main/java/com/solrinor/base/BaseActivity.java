/*
 * Gives subclass screens one start and end order: onCreate reads intent extras, registers with
 * EventBus when asked, sets the layout, binds ButterKnife fields, wires the back button and then
 * calls initViewsAndEvents. onDestroy unbinds, unregisters and removes the screen from
 * BaseAppManager. Helpers start other screens, set the title, and put a loading or message view in
 * place of the subclass's target view until it is restored, with mVaryView tracking the one
 * placeholder in the layout.
 */
package com.solrinor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinor.activity.R;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    /**
     * getClass() runs on the created instance, so the tag is the concrete subclass's simple name;
     * TAG_VOLLEY copies that value once at construction.
     */
    protected String TAG_LOG = getClass().getSimpleName();
    protected String TAG_VOLLEY = TAG_LOG;
    protected View imgbtnBack;
    private View mVaryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Extras are read before setContentView, so getBundleExtras can only keep values in
        // fields. It is skipped, not called with an empty Bundle, when the intent has no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        // onDestroy asks needsBindEventBus again, so it has to give the same answer both times or
        // unregister is skipped or runs without a matching register.
        if (needsBindEventBus()) {
            EventBus.getDefault().register(this);
        }
        setContentView(getContentViewLayoutID());
        ButterKnife.bind(this);
        imgbtnBack = findViewById(R.id.imgbtnBack);
        if (imgbtnBack != null) {
            imgbtnBack.setOnClickListener(this);
        }
        initViewsAndEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (needsBindEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        BaseAppManager.getInstance().removeActivity(this);
    }

    /**
     * The back button is the only view handled here; a subclass that overrides onClick must call
     * super.onClick or back stops working.
     */
    @Override
    public void onClick(View v) {
        if (v == imgbtnBack) {
            onBackPressed();
        }
    }

    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            hasEventComming(eventCenter);
        }
    }

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract int getContentViewLayoutID();

    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected boolean needsBindEventBus() {
        return false;
    }

    protected void hasEventComming(EventCenter eventCenter) {
    }

    protected boolean isApplyKitKatTranslucency() {
        return false;
    }

    /**
     * Each call builds a new SystemBarTintManager, which adds another view to the decor view, so
     * repeated calls stack tint views; a null drawable leaves the new one hidden.
     */
    protected void setSystemBarTintDrawable(Drawable tintDrawable) {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(tintDrawable != null);
        tintManager.setStatusBarTintDrawable(tintDrawable);
    }

    protected void setTitleString(String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    protected void setTitleString(int resId) {
        setTitleString(getString(resId));
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGoThenKill(clazz, null);
    }

    /**
     * finish runs after startActivity, so the next screen is launched before this one closes and
     * back from it does not return here.
     */
    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        readyGo(clazz, bundle);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        readyGoForResult(clazz, requestCode, null);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    protected void showLoading(String msg) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(this));
        layout.addView(messageView(msg));
        showVaryView(layout);
    }

    protected void showNoSearchInfo(String msg) {
        showVaryView(messageView(msg));
    }

    protected void hideLoading() {
        restoreTargetView();
    }

    protected void hideError() {
        restoreTargetView();
    }

    private TextView messageView(String msg) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(msg);
        return tv;
    }

    /** Shows a view in place of getLoadingTargetView() until restoreTargetView(). */
    private void showVaryView(View view) {
        View target = getLoadingTargetView();
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        // Restoring first makes a second call replace the current placeholder rather than add
        // another. The placeholder takes the target's index and layout params: a target at index 2
        // puts the placeholder at 2, pushes the target to 3 and hides it. A null target or one
        // outside a ViewGroup leaves the screen unchanged.
        restoreTargetView();
        ViewGroup parent = (ViewGroup) target.getParent();
        parent.addView(view, parent.indexOfChild(target), target.getLayoutParams());
        target.setVisibility(View.GONE);
        mVaryView = view;
    }

    /**
     * hideLoading and hideError both end here, so either removes whichever placeholder is up; with
     * none shown it just makes the target visible.
     */
    private void restoreTargetView() {
        View target = getLoadingTargetView();
        if (mVaryView != null && mVaryView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mVaryView.getParent()).removeView(mVaryView);
        }
        mVaryView = null;
        if (target != null) {
            target.setVisibility(View.VISIBLE);
        }
    }
}
