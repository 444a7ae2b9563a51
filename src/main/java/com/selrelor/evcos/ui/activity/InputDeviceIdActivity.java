/*
 * Lets the user start charging by typing a terminal number instead of scanning. A non-empty
 * trimmed number goes to QrCodeActivity.applyCharge with the input apply type, which is the same
 * request path a scan uses.
 */
package com.selrelor.evcos.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.ToastUtil;

/**
 * 输入终端编号充电 (扫码不便时)
 */
@Route(path = "/evcos/InputDeviceIdActivity")
public class InputDeviceIdActivity extends BaseNewActivity implements View.OnClickListener {

    private EditText etDeviceId;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_input_device_id;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        etDeviceId = findViewById(R.id.et_device_id);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_confirm) {
            String deviceId = etDeviceId.getText().toString().trim();
            // Input made only of spaces counts as empty and only shows the hint.
            if (TextUtils.isEmpty(deviceId)) {
                ToastUtil.showToast(getString(R.string.evcos_input_device_id_hint));
                return;
            }
            // No operator type is known yet, so it is null; if the terminal has several operators,
            // applyCharge asks the user to pick one. This screen stays open underneath.
            QrCodeActivity.applyCharge(this, deviceId, null, QrCodeActivity.APPLY_TYPE_INPUT);
        }
    }
}
