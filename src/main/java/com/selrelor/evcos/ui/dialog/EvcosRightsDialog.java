/*
 * A confirm-only dialog in the CommonDialog style that shows the free rights-card text.
 * showRightsDialog builds and shows it in one call and returns it so the caller can dismiss it
 * later.
 */
package com.selrelor.evcos.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 车主充电权益弹窗
 */
public class EvcosRightsDialog extends Dialog {

    public EvcosRightsDialog(Context context) {
        super(context, R.style.CommonDialog);
        // Inflated with a null parent because setContentView then attaches the view to the dialog
        // window.
        View view = LayoutInflater.from(context).inflate(R.layout.evcos_dialog_rights, null);
        setContentView(view);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(R.string.evcos_rights_card_free);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示权益弹窗
     */
    public static EvcosRightsDialog showRightsDialog(Context context) {
        EvcosRightsDialog dialog = new EvcosRightsDialog(context);
        dialog.show();
        return dialog;
    }
}
