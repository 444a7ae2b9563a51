/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): what a builder collects for the picker
 * it builds.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public final Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    // look
    public int layoutRes;
    public CustomListener customListener;
    public String titleText = "";
    public int contentTextSize = 18;
    public float lineSpacingMultiplier = 2.0f;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int bgColorWheel = Color.WHITE;
    public int outSideColor = 0x80000000;
    public boolean isDialog;

    // time picker
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public boolean take;
    public boolean travel;
    public boolean ret;
    public boolean filterHour;
    public boolean filterMinute;
    public int startHour = 0;
    public int endHour = 23;

    // options picker
    public int option1, option2, option3;
    public boolean restoreItem;
    public boolean centerLabel;

    public PickerOptions(Context context) {
        this.context = context;
    }
}
