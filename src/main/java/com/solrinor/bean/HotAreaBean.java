/*
 * Stores a code with a rectangle, and contains tests a point against that rectangle.
 */
package com.solrinor.bean;

/**
 * One clickable area of a HotClickView picture (from its hot-area xml), in the picture's pixels.
 */
public class HotAreaBean {
    private String code;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    /**
     * Left and top edges are inclusive, right and bottom exclusive: for left 10 and right 20, x 10
     * hits and x 20 misses, so adjacent areas sharing an edge never both match. A rectangle with
     * right no greater than left contains no point.
     */
    public boolean contains(float x, float y) {
        return x >= left && x < right && y >= top && y < bottom;
    }
}
