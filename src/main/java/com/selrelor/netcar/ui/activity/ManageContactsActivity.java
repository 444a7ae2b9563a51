/*
 * Screen for adding or editing an emergency contact. The launch extras set type and contactInfo.
 * Edit mode needs both type 2 and a non-null contact; otherwise saving adds a new contact and
 * delete is hidden. Save checks the name and an 11-character phone, then picks update or add. Save
 * and delete both go through submit, which shows a progress dialog and, on status "10000", posts
 * UpdateContactListEvent and closes the page.
 */
package com.selrelor.netcar.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.StringUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.netcar.api.NetCarApi;
import com.selrelor.netcar.entity.ContactInfo;
import com.selrelor.netcar.entity.event.UpdateContactListEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Flowable;

/**
 * 添加（type 1）或管理（type 2，修改、删除）紧急联系人
 */
@Route(path = "/netcar/ManageContactsActivity")
public class ManageContactsActivity extends BaseNewActivity {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_MANAGE = 2;

    private static final int PHONE_LENGTH = 11;

    /**
     * Set from the launch Intent; stays TYPE_ADD when no extra is given.
     */
    @Autowired(name = "type")
    int type = TYPE_ADD;
    /**
     * The contact being edited; it may be null, and then save adds a new contact instead of
     * updating.
     */
    @Autowired(name = "contactInfo")
    ContactInfo contactInfo;

    private EditText etName;
    private EditText etPhone;
    private TextView tvSave;
    private TextView tvDelete;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_manage_contacts;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        // The title depends on type alone.
        titleBar.setTitle(type == TYPE_MANAGE ? "编辑紧急联系人" : "添加紧急联系人");
        titleBar.setOnClickLeftListener(view -> finish());
    }

    @Override
    protected void initView() {
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        tvSave = findViewById(R.id.tv_save);
        tvDelete = findViewById(R.id.tv_delete);

        // Delete is offered only when there is a contact to delete, because delete() reads its id.
        if (type == TYPE_MANAGE && contactInfo != null) {
            etName.setText(contactInfo.getName());
            etPhone.setText(contactInfo.getPhone());
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        tvSave.setOnClickListener(v -> save());
        tvDelete.setOnClickListener(v -> delete());
    }

    @Override
    protected void httpGetData() {

    }

    private void save() {
        String name = etName.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入联系人姓名");
            return;
        }
        // Only the length is checked, after trimming: 11 characters pass, while 10 or 12 show the
        // toast.
        if (phone.length() != PHONE_LENGTH) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        // Update with the contact's id is used only when editing an existing contact; otherwise a
        // new contact is added.
        Flowable<Result> request = type == TYPE_MANAGE && contactInfo != null
                ? NetCarApi.getInstance().updateContact(name, phone, contactInfo.getId())
                : NetCarApi.getInstance().addContact(name, phone);
        submit(request);
    }

    private void delete() {
        // Reachable only through the delete view, which initView shows only for a non-null
        // contactInfo.
        submit(NetCarApi.getInstance().deleteContact(contactInfo.getId()));
    }

    /**
     * 成功后通知紧急联系人列表刷新并关闭本页，失败时提示服务端的信息
     */
    private void submit(Flowable<Result> request) {
        // The dialog is closed again on every outcome: in onNext for any status and in onError on
        // failure.
        showDialog();
        // Threading comes from RxUtil.rxSchedulerHelper, and the subscription is handed to the
        // base activity through addSubscribe.
        addSubscribe(request
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Status "10000" marks success; any other status shows the server's
                        // message and keeps the page open for another try.
                        if ("10000".equals(result.getStatus())) {
                            EventBus.getDefault().post(new UpdateContactListEvent());
                            finish();
                        } else {
                            ToastUtil.showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        ToastUtil.showToast(e.getMessage());
                    }
                }));
    }
}
