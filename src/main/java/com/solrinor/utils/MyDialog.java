/*
 * Builds the app's small dialogs from layout resources and wires their controls to listener
 * callbacks. create() gives each dialog a title-less window and routes its dismissal to the
 * listener's dismiss(). button() sets a button's text and click action, and can close the dialog
 * first. The radio dialogs share choice(), which maps each value to a view id of value + 1 and
 * back when reading the result.
 */
package com.solrinor.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrinor.activity.R;
import com.solrinor.widgets.WheelView.WheelMain;

import java.util.ArrayList;

/** The app's dialogs. Each listener's dismiss() runs once its dialog has closed. */
public class MyDialog {

    /**
     * The single button closes the dialog and then calls centerOnclick.
     */
    public interface Dialog1Listener {
        void centerOnclick();

        void dismiss();
    }

    /**
     * Both buttons close the dialog before calling back.
     */
    public interface Dialog2Listener {
        void leftOnclick();

        void rightOnclick();

        void dismiss();
    }

    /**
     * The left button closes the dialog; the right one does not.
     */
    public interface Dialog2EditListener {
        void leftOnclick();

        /** The dialog stays open: the caller dismisses it when the text is accepted. */
        void rightOnclick(EditText editText, Dialog dialog);

        void dismiss();
    }

    /**
     * The right button passes the wheel so the caller can read its selection after the dialog
     * closes.
     */
    public interface Dialog2TimePickerListener {
        void leftOnclick();

        void rightOnclick(WheelMain wheelMain);

        void dismiss();
    }

    /**
     * status is the chosen radio value: 0 or 1 for flip and season, 1 to 3 for alarm grade.
     */
    public interface DialogFlipstatListener {
        void rightOnclick(int status);

        void dismiss();
    }

    /**
     * Hours from the two pickers, each from 0 to 23; start may come after end, because nothing
     * orders them.
     */
    public interface DialogAlarmTimeListener {
        void rightOnclick(int startTime, int endTime);

        void dismiss();
    }

    /**
     * position indexes the list that was given to dialogGateWayList.
     */
    public interface DialogListViewListener {
        void listViewItemOnclick(ListView parent, int position);

        void dismiss();
    }

