/*
 * Shows the branch car described by mParamBean and lets the user choose a rent length in days and
 * hours through ImmediateRentTimePicker. The picker callback writes mDay and mHours and refreshes
 * the label. Booking needs a login and a passed user check. After that, the length is stored in
 * the same bean and the bean is routed to the order confirmation page.
 */
package com.selrelor.travel.ui.activity;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.travel.model.ImmediateParamBean;
import com.selrelor.travel.view.ImmediateRentTimePicker;

/**
 * 即时用车预订: the car picked at a branch, with how long to rent it; booking checks the user
 * (business type "5") and goes on to the order confirmation with the rent time in milliseconds.
 */
@Route(path = "/travel/ImmediateBookingCarActivity")
public class ImmediateBookingCarActivity extends BaseNewActivity {

    /**
     * One hour is 3,600,000 ms; the L suffix makes the constant a long.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Autowired(name = ImmediateParamBean.IMMEDIATE_PARAM_KEY)
    ImmediateParamBean mParamBean;

    private TextView mTvRentTime;
    private ImmediateRentTimePicker mRentTimePicker;
    /**
     * The rent length starts at 0 days and 1 hour. The picker is reopened with these values, so it
     * shows the last choice.
     */
    private int mDay = 0;
    private int mHours = 1;

    @Override
    protected int setContentViewId() {
        return R.layout.travel_activity_immediate_booking_car;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("预订车辆");
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ImageView ivCar = findViewById(R.id.iv_car);
        if (!TextUtils.isEmpty(mParamBean.getVehicleImg())) {
            GlideImageLoader.loadSmallImage(this, ivCar, mParamBean.getVehicleImg());
        }
        ((TextView) findViewById(R.id.tv_car_plate)).setText(mParamBean.getVehiclePlate());
        ((TextView) findViewById(R.id.tv_car_modle)).setText(mParamBean.getVehicleType());
        ((TextView) findViewById(R.id.tv_car_color)).setText(mParamBean.getVehicleColor());
        ((TextView) findViewById(R.id.tv_car_seat)).setText(mParamBean.getVehicleSeat());
        ((TextView) findViewById(R.id.tv_car_endurance)).setText(String.format("续航%skm", mParamBean.getVehicleEndurance()));
        ((TextView) findViewById(R.id.tv_pick_city)).setText(mParamBean.getPickCity());
        ((TextView) findViewById(R.id.tv_pick_branch)).setText(mParamBean.getPickBranch());
        mTvRentTime = findViewById(R.id.tv_rent_time);
        showRentTime();
        // The callback stores day and hour before showRentTime reads them, so the label always
        // matches the stored choice.
        mRentTimePicker = new ImmediateRentTimePicker(this).setSelectCallback((day, hour) -> {
            mDay = day;
            mHours = hour;
            showRentTime();
        });
        findViewById(R.id.ll_rent_time).setOnClickListener(v -> mRentTimePicker.showPicker(mDay, mHours));
        findViewById(R.id.tv_booking).setOnClickListener(v -> {
            // Without a login nothing else happens on this tap.
            if (!isUserLogin()) {
                return;
            }
            // The user check for business type "5" runs first. Only its callback calls closeDialog
            // and moves on, so the route below is reached only through that callback.
            httpCheckUser("5", () -> {
                closeDialog();
                // Rent time goes out as milliseconds in a string. For 1 day 3 hours that is (1 *
                // 24 + 3) * 3,600,000 = 97,200,000. The 24L makes the sum a long before the
                // multiplication.
                mParamBean.setRentTime(String.valueOf((mDay * 24L + mHours) * HOUR));
                // The updated bean is passed on under the same key, so the next page receives the
                // car, the branch and the rent time together.
                ARouter.getInstance().build("/travel/ImmediateOrderSureInfoActivity")
                        .withSerializable(ImmediateParamBean.IMMEDIATE_PARAM_KEY, mParamBean).navigation(this);
            });
        });
    }

    private void showRentTime() {
        // With days, both parts show, for example 1天3小时; with 0 days only the hours show, for
        // example 5小时.
        mTvRentTime.setText(mDay > 0 ? String.format("%d天%d小时", mDay, mHours) : String.format("%d小时", mHours));
    }

    @Override
    protected void httpGetData() {
    }
}
