/*
 * Edits the user's vehicle. The plate and model start from the "vehiclePlate" and "vehicleModel"
 * extras. The model is changed by opening the car-selection screen, whose choice arrives as a
 * SelectCarModelEvent. Saving checks that both values are non-empty, sends them to the server and
 * closes on status "10000".
 */
package com.selrelor.dayango.ui.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.SelectCarModelEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的车辆: 车牌号 + 车型 (车型从品牌/车型列表选择)
 */
@Route(path = "/getngo/VehicleInfoActivity")
public class VehicleInfoActivity extends BaseNewActivity {
    private EditText etPlate;
    private TextView tvModel;

    /**
     * Writes the chosen model into tvModel, which clickSave later reads back as the value to save;
     * MAIN mode keeps this view update on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectCarModelEvent(SelectCarModelEvent event) {
        tvModel.setText(event.carModel);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_vehicle_info;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_vehicle_info));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        etPlate = findViewById(R.id.et_plate);
        tvModel = findViewById(R.id.tv_model);
        etPlate.setText(getIntent().getStringExtra("vehiclePlate"));
        tvModel.setText(getIntent().getStringExtra("vehicleModel"));
        // Only opens the selection screen; the chosen model comes back through
        // selectCarModelEvent, not through an activity result.
        tvModel.setOnClickListener(v -> goActivity("/getngo/AccountSelectCarActivity"));
        findViewById(R.id.tv_save).setOnClickListener(v -> clickSave());
    }

    @Override
    protected void httpGetData() {
    }

    private void clickSave() {
        // The plate is trimmed and upper-cased, so "ab 123 " is sent as "AB 123".
        String plate = etPlate.getText().toString().trim().toUpperCase();
        // The model has no separate field; the label's text is the value that gets saved.
        String model = tvModel.getText().toString().trim();
        if (TextUtils.isEmpty(plate)) {
            showToast(R.string.wm_vehicle_plate_empty);
            return;
        }
        if (TextUtils.isEmpty(model)) {
            showToast(R.string.wm_vehicle_model_empty);
            return;
        }
        showDialog();
        addSubscribe(Api.getInstance().saveCarInfo(model, plate)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            finish();
                        } else {
                            // On failure the screen stays open and shows the server's message.
                            showToast(result.msg);
                        }
                    }
                }));
    }
}
