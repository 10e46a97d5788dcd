/*
 * Keeps a current time, draws minute ticks around it at a fixed pixel scale with that time on the
 * centre line, and labels every tenth minute. A drag turns horizontal pixel movement into seconds
 * through moveBy, clamps the result between the start and end times, and reports each step and
 * then the release. While the drag lasts, isChangeFromInSide makes setCalendar ignore updates from
 * outside so they cannot move the ruler under the finger. Touches are refused until both the start
 * and end times are set.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * A time ruler for playback: a mark every minute, the shown time under a fixed centre line.
 * Dragging moves the time (one minute per 10 dp), kept between the start and end times.
 */
public class ScalePanel extends View {

    public interface OnValueChangeListener {
        /** value: seconds from the start time. */
        void onValueChange(float value, Calendar mCalendar);

        void onValueChangeEnd(Calendar mCalendar);
    }

    /** True while the user drags: outside setCalendar calls are then ignored. */
    public boolean isChangeFromInSide = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 6/density seconds per pixel makes 10 dp one minute; at density 2 that is 3 seconds per
     * pixel.
     */
    private final float mSecondsPerPixel;
    /**
     * Stored as clones, so later changes to the caller's calendars have no effect here.
     */
    private Calendar mStart, mEnd;
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * The x of the previous event; the drag is applied in steps from event to event.
     */
    private float mLastX;
    private OnValueChangeListener mListener;

    public ScalePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSecondsPerPixel = 6 / context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        mListener = listener;
    }

    public void setStartTime(Calendar start) {
        mStart = (Calendar) start.clone();
    }

    public void setEndTime(Calendar end) {
        mEnd = (Calendar) end.clone();
    }

    public void setCalendar(Calendar calendar) {
        if (!isChangeFromInSide) {
            mCalendar = (Calendar) calendar.clone();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getWidth() / 2f;
        long now = mCalendar.getTimeInMillis();
        // The time at the left edge; the ruler covers mid pixels on each side of now.
        long first = now - (long) (mid * mSecondsPerPixel * 1000);
        long minute = 60000;
        mPaint.setColor(Color.GRAY);
        // The first tick is the next whole minute after first: first = 125000 ms gives 125000 -
        // 5000 + 60000 = 180000. A first that is already a whole minute starts at the minute after
        // it.
        for (long t = first - first % minute + minute; t < now + (long) (mid * mSecondsPerPixel * 1000); t += minute) {
            // Each tick's x is its offset from now in seconds divided by the scale.
            float x = mid + (t - now) / 1000f / mSecondsPerPixel;
            canvas.drawLine(x, getHeight() * 0.6f, x, getHeight(), mPaint);
            // Labels fall on multiples of ten minutes of epoch time and show the local hour and
            // minute.
            if (t % (10 * minute) == 0) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(t);
                canvas.drawText(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)), x, getHeight() * 0.5f, mPaint);
            }
        }
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(mid, 0, mid, getHeight(), mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mStart == null || mEnd == null) {
            // Returning false leaves the event to other views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Set on down, so setCalendar is ignored for the whole drag.
                isChangeFromInSide = true;
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger right gives a negative dx and moves the time back.
                moveBy(mLastX - event.getX());
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last segment is applied before the flag is cleared, so the end report
                // includes it.
                moveBy(mLastX - event.getX());
                isChangeFromInSide = false;
                if (mListener != null) {
                    mListener.onValueChangeEnd((Calendar) mCalendar.clone());
                }
                break;
        }
        return true;
    }

    /** Dragging left by dx pixels moves the time forward by dx * seconds-per-pixel. */
    private void moveBy(float dx) {
        // Seconds are truncated for each event: dx 2.5 px at 3 s/px gives 7.5, cut to 7 s, or 7000
        // ms; a step worth under one second moves nothing.
        long t = mCalendar.getTimeInMillis() + (long) (dx * mSecondsPerPixel) * 1000;
        // Clamped to the start..end range, so dragging past either end holds the time at that end.
        t = Math.max(mStart.getTimeInMillis(), Math.min(mEnd.getTimeInMillis(), t));
        mCalendar.setTimeInMillis(t);
        invalidate();
        if (mListener != null) {
            // Reports seconds from the start time, so a time 90 s after the start reports 90.0.
            mListener.onValueChange((t - mStart.getTimeInMillis()) / 1000f, (Calendar) mCalendar.clone());
        }
    }
}
