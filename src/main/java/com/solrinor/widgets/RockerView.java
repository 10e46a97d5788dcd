/*
 * Draws a translucent base circle with a smaller knob. While touched, the knob follows the finger,
 * held within the base's radius, and it returns to the centre on up or cancel. Down reports
 * onStart and then falls through to the move handling, so every down and move reports a distance
 * level and a direction, both from the clamped offset.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A joystick: a knob dragged inside a circle. It reports start, the direction of each move and
 * finish, and a distance level 0..10 from the centre.
 */
public class RockerView extends View {

    public enum CallBackMode {CALL_BACK_MODE_MOVE}

    public enum DirectionMode {DIRECTION_4_ROTATE_45}

    public enum Direction {DIRECTION_LEFT, DIRECTION_RIGHT, DIRECTION_UP, DIRECTION_DOWN, DIRECTION_CENTER}

    public interface OnShakeListener {
        void onStart();

        void direction(Direction direction);

        void onFinish();
    }

    public interface OnDistanceLevelListener {
        void onDistanceLevel(int level);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means the knob is centred. A real knob coordinate is never negative, because cx - r and
     * cy - r are at least 0.
     */
    private float mKnobX = -1, mKnobY = -1;
    private OnShakeListener mShakeListener;
    private OnDistanceLevelListener mDistanceListener;

    public RockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBackMode(CallBackMode mode) {
    }

    public void setOnShakeListener(DirectionMode mode, OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void setOnDistanceLevelListener(OnDistanceLevelListener listener) {
        mDistanceListener = listener;
    }

    private float radius() {
        // Half the shorter side, so the base touches the narrower pair of edges.
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        mPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(Color.argb(0xCC, 0x1E, 0x88, 0xE5));
        // The knob's radius is a third of the base's radius.
        canvas.drawCircle(mKnobX < 0 ? cx : mKnobX, mKnobY < 0 ? cy : mKnobY, r / 3, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break: a down also runs the move handling that follows.
                if (mShakeListener != null) {
                    mShakeListener.onStart();
                }
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - cx, dy = event.getY() - cy;
                double distance = Math.hypot(dx, dy);
                // With r=100, an offset of (160, 120) has distance 200 and is scaled to (80, 60)
                // at distance 100.
                if (distance > r) {
                    dx = (float) (dx * r / distance);
                    dy = (float) (dy * r / distance);
                    distance = r;
                }
                mKnobX = cx + dx;
                mKnobY = cy + dy;
                invalidate();
                if (mDistanceListener != null) {
                    // The level is distance*10/r truncated, so it runs 0..10 and reaches 10 only
                    // at the rim; a distance of 57 with r=100 gives 5. Before layout r is 0 and
                    // the level is 0.
                    mDistanceListener.onDistanceLevel(r == 0 ? 0 : (int) (distance * 10 / r));
                }
                if (mShakeListener != null) {
                    // Clamping scales both components equally, so the direction is the same as for
                    // the raw finger offset.
                    mShakeListener.direction(direction(dx, dy));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Puts both coordinates back to the centred marker.
                mKnobX = mKnobY = -1;
                invalidate();
                if (mShakeListener != null) {
                    mShakeListener.onFinish();
                }
                break;
        }
        return true;
    }

    /** Four sectors of 90 degrees centred on the axes; screen y grows downwards. */
    static Direction direction(float dx, float dy) {
        // Only the exact centre counts; any other offset falls into one of the four sectors.
        if (dx == 0 && dy == 0) {
            return Direction.DIRECTION_CENTER;
        }
        // atan2 gives -180..180, and adding 360 then taking the remainder maps this to 0..360. For
        // example, (10, -10) gives -45, which becomes 315 and means RIGHT, while (-10, -10) gives
        // -135, which becomes 225 and means UP.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        if (angle < 45 || angle >= 315) {
            return Direction.DIRECTION_RIGHT;
        } else if (angle < 135) {
            // Positive y is down the screen, so 90 degrees means DOWN; each boundary angle belongs
            // to the sector after it clockwise.
            return Direction.DIRECTION_DOWN;
        } else if (angle < 225) {
            return Direction.DIRECTION_LEFT;
        }
        return Direction.DIRECTION_UP;
    }
}