    /**
     * The dismiss listener fires however the dialog closes: a button, the back key, a touch
     * outside or a caller's dismiss. That makes onDismiss the one place every close passes
     * through.
     */
    private static Dialog create(Context context, int layout, final Runnable onDismiss) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onDismiss.run();
            }
        });
        return dialog;
    }

    /**
     * With close false, a click only runs the action and the dialog stays open.
     */
    private static Button button(Dialog dialog, int id, String text, final boolean close, final Runnable action) {
        final Dialog d = dialog;
        Button btn = (Button) dialog.findViewById(id);
        btn.setText(text);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the action runs, so the click callback cannot
                // count on the dialog still being open.
                if (close) {
                    d.dismiss();
                }
                action.run();
            }
        });
        return btn;
    }

    public static void dialog1Btn(Context context, String msg, String center, final Dialog1Listener listener) {
        Dialog dialog = create(context, R.layout.dialog_1btn, new Runnable() {
            public void run() { listener.dismiss(); }
        });
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(msg);
        button(dialog, R.id.dialog_center, center, true, new Runnable() {
            public void run() { listener.centerOnclick(); }
        });
        dialog.show();
    }

    public static void dialog2Btn(Context context, String msg, String left, String right, Dialog2Listener listener) {
        // Built the same way as dialog2BtnNoClose; only cancelability differs.
        Dialog dialog = twoButtons(context, msg, left, right, listener);
        dialog.show();
    }

    /** Like dialog2Btn, but only its buttons close it: no back key, no touch outside. */
    public static void dialog2BtnNoClose(Context context, String msg, String left, String right, Dialog2Listener listener) {
        Dialog dialog = twoButtons(context, msg, left, right, listener);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Sets the title and two closing buttons and wires the listener's dismiss. The caller decides
     * cancelability and shows the dialog.
     */
    private static Dialog twoButtons(Context context, String msg, String left, String right, final Dialog2Listener listener) {
        Dialog dialog = create(context, R.layout.dialog_2btn, new Runnable() {
            public void run() { listener.dismiss(); }
        });
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(msg);
        button(dialog, R.id.dialog_left, left, true, new Runnable() {
            public void run() { listener.leftOnclick(); }
        });
        button(dialog, R.id.dialog_right, right, true, new Runnable() {
            public void run() { listener.rightOnclick(); }
        });
        return dialog;
    }

    public static void dialog2BtnEdit(Context context, String title, String hint, String text, String left, String right, Dialog2EditListener listener) {
        // Defaults to plain text input.
        dialog2BtnEdit(context, title, hint, text, InputType.TYPE_CLASS_TEXT, left, right, listener);
    }

    public static void dialog2BtnEdit(Context context, String title, String hint, String text, int inputType, String left, String right, final Dialog2EditListener listener) {
        final Dialog dialog = create(context, R.layout.dialog_2btn_edit, new Runnable() {
            public void run() { listener.dismiss(); }
        });
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        final EditText editText = (EditText) dialog.findViewById(R.id.dialog_edit);
        // The input type, such as a number or password type, decides the keyboard and how the
        // starting text is shown.
        editText.setInputType(inputType);
        editText.setHint(hint);
        editText.setText(text);
        button(dialog, R.id.dialog_left, left, true, new Runnable() {
            public void run() { listener.leftOnclick(); }
        });
        button(dialog, R.id.dialog_right, right, false, new Runnable() {
            public void run() { listener.rightOnclick(editText, dialog); }
        });
        dialog.show();
    }

    /** videoDaylist: the days the camera has recordings for, as WheelMain reads them. */
    public static void dialog2BtnTimePicker(Context context, String videoDaylist, String title, String left, String right, final Dialog2TimePickerListener listener) {
        Dialog dialog = create(context, R.layout.dialog_2btn_time_picker, new Runnable() {
            public void run() { listener.dismiss(); }
        });
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        // The wheel's view fills the dialog_content frame, and the same instance is handed to
        // rightOnclick.
        final WheelMain wheelMain = new WheelMain(context, videoDaylist);
        ((FrameLayout) dialog.findViewById(R.id.dialog_content)).addView(wheelMain.getView());
        button(dialog, R.id.dialog_left, left, true, new Runnable() {
            public void run() { listener.leftOnclick(); }
        });
        button(dialog, R.id.dialog_right, right, true, new Runnable() {
            public void run() { listener.rightOnclick(wheelMain); }
        });
        dialog.show();
    }

    /** flipStat "0" upright, "1" upside down; img shows the camera. */
    public static void dialogFlipstat(Context context, String flipStat, int img, String ok, DialogFlipstatListener listener) {
        // Values start at 0, so upright gets id 1 and upside down gets id 2.
        choice(context, img, new int[]{R.string.camera_up, R.string.camera_down}, 0, flipStat, ok, listener);
    }

    /** season "0" summer, "1" winter. */
    public static void dialogSeason(Context context, String season, String ok, DialogFlipstatListener listener) {
        choice(context, 0, new int[]{R.string.camera_season_summer, R.string.camera_season_winter}, 0, season, ok, listener);
    }

    /** grade "1" to "3". */
    public static void dialogAlarmGrade(Context context, String grade, String ok, DialogFlipstatListener listener) {
        // Values start at 1. Grade "2" checks id 3, the second button, and reading it back gives 3
        // - 1 = 2.
        choice(context, 0, new int[]{R.string.alarm_grade_01, R.string.alarm_grade_02, R.string.alarm_grade_03}, 1, grade, ok, listener);
    }

    /** One radio button per label, worth first, first + 1, ...; the current value starts checked. */
    private static void choice(Context context, int img, int[] labels, final int first, String current, String ok, final DialogFlipstatListener listener) {
        Dialog dialog = create(context, R.layout.dialog_choice, new Runnable() {
            public void run() { listener.dismiss(); }
        });
        // Zero means no picture, and the image view keeps its layout visibility.
        if (img != 0) {
            ImageView imageView = (ImageView) dialog.findViewById(R.id.dialog_img);
            imageView.setImageResource(img);
            imageView.setVisibility(View.VISIBLE);
        }
        final RadioGroup group = (RadioGroup) dialog.findViewById(R.id.dialog_radio);
        for (int i = 0; i < labels.length; i++) {
            RadioButton rb = new RadioButton(context);
            // id = value + 1, so ids start at first + 1 and value 0 gets id 1.
            rb.setId(first + i + 1);
            rb.setText(labels[i]);
            group.addView(rb);
        }
        // A current value that is not a number checks the first button.
        group.check(parse(current, first) + 1);
        button(dialog, R.id.dialog_center, ok, true, new Runnable() {
            // Subtracting 1 turns the checked id back into its value.
            public void run() { listener.rightOnclick(group.getCheckedRadioButtonId() - 1); }
        });
        dialog.show();
    }

    private static int parse(String value, int def) {
        try {
            // Integer.parseInt also throws NumberFormatException for null, so null falls back to
            // def too.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Hours 0 to 23. */
    public static void dialogAlarmTime(Context context, int startTime, int endTime, String ok, final DialogAlarmTimeListener listener) {
        Dialog dialog = create(context, R.layout.dialog_alarm_time, new Runnable() {
            public void run() { listener.dismiss(); }
        });
        final NumberPicker start = hourPicker(dialog, R.id.dialog_start, startTime);
        final NumberPicker end = hourPicker(dialog, R.id.dialog_end, endTime);
        button(dialog, R.id.dialog_center, ok, true, new Runnable() {
            public void run() { listener.rightOnclick(start.getValue(), end.getValue()); }
        });
        dialog.show();
    }

    private static NumberPicker hourPicker(Dialog dialog, int id, int value) {
        NumberPicker picker = (NumberPicker) dialog.findViewById(id);
        // The range is set before the value, because setValue is held to the current range.
        picker.setMinValue(0);
        picker.setMaxValue(23);
        picker.setValue(value);
        return picker;
    }

    public static void dialogGateWayList(Context context, ArrayList<String> list, final DialogListViewListener listener) {
        final Dialog dialog = create(context, R.layout.dialog_list, new Runnable() {
            public void run() { listener.dismiss(); }
        });
        final ListView listView = (ListView) dialog.findViewById(R.id.dialog_list);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the dialog first, then reports the tapped row's index.
                dialog.dismiss();
                listener.listViewItemOnclick(listView, position);
            }
        });
        dialog.show();
    }
}
