/*
 * Recovers a password in two steps: the user requests an SMS code for an 11-character phone
 * number, then submits the phone and code for verification. Requesting a code starts a 60-second
 * countdown that disables the code button. A verified code sends the phone and code on to the
 * set-password screen and closes this one. The phone field may be prefilled from the intent, and
 * spaces are stripped wherever the number is read.
 */
package com.selrelor.dayango.ui.activity;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;

/**
 * 忘记密码: 手机号 + 短信验证码, 校验通过后去设置新密码
 */
@Route(path = "/getngo/UserForgetPasswordActivity")
public class UserForgetPasswordActivity extends BaseNewActivity {
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    /**
     * Set only once a code has been sent and null before that, which onDestroy checks.
     */
    private CountDownTimer mTimer;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_user_forget_password;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_forget_password));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvCode = findViewById(R.id.tv_code);
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // Spaces are removed so a formatted number can pass the 11-character check.
            etPhone.setText(phone.replaceAll(" ", ""));
        }
        tvCode.setOnClickListener(v -> clickGetCode());
        findViewById(R.id.tv_next).setOnClickListener(v -> clickNext());
    }

    @Override
    protected void httpGetData() {
    }

    private String getPhone() {
        // Read fresh from the field on every call, so each check and request uses the current
        // text; for example "123 4567 8901" becomes "12345678901", which has length 11.
        return etPhone.getText().toString().replaceAll(" ", "");
    }

    private void clickGetCode() {
        // Only the length after stripping spaces is checked here.
        if (getPhone().length() != 11) {
            showToast(R.string.wm_phone_error);
            return;
        }
        addSubscribe(Api.getInstance().smsSend(getPhone(), UserLoginActivity.TYPE_VERIFY_CODE_PASSWORD)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onNext(Result result) {
                        if ("10000".equals(result.status)) {
                            // The countdown starts only after the server accepts the send with
                            // status "10000"; a rejected send leaves the button enabled.
                            startCountDown();
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }

    private void startCountDown() {
        // Disabled for the whole countdown, so repeated taps cannot request more codes until
        // onFinish enables it again.
        tvCode.setEnabled(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds; for example 45300 ms left displays 45.
                tvCode.setText(String.format(getString(R.string.wm_code_countdown), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                tvCode.setEnabled(true);
                tvCode.setText(R.string.wm_get_code);
            }
        }.start();
    }

    private void clickNext() {
        final String code = etCode.getText().toString().trim();
        if (getPhone().length() != 11) {
            showToast(R.string.wm_phone_error);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.wm_code_empty);
            return;
        }
        showDialog();
        addSubscribe(Api.getInstance().verifyCode(getPhone(), code)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            // Passes the phone and the verified code, which
                            // UserSetPasswordActivity reads as its "phone" and "code" extras.
                            ARouter.getInstance().build("/getngo/UserSetPasswordActivity")
                                    .withString("phone", getPhone())
                                    .withString("code", code)
                                    .navigation(UserForgetPasswordActivity.this);
                            // Finishing here removes this screen, so going back from the next
                            // screen does not return to it.
                            finish();
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks that would otherwise keep updating tvCode after the
        // screen is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
