/*
 * Shows a non-cancelable one-button message dialog whose message and confirm-button text come from
 * the caller. The close icon and the cancel text dismiss it, while confirm only forwards to the
 * registered ConfirmListener.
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

/**
 * 月月享卡
 */

public class CardActivateSuccessDialog extends Dialog implements View.OnClickListener {

    private ImageView ivClose;
    private TextView tvMessage;
    private TextView tvCancel;
    private TextView tvConfirm;
    private String msg;
    private String btnText;
    /**
     * Optional; it can be set through setConfirmListener at any time before the confirm button is
     * tapped.
     */
    private ConfirmListener listener;

    public CardActivateSuccessDialog(@NonNull Context context, String content,
                                     String btnText) {
        super(context, R.style.CommonDialog);
        this.msg = content;
        this.btnText = btnText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_btn);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        tvMessage = findViewById(R.id.tvMessage);
        ivClose = findViewById(R.id.ivClose);
        tvCancel = findViewById(R.id.tvCancel);
        tvConfirm = findViewById(R.id.tvConfirm);
        ivClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        // msg and btnText are read only here in onCreate, so they are fixed at construction.
        tvMessage.setText(msg);
        tvConfirm.setText(btnText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvConfirm:
                // Confirm does not dismiss; the listener must call dismiss if the dialog should
                // close, and with no listener the tap does nothing.
                if (listener != null)
                    listener.onClick();
                break;
        }
    }

    /**
     * Replaces any earlier listener; passing null makes confirm do nothing.
     */
    public void setConfirmListener(ConfirmListener l) {
        this.listener = l;
    }

    public interface ConfirmListener {
        void onClick();
    }
}
