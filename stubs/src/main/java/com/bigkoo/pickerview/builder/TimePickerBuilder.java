/*
 * Stand-in for Android-PickerView's customized fork (com.bigkoo.pickerview, jcenter only):
 * builds a TimePickerView. The fork's own setters: setTake/setReturn (a pick-up or return time:
 * the range also bounds the hours and minutes of its first and last day), setTravel (the rental's
 * half-hour steps), setFilterHour with setStartEndHour (only the opening hours, default 0 to 23),
 * setFilterMinute (only the range start's minute, so the time is whole hours after it).
 * Only the members the project calls.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final PickerOptions options;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        options = new PickerOptions(context);
        options.timeSelectListener = listener;
    }

    /** Which wheels show: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    /** The time selected when the picker opens. */
    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setTitleText(String text) {
        options.titleText = text;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int sp) {
        options.contentTextSize = sp;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    /** The caller's layout: its view tagged "timepicker" gets the wheels. */
    public TimePickerBuilder setLayoutRes(@LayoutRes int res, CustomListener listener) {
        options.layoutRes = res;
        options.customListener = listener;
        return this;
    }

    /** A pick-up time: no time before the range's start or after its end is offered. */
    public TimePickerBuilder setTake(boolean take) {
        options.take = take;
        return this;
    }

    /** A return time: no time before the range's start or after its end is offered. */
    public TimePickerBuilder setReturn(boolean ret) {
        options.ret = ret;
        return this;
    }

    /** The car rental's times: minutes in half-hour steps (else pick-up/return times use quarter hours). */
    public TimePickerBuilder setTravel(boolean travel) {
        options.travel = travel;
        return this;
    }

    /** Only the hours from setStartEndHour are offered. */
    public TimePickerBuilder setFilterHour(boolean filterHour) {
        options.filterHour = filterHour;
        return this;
    }

    /** The opening hours, both included (an end of 24 counts as 23). */
    public TimePickerBuilder setStartEndHour(int startHour, int endHour) {
        options.startHour = startHour;
        options.endHour = endHour;
        return this;
    }

    /** Only the range start's minute is offered. */
    public TimePickerBuilder setFilterMinute(boolean filterMinute) {
        options.filterMinute = filterMinute;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(options);
    }
}
