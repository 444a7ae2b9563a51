/*
 * Bottom-sheet dialog for rating an order: a two-column grid of selectable tags (EvaluateInfo)
 * plus a free-text box. The caller supplies the tags and the submit and item listeners, and reads
 * the selected ids and the text. The submit button is enabled while any tag is selected or the
 * text is non-empty. showSuccess slides the form out and the success panel in, and dismissing the
 * dialog swaps them back so the next show starts on the form.
 */
package com.selrelor.dayango.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.EvaluateInfo;
import com.selrelor.dayango.ui.adapter.EvaluateAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价弹框
 */
public class EvaluateDialog extends Dialog implements DialogInterface.OnDismissListener {

    private RecyclerView rvEvaluate;
    private TextView tvEvaluate;
    private LinearLayout llInfo, llSuccess;
    private EvaluateAdapter mAdapter;
    /**
     * Shared with the adapter: setDatas changes this list in place, so the adapter keeps seeing
     * the same instance.
     */
    private List<EvaluateInfo> mDatas = new ArrayList<>();

    private WMInputView wmInputView;

    public EvaluateDialog(@NonNull Context context) {
        super(context, R.style.SheetDialogStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_order_evaluate, null);
        ImageView iv = view.findViewById(R.id.iv_cancel);
        rvEvaluate = view.findViewById(R.id.rv_evaluate);
        llInfo = view.findViewById(R.id.ll_info);
        llSuccess = view.findViewById(R.id.ll_success);
        tvEvaluate = view.findViewById(R.id.tv_evaluate);
        wmInputView = view.findViewById(R.id.wm_input_view);
        // Text changes recompute the submit button state. Tag clicks do not call setBtnEnable
        // here, so tag selection updates the button only when the caller invokes setBtnEnable.
        wmInputView.setHints("其他感受与建议")
                .isShowWordNum(false)
                .setMaxWordNum(300)
                .setInputViewHeight(200)
                .setTextChangeListener(new WMInputView.TextChangeListener() {
                    @Override
                    public void onEnabled(boolean isEnabled, String text) {
                        LogUtil.m("isEnabled: " + isEnabled);
                        setBtnEnable();
                    }
                });
        // The dialog is its own dismiss listener, used to reset the panels. Dialog keeps a single
        // dismiss listener, so a later setOnDismissListener call replaces this one.
        setOnDismissListener(this);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        mAdapter = new EvaluateAdapter(mDatas);
        rvEvaluate.setLayoutManager(new GridLayoutManager(getContext(), 2));
        rvEvaluate.setAdapter(mAdapter);
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    /**
     * 设置数据
     */
    public void setDatas(List<EvaluateInfo> datas) {
        // Clears and refills the shared list, then refreshes the grid; a null argument makes
        // addAll throw.
        mDatas.clear();
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置评价监听
     */
    public void setOnEvaluateClickListener(View.OnClickListener listener) {
        tvEvaluate.setOnClickListener(listener);
    }

    /**
     * 设置评价点击监听
     */
    public void setOnItemClickListener(WMBaseAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    /**
     * 刷新数据
     */
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the text and every tag selection so the next rating starts blank. The adapter is not
     * notified here.
     */
    public void showSuccess() {
        wmInputView.setEtText("");
        if (!AppUtils.listIsEmpty(mDatas)) {
            for (EvaluateInfo item : mDatas) {
                if (item.isSelect()) item.setSelect(false);
            }
        }
        // Over 250 ms the form slides from 0 to minus the screen width, while the success panel
        // slides in from plus the screen width to 0.
        TranslateAnimation animationInfo = new TranslateAnimation(
                0,
                -ScreenUtils.getScreenWidth(getContext()),
                0,
                0);
        animationInfo.setDuration(250);
        llInfo.setAnimation(animationInfo);

        TranslateAnimation animationSuccess = new TranslateAnimation(
                ScreenUtils.getScreenWidth(getContext()),
                0,
                0,
                0);
        animationSuccess.setDuration(250);
        llSuccess.setAnimation(animationSuccess);
        llSuccess.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the form's space, so the dialog height does not change
        // during the swap.
        llInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * 获取按钮点击状态
     */
    private boolean checkBtnEnable() {
        // True when any tag is selected or the input is non-empty. The last check reads the same
        // input through getContentText, so it gives the same result as the line before.
        for (EvaluateInfo item : mDatas) {
            if (item.isSelect()) return true;
        }
        if (!TextUtils.isEmpty(wmInputView.getInputText())) return true;
        return !TextUtils.isEmpty(getContentText());
    }

    /**
     * 设置按钮
     */
    public void setBtnEnable() {
        tvEvaluate.setEnabled(checkBtnEnable());
    }

    /**
     * 获取评价的内容
     */
    public String getContentText() {
        return wmInputView.getInputText();
    }

    /**
     * 获取选中数据，以逗号分隔，没有传null
     */
    public String getSelectDatas() {
        // Returns null both for an empty tag list and when nothing is selected; otherwise it joins
        // the selected ids with StringUtils.arrayToStrWithComma.
        if (AppUtils.listIsEmpty(mDatas)) return null;

        List<String> datas = new ArrayList<>();
        for (EvaluateInfo item : mDatas) {
            if (item.isSelect()) datas.add(item.getId());
        }

        if (AppUtils.listIsEmpty(datas)) return null;
        return StringUtils.arrayToStrWithComma(datas);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        llSuccess.setVisibility(View.GONE);
        llInfo.setVisibility(View.VISIBLE);
    }
}
