/*
 * Lets the user edit their nickname. The field is prefilled from the current user, and the title
 * bar's confirm text is enabled only while the field holds text. Confirming sends the trimmed
 * nickname and, on success, refetches the account. A successful refetch stores the user through
 * DataUtil, posts UpdateUserNickNameEvent and closes the screen; every failure leaves the screen
 * open and shows a toast. The activity is its own click listener and text watcher, and it routes
 * title-bar clicks by view id.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.event.UpdateUserNickNameEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/getngo/AccountInfoUpdateActivity")
public class AccountInfoUpdateActivity extends BaseNewActivity implements View.OnClickListener, TextWatcher {
    private EditText etNickname;
    private WMTitleBar titleBar;


    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_update_info;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {
        titleBar = new WMTitleBar(this);
        // Null icons on both sides; the title bar then gets a confirm text on the right that calls
        // back into onClick.
        titleBar.init(null,null);
        titleBar.setTitle(getString(R.string.wm_update_nickname));
        titleBar.setRightText(getString(R.string.wm_confirm), this);

        // Both left hooks point at this activity. onClick handles them through the tv_title_left
        // case; ids other than the two cases are ignored.
        titleBar.setLeftTextOnClick(this);
        titleBar.setOnClickLeftListener(this);
        // Confirm starts disabled, and only onTextChanged changes it. If the prefill in
        // httpGetData runs after the watcher is attached, its setText fires onTextChanged and
        // enables confirm.
        titleBar.setRightTextEnabled(false);
    }

    @Override
    protected void initView() {
        etNickname = (EditText) findViewById(R.id.et_nickname);
        etNickname.addTextChangedListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        //初始化数据
        NewUserInfo userInfo = getCurrentUser();
        // With no user the method returns quietly, so the field stays empty and confirm stays
        // disabled.
        if (userInfo == null) {
            return;
        }
        String nickName;
        // A null or empty nickname falls back to the phone number as returned by
        // AppUtils.replacePhoneNum.
        if (!TextUtils.isEmpty(userInfo.getNickName())) {
            nickName = userInfo.getNickName();
        } else {
            nickName = AppUtils.replacePhoneNum(userInfo.getPhone());
        }
        // Skips setText when the fallback is also empty, so setSelection always gets the length of
        // text that was actually set.
        if (!TextUtils.isEmpty(nickName)) {
            etNickname.setText(nickName);
            //光标移到末尾
            etNickname.setSelection(nickName.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                httpUpdateNickName();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty does not trim. Typing only spaces enables confirm, even though
        // httpUpdateNickName then sends an empty string.
        if (!TextUtils.isEmpty(s)) {
            titleBar.setRightTextEnabled(true);
        } else {
            titleBar.setRightTextEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Opens the loading dialog. A non-"10000" reply closes it here. On success it stays open until
     * httpGetUserInfo's callbacks close it.
     */
    private void httpUpdateNickName() {
        showDialog();
        // Sends the trimmed text. onNext refetches the user only when the update succeeds.
        addSubscribe(
                Api.getInstance2().updateUserNickName(etNickname.getText().toString().trim()).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result data) {
                        // Only "10000" counts as success.
                        if ("10000".equals(data.status)) {
                            httpGetUserInfo();
                        } else {
                            closeDialog();
                            showToast(data.msg);
                        }
                    }
                }));
    }
    /**
     * Refetches the account by the current user's phone, with callbacks on the main thread.
     * closeDialog runs first in onNext and is also called in onError, so the dialog closes
     * whatever the result.
     */
    private void httpGetUserInfo() {
        Subscription subscription = Api.getInstance().getUserAccount(getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showToast(R.string.http_no_net_tip);
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // Stores the new user before posting the event, so the stored user
                                // already holds the new nickname when UpdateUserNickNameEvent goes
                                // out.
                                DataUtil.updateCurrentUser(result.data);
                                //发送更新事件等
                                EventBus.getDefault().post(new UpdateUserNickNameEvent());
                                // Closes only after a "10000" reply with non-null data. Otherwise
                                // only a toast is shown and editing can continue.
                                finish();
                            } else {
                                showToast(result.msg);
                            }
                        } else {
                            showToast(result.msg);
                        }
                    }

                });

        addSubscription(subscription);
    }

    /**
     * Hides the keyboard whenever the screen pauses, including the finish after a successful
     * update.
     */
    @Override
    public void onPause() {
        super.onPause();
        closedInput();
    }

    //隐藏输入法
    private void closedInput() {
        // Flag 0 means no extra hide conditions, so the keyboard is hidden whatever way it was
        // opened.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etNickname.getWindowToken(), 0);
    }
}
