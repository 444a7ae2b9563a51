/*
 * Runs the phone login screen, with a verification-code mode and a password mode that share the
 * second input field. Text watchers and the agreement checkbox call the check methods, which
 * colour the underlines and enable or disable the login button. Login chains three requests:
 * login, which stores a provisional current user, then the init settings call, then the account
 * fetch, which confirms the user or clears it. The loading dialog opened at login stays up across
 * that chain. MyHandler runs the 60-second resend countdown and the login toast.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.ApplicationInitInfo;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.LoginInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.event.GetAppInitDataCompleteEvent;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.pojo.event.SetPasswordEvent;
import com.selrelor.dayango.pojo.event.UpdateUserInfoUIEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.XEditText;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.ButtonUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.netcar.entity.NetCarUpdataUserAuthEvent;
import com.view.dialog.CommonDialogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录页面
 */
@Route(path = "/getngo/UserLoginActivity")
public class UserLoginActivity extends BaseNewActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 验证码登录
     */
    public static final String TYPE_VERIFY_CODE_LOGIN = "1";
    /**
     * 密码登录
     */
    public static final String TYPE_VERIFY_CODE_PASSWORD = "2";
    /**
     * The trimmed text is compared with this length including any spaces, because spaces are
     * stripped only when the number is sent to the server.
     */
    private final int PHONE_LENGTH = 13;
    /**
     * This is 4 in code mode and 16 in password mode. It sets the input length filter, and in code
     * mode the code must be exactly this long.
     */
    private int CODE_LENGTH = 4;
    private final int PASSWORD_MIN_LENGTH = 8;
    /**
     * This is the message `what` for countdown ticks. It matches the literal 0 used with
     * obtainMessage and hasMessages elsewhere.
     */
    private final int REFUSH_TIME = 0;
    /**
     * This message `what` makes MyHandler show the login-success toast.
     */
    private final int LOGIN_TOAST = 2;

    /**
     * A delivered SetPasswordEvent closes this page through onBackPressed, so the caller still
     * gets RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPasswordEvent(SetPasswordEvent event) {
        onBackPressed();
    }

    /**
     * 手机号码
     */
    private XEditText etPhone;

    /**
     * 验证码
     */
    private XEditText etCode;

    private TextView tvTitle, tvLogin, tvCode, tvForget, tvPassword;
    private CheckBox cbAgreement;
    private ImageView ivPwdShow;

    private View viewLinePhone, viewLineCode;

    /**
     * 记录密码
     */
    private String mPasswordStr = "";

    /**
     * One handler carries the countdown messages, the login toast and the delayed keyboard popup.
     */
    private final MyHandler mHandler = new MyHandler(this);

    @Override
    protected void initVariable() {
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_user_login;
    }

    @Override
    protected void initStatusBar() {
        ImmersionBar.with(this).barColor(R.color.getngo_ffffff).autoDarkModeEnable(true).fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void initTitle() {
    }

    /**
     * Finds the views, wires every click target to onClick, and attaches watchers that re-check
     * input after each edit.
     */
    @Override
    protected void initView() {
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        viewLinePhone = findViewById(R.id.view_line_phone);
        viewLineCode = findViewById(R.id.view_line_code);
        tvTitle = findViewById(R.id.tv_login_title);
        tvLogin = findViewById(R.id.tv_login);
        tvCode = findViewById(R.id.tv_code);
        tvForget = findViewById(R.id.tv_forget_password);
        tvPassword = findViewById(R.id.tv_password_login);
        ivPwdShow = findViewById(R.id.iv_password_show);
        cbAgreement = findViewById(R.id.cb_agreement);
        cbAgreement.setOnCheckedChangeListener(this);
        etPhone.setFocusable(true);
        //请求获取焦点
        etPhone.requestFocus();
        etPhone.setOnClickListener(this);
        etCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvCode.setOnClickListener(this);
        tvForget.setOnClickListener(this);
        tvPassword.setOnClickListener(this);
        ivPwdShow.setOnClickListener(this);
        findViewById(R.id.tv_rule_member).setOnClickListener(this);
        findViewById(R.id.tv_rule_conceal).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);

        // Only afterTextChanged is used, so each check sees the final text of the edit.
        etPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPhone();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkCode();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });

        // Setting the last login phone fires the watcher, so checkPhone runs here. The cursor then
        // moves to the end of the text.
        etPhone.setText(DataUtil.getLastLoginPhone());
        etPhone.setSelection(getPhoneText().length());
        refreshLoginEnable();
        // The keyboard is opened after a 200 ms delay rather than at once.
        mHandler.postDelayed(() -> KeyBoardUtils.showKeyboard(UserLoginActivity.this), 200L);
        // This is the enter animation. onBackPressed plays the matching exit animation.
        overridePendingTransition(R.anim.popup_enter, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
    }

    /**
     * The keyboard is hidden before the super call, while the activity is still valid.
     */
    @Override
    public void onStop() {
        KeyBoardUtils.hideKeyBoard(this);
        super.onStop();
    }

    /**
     * The activity closes without calling super and always returns RESULT_OK with an empty intent.
     * Every close path goes through here, including close, successful login and SetPasswordEvent.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent());
        finish();
        overridePendingTransition(R.anim.noanim, R.anim.popup_exit);
    }

    /**
     * A RESULT_OK answer to request code 1 closes this page too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            finish();
        }
    }

    /**
     * 获取输入的手机号
     */
    private String getPhoneText() {
        // Only outer whitespace is trimmed. Inner spaces count toward PHONE_LENGTH.
        return etPhone.getText().toString().trim();
    }

    /**
     * 获取输入的验证码
     */
    private String getCodeText() {
        return etCode.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        // Tapping a field shows its cursor. Opening a rule page hides both cursors.
        switch (view.getId()) {
            case R.id.et_code:
                etCode.setCursorVisible(true);
                break;
            case R.id.et_phone:
                etPhone.setCursorVisible(true);
                break;
            case R.id.iv_close:
                WMAnalyticsUtils.onEvent("3023001");
                KeyBoardUtils.hideKeyBoard(this);
                onBackPressed();
                break;
            case R.id.iv_password_show:
                // The eye icon's selected state switches the second field between plain and masked
                // text. Moving the cursor to the end keeps it from jumping to the start.
                ivPwdShow.setSelected(!ivPwdShow.isSelected());
                etCode.setTransformationMethod(ivPwdShow.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                etCode.setSelection(getCodeText().length());
                break;
            case R.id.tv_code:
                WMAnalyticsUtils.onEvent("3023004");
                clickGetCode();
                break;
            case R.id.tv_forget_password:
                Bundle bundle = new Bundle();
                bundle.putString("phone", getPhoneText());
                PageJumpUtil.goActivity("/getngo/UserForgetPasswordActivity", bundle);
                break;
            case R.id.tv_login:
                // Without a network the tap ends here after a toast. Otherwise rapid repeat taps
                // are dropped before a request is sent.
                if (!AppUtils.isNetworkConnectedHasToast(this)) {
                    return;
                }
                if (!ButtonUtils.isFastDoubleClickNoToast(R.id.tv_login)) {
                    clickUserLogin();
                }
                break;
            case R.id.tv_password_login:
                // Flipping the selected state switches modes. The new state drives every label,
                // hint, visibility and length rule below.
                tvPassword.setSelected(!tvPassword.isSelected());
                tvPassword.setText(getString(tvPassword.isSelected() ? R.string.wm_verify_code_login : R.string.wm_password_login));
                tvForget.setVisibility(tvPassword.isSelected() ? View.VISIBLE : View.GONE);
                etCode.setHint(getString(tvPassword.isSelected() ? R.string.wm_password : R.string.wm_verify_code));
                tvTitle.setText(getString(tvPassword.isSelected() ? R.string.wm_password_login : R.string.wm_verify_code_login));
                tvCode.setVisibility(tvPassword.isSelected() ? View.GONE : View.VISIBLE);
                ivPwdShow.setVisibility(tvPassword.isSelected() ? View.VISIBLE : View.GONE);
                // For example, password mode gives 8 * 2 = 16 as the maximum length, and code mode
                // goes back to 4.
                CODE_LENGTH = tvPassword.isSelected() ? PASSWORD_MIN_LENGTH * 2 : 4;
                etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
                // Leaving password mode saves the typed password and clears the field for a code.
                // Entering password mode restores it with masking that follows the eye icon. Each
                // setText fires checkCode.
                if (!tvPassword.isSelected()) {
                    mPasswordStr = getCodeText();
                    etCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    etCode.setText("");
                } else {
                    etCode.setTransformationMethod(ivPwdShow.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                    etCode.setText(mPasswordStr);
                    etCode.setSelection(mPasswordStr.length());
                }
                break;
            case R.id.tv_rule_conceal:
                etPhone.setCursorVisible(false);
                etCode.setCursorVisible(false);
                WMAnalyticsUtils.onEvent("3023003");
                PageJumpUtil.goWebUrl(this, "隐私协议", H5Config.H5_USER_PRIVACY_URL, "privacyRule", false);
                break;
            case R.id.tv_rule_member:
                etPhone.setCursorVisible(false);
                etCode.setCursorVisible(false);
                WMAnalyticsUtils.onEvent("3023002");
                PageJumpUtil.goWebUrl(this, "会员协议", H5Config.H5_USER_RULE_URL, "memberRule", false);
                break;
            default:
                break;
        }
    }

    /**
     * 点击获取验证码
     */
    private void clickGetCode() {
        // An empty or wrong-length number only shows a toast and sends no request.
        if (TextUtils.isEmpty(getPhoneText())) {
            ToastUtil.showToast(R.string.wm_phone_not_empty);
            etPhone.setFocusable(true);
            return;
        }
        if (getPhoneText().length() != PHONE_LENGTH) {
            ToastUtil.showToast(R.string.wm_input_right_phone);
            etPhone.setFocusable(true);
            return;
        }
        // The focus moves to the code field before the request, so the user can type the code
        // next.
        etCode.setFocusable(true);
        etCode.requestFocus();
        WMAnalyticsUtils.onEvent(this, "100051");
        httpGetCode();
    }


    /**
     * 点击登录
     */
    private void clickUserLogin() {
        KeyBoardUtils.hideKeyBoard(this);
        // The analytics event is logged only in code mode.
        if (!tvPassword.isSelected()) {
            Map<String, String> map = new HashMap<>();
            WMAnalyticsUtils.onEvent("03023005", map);
        }
        httpUserLogin();
    }

    /**
     * 网络请求 获取验证码
     */
    private void httpGetCode() {
        showDialog();
        // The spaces are removed from the phone before sending. The request type is the code-login
        // constant.
        addSubscribe(Api.getInstance().smsSend(getPhoneText().replaceAll(" ", ""), TYPE_VERIFY_CODE_LOGIN).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                closeDialog();
                ToastUtil.showToast(R.string.http_no_net_tip);
            }

            @Override
            public void onNext(Result result) {
                closeDialog();
                // Only status "10000" starts the countdown. Any other status shows the server
                // message and leaves the button as it is.
                if ("10000".equals(result.status)) {
                    ToastUtil.showToast(R.string.wm_vrify_code_send);
                    if (mHandler != null) {
                        // Any running countdown is cancelled so that two countdowns never run at
                        // once.
                        mHandler.removeMessages(REFUSH_TIME);
                    }
                    tvCode.setEnabled(false);
                    // The first tick comes after 1 s with arg1 = 60. MyHandler decrements it, so
                    // the label first reads 59s.
                    Message m = mHandler.obtainMessage(0);
                    m.arg1 = 60;
                    mHandler.sendMessageDelayed(m, 1000);
                } else {
                    ToastUtil.showToast(result.msg);
                }
            }
        }));
    }

    /**
     * 网络请求 用户登陆
     */
    private void httpUserLogin() {
        showDialog(getString(R.string.wm_logining));
        // In code mode the code goes in the second argument and the password is null. In password
        // mode it is the other way round, with type "2".
        addSubscribe(Api.getInstance().login(getPhoneText().replaceAll(" ", ""), tvPassword.isSelected() ? null : getCodeText(), tvPassword.isSelected() ? TYPE_VERIFY_CODE_PASSWORD : TYPE_VERIFY_CODE_LOGIN, tvPassword.isSelected() ? getCodeText() : null).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result<LoginInfo>>(this) {
            @Override
            public void onError(Throwable throwable) {
                closeDialog();
                ToastUtil.showToast(R.string.http_no_net_tip);
            }

            @Override
            public void onNext(Result<LoginInfo> result) {
                // The dialog is not closed on this path. It stays up until httpGetUserInfo
                // finishes.
                if ("10000".equals(result.status) && result.data != null) {

                    WMAnalyticsUtils.onEvent(MyApplication.getContext(),"100052");
                    //登陆返回一些登录信息
                    NewUserInfo userInfo = new NewUserInfo();
                    userInfo.setPhone(getPhoneText().replaceAll(" ", ""));
                    userInfo.setId(result.data.userId);
                    userInfo.setUserToken(result.data.token);
                    // Storing the user id and token first lets the next requests run as this user.
                    // httpGetUserInfo also reads the phone back from it.
                    DataUtil.setCurrentUser(userInfo);
                    // Login is not finished yet. The account fetch decides whether this user is
                    // kept.
                    httpinitializeV2();
                } else if ("10124".equals(result.status)) {
                    closeDialog();
                    CommonDialogUtil.showCustomNoCancelDialog(UserLoginActivity.this, getString(R.string.wm_tip), result.msg, getString(R.string.wm_know)).show();
                } else {
                    // Other statuses show a toast and mark the code underline in the error colour.
                    closeDialog();
                    ToastUtil.showToast(result.msg);
                    viewLineCode.setBackgroundResource(R.color.getngo_ff384a);
                }

            }
        }));
    }


    /**
     * 初始化基础设置
     */
    private void httpinitializeV2() {
        // Success and failure both continue to httpGetUserInfo. Only success saves the init data.
        addSubscribe(Api.getInstance2().initializeV2("1").compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<ApplicationInitInfo>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                httpGetUserInfo();
            }

            @Override
            public void onNext(ApplicationInitInfo data) {
                DataUtil.setApplicationInit(data);
                httpGetUserInfo();
            }
        }));
    }


    /**
     * 网络请求 获取用户信息
     */
    private void httpGetUserInfo() {

        // The request is built with its own schedulers and a plain Subscriber, then registered
        // through addSubscription.
        Subscription subscription = Api.getInstance().getUserAccount(getCurrentUser().getPhone()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Result<HttpUserInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                // Clearing the provisional user on any failure means a failed fetch leaves nobody
                // logged in.
                DataUtil.clearCurrentUser();
                showToast(R.string.http_no_net_tip);
                closeDialog();
            }

            @Override
            public void onNext(Result<HttpUserInfo> result) {
                // The dialog opened in httpUserLogin is closed here, whatever the status.
                closeDialog();
                if ("10000".equals(result.status) && result.data != null) {
                    // The toast goes through the handler queue, so it is shown after this callback
                    // returns.
                    mHandler.sendEmptyMessage(LOGIN_TOAST);
                    //刷新用户信息
                    DataUtil.updateCurrentUser(result.data);
                    EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                    EventBus.getDefault().post(new LoginEvent());
                    EventBus.getDefault().post(new GetAppInitDataCompleteEvent());
                    EventBus.getDefault().post(new NetCarUpdataUserAuthEvent());
                    // The real-name setting is fetched only when the account has no identity card
                    // value.
                    if (TextUtils.isEmpty(result.data.msg.identityCard)) {
                        httpGetIsForceRealNameAuth();
                    }
                    // The push alias is set to the logged-in phone number. The callback only logs
                    // the result.
                    JPushInterface.setAlias(mContext, getCurrentUser().getPhone(), new TagAliasCallback() {
                        @Override
                        public void gotResult(int code, String alias, Set<String> tags) {
                            LogUtil.e("Jpush注册成功 状态码1 -->" + code + "状态码2-->" + alias + "状态码3-->" + tags);
                        }
                    });
                    // The page closes with RESULT_OK once login completes.
                    onBackPressed();
                } else {
                    DataUtil.clearCurrentUser();
                    showToast(result.msg);
                }
            }
        });
        addSubscription(subscription);
    }

    /**
     * 是否强制实名认证
     */
    private void httpGetIsForceRealNameAuth() {
        // The null argument to the subscriber differs from the other calls, which pass this
        // activity. Errors keep the default handling.
        addSubscribe(Api.getInstance2().isForceRealNameAuthentication("1").compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>(null) {
            @Override
            public void onNext(Result data) {
                // The flag is updated only when the payload is a Boolean. Anything else leaves the
                // stored value unchanged.
                if (data != null && data.data instanceof Boolean) {
                    MyApplication.isNetcarForceAuth = (Boolean) data.data;
                }
            }
        }));
    }

    /**
     * 检查是否输入了正确的手机号
     */
    private void checkPhone() {
        // The get-code button is enabled or disabled only when no countdown message is pending.
        // During a countdown the handler owns its state.
        if (getPhoneText().length() != PHONE_LENGTH) {
            if (!mHandler.hasMessages(0)) {
                tvCode.setEnabled(false);
            }
            viewLinePhone.setBackgroundResource(R.color.app_line_color2);
        } else {
            if (!mHandler.hasMessages(0)) {
                tvCode.setEnabled(true);
            }
            viewLinePhone.setBackgroundResource(R.color.getngo_32d671);
        }
        refreshLoginEnable();
    }

    /**
     * 检查是否输入了正确的验证码
     */
    private void checkCode() {
        // A code must have exactly CODE_LENGTH characters, and a password at least 8. The green
        // underline marks valid input.
        if (!tvPassword.isSelected() && getCodeText().length() == CODE_LENGTH) {
            viewLineCode.setBackgroundResource(R.color.getngo_32d671);
        } else if (tvPassword.isSelected() && getCodeText().length() >= PASSWORD_MIN_LENGTH) {
            viewLineCode.setBackgroundResource(R.color.getngo_32d671);
        } else {
            viewLineCode.setBackgroundResource(R.color.app_line_color2);
        }
        refreshLoginEnable();
    }

    private void refreshLoginEnable() {
        // For example, in code mode a 13-character phone with the agreement checked and a
        // 2-character code gives a disabled button, and 4 characters enable it. In password mode 8
        // or more characters are enough.
        if (getPhoneText().length() == PHONE_LENGTH && cbAgreement.isChecked() && ((!tvPassword.isSelected() && getCodeText().length() == CODE_LENGTH) || (tvPassword.isSelected() && getCodeText().length() >= PASSWORD_MIN_LENGTH))) {
            tvLogin.setEnabled(true);
        } else {
            tvLogin.setEnabled(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        refreshLoginEnable();
    }

    /**
     * The activity is held through a weak reference. Messages that arrive after it is collected
     * fall back to the default handling.
     */
    private class MyHandler extends Handler {
        private final WeakReference<UserLoginActivity> mActivity;

        public MyHandler(UserLoginActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            UserLoginActivity activity = mActivity.get();
            if (activity == null) {
                super.handleMessage(msg);
                return;
            }
            if (msg.what == REFUSH_TIME) {
                int tc = msg.arg1;
                // A message with arg1 = 1 decrements to 0 and ends the countdown. So the label
                // goes from 59s down to 1s over about 60 seconds.
                if (--tc > 0) {
                    activity.tvCode.setText(String.format("重新获取 %ds", tc));
                    android.os.Message m = obtainMessage(0);
                    m.arg1 = tc;
                    sendMessageDelayed(m, 1000);
                } else {
                    // Once the countdown ends, the label is reset and the button is enabled,
                    // whatever the phone length is.
                    activity.tvCode.setText("重新获取");
                    activity.tvCode.setEnabled(true);
                }
            } else if (msg.what == LOGIN_TOAST) {
                ToastUtil.showToast("登录成功");
            }
        }
    }
}
