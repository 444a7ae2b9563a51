/*
 * Privacy dialog that back presses and outside taps cannot dismiss, so it ends only through code
 * reacting to its buttons. A link opens the privacy policy page, and the confirm and cancel
 * buttons are passed on to the callback given to setPrivacyCallback.
 */
package com.selrelor.dayango.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.config.H5Config;
import com.selrelor.dayango.util.PageJumpUtil;

/**
 * 首次启动的隐私政策弹窗：可查看隐私协议；同意或不同意由 PrivacyStatementCallback 处理，不可取消。
 */
public class PrivacyStatementDialog extends Dialog {

    private PrivacyStatementCallback mCallback;

    public PrivacyStatementDialog(final Context context) {
        super(context, R.style.CommonDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_statement, null);
        setContentView(view);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvPrivacy = view.findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler opens the policy page without dismissing the dialog, so the user's
                // choice is still pending afterwards.
                PageJumpUtil.goWebUrl(context, "隐私协议", H5Config.H5_USER_PRIVACY_URL, "privacyRule", false);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons do nothing until a callback is set, and neither handler dismisses
                // the dialog, which leaves that to the callback.
                if (mCallback != null) {
                    mCallback.onPrivacyCancel();
                }
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onPrivacyConfirm();
                }
            }
        });
    }

    public void setPrivacyCallback(PrivacyStatementCallback callback) {
        this.mCallback = callback;
    }

    public interface PrivacyStatementCallback {
        void onPrivacyConfirm();

        void onPrivacyCancel();
    }
}
