/*
 * Sets a new password for the phone and verification code received in the intent. The password
 * must have at least MIN_PASSWORD_LENGTH characters after trimming and must match the repeat
 * field; then the phone, code and password go to the server. On success it shows a toast, posts a
 * SetPasswordEvent for listeners and closes.
 */
package com.selrelor.dayango.ui.activity;

import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.SetPasswordEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置新密码 (手机号 + 已校验的验证码)
 */
@Route(path = "/getngo/UserSetPasswordActivity")
public class UserSetPasswordActivity extends BaseNewActivity {
    /**
     * Measured after trimming, so leading and trailing spaces do not count; "  abcd1234  " has
     * length 8 and passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 8;
    private String mPhone;
    private String mCode;
    private EditText etPassword;
    private EditText etPasswordAgain;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_user_set_password;
    }

    @Override
    protected void initVariable() {
        // Read from the "phone" and "code" extras, the names UserForgetPasswordActivity supplies
        // when it opens this screen.
        mPhone = getIntent().getStringExtra("phone");
        mCode = getIntent().getStringExtra("code");
        checkArg(mPhone);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_set_password));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        etPassword = findViewById(R.id.et_password);
        etPasswordAgain = findViewById(R.id.et_password_again);
        findViewById(R.id.tv_commit).setOnClickListener(v -> clickCommit());
    }

    @Override
    protected void httpGetData() {
    }

    private void clickCommit() {
        String password = etPassword.getText().toString().trim();
        // Length is checked before equality, so a short password reports "too short" even when
        // both fields match.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            showToast(R.string.wm_password_too_short);
            return;
        }
        // Both fields are trimmed before comparing, so they still match when only surrounding
        // spaces differ.
        if (!password.equals(etPasswordAgain.getText().toString().trim())) {
            showToast(R.string.wm_password_not_same);
            return;
        }
        showDialog();
        addSubscribe(Api.getInstance().setPassword(mPhone, mCode, password)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Any other status keeps the screen open with the server's message so the
                        // user can try again.
                        if ("10000".equals(result.status)) {
                            showToast(R.string.wm_set_password_success);
                            EventBus.getDefault().post(new SetPasswordEvent());
                            finish();
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }
}
