/*
 * Shows a non-cancellable "charging is starting" dialog for one order. A cancel request sends the
 * order number to the backend and broadcasts the outcome on the default EventBus.
 * showStartingDialog builds the dialog, sets the order number and shows it. The dialog starts with
 * the layout that has no cancel button, and showHaveCancelUI swaps in the cancel layout. While the
 * cancel request runs, a separate loading dialog is shown. This dialog does not dismiss itself on
 * any result; it only posts a ChangeStartingCancelEvent.
 */
package com.selrelor.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.view.Loadingdialog;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.event.ChangeStartingCancelEvent;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class EvcosStartingDialog extends Dialog implements View.OnClickListener {

    private LinearLayout mNoCancelBtnLayout;
    private LinearLayout mHaveCancelBtnLayout;

    private TextView mTvCancel;
    private ImageView imOverTimeBg;
    private TextView tvOverTimeDesc3;

    /**
     * Set only through initData, which showStartingDialog calls before show. The cancel request
     * sends whatever value is held here.
     */
    private String mOrderNo;
    /**
     * Holds the in-flight cancel request. Both callbacks dispose it before doing anything else.
     */
    private Disposable mCancelSubscription;
    private Loadingdialog mLoadingDialog;

    public EvcosStartingDialog(@NonNull Context context) {
        super(context, R.style.EvcosCommonDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.evcos_dialog_charge_starting);
        setCancelable(false);

        mNoCancelBtnLayout = findViewById(R.id.ll_no_cancel_layout);
        mHaveCancelBtnLayout = findViewById(R.id.ll_have_cancel_layout);

        imOverTimeBg = findViewById(R.id.im_start_overtime_bg);
        tvOverTimeDesc3 = findViewById(R.id.tv_timeout_description3);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);

        // Initial state: the layout without a cancel button is visible and the cancel layout is
        // hidden until showHaveCancelUI is called.
        mNoCancelBtnLayout.setVisibility(View.VISIBLE);
        mHaveCancelBtnLayout.setVisibility(View.GONE);
    }

    /**
     * 布局完成后，让取消按钮区域与超时背景图同宽
     */
    private void initHaveCancelPage() {
        // The background image's width is only known after layout, so the resize waits for a
        // global layout pass. The listener removes itself on its first call so it runs once, but
        // each call to showHaveCancelUI registers a new one.
        imOverTimeBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imOverTimeBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = mHaveCancelBtnLayout.getLayoutParams();
                layoutParams.width = imOverTimeBg.getWidth();
                mHaveCancelBtnLayout.setLayoutParams(layoutParams);
                tvOverTimeDesc3.setText(R.string.evcos_starting_dialog_description3);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                clickCancelStartingBtn();
                break;
            default:
                break;
        }
    }

    private void initData(String strOrderNo) {
        mOrderNo = strOrderNo;
    }

    private void clickCancelStartingBtn() {
        // Passing null as the message reuses the loading dialog with no hint text. A second tap
        // while it is showing starts another request and overwrites mCancelSubscription.
        showDialog(null);
        mCancelSubscription = EvcosApi.getInstance().chargingCancel(mOrderNo)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>() {
                    @Override
                    public void onError(Throwable e) {
                        releaseCancelDispose();
                        ToastUtil.showToast(getContext().getString(R.string.http_no_net_tip));
                        closeDialog();
                        LogUtil.q("cancel error");
                    }

                    @Override
                    public void onNext(Result result) {
                        releaseCancelDispose();
                        closeDialog();
                        ChangeStartingCancelEvent event = new ChangeStartingCancelEvent();
                        LogUtil.q("charge cancel");
                        // Status mapping: "10000" posts mStatus 0 (cancelled). "40110" shows the
                        // server message and posts 2 (charging already started). Any other status
                        // shows the message and posts 1 (cancel failed). A network error posts no
                        // event.
                        if ("10000".equals(result.status)) {
                            // 取消订单成功
                            LogUtil.q("charge cancel success");
                            event.mStatus = 0;
                            EventBus.getDefault().post(event);
                        } else if ("40110".equals(result.status)) {
                            // 充电已经开启
                            LogUtil.q("charge is start");
                            ToastUtil.showToast(result.msg);
                            event.mStatus = 2;
                            EventBus.getDefault().post(event);
                        } else {
                            // 取消的时候，其他错误代码都按取消失败处理
                            LogUtil.q("charge cancel fail");
                            ToastUtil.showToast(result.msg);
                            event.mStatus = 1;
                            EventBus.getDefault().post(event);
                        }
                    }
                });
    }

    private void releaseCancelDispose() {
        if (mCancelSubscription != null) {
            mCancelSubscription.dispose();
        }
    }

    /**
     * Call this after construction. It toggles visibility at once and defers the width match to
     * the next layout pass.
     */
    public void showHaveCancelUI() {
        mNoCancelBtnLayout.setVisibility(View.GONE);
        mHaveCancelBtnLayout.setVisibility(View.VISIBLE);
        initHaveCancelPage();
    }

    /**
     * Creates one Loadingdialog lazily and reuses it afterwards, only updating its hint text. show
     * is skipped while it is already showing, so repeated calls never stack dialogs.
     */
    public void showDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new Loadingdialog(getContext(), message);
        } else {
            mLoadingDialog.setLoadingHintText(message);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Safe to call when no loading dialog exists yet or it is already hidden.
     */
    public void closeDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public static EvcosStartingDialog showStartingDialog(Context context, String orderNo) {
        EvcosStartingDialog dialog = new EvcosStartingDialog(context);
        dialog.initData(orderNo);
        dialog.show();
        return dialog;
    }

}
