/*
 * Real-name verification screen: the user enters a name and an ID number, which are submitted
 * through NetCarApi, and details already on record are shown read-only. getUserAccount fetches the
 * account by phone; an empty identity card unlocks both fields and the commit button, otherwise
 * the stored values fill the fields and the fields are disabled. Two text watchers keep the delete
 * icons and the commit button in step with the fields, and each one re-binds the button's click to
 * submit with the latest values. A successful submit locks the form the same way, updates the
 * cached current user and posts NetCarUpdataUserAuthEvent on EventBus.
 */
package com.selrelor.netcar.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.MyApplication;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.HttpUserInfo;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.NetCarUpdataUserAuthEvent;
import com.view.dialog.CommonDialogUtil;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/netcar/VerifiedActivity")
public class VerifiedActivity extends BaseNewActivity {

    /**
     * Each delete icon clears its own field; the watchers show it only while that field has text
     * and is enabled.
     */
    private ImageView ivDeleteIdCard;
    private ImageView ivDeleteName;
    /**
     * Enabled only while both fields are non-empty, and hidden once identity details are on
     * record.
     */
    private TextView tvCommit;
    private EditText etName;
    private EditText etIdCard;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_verified;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        wmTitleBar.setTitle(getString(R.string.text_verified));
        wmTitleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        ivDeleteIdCard = (ImageView) findViewById(R.id.iv_delete_id_card);
        ivDeleteName = (ImageView) findViewById(R.id.iv_delete_name);
        etName = findViewById(R.id.et_name);
        etIdCard = findViewById(R.id.et_id_card);
        tvCommit = findViewById(R.id.tv_commit);

        // The explanatory text is shown only when MyApplication.isNetcarForceAuth is set; the flag
        // is read once here, so changing it later does not update a screen that is already open.
        findViewById(R.id.tv_force_auth_desc).setVisibility(MyApplication.isNetcarForceAuth ? View.VISIBLE : View.GONE);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                String idCard = etIdCard.getText().toString();
                // The isEnabled check keeps the icon hidden when text is written into a locked
                // field by code, as onNext and getUserAccount do after disabling the fields.
                if (name.length() > 0 && etName.isEnabled()) {
                    ivDeleteName.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteName.setVisibility(View.GONE);
                }
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
                    tvCommit.setEnabled(false);
                } else {
                    tvCommit.setEnabled(true);
                    // Each edit installs a new listener that captures the current name and ID,
                    // replacing the old one; e.g. typing "A" then "Ab" leaves a click that submits
                    // "Ab". When a field empties, the button is only disabled, so the older
                    // listener cannot fire.
                    tvCommit.setOnClickListener(v -> submit(name, idCard));
                }

            }
        });
        etIdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = etName.getText().toString();
                String idCard = s.toString();
                // Mirrors the name watcher, so an edit in either field re-checks the button
                // against both current values.
                if (idCard.length() > 0 && etIdCard.isEnabled()) {
                    ivDeleteIdCard.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteIdCard.setVisibility(View.GONE);
                }
                if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
                    tvCommit.setEnabled(false);
                } else {
                    tvCommit.setEnabled(true);
                    tvCommit.setOnClickListener(v -> submit(name, idCard));
                }
            }
        });
        // Clearing through setText runs the watcher, which hides the icon and disables the commit
        // button.
        ivDeleteName.setOnClickListener(v -> etName.setText(""));
        ivDeleteIdCard.setOnClickListener(v -> etIdCard.setText(""));
    }

    private void submit(String name, String idCard) {

        // The ID number is sent Base64-encoded with NO_WRAP, so the encoded text has no line
        // breaks, while the name goes as plain text. The subscription is handed to addSubscribe.
        addSubscribe(NetCarApi.getInstance().realNameAuth(name, Base64.encodeToString(idCard.getBytes(), Base64.NO_WRAP))
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {

                    @Override
                    public void onNext(Result result) {
                        // Status "10000" takes the success path. The fields are disabled before
                        // setText so the watchers keep the delete icons hidden. The cached user
                        // gets the raw, unencoded values, and the event tells other screens to
                        // refresh.
                        if (result.getStatus().equals("10000")) {
                            tvCommit.setVisibility(View.GONE);
                            etIdCard.setEnabled(false);
                            etName.setEnabled(false);
                            etIdCard.setText(idCard);
                            etName.setText(name);
                            DataUtil.getCurrentUser().setIdentityCardName(name);
                            DataUtil.getCurrentUser().setIdentityCard(idCard);
                            EventBus.getDefault().post(new NetCarUpdataUserAuthEvent());
                            ToastUtil.showToast(result.getMsg());
                        } else if (result.getStatus().equals("10092")
                                || result.getStatus().equals("10093")
                                || result.getStatus().equals("10096")) {
                            // These three statuses show a dialog with a single button instead of a
                            // toast, so the message stays on screen until it is dismissed. Any
                            // other status falls through to a toast.
                            CommonDialogUtil.showCustomNoCancelDialog(VerifiedActivity.this,
                                    "\u63d0\u793a", result.msg,
                                    "\u786e\u5b9a").show();
                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }

                    }

                }));
    }

    @Override
    protected void httpGetData() {
        getUserAccount();
    }

    /**
     * Shows the progress dialog, then fetches the account by the current user's phone.
     * handleResult unwraps the response to HttpUserInfo before onNext, and both onNext and onError
     * close the dialog.
     */
    private void getUserAccount() {
        showDialog();
        addSubscribe(Api.getInstance2().getUserAccount2(getCurrentUser().getPhone())
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.<HttpUserInfo>handleResult())
                .subscribeWith(new CommonSubscriber<HttpUserInfo>(this) {
                    @Override
                    public void onNext(HttpUserInfo baseResult) {
                        HttpUserInfo entity = baseResult;

                        closeDialog();

                        // An empty stored identity card unlocks both fields and the button and
                        // keeps any text already typed. Otherwise the form uses the same locked
                        // layout as after a successful submit.
                        if (StringUtils.isEmpty(entity.msg.identityCard)) {
                            tvCommit.setVisibility(View.VISIBLE);
                            etIdCard.setEnabled(true);
                            etName.setEnabled(true);

                        } else {
                            tvCommit.setVisibility(View.GONE);
                            etIdCard.setEnabled(false);
                            etName.setEnabled(false);
                            etIdCard.setText(entity.msg.identityCard);
                            etName.setText(entity.msg.identityCardName);

                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        closeDialog();
                        ToastUtil.showToast(t.getMessage());


                    }

                }));
    }
}
