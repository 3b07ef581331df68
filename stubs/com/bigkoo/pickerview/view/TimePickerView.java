// Stand-in for Android-PickerView's TimePickerView (com.contrarywind:Android-PickerView, not
// served): a bottom panel (or dialog) with a cancel / title / confirm bar over one wheel per
// shown field of year, month, day, hour, minute, second. The range dates bound the day picked
// (year, month and day wheels, each following the fields above it; days follow the month); the
// hour, minute and second wheels are free. Confirming reports the chosen moment, in the time
// zone of the first date, with hidden fields kept from it.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final PickerOptions options;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int[] values = new int[6];
    private final View panel;
    private final FrameLayout overlay;
    private Dialog dialog;
    private Calendar base;

    public TimePickerView(PickerOptions options) {
        this.options = options;
        Context context = options.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.bgColorTitle);
        Button cancel = button(context, options.textCancel, options.textColorCancel);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(context);
        title.setText(options.textTitle);
        title.setTextColor(options.textColorTitle);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSizeTitle);
        title.setGravity(Gravity.CENTER);
        Button submit = button(context, options.textSubmit, options.textColorSubmit);
        submit.setOnClickListener(v -> submit());
        titleBar.addView(cancel);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(submit);
        content.addView(titleBar);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(options.bgColorWheel);
        for (int i = 0; i < 6; i++) {
            final int field = i;
            final String label = options.labels[i] == null ? "" : options.labels[i];
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setFormatter(value -> (field == 0 ? String.valueOf(value) : String.format("%02d", value)) + label);
            // Below API 29 NumberPicker has no setTextSize, so there the content text size is
            // ignored, whereas the library's own wheel draws its values at that size on every
            // Android version.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                        options.textSizeContent, context.getResources().getDisplayMetrics()));
            }
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                values[field] = newVal;
                fitRanges();
            });
            wheel.setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        content.addView(row);
        panel = content;

        if (options.isDialog || options.decorView == null) {
            overlay = null;
        } else {
            overlay = new FrameLayout(context);
            overlay.setBackgroundColor(0x60000000);
            overlay.setOnClickListener(v -> {
                if (options.outSideCancelable) {
                    dismiss();
                }
            });
            content.setClickable(true);
            overlay.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    private static Button button(Context context, String text, int color) {
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setTextColor(color);
        return button;
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        base = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        for (int i = 0; i < 6; i++) {
            values[i] = fieldOf(base, i);
        }
        fitRanges();
        if (overlay != null) {
            options.decorView.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (dialog == null) {
                dialog = new Dialog(options.context);
                dialog.setContentView(panel);
                dialog.setCanceledOnTouchOutside(options.outSideCancelable);
            }
            dialog.show();
        }
    }

    public boolean isShowing() {
        return overlay != null ? overlay.getParent() != null : dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (overlay != null) {
            if (overlay.getParent() != null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
        } else if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void submit() {
        Calendar chosen = (Calendar) base.clone();
        chosen.set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]);
        chosen.set(Calendar.MILLISECOND, 0);
        dismiss();
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(chosen.getTime(), null);
        }
    }

    /** Month counts from 1. */
    private static int fieldOf(Calendar c, int i) {
        return c.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    /** Narrows each field to what the range's days allow given the fields above it, top down. */
    private void fitRanges() {
        boolean atStart = options.startDate != null, atEnd = options.endDate != null;
        for (int i = 0; i < 6; i++) {
            int min = i == 0 ? 1900 : i == 1 || i == 2 ? 1 : 0;
            int max = i == 0 ? 2100 : i == 1 ? 12 : i == 2 ? daysIn(values[0], values[1]) : i == 3 ? 23 : 59;
            if (i < 3 && atStart) {
                min = Math.max(min, fieldOf(options.startDate, i));
            }
            if (i < 3 && atEnd) {
                max = Math.min(max, fieldOf(options.endDate, i));
            }
            max = Math.max(min, max);
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == fieldOf(options.startDate, i);
            atEnd = atEnd && values[i] == fieldOf(options.endDate, i);
            NumberPicker wheel = wheels[i];
            wheel.setMinValue(min);
            wheel.setMaxValue(max);
            wheel.setValue(values[i]);
            wheel.setWrapSelectorWheel(options.cyclic);
        }
    }

    private int daysIn(int year, int month) {
        Calendar c = (Calendar) base.clone();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
