/*
 * Shows a non-cancelable agreement dialog in which the user must tick a checkbox before
 * confirming. initView binds the views and resets the tick state in onCreate. onClick then toggles
 * the tick, opens the rules page, or dismisses. Only a confirm with the box ticked posts a
 * CardActivateEvent on the default EventBus, so the activation reaches listeners elsewhere through
 * that event rather than through this dialog.
 */
package com.selrelor.dayango.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.pojo.event.CardActivateEvent;
import com.selrelor.dayango.util.PageJumpUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 月月享卡
 */

public class CardActivateDialog extends Dialog implements View.OnClickListener {

    private ImageView ivSelect;
    private ImageView ivClose;
    private TextView tvRules;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvTemp;
    /**
     * Mirrors ivSelect's selected state; the two are always changed together.
     */
    private boolean select;
    private Context context;

    public CardActivateDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_card_activate);
        // Back presses and outside touches cannot close it; only the close, cancel and
        // ticked-confirm paths call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ivSelect = findViewById(R.id.ivSelect);
        ivClose = findViewById(R.id.ivClose);
        tvRules = findViewById(R.id.tvRules);
        tvCancel = findViewById(R.id.tvCancel);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvTemp = findViewById(R.id.tvTemp);
        ivSelect.setSelected(false);
        select = false;

        ivSelect.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvRules.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvTemp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The label text and the checkbox icon share one toggle, so tapping either one flips
            // the tick.
            case R.id.tvTemp:
            case R.id.ivSelect:
                if (select) {
                    select = false;
                    ivSelect.setSelected(false);
                } else {
                    select = true;
                    ivSelect.setSelected(true);
                }
                break;
            case R.id.ivClose:
                WMAnalyticsUtils.onEvent("03021003");
                dismiss();
                break;
            case R.id.tvRules:
                // Opens the rules web page without dismissing the dialog.
                PageJumpUtil.goWebUrl(context, "使用规则", H5Config.H5_CARD_RULE, "", false);
                break;
            case R.id.tvCancel:
                WMAnalyticsUtils.onEvent("03021004");
                dismiss();
                break;
            case R.id.tvConfirm:
                // An unticked confirm keeps the dialog open and only shows a toast asking the user
                // to agree to the rules.
                if (select) {
                    WMAnalyticsUtils.onEvent("03021005");
                    EventBus.getDefault().post(new CardActivateEvent());
                    dismiss();
                } else {
                    ToastUtil.showToast("请先勾选已阅读并同意使用规则");
                }
                break;
        }
    }
}
