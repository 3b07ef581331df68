// Part of the Android-PickerView stand-in (com.contrarywind:Android-PickerView, not served): the
// settings TimePickerBuilder gathers for TimePickerView.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    /** Which of year, month, day, hour, minute, second are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public String textCancel = "Cancel", textSubmit = "OK", textTitle = "";
    public int textSizeContent = 18, textSizeTitle = 18;
    public int textColorTitle = Color.BLACK, textColorSubmit = Color.BLUE, textColorCancel = Color.BLUE;
    public int bgColorTitle = Color.LTGRAY, bgColorWheel = Color.WHITE;
    public boolean outSideCancelable = true, cyclic, isDialog, isCenterLabel = true;
    public Calendar date, startDate, endDate;
    public ViewGroup decorView;
}
