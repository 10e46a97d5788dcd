/*
 * A FrameLayout that draws three concentric rings and a turning radius line behind its children.
 * It animates itself: each draw moves the angle on and schedules the next draw, but only while the
 * view is shown.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Radar shown while the cable network is searched: three rings and a beam that turns while the
 * view is visible.
 */
public class RadarViewGroup extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In degrees from 0 to 354; 0 points right, and the line turns clockwise on screen because y
     * grows downwards.
     */
    private int angle;

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless this is cleared.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer ring is 90% of the shorter half-side, and the rings sit at a third, two thirds
        // and all of that radius.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3, paint);
        }
        double a = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), paint);
        if (isShown()) {
            // 6 degrees every 40 ms is a full turn in 60 frames, or 2.4 s. While the view is
            // hidden no further draw is scheduled, and the next draw after it is shown starts the
            // loop again.
            angle = (angle + 6) % 360;
            postInvalidateDelayed(40);
        }
    }
}
