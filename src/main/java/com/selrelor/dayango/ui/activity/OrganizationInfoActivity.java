/*
 * Either binds the user to an organization or shows an existing binding, depending on whether the
 * intent carries a "code". With a code, it fetches the unit list for that code, lets the user pick
 * one from a dialog and enter building, room and name, then submits them with the current user's
 * phone. On success it posts a user-info event and closes. Without a code, it fills the fields
 * from the current user, locks them and hides the submit button. The logo from "url" is shown in
 * either mode when present.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.AuthInfo;
import com.selrelor.dayango.pojo.NewUserInfo;
import com.selrelor.dayango.pojo.ThreeParterLFInfo;
import com.selrelor.dayango.pojo.event.HttpGetUserInfoEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.RxUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 企业认证: 带 code 时选择下级单位、填写楼号/房号/姓名提交认证; 不带 code 时显示已绑定的企业信息
 */
@Route(path = "/auth/OrganizationInfoActivity")
public class OrganizationInfoActivity extends BaseNewActivity {
    /**
     * An empty or null code selects the read-only mode in both initView and httpGetData.
     */
    private String mCode;
    private String mUrl;
    /**
     * Final and filled in place, so the dialog always reads the latest load; it is cleared before
     * each refill so a repeated load does not duplicate entries.
     */
    private final List<ThreeParterLFInfo> mSubdistricts = new ArrayList<>();
    /**
     * Null until a dialog item is picked; clickCommit refuses to submit while it is null.
     */
    private ThreeParterLFInfo mSelected;
    private TextView tvSubdistrict;
    private EditText etBuilding;
    private EditText etRoom;
    private EditText etName;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_organization_info;
    }

    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
        mCode = getIntent().getStringExtra("code");
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_organization_info));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        ImageView ivLogo = findViewById(R.id.iv_logo);
        tvSubdistrict = findViewById(R.id.tv_subdistrict);
        etBuilding = findViewById(R.id.et_building);
        etRoom = findViewById(R.id.et_room);
        etName = findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(mUrl)) {
            GlideImageLoader.loadSmallImage(this, ivLogo, mUrl);
        }
        View tvCommit = findViewById(R.id.tv_commit);
        // Uses the same emptiness test as httpGetData, so read-only mode never fetches the unit
        // list.
        if (TextUtils.isEmpty(mCode)) {
            //已绑定: 只展示
            NewUserInfo user = getCurrentUser();
            tvSubdistrict.setText(user.getpName());
            etBuilding.setText(user.getbNo());
            etRoom.setText(user.getrNo());
            etName.setText(user.getRealName());
            etBuilding.setEnabled(false);
            etRoom.setEnabled(false);
            etName.setEnabled(false);
            tvCommit.setVisibility(View.GONE);
        } else {
            tvSubdistrict.setOnClickListener(v -> showSubdistricts());
            tvCommit.setOnClickListener(v -> clickCommit());
        }
    }

    @Override
    protected void httpGetData() {
        if (TextUtils.isEmpty(mCode)) {
            return;
        }
        addSubscribe(Api.getInstance().getBPSubdistrict(mCode)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ThreeParterLFInfo>>(this) {
                    @Override
                    public void onNext(List<ThreeParterLFInfo> data) {
                        // Cleared even when data is null, so a null result leaves the list empty
                        // and the picker does nothing.
                        mSubdistricts.clear();
                        if (data != null) {
                            mSubdistricts.addAll(data);
                        }
                    }
                }));
    }

    private void showSubdistricts() {
        // Nothing happens while the list is empty, for example before the load returns or after it
        // yields no units.
        if (mSubdistricts.isEmpty()) {
            return;
        }
        // Names are built in list order, so the dialog's index "which" maps straight back to
        // mSubdistricts; with three units, tapping the second gives which = 1 and selects
        // mSubdistricts.get(1).
        String[] names = new String[mSubdistricts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mSubdistricts.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> {
            mSelected = mSubdistricts.get(which);
            tvSubdistrict.setText(mSelected.getName());
        }).show();
    }

    private void clickCommit() {
        String bNo = etBuilding.getText().toString().trim();
        String rNo = etRoom.getText().toString().trim();
        String name = etName.getText().toString().trim();
        // All four inputs are required, and fields are trimmed first, so a value of only spaces
        // counts as empty.
        if (mSelected == null || TextUtils.isEmpty(bNo) || TextUtils.isEmpty(rNo) || TextUtils.isEmpty(name)) {
            showToast(R.string.wm_organization_info_empty);
            return;
        }
        showDialog();
        // Unlike the other requests here, this one receives raw Result objects through its own
        // Subscriber, so the status check, the error toast and closing the progress dialog are all
        // done by hand below.
        addSubscription(Api.getInstance().bpAuthentication(mCode, mSelected.getId(), bNo, rNo, name, getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<AuthInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure closes the progress dialog and shows the no-network tip,
                        // whatever the cause of the error.
                        closeDialog();
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result<AuthInfo> result) {
                        closeDialog();
                        // Only status "10000" is treated as success; any other status shows the
                        // server's message and keeps the form open for correction.
                        if ("10000".equals(result.status)) {
                            // Posts an HttpGetUserInfoEvent so listeners can reload user data
                            // before this screen closes.
                            EventBus.getDefault().post(new HttpGetUserInfoEvent());
                            finish();
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }
}
