/*
 * A dialog with the CommonDialog style that shows the unlock layout, and closes itself when its
 * confirm view is tapped.
 */
package com.selrelor.dayango.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.selrelor.dayango.R;

/**
 * 开锁成功后的用车提示
 */
public class UnLockDialog extends Dialog {

    public UnLockDialog(Context context) {
        super(context, R.style.CommonDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.wm_dialog_unlock, null);
        setContentView(view);
        // Dismiss is the only action wired here, so the dialog has no result to return to its
        // caller.
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
