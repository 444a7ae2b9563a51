/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview): gets the time confirmed in a
 * TimePickerView and the view its show(View) was given (null after show()).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
