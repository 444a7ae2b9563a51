/*
 * Wraps any caller-supplied view in a scrollable dialog whose only control is a close button.
 */
package com.selrelor.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.selrelor.dayango.R;

public class OneXCloseCommonDialog extends Dialog implements View.OnClickListener {

    private final Context mContext;
    private ImageView mClose;

    public OneXCloseCommonDialog(Context context, View contentView) {
        super(context, R.style.EvcosCommonDialog);
        mContext = context;
        setContentView(R.layout.evcos_dialog_one_x_button);
        ScrollView containerView = findViewById(R.id.sv_container);
        // The content view is added to the ScrollView, which accepts a single direct child, so
        // that is the only view that can be added to it.
        containerView.addView(contentView);
        initView();
    }

    private void initView() {
        mClose = findViewById(R.id.btn_close);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog here, so the close-button case below dismisses an
        // already dismissed dialog.
        dismiss();
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
