/*
 * Shows one traffic violation fetched by its id and, while it is still pending, lets the user open
 * the upload screen for proof of handling. The id arrives as the "peccancyId" extra and is
 * forwarded unchanged to AccountPeccancyUploadActivity. When that screen succeeds it posts
 * UploadPeccancySuccessEvent, which this screen handles by fetching again so the status and upload
 * button refresh. A LoadingLayout switches between loading, error, empty and content states around
 * the single request.
 */
package com.selrelor.dayango.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.AccountPeccancyInfo;
import com.selrelor.dayango.pojo.PeccancyInfo;
import com.selrelor.dayango.pojo.event.UploadPeccancySuccessEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.util.RxUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ezy.ui.layout.LoadingLayout;

/**
 * 违章详情: 时间、地点、罚款、扣分、状态; 待处理时可上传处理凭证
 */
@Route(path = "/getngo/AccountPeccancyInfoActivity")
public class AccountPeccancyInfoActivity extends BaseNewActivity {
    private String mPeccancyId;
    private LoadingLayout loadingLayout;

    /**
     * Delivered on the main thread; a successful upload elsewhere triggers a fresh fetch so the
     * page reflects the server's updated status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadPeccancySuccessEvent(UploadPeccancySuccessEvent event) {
        httpGetData();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_peccancy_info;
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
        titleBar.setTitle(getString(R.string.wm_peccancy_info));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        // Retry puts the layout back into its loading state before asking again, so the error view
        // does not linger while the request runs.
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
        findViewById(R.id.tv_upload).setOnClickListener(v -> ARouter.getInstance()
                .build("/getngo/AccountPeccancyUploadActivity")
                .withString("peccancyId", mPeccancyId)
                .navigation(this));
    }

    @Override
    protected void httpGetData() {
        addSubscribe(Api.getInstance().getPeccancyInfo(mPeccancyId)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountPeccancyInfo>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(AccountPeccancyInfo data) {
                        // A response without a violation body counts as empty rather than as an
                        // error.
                        if (data == null || data.getPeccancyInfo() == null) {
                            loadingLayout.showEmpty();
                            return;
                        }
                        showInfo(data.getPeccancyInfo());
                        loadingLayout.showContent();
                    }
                }));
    }

    /**
     * Fills the fields straight from the model and formats the amount through wm_yuan_string. The
     * pending check drives both the status text and whether the upload button appears, so a
     * handled violation hides the button.
     */
    private void showInfo(PeccancyInfo info) {
        ((TextView) findViewById(R.id.tv_time)).setText(info.getProduceTime());
        ((TextView) findViewById(R.id.tv_place)).setText(info.getPlace());
        ((TextView) findViewById(R.id.tv_type)).setText(info.getType());
        ((TextView) findViewById(R.id.tv_amount)).setText(String.format(getString(R.string.wm_yuan_string), info.getAmount()));
        ((TextView) findViewById(R.id.tv_score)).setText(info.getScore());
        boolean pending = PeccancyInfo.hasPeccancyPending(info.getStatus());
        ((TextView) findViewById(R.id.tv_status)).setText(pending ? R.string.wm_peccancy_pending : R.string.wm_peccancy_done);
        findViewById(R.id.tv_upload).setVisibility(pending ? View.VISIBLE : View.GONE);
    }
}
