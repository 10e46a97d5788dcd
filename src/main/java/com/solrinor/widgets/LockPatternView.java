/*
 * Records, in order and at most once each, the dots of a 3x3 grid that a single finger stroke
 * passes near, and draws the dots and the lines joining them in a colour set by the display mode.
 * mPattern holds the order and mChecked the membership. Both are reset on each finger-down and fed
 * by addHit on down, move and up. On down the listener hears cleared and then start, then once for
 * each new dot, and finally detected on up if the pattern is not empty; every list it receives is
 * a copy.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 pattern lock: the user draws a path through the dots; lifting the finger reports it.
 */
public class LockPatternView extends View {

    /**
     * Row and column are 0..2, as addHit creates them.
     */
    public static class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {Correct, Wrong}

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> mPattern = new ArrayList<Cell>();
    /**
     * Kept in step with mPattern; it stops a dot from being added twice in one stroke.
     */
    private final boolean[][] mChecked = new boolean[3][3];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reset to Correct on every finger-down, so a Wrong display lasts only until the next stroke.
     */
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private OnPatternListener mListener;

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        mDisplayMode = mode;
        invalidate();
    }

    /** Each cell as its digit row*3+column, e.g. an L down the left and along the bottom is "03678". */
    public static String patternToString(List<Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            // Each cell gives one digit 0..8, so the string length equals the number of cells.
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    private float cellSize() {
        // Cells are square and sized by the shorter side; in a 300x450 view each cell is 100 and
        // the grid fills only the top 300x300.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float center(int i) {
        // With cells of 100, center(1) = 150.
        return cellSize() * (i + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dot radius is a sixth of a cell, and lines are stroked at half that width.
        float r = cellSize() / 6;
        int on = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x1E, 0x88, 0xE5);
        mPaint.setStrokeWidth(r / 2);
        // Lines are drawn before the dots, so the dots paint over the line ends.
        for (int i = 1; i < mPattern.size(); i++) {
            Cell a = mPattern.get(i - 1), b = mPattern.get(i);
            mPaint.setColor(on);
            canvas.drawLine(center(a.column), center(a.row), center(b.column), center(b.row), mPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                mPaint.setColor(mChecked[row][col] ? on : Color.GRAY);
                canvas.drawCircle(center(col), center(row), r, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // No break: a finger-down falls through into the move case, so the touched dot becomes
            // the first cell.
            case MotionEvent.ACTION_DOWN:
                mPattern.clear();
                for (boolean[] row : mChecked) {
                    Arrays.fill(row, false);
                }
                mDisplayMode = DisplayMode.Correct;
                if (mListener != null) {
                    mListener.onPatternCleared();
                    mListener.onPatternStart();
                }
            case MotionEvent.ACTION_MOVE:
                addHit(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The lift point is tried too, then the whole pattern is reported; the pattern
                // stays drawn until the next finger-down.
                addHit(event.getX(), event.getY());
                if (mListener != null && !mPattern.isEmpty()) {
                    mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
                }
                break;
        }
        invalidate();
        return true;
    }

    /** A touch within a third of a cell from a dot's centre checks that dot once. */
    private void addHit(float x, float y) {
        float size = cellSize();
        // Integer division picks the cell: with size 100, a touch at (130, 260) gives col 1 and
        // row 2, whose centre is (150, 250).
        int col = (int) (x / size), row = (int) (y / size);
        // Float division by a zero size throws nothing, and the size test then rejects the point.
        // In the example the distance is hypot(-20, 10) ≈ 22.4, within 100/3 ≈ 33.3, so cell 7 is
        // added.
        if (size == 0 || row < 0 || row > 2 || col < 0 || col > 2 || mChecked[row][col]
                || Math.hypot(x - center(col), y - center(row)) > size / 3) {
            return;
        }
        mChecked[row][col] = true;
        mPattern.add(new Cell(row, col));
        if (mListener != null) {
            // The listener gets a copy, so it may keep the list while the stroke goes on.
            mListener.onPatternCellAdded(new ArrayList<Cell>(mPattern));
        }
    }
}
