package com.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.view.View;

import java.util.ArrayList;

/**
 * Factory helpers: the getDialog and popup methods return an unshown dialog the caller must show,
 * while the showDialog family calls show() itself.
 */
public class WMCommonDialogUtil {

    /**
     * WMCommonDialog 文本样式dialog
     *
     * @param context  上下文
     * @param title    标题
     * @param content  内容
     * @param btnText  按钮文字
     * @param listener 点击事件
     * @return dialog
     */
    public static WMCommonDialog getDialog(Context context, String title, String content, String btnText, WMCommonDialog.OnBtnClickListener listener) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setBtnText(btnText);
        // Attaching the callback last means both buttons get the dismissing handler; the cancel
        // button is never made visible here.
        dialog.setOnBtnClickListener(listener);
        return dialog;
    }

    /**
     * WMCommonDialog 文本样式dialog
     *
     * @param context  上下文
     * @param title    标题
     * @param content  内容
     * @param btnText  按钮文字
     * @param listener 点击事件
     * @return dialog
     */
    public static WMCommonDialog getDialog(Context context, String title, SpannableString content, String btnText, WMCommonDialog.OnBtnClickListener listener) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setBtnText(btnText);
        dialog.setOnBtnClickListener(listener);
        return dialog;
    }

    /**
     * WMCommonDialog 文本样式dialog
     *
     * @param context     上下文
     * @param title       标题
     * @param content     内容
     * @param isShowClose 是否显示关闭按钮
     * @param btnText     按钮文字
     * @param listener    点击事件
     * @return dialog
     */
    public static WMCommonDialog getDialog(Context context, String title, SpannableString content, boolean isShowClose, String btnText, View.OnClickListener listener) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setShowClose(isShowClose);
        // With a View.OnClickListener the confirm button does not dismiss the dialog; the caller's
        // listener decides.
        dialog.setBtnText(btnText, listener);
        return dialog;
    }

    /**
     * WMCommonDialog 文本样式dialog
     *
     * @param context  上下文
     * @param title    标题
     * @param content  内容
     * @param okText    确定按钮文字
     * @param cancelText 取消按钮
     * @param okListener 确认按钮点击事件
     * @param cancelListener 取消按钮点击事件
     * @return dialog
     */
    public static WMCommonDialog getDialog(Context context, String title, SpannableString content, String okText, String cancelText, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setBtnText(okText, okListener);
        dialog.setCancelBtnText(cancelText, cancelListener);
        return dialog;
    }

    /**
     * WMCommonDialog 文本样式dialog
     *
     * @param context  上下文
     * @param title    标题
     * @param content  内容
     * @param okText    确定按钮文字
     * @param cancelText 取消按钮
     * @param isShowClose 是否显示关闭按钮
     * @param okListener 确认按钮点击事件
     * @param cancelListener 取消按钮点击事件
     * @return dialog
     */
    public static WMCommonDialog getDialog(Context context, String title, SpannableString content, String okText, String cancelText, boolean isShowClose, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        WMCommonDialog dialog = new WMCommonDialog(context);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setShowClose(isShowClose);
        // Both buttons get the caller's listeners directly, so neither closes the dialog unless
        // those listeners do.
        dialog.setBtnText(okText, okListener);
        dialog.setCancelBtnText(cancelText, cancelListener);
        return dialog;
    }


    /**
     * @param context  上下文
     * @param page 内容样式
     * @return
     */
    public static WMCommonPopupWindow getPopupWindow(Context context, WMCommonPopupWindow.PopupWinowPage page) {
        WMCommonPopupWindow pw = new WMCommonPopupWindow(context);
        pw.setDialogPage(page);
        return pw;
    }

    /**
     * @param context  上下文
     * @param page 内容样式
     * @param viewDatas 充电界面
     * @return
     */
    public static WMCommonPopupWindow getPopupWindow(Context context, WMCommonPopupWindow.PopupWinowPage page,ArrayList<View> viewDatas) {
        WMCommonPopupWindow pw = new WMCommonPopupWindow(context);
        // Pages must be stored before setDialogPage, because the charging page builds its adapter
        // and indicator dots from them at that moment.
        pw.setChargingViews(viewDatas);
        pw.setDialogPage(page);
        return pw;
    }

    /**
     * 展示publicPopupwindow
     *
     * @param context  上下文
     * @param layoutId 内部填充view 的layoutId
     * @param title    标题
     * @return
     */
    public static WMCommonPopupWindow showPopupWindow(Context context, int layoutId, String title) {
        WMCommonPopupWindow pw = new WMCommonPopupWindow(context);
        pw.addContentView(layoutId);
        pw.setTitleText(title);

        return pw;
    }

    /**
     * 展示publicPopupwindow
     *
     * @param context  上下文
     * @param view     内部填充view
     * @param title    标题
     * @return
     */
    public static WMCommonPopupWindow showPopupWindow(Context context, View view, String title) {
        WMCommonPopupWindow pw = new WMCommonPopupWindow(context);
        pw.addContentView(view);
        pw.setTitleText(title);
        return pw;
    }

    /**
     * 展示publicPopupwindow
     *
     * @param context  上下文
     * @param view 内部填充view
     * @param dp   高度
     * @return
     */
    public static WMCommonAdDialog showPopupWindow(Context context, View view, int dp) {
        WMCommonAdDialog pw = new WMCommonAdDialog(context);
        pw.addContentView(view);
        // The value is passed through as a raw layout height, so it is applied as pixels, not
        // converted from dp.
        pw.setLayoutHeight(dp);
        return pw;
    }

    /**
     * 展示publicPopupwindow
     *
     * @param context  上下文
     * @param layoutId 内部填充view 的layoutId
     * @param title    标题
     * @param hight    高度
     * @return
     */
    public static WMCommonPopupWindow showPopupWindow(Context context, int layoutId, String title, int hight) {
        WMCommonPopupWindow pw = new WMCommonPopupWindow(context);
        pw.addContentView(layoutId);
        pw.setTitleText(title);
        // Like the dp overload, this height is used in pixels without conversion.
        pw.setLayoutHeight(hight);
        return pw;
    }

    /**
     * 展示publicPopupwindow
     *
     * @param context  上下文
     * @param view 内部填充view
     * @param title    标题
     * @param hight    高度
     * @return
     */
    public static WMCommonPopupWindow showPopupWindow(Context context, View view, String title, int hight) {
        WMCommonPopupWindow pw = new WMCommonPopupWindow(context);
        pw.addContentView(view);
        pw.setTitleText(title);
        pw.setLayoutHeight(hight);
        return pw;
    }

    /**
     * 展示publicPopupwindow
     *
     * @param context  上下文
     * @param view 内部填充view
     * @param title    标题
     * @param hight    高度
     * @param themeResId 样式
     * @return
     */
    public static WMCommonPopupWindow showPopupWindow(Context context, View view, String title, int hight,int themeResId) {
        // Uses the caller's theme instead of the default dialog style; init still forces a
        // full-screen window.
        WMCommonPopupWindow pw = new WMCommonPopupWindow(context,themeResId);
        pw.addContentView(view);
        pw.setTitleText(title);
        pw.setLayoutHeight(hight);
        return pw;
    }

    public static AlertDialog.Builder showDialog(Context context, String
            title, String content, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), okClick);
        // Not cancelable: back press and outside taps are ignored, so only a button closes it.
        builder.setCancelable(false);
        // The dialog is already shown when this returns; the returned builder would create a new,
        // separate dialog if show() were called on it again.
        builder.show();
        return builder;
    }

    public static AlertDialog.Builder showDialog(Context context, String
            title, String content, DialogInterface.OnClickListener okClick, DialogInterface.OnClickListener cancleClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), okClick);
        builder.setNegativeButton(context.getString(R.string.wm_dialog_cancel), cancleClick);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    public static AlertDialog.Builder showNoTitleDialog(Context context, String
            content, DialogInterface.OnClickListener okClick, DialogInterface.OnClickListener cancleClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), okClick);
        builder.setNegativeButton(context.getString(R.string.wm_dialog_cancel), cancleClick);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    public static AlertDialog.Builder showNoTitleDialog(Context context, String
            content, String okBtn, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content);
        builder.setPositiveButton(okBtn, okClick);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    public static AlertDialog.Builder showNoTitleDialog(Context context, String
            content, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), okClick);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    public static AlertDialog.Builder showNoTitleNoCancelDialog(Context context, String
            content, DialogInterface.OnClickListener okClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(content);
        builder.setPositiveButton(context.getString(R.string.wm_dialog_confirm), okClick);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    public static AlertDialog.Builder showCustomNoCancelDialog(Context context, String
            title, String content, String okBtn) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        // A null listener still closes the dialog on tap, as AlertDialog buttons dismiss by
        // default.
        builder.setPositiveButton(okBtn, null);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

    public static AlertDialog.Builder showCustomDialog(Context context, String
            title, String content, String okBtn, String cancleBtn, DialogInterface.OnClickListener okClick, DialogInterface.OnClickListener cancleClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(okBtn, okClick);
        builder.setNegativeButton(cancleBtn, cancleClick);
        builder.setCancelable(false);
        builder.show();
        return builder;
    }

}
