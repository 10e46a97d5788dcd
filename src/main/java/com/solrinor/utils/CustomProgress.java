/*
 * Shows a centred spinner with a message in a plain Dialog built in code. The dialog is kept in a
 * static field so closeprogress can remove it from anywhere.
 */
package com.solrinor.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The one progress dialog of the app: opening a new one closes the one before. */
public class CustomProgress {

    /**
     * Holds at most one dialog, or null when none is open.
     */
    private static Dialog dialog;

    public static void openprogress(Context context, String message) {
        // Closes any dialog still open, so a second call does not leave the first one on screen.
        closeprogress();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels, for example 32 px at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(message);
        layout.addView(tv);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        // The back key cannot close it; only closeprogress does.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void closeprogress() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window's activity is already gone
            }
        }
        // Cleared even when the dialog was already dismissed, so the next call starts fresh.
        dialog = null;
    }
}
