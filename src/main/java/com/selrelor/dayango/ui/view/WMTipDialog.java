/*
 * Notice dialog that cannot be cancelled by the user. It shows the safety instruction texts from
 * ConfigInfo.SafetyInstruction and keeps its confirm button enabled only while the read-rule
 * toggle is selected. Callers fill it with setContentText and attach the confirm action with
 * setOnConfirmClickListener. Nothing in the dialog dismisses it on confirm.
 */
package com.selrelor.dayango.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ConfigInfo;

public class WMTipDialog extends Dialog implements DialogInterface.OnDismissListener {
    
    private TextView tvTitle1;
    private TextView tvTitle2;
    private TextView tvContent1;
    private TextView tvContent2;
    private TextView tvGuide;
    private TextView tvKnowledge;
    private TextView tvConfirm;
    
    public WMTipDialog(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        init();
    }
    
    private void init() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.wm_dialog_tip, null);
        tvTitle1 = (TextView) v.findViewById(R.id.tv_title1);
        tvTitle2 = (TextView) v.findViewById(R.id.tv_title2);
        tvContent1 = (TextView) v.findViewById(R.id.tv_content1);
        tvContent2 = (TextView) v.findViewById(R.id.tv_content2);
        tvGuide = (TextView) v.findViewById(R.id.tv_guide);
        tvKnowledge = (TextView) v.findViewById(R.id.tv_knowledge);
        tvConfirm = (TextView) v.findViewById(R.id.tv_know);
        // Each tap flips the toggle and copies its new state to tvConfirm, so confirm can be
        // pressed only while the rule is marked as read.
        v.findViewById(R.id.tv_read_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                tvConfirm.setEnabled(view.isSelected());
            }
        });
        setContentView(v);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // The back key and outside touches cannot close it; only an explicit dismiss or cancel
        // call from code does.
        setCancelable(false);
        setOnDismissListener(this);
    }
    
    /**
     * entity must be non-null; each getter's value is applied straight to its TextView.
     */
    public void setContentText(ConfigInfo.SafetyInstruction entity) {
        tvTitle1.setText(entity.getTitle1());
        tvTitle2.setText(entity.getTitle2());
        tvContent1.setText(entity.getContent1());
        tvContent2.setText(entity.getContent2());
        tvGuide.setText(entity.getGuide());
        tvKnowledge.setText(entity.getKnowledge());
    }
    
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
