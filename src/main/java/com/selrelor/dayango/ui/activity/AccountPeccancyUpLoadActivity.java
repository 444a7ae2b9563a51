/*
 * Lets the user pick photos as proof that a violation was handled and submits them in two chained
 * requests. The picker view is bound to this activity in initView and receives picture results
 * through onActivityResult. On commit, each picked file with a path is Base64 encoded and the
 * results are joined and uploaded as one image request. The returned image path is then sent with
 * the violation id to dealPeccancy. On success an UploadPeccancySuccessEvent is posted for the
 * detail screen and this screen closes.
 */
package com.selrelor.dayango.ui.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.UploadImageInfo;
import com.selrelor.dayango.pojo.event.UploadPeccancySuccessEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.encryption.Base64Utils;
import com.selrelor.evcos.ui.view.EvcosPictureSelectView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 上传违章处理凭证: 选图 -> 上传图片 -> 提交处理
 */
@Route(path = "/getngo/AccountPeccancyUploadActivity")
public class AccountPeccancyUpLoadActivity extends BaseNewActivity {
    /**
     * Request code under which picture results are accepted in onActivityResult.
     */
    public static final int REQUEST_PIC_CALLBACK_CODE = 1;
    private String mPeccancyId;
    private EvcosPictureSelectView viewPictureSelector;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_peccancy_upload;
    }

    @Override
    protected void initVariable() {
        mPeccancyId = getIntent().getStringExtra("peccancyId");
        checkArg(mPeccancyId);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_peccancy_upload));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        viewPictureSelector = findViewById(R.id.peccancy_pick_view);
        viewPictureSelector.setActivity(this);
        findViewById(R.id.tv_commit).setOnClickListener(v -> clickCommit());
    }

    @Override
    protected void httpGetData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another code, a cancelled result or no data are ignored, so the picker only
        // receives real selections.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_PIC_CALLBACK_CODE) {
            viewPictureSelector.selectPicCallback(data);
        }
    }

    private void clickCommit() {
        List<EvcosPictureSelectView.PicData> picData = viewPictureSelector.getSelectList();
        StringBuilder files = new StringBuilder();
        // Encoding happens before anything is sent; an exception stops the loop, and any pictures
        // already appended are still used.
        try {
            for (EvcosPictureSelectView.PicData pic : picData) {
                if (!TextUtils.isEmpty(pic.picStringBimapPath)) {
                    // Entries without a path are skipped, and a comma goes only between entries,
                    // so two pictures give "A,B" with no leading comma.
                    files.append(files.length() > 0 ? "," : "").append(Base64Utils.encodeFile(pic.picStringBimapPath));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If nothing was encoded, no request is made and no dialog is opened; only a toast is
        // shown.
        if (files.length() == 0) {
            showToast(R.string.wm_peccancy_upload_empty);
            return;
        }
        showDialog();
        addSubscribe(Api.getInstance().uploadImage(files.toString(), "peccancy", "jpg")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<UploadImageInfo>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        closeDialog();
                        ToastUtil.showToast("上传图片失败");
                    }

                    @Override
                    public void onNext(UploadImageInfo data) {
                        // The second request starts only after the image upload returns, using the
                        // path it reported.
                        httpDealPeccancy(data.imagePath);
                    }
                }));
    }

    private void httpDealPeccancy(String imgPath) {
        addSubscribe(Api.getInstance().dealPeccancy(mPeccancyId, imgPath)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // This call skips handleResult, so the raw status is checked here. Only
                        // "10000" posts the event and closes the page; anything else shows the
                        // server's message and keeps the picks for another try.
                        if ("10000".equals(result.status)) {
                            EventBus.getDefault().post(new UploadPeccancySuccessEvent());
                            finish();
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }
}
