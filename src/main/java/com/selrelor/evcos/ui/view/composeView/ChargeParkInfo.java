/*
 * A compound card that inflates its own layout and switches between a no-park placeholder and a
 * content area. The content area shows a vehicle plate and model, or a prompt to enter one when no
 * plate is known. Callers pick the state with showNoPark or setCarInfoData. Both rely on child
 * views bound in onFinishInflate, so that must have run first. Tapping the content area logs an
 * analytics event and opens the vehicle info screen through ARouter, passing the stored plate and
 * model only when a plate exists.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.UserVehicleInfoData;
import com.selrelor.dayango.util.WMAnalyticsUtils;

public class ChargeParkInfo extends RelativeLayout implements View.OnClickListener {
    private View vNoPark;
    private RelativeLayout rlContent;
    private TextView tvCarPlate;
    private TextView tvCarDes;
    private TextView tvNoInputCar;
    private LinearLayout llCarIno;
    private UserVehicleInfoData mCarInfo;

    public ChargeParkInfo(Context context) {
        this(context, null);
    }

    public ChargeParkInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeParkInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with this as the parent, so the layout's views become children of this
     * RelativeLayout rather than a separate tree.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_park_info_layout, this);
    }

    /**
     * Child lookups happen here rather than in init, and only the content area gets a click
     * listener, which routes to onClick.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        vNoPark = findViewById(R.id.v_no_park_info);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
        rlContent.setOnClickListener(this);
        tvCarPlate = (TextView) findViewById(R.id.tv_car_plate);
        tvCarDes = (TextView) findViewById(R.id.tv_car_des);
        llCarIno = (LinearLayout) findViewById(R.id.ll_car_info);
        tvNoInputCar = (TextView) findViewById(R.id.tv_no_car_input);
    }


    public void showNoPark() {
        rlContent.setVisibility(GONE);
        vNoPark.setVisibility(VISIBLE);
    }

    /**
     * Keeps the record for the later click handler, then redraws. Null is accepted and shows the
     * enter-a-vehicle prompt.
     */
    public void setCarInfoData(UserVehicleInfoData carInfo) {
        mCarInfo = carInfo;
        showCarInfUI();
    }

    private void showCarInfUI() {
        rlContent.setVisibility(VISIBLE);
        vNoPark.setVisibility(GONE);
        // A null record, a null car or an empty plate all count as no vehicle. For example, a car
        // whose model is set but whose plate is "" still shows the prompt and hides the plate row.
        if (mCarInfo == null || mCarInfo.car == null || TextUtils.isEmpty(mCarInfo.car.vehiclePlate)) {
            llCarIno.setVisibility(GONE);
            tvNoInputCar.setVisibility(VISIBLE);
        } else {
            llCarIno.setVisibility(VISIBLE);
            tvNoInputCar.setVisibility(GONE);
            tvCarPlate.setText(mCarInfo.car.vehiclePlate);
            tvCarDes.setText(mCarInfo.car.vehicleModel);
        }
    }

    public RelativeLayout getRlContent() {
        return rlContent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_content:
                clickCarContentLayout();
                break;
        }

    }

    private void clickCarContentLayout() {
        WMAnalyticsUtils.onEvent("3007007");
        // Uses the same no-vehicle test as showCarInfUI, so the screen opened matches what the
        // card showed. Without a plate, the route is opened with no extras.
        if (mCarInfo == null
                || mCarInfo.car == null
                || TextUtils.isEmpty(mCarInfo.car.vehiclePlate)) {
            ARouter.getInstance().build("/getngo/VehicleInfoActivity").navigation();
        } else {
            ARouter.getInstance().build("/getngo/VehicleInfoActivity")
                    .withString("vehiclePlate",mCarInfo.car.vehiclePlate)
                    .withString("vehicleModel",mCarInfo.car.vehicleModel)
                    .navigation();
        }

    }
}
