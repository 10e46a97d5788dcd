package com.solrinor.widgets.WheelView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Two wheels for picking a playback time: a day from the camera's recorded days and an hour.
 * videoDaylist: the recorded days, "yyyyMMdd" separated by commas; getTime() gives "yyyyMMdd-HH".
 */
public class WheelMain {

    private final LinearLayout mView;
    private final NumberPicker mDay;
    private final NumberPicker mHour;
    private final String[] mDays;

    public WheelMain(Context context, String videoDaylist) {
        mDays = videoDaylist.split(",");
        mView = new LinearLayout(context);
        mDay = new NumberPicker(context);
        mDay.setMinValue(0);
        mDay.setMaxValue(mDays.length - 1);
        mDay.setDisplayedValues(mDays);
        mDay.setValue(mDays.length - 1);
        mHour = new NumberPicker(context);
        mHour.setMinValue(0);
        mHour.setMaxValue(23);
        mView.addView(mDay);
        mView.addView(mHour);
    }

    public View getView() {
        return mView;
    }

    public String getTime() {
        return mDays[mDay.getValue()].trim() + "-" + String.format("%02d", mHour.getValue());
    }
}
