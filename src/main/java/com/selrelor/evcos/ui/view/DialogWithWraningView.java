/*
 * Holds the content of a warning dialog: a message line and one confirm button. A confirm click is
 * passed on to a listener the caller supplies.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 警告弹窗
 * view
 */
public class DialogWithWraningView extends LinearLayout implements View.OnClickListener {
    private TextView mMessage;
    private TextView mConfirm;
    /**
     * Stays null until setConfirmClick is called. Clicks made while it is null do nothing.
     */
    private ClickListener mConfirmClick;

    /**
     * Callback for the confirm button, set through setConfirmClick.
     */
    public interface ClickListener {
        void onConfirmClick();
    }

    public DialogWithWraningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static DialogWithWraningView newInstance(Context context) {
        DialogWithWraningView view = (DialogWithWraningView) LayoutInflater.from(context).inflate(R.layout.evcos_dialog_wraning, null);
        return view;
    }

    /**
     * 用于在recycleview的item的xml使用
     */
    public static DialogWithWraningView newInstance(ViewGroup parent) {
        return (DialogWithWraningView) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_dialog_wraning, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The message is shown in the tv_title view.
        mMessage = (TextView) findViewById(R.id.tv_title);
        mConfirm = (TextView) findViewById(R.id.action_confirm);
        // This view handles its own button clicks and forwards them in onClick.
        mConfirm.setOnClickListener(this);
    }

    /**
     * Works only after inflation, because mMessage is looked up in onFinishInflate.
     */
    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * This overload takes a string resource id, not raw text.
     */
    public void setMessage(int messageId) {
        mMessage.setText(messageId);
    }

    @Override
    public void onClick(View v) {
        // Checks the id so that only the confirm button triggers the callback.
        if (v.getId() == R.id.action_confirm) {
            if (mConfirmClick != null) {
                mConfirmClick.onConfirmClick();
            }
        }
    }

    public void setConfirmClick(ClickListener confirmClick) {
        mConfirmClick = confirmClick;
    }
}
