/*
 * Adds a lazily created loading dialog to a PopupWindow; showLoading and closeLoading can be
 * called repeatedly without creating a second dialog.
 */
package com.selrelor.evcos.ui.base;

import android.content.Context;
import android.widget.PopupWindow;

import com.selrelor.dayango.ui.view.Loadingdialog;

/**
 * 带加载框的弹出窗口
 */
public class BasePopupWidowWithLoading extends PopupWindow {

    protected Context mContext;
    private Loadingdialog mLoadingDialog;

    public BasePopupWidowWithLoading(Context context) {
        super(context);
        mContext = context;
    }

    public void showLoading(String message) {
        // The first call creates the dialog with the message, later calls only replace its text,
        // and show() is skipped while it is already visible.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Loadingdialog(mContext, message);
        } else {
            mLoadingDialog.setLoadingHintText(message);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void closeLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
