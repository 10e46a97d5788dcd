/*
 * Builds a dark translucent vertical panel, with an optional spinner or image above a line of
 * text, and shows it in a PopupWindow over the activity's decor view until mDelayed milliseconds
 * have passed. Both showing and the timed hide run on a Handler bound to the main looper, so show
 * may be called from any thread. mCancelled is checked before the window is created, so a cancel
 * that arrives before the posted show runs keeps it from appearing. Once cancelled or timed out,
 * an instance stays cancelled and later show calls do nothing.
 */
package com.solrinor.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A toast-like hint drawn over the activity, with an optional icon or spinner, shown for a set
 * time (setDelayed) at mGravity.
 */
public class OnScreenHint {

    /**
     * Read only when the posted show runs, so it may still be changed after calling show.
     */
    public int mGravity = Gravity.CENTER;
    /**
     * Display time in milliseconds, counted from when the window appears.
     */
    private int mDelayed = 1500;
    private final Activity mActivity;
    private final View mView;
    private PopupWindow mWindow;
    private boolean mCancelled;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The timeout goes through cancel, so it shares one path with an explicit cancel.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    private OnScreenHint(Context context, CharSequence text, int resIdImg, boolean progress) {
        // The context must be an Activity, or every factory method throws ClassCastException here.
        mActivity = (Activity) context;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        // 12 dp converted to pixels for the current screen density.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        // The spinner takes precedence over an image, and resIdImg 0 means no image.
        if (progress) {
            layout.addView(new ProgressBar(context));
        } else if (resIdImg != 0) {
            ImageView img = new ImageView(context);
            img.setImageResource(resIdImg);
            layout.addView(img);
        }
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText(text);
        layout.addView(tv);
        mView = layout;
    }

    public static OnScreenHint makeText(Context context, int resId) {
        // getText keeps any styling in the string resource.
        return new OnScreenHint(context, context.getText(resId), 0, false);
    }

    public static OnScreenHint makeText(Context context, String text) {
        return new OnScreenHint(context, text, 0, false);
    }

    public static OnScreenHint makeText(Context context, int resId, int resIdImg) {
        return new OnScreenHint(context, context.getText(resId), resIdImg, false);
    }

    public static OnScreenHint makeText(Context context, String text, int resIdImg) {
        return new OnScreenHint(context, text, resIdImg, false);
    }

    public static OnScreenHint makeProgressText(Context context, String text) {
        return new OnScreenHint(context, text, 0, true);
    }

    public void setDelayed(int delayed) {
        mDelayed = delayed;
    }

    public void show() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Keeps a window from being attached to an activity that is already finishing.
                if (mCancelled || mActivity.isFinishing()) {
                    return;
                }
                mWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Zero offsets leave the position to mGravity alone.
                mWindow.showAtLocation(mActivity.getWindow().getDecorView(), mGravity, 0, 0);
                // The hide timer starts only once the window is showing.
                mHandler.postDelayed(mHide, mDelayed);
            }
        });
    }

    public void cancel() {
        mCancelled = true;
        // Removing a hide that was never posted does nothing; the pending show is not removed, and
        // mCancelled stops it instead.
        mHandler.removeCallbacks(mHide);
        if (mWindow != null) {
            mWindow.dismiss();
            // Cleared so that a second cancel does not dismiss the same window again.
            mWindow = null;
        }
    }
}
