/*
 * Shows a bottom-anchored, full-width dialog with two wheels for choosing a rental length of 0 to
 * 90 days and 0 to 23 hours, and reports the pick on confirm. The two selection fields are the
 * shared state. showPicker seeds them and the wheels, the wheel listeners update them and correct
 * the other wheel, and the confirm button hands them to the callback set through
 * setSelectCallback. When the wheels are turned, the listeners keep the pick from being 0 days 0
 * hours and hold hours at 0 while 90 days is chosen.
 */
package com.selrelor.travel.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.selrelor.dayango.R;

import java.util.ArrayList;
import java.util.List;

public class ImmediateRentTimePicker extends Dialog implements View.OnClickListener{

    private TextView mTvCancel, mTvConfirm;
    private WheelView mWvDay, mWvHours;

    private List<String> mWmDayLists = new ArrayList<>();
    private List<String> mWmHoursList = new ArrayList<>();

    /**
     * Selected day wheel index, which equals the day count because entry i reads i days.
     */
    private int mSelectDayCurrent = 0;
    /**
     * Starts at 1 so the default pick is 0 days 1 hour rather than zero.
     */
    private int mSelectHoursCurrent = 1;

    private OnTimeSelectCallback mOnTimeSelectCallback;

    public ImmediateRentTimePicker(@NonNull Context context) {
        super(context, R.style.SheetDialogStyle);
        setContentView(R.layout.dialog_immediate_rent_timepicker_layout);
        getWindow().setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mWvDay = (WheelView)findViewById(R.id.wv_day);
        mWvHours = (WheelView)findViewById(R.id.wv_hours);

        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

        setPicker();
    }

    private void setPicker(){
        if (mWmDayLists == null || mWmDayLists.size() < 1) {
            // Builds 91 labels, 0 through 90 days, so index i shows i; the lists start empty, so
            // each guard fills its list the one time setPicker runs from the constructor.
            for (int i = 0; i <= 90 ; i++) {
                mWmDayLists.add(i + "天");
            }
        }
        mWvDay.setAdapter(new ArrayWheelAdapter(mWmDayLists));
        mWvDay.setCurrentItem(mSelectDayCurrent);

        if (mWmHoursList == null || mWmHoursList.size() < 1) {
            for (int i = 0; i <= 23 ; i++) {
                mWmHoursList.add(i + "小时");
            }
        }

        mWvHours.setAdapter(new ArrayWheelAdapter(mWmHoursList));
        mWvHours.setCurrentItem(mSelectHoursCurrent);

        mWvDay.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mSelectDayCurrent = index;
                // Scrolling days to 0 while hours is also 0 bumps days to 1; reaching 90 days
                // forces the hour wheel and field to 0, so a 90-day pick carries no extra hours.
                if (mSelectDayCurrent == 0) {
                    checkDayOrHours(true);
                    return;
                } else if(mSelectDayCurrent == 90){
                    mWvHours.setCurrentItem(0);
                    mSelectHoursCurrent = 0;
                    return;
                }
            }
        });
        mWvHours.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mSelectHoursCurrent = index;
                // Hours at 0 while days is 0 is bumped to 1 hour; any other hour chosen while days
                // is 90 snaps back to 0.
                if (mSelectHoursCurrent == 0) {
                    checkDayOrHours(false);
                    return;
                } else if(mSelectDayCurrent == 90){
                    mWvHours.setCurrentItem(0);
                    mSelectHoursCurrent = 0;
                    return;
                }
            }
        });
    }

    public ImmediateRentTimePicker setSelectCallback(OnTimeSelectCallback callback){
        this.mOnTimeSelectCallback = callback;
        return this;
    }

    /**
     * Seeds both selections and wheels, then shows the dialog; a request for 0 days 0 hours
     * becomes 0 days 1 hour, e.g. showPicker(0, 0) opens at 0 and 1. Values are used directly as
     * wheel indices, so day should be 0 to 90 and hours 0 to 23.
     */
    public void showPicker(int day, int hours){
        if (day == hours && day == 0) {
            hours = 1;
        }
        mSelectDayCurrent = day;
        mSelectHoursCurrent = hours;
        if (mWvDay != null) {
            mWvDay.setCurrentItem(mSelectDayCurrent);
        }
        if (mWvHours != null) {
            mWvHours.setCurrentItem(mSelectHoursCurrent);
        }
        show();
    }

    /**
     * Acts only when both counts are 0, moving the wheel the user just turned, named by isDay, to
     * 1 so the rejected zero is replaced on that same wheel.
     */
    private void checkDayOrHours(boolean isDay){
        if (mSelectHoursCurrent == 0 && mSelectDayCurrent == 0) {
           if (isDay) {
               mWvDay.setCurrentItem(1);
               mSelectDayCurrent = 1;
           } else {
               mWvHours.setCurrentItem(1);
               mSelectHoursCurrent = 1;
           }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Reports the stored counts rather than re-reading the wheels; a callback must be
                // set through setSelectCallback before confirm is tapped.
                mOnTimeSelectCallback.onTimeSelected(mSelectDayCurrent,mSelectHoursCurrent);
                dismiss();
                break;
        }
    }

    /**
     * 时间选中回调接口
     */
    public interface OnTimeSelectCallback{

        /**
         * @param day 天
         * @param hour 小时
         */
        void onTimeSelected(int day,int hour);
    }

}
