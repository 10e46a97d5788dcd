/*
 * Parses hot-area rectangles from an XML stream and decodes a picture, then draws the picture
 * either at its own size or scaled to fit the view. On finger-up it maps the touch back into
 * picture pixels through the inverse of the drawing matrix and sends a message for the first area
 * that contains the point. setImageBitmap fills the shared area list and bitmap, and setHandler
 * must be called before any tap is reported. onDraw and onTouchEvent both rebuild mMatrix from the
 * current size, so drawing and hit-testing always agree.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import com.solrinor.bean.HotAreaBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a picture and reports a tap on one of its hot areas to a Handler as Message(what, HotAreaBean).
 * The hot areas come from an xml of &lt;area code left top right bottom/&gt; in the picture's pixels.
 */
public class HotClickView extends View {
    /** Draw mode: the picture at its own size from the top-left corner. */
    public static final short MODE_ORIGINAL = 1;
    /** Draw mode: the picture scaled to fit the view, centred, keeping its aspect. */
    public static final short MODE_FIT = 2;

    /**
     * Null until setImageBitmap decodes a picture; while it is null nothing is drawn and the
     * matrix stays identity.
     */
    private Bitmap mBitmap;
    /**
     * Filled in XML order, and hit-testing stops at the first match, so an earlier area wins where
     * areas overlap.
     */
    private final List<HotAreaBean> mAreas = new ArrayList<>();
    /**
     * Maps picture pixels to view pixels; rebuilt by updateMatrix before every draw and every
     * handled tap.
     */
    private final Matrix mMatrix = new Matrix();
    private short mMode = MODE_FIT;
    /**
     * While this is null, taps are consumed but nothing is sent.
     */
    private Handler mHandler;
    private int mWhat;

    public HotClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Areas are parsed into a local list first, so a parse error (a missing coordinate makes
     * parseInt throw NumberFormatException) leaves the old areas and bitmap in place. Neither
     * stream is closed here.
     */
    public void setImageBitmap(InputStream xml, InputStream png, short mode) throws Exception {
        List<HotAreaBean> areas = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(xml, "utf-8");
        // Every parser event is visited; only start tags named area count, and other tags are
        // skipped whatever their nesting.
        for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
            if (e == XmlPullParser.START_TAG && "area".equals(parser.getName())) {
                HotAreaBean area = new HotAreaBean();
                // The code may be null if the attribute is absent, but all four coordinates must
                // be present integers.
                area.setCode(parser.getAttributeValue(null, "code"));
                area.setLeft(Integer.parseInt(parser.getAttributeValue(null, "left")));
                area.setTop(Integer.parseInt(parser.getAttributeValue(null, "top")));
                area.setRight(Integer.parseInt(parser.getAttributeValue(null, "right")));
                area.setBottom(Integer.parseInt(parser.getAttributeValue(null, "bottom")));
                areas.add(area);
            }
        }
        mAreas.clear();
        mAreas.addAll(areas);
        // decodeStream gives null for undecodable data; then nothing is drawn and taps are matched
        // in raw view pixels.
        mBitmap = BitmapFactory.decodeStream(png);
        // Any mode other than MODE_FIT draws like MODE_ORIGINAL, because updateMatrix only tests
        // for MODE_FIT.
        mMode = mode;
        invalidate();
    }

    public void setHandler(Handler handler, int what) {
        mHandler = handler;
        mWhat = what;
    }

    private void updateMatrix() {
        mMatrix.reset();
        // Before layout the size is 0, so the matrix is left as identity rather than dividing by
        // zero.
        if (mMode == MODE_FIT && mBitmap != null && getWidth() > 0 && getHeight() > 0) {
            // For a 600x300 picture in a 900x900 view: min(1.5, 3) = 1.5, so it is drawn 900x450.
            float scale = Math.min(getWidth() / (float) mBitmap.getWidth(), getHeight() / (float) mBitmap.getHeight());
            mMatrix.postScale(scale, scale);
            // Splits the leftover space evenly; in the example the translation is (0, (900-450)/2)
            // = (0, 225).
            mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            updateMatrix();
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger-up counts as a tap; down and move are consumed without effect.
        if (event.getAction() == MotionEvent.ACTION_UP && mHandler != null) {
            updateMatrix();
            Matrix inverse = new Matrix();
            // The scale is positive whenever it is set, so the inverse exists; in the example a
            // touch at (450, 450) maps to ((450-0)/1.5, (450-225)/1.5) = (300, 150), the picture's
            // centre.
            mMatrix.invert(inverse);
            float[] p = {event.getX(), event.getY()};
            inverse.mapPoints(p);
            for (HotAreaBean area : mAreas) {
                if (area.contains(p[0], p[1])) {
                    // The message's obj is the list's own HotAreaBean.
                    mHandler.obtainMessage(mWhat, area).sendToTarget();
                    break;
                }
            }
        }
        // Returning true even without a handler keeps the view receiving the rest of the gesture,
        // including the finger-up.
        return true;
    }
}
