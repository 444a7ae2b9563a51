/*
 * Static factories that each create a CommonDialog, choose its body with addView, fill in text,
 * wire the buttons, make it non-cancelable, show it and return it. Returning the dialog lets the
 * caller dismiss or change it later, which matters because setCancelable(false) is applied in
 * every factory, so neither the back key nor a tap outside closes it and only the buttons or the
 * caller can. In each chain addView comes before the text setters, since those views exist only
 * after it inflates a stub. setCancelable returns void, so it always ends a chain and any later
 * setup starts a new statement from the variable.
 */
package com.view.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;

public class CommonDialogUtil {
    /**
     * 无按钮的dialog
     *
     * @param context
     * @param titleStr 标题
     * @return
     */
    public static CommonDialog showNoButtonDialog(Context context, String titleStr) {
        // No-title layout holding only the title text, with the button row hidden; since the
        // dialog is also non-cancelable, nothing on screen can close it, so the caller must keep
        // the returned dialog and call dismiss() itself.
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_no_title)
                .setTitle(titleStr)
                .setBtnGone()
                .setCancelable(false);

        commonDialog.show();
        return commonDialog;
    }

    /**
     * Single OK button: the cancel button is hidden. With a null okClickListener the OK button
     * just dismisses; otherwise it dismisses and then calls the listener.
     */
    public static CommonDialog showDialog(Context context, String title, String content, final View.OnClickListener okClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnGone()
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }
    /**
     * Same as the String overload, but the SpannableString keeps its styling spans in the content
     * view.
     */
    public static CommonDialog showDialog(Context context, String title, SpannableString content, final View.OnClickListener okClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnGone()
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * The button text is set after the click listener; the order of these setters does not matter
     * because they touch different properties of the OK button.
     */
    public static CommonDialog showDialog(Context context, String title, SpannableString content, String okButttonText, final View.OnClickListener okClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnGone()
                .setOkBtnContent(okButttonText)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * String-content twin of the overload above: one OK button with custom text, cancel hidden.
     */
    public static CommonDialog showDialog(Context context, String title, String content, String okButttonText, final View.OnClickListener okClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnGone()
                .setOkBtnContent(okButttonText)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Two buttons with their default texts; a null listener on either button makes that button
     * dismiss only.
     */
    public static CommonDialog showDialog(Context context, String title, String content, final View.OnClickListener okClickListener,
                                          final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Two buttons, custom OK text and default cancel text; both buttons dismiss before calling
     * their listeners because the dismiss flags keep their true defaults.
     */
    public static CommonDialog showDialog(Context context, String title, String content, String okButttonText, final View.OnClickListener okClickListener,
                                          final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setOkBtnContent(okButttonText)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * Fully specified two-button dialog with custom texts for both buttons and a listener for
     * each.
     */
    public static CommonDialog showDialog(Context context, String title, String content, String okButttonText, final View.OnClickListener okClickListener,
                                          String cancelButtonText, final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setOkBtnContent(okButttonText)
                .setCancleBtnContent(cancelButtonText)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * gravity is passed to the content TextView's setGravity, so a value such as Gravity.CENTER
     * centres the content text inside that view.
     */
    public static CommonDialog showDialog(Context context, String title, String content, int gravity, final View.OnClickListener okClickListener,
                                          final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setGravity(gravity)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 无标题dialog
     *
     * @param context
     * @param content
     * @param okClickListener
     * @param cancelClickListener
     * @return
     */
    public static CommonDialog showNoTitleDialog(final Context context, String content, final View.OnClickListener okClickListener,
                                                 final View.OnClickListener cancelClickListener) {
        // The content text goes into the title view, because the no-title layout provides only
        // mTitleTv; setContent would do nothing on this layout.
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_no_title)
                .setTitle(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }
    public static CommonDialog showNoTitleDialog2(final Context context, String explain, String okButttonText, final View.OnClickListener okClickListener) {
        // One OK button with custom text and the cancel button hidden; the OK button dismisses and
        // then calls okClickListener when it is not null.
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setContent(explain)
                .setOkBtnClick(okClickListener)
                .setCancleBtnGone()
                .setOkBtnContent(okButttonText)
                .setCancelable(false);
        commonDialog.setExplainGravity(View.VISIBLE);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 无标题dialog
     *
     * @param context
     * @param content
     * @param okButttonText:确认按钮标题
     * @param okClickListener:确认按钮回调接口
     * @param cancelButtonText：取消按钮标题
     * @param cancelClickListener：取消按钮回调接口
     * @return
     */
    public static CommonDialog showNoTitleDialog(final Context context, String content, String okButttonText, final View.OnClickListener okClickListener,
                                                 String cancelButtonText, final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        // Text and button labels are set first; the chain stops at setCancelable, so the listeners
        // are attached in a separate statement from the variable.
        commonDialog.addView(R.layout.dialog_library_no_title)
                .setTitle(content)
                .setOkBtnContent(okButttonText)
                .setCancelable(false);
        // The cancel button dismisses and then calls cancelClickListener.
        commonDialog.setOkBtnClick(okClickListener)
                .setCancleBtnContent(cancelButtonText)
                .setCancleBtnClick(cancelClickListener);
        commonDialog.show();
        return commonDialog;
    }
    /**
     * 无标题dialog
     *
     * @param context
     * @param content
     * @param okButttonText:确认按钮标题
     * @param okClickListener:确认按钮回调接口
     * @param cancelButtonText：取消按钮标题
     * @param cancelClickListener：取消按钮回调接口
     * @return
     */
    public static CommonDialog showNoTitleDialog(final Context context, CharSequence content, String okButttonText, final View.OnClickListener okClickListener,
                                                 String cancelButtonText, final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_no_title);
        commonDialog.setTitle(content);
        // Ends a chain at setCancelable, which returns void; the button setup that follows
        // therefore restarts from the commonDialog variable.
        commonDialog.setOkBtnContent(okButttonText)
                .setCancelable(false);
        // As above, cancel dismisses and then calls cancelClickListener.
        commonDialog.setOkBtnClick(okClickListener)
                .setCancleBtnContent(cancelButtonText)
                .setCancleBtnClick(cancelClickListener);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 无标题dialog
     *
     * @param context
     * @param content
     * @param okButttonText:确认按钮标题
     * @param okClickListener:确认按钮回调接口
     * @return
     */
    public static CommonDialog showNoTitleDialog(final Context context, String content, String okButttonText, final View.OnClickListener okClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_no_title)
                .setTitle(content)
                .setOkBtnContent(okButttonText)
                .setCancelable(false);
        // A null listener leaves the cancel button visible with a dismiss-only action and no
        // callback to the caller.
        commonDialog.setOkBtnClick(okClickListener)
                .setCancleBtnClick(null);
        commonDialog.show();
        return commonDialog;
    }
    /**
     * 无标题dialog
     *
     * @param context
     * @param content
     * @param okClickListener:确认按钮回调接口
     * @return
     */
    public static CommonDialog showNoTitleDialog(final Context context, String content, final View.OnClickListener okClickListener) {
        // One OK button: cancel is hidden, and the OK button dismisses and then calls
        // okClickListener when it is not null.
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_no_title)
                .setTitle(content)
                .setOkBtnClick(okClickListener)
                .setCancleBtnGone()
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 无标题dialog
     *
     * @param context
     * @param content
     * @param okClickListener:确认按钮回调接口
     * @return
     */
    public static CommonDialog showNoTitleNoCancelDialog(final Context context, String content, final View.OnClickListener okClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_no_title)
                .setTitle(content)
                .setCancleBtnGone()
                .setCancelable(false);
        // Attaching the OK listener after setCancelable gives the same result as chaining it
        // earlier, since the two calls touch separate state.
        commonDialog.setOkBtnClick(okClickListener);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 自定义无取消按钮的dialog
     *
     * @param context
     * @param title:标题
     * @param content:内容
     * @param okButtonText：确认按钮标题
     * @return
     */
    public static CommonDialog showCustomNoCancelDialog(final Context context, String title, String content, String okButtonText) {

        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnContent(okButtonText)
                .setCancleBtnGone()
                .setCancelable(false);
        // Both listeners are null, so the OK button only dismisses; the cancel button is hidden,
        // so its dismiss-only listener has no visible effect.
        commonDialog.setOkBtnClick(null)
                .setCancleBtnClick(null);
        commonDialog.show();
        return commonDialog;
    }
    /**
     * 带副内容、无取消按钮的dialog
     *
     * @param context
     * @param title:标题
     * @param content:内容
     * @param explain:副内容
     * @param okButtonText：确认按钮标题
     * @return
     */
    public static CommonDialog showCustomExplainDialog(final Context context, String title, String content, String explain, String okButtonText, final View.OnClickListener okClickListener) {

        CommonDialog commonDialog = new CommonDialog(context);
        // The explain line is filled and shown next to the content; only the OK button remains,
        // and it dismisses before calling okClickListener.
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setExplain(explain)
                .setExplainGravity(View.VISIBLE)
                .setOkBtnContent(okButtonText)
                .setCancleBtnGone()
                .setOkBtnClick(okClickListener)
                .setCancelable(false);
        // The cancel button was already hidden by setCancleBtnGone, so this dismiss-only listener
        // is never reached by a tap.
        commonDialog.setCancleBtnClick(null);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 自定义无取消按钮 dialog
     *
     * @param context
     * @param title:标题
     * @param content:内容
     * @param okButtonText：确认按钮标题
     * @return
     */
    public static CommonDialog showCustomNoCancelDialog(final Context context, String title, String content, String okButtonText, View.OnClickListener okOnClick) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnContent(okButtonText)
                .setCancleBtnGone()
                .setCancelable(false);
        // Same as the no-listener overload except that okOnClick, when not null, runs after the OK
        // button dismisses the dialog.
        commonDialog.setOkBtnClick(okOnClick)
                .setCancleBtnClick(null);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 自定义dialog
     *
     * @param context
     * @param title：标题
     * @param content:内容
     * @param okButttonText；确认按钮标题
     * @param cancelButtonText：取消按钮标题
     * @param okClickListener：确定按钮监听
     * @param cancelClickListener：取消按钮监听器
     * @return
     */
    public static CommonDialog showCustomDialog(final Context context, String title, String content,
                                                String okButttonText, String cancelButtonText,
                                                final View.OnClickListener okClickListener,
                                                final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);

        // Both buttons visible with custom texts; each dismisses and then calls its listener, or
        // only dismisses when its listener is null.
        commonDialog.addView(R.layout.dialog_library_has_title)
                .setTitle(title)
                .setContent(content)
                .setOkBtnContent(okButttonText)
                .setCancleBtnContent(cancelButtonText)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }


    /**
     * 无标题,无取消按钮的dialog
     *
     * @param context
     * @param view
     * @param okButttonText
     * @return
     */
    public static CommonDialog showCustomNoTitleAndCancelDialog(final Context context,
                                                                int view,
                                                                String okButttonText) {
        CommonDialog commonDialog = new CommonDialog(context);
        // addView(int) compares the id with the two built-in layouts: passing either gives that
        // layout, any other nonzero id is inflated into the custom area, and 0 adds no body at
        // all.
        commonDialog.addView(view)
                .setOkBtnContent(okButttonText)
                .setCancleBtnGone()
                .setCancelable(false);
        commonDialog.setOkBtnClick(null)
                .setCancleBtnClick(null);
        commonDialog.show();
        return commonDialog;
    }

    /**
     * 无标题,无取消按钮的dialog
     *
     * @param context
     * @param view
     * @param okButttonText
     * @return
     */
    public static CommonDialog showCustomNoTitleAndCancelDialog(final Context context,
                                                                View view,
                                                                String okButttonText) {
        CommonDialog commonDialog = new CommonDialog(context);
        // Adds the given view into the custom area; getCustomView on the returned dialog gives
        // null, because only the layout-id overload records mCustomView.
        commonDialog.addView(view)
                .setOkBtnContent(okButttonText)
                .setCancleBtnGone()
                .setCancelable(false);
        commonDialog.setOkBtnClick(null)
                .setCancleBtnClick(null);
        commonDialog.show();
        return commonDialog;
    }

    // 自定义dialog
    public static CommonDialog showCustomDialog(final Context context, String title,
                                                View view,
                                                String okButttonText, String cancelButtonText,
                                                final View.OnClickListener okClickListener,
                                                final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        // The given view goes into the custom area; both buttons stay visible with the passed
        // texts and listeners.
        commonDialog.setTitle(title)
                .addView(view)
                .setOkBtnContent(okButttonText)
                .setCancleBtnContent(cancelButtonText)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    // 自定义dialog
    public static CommonDialog showCustomDialog(final Context context, String title,
                                                int view,
                                                String okButttonText, String cancelButtonText,
                                                final View.OnClickListener okClickListener,
                                                final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        // Layout-id variant of the overload above; the inflated custom view is available
        // afterwards through getCustomView.
        commonDialog.setTitle(title)
                .addView(view)
                .setOkBtnContent(okButttonText)
                .setCancleBtnContent(cancelButtonText)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    // 自定义dialog
    public static CommonDialog showCustomDialog(final Context context,
                                                View view,
                                                String okButttonText, String cancelButtonText,
                                                final View.OnClickListener okClickListener,
                                                final View.OnClickListener cancelClickListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        // Custom view body with two buttons; each button dismisses and then calls its listener
        // when one is given.
        commonDialog.addView(view)
                .setOkBtnContent(okButttonText)
                .setCancleBtnContent(cancelButtonText)
                .setOkBtnClick(okClickListener)
                .setCancleBtnClick(cancelClickListener)
                .setCancelable(false);
        commonDialog.show();
        return commonDialog;
    }

    // 自定义dialog
    public static CommonDialog showCustomNoCancelDialog(final Context context, String title,
                                                        int view,
                                                        String okButttonText) {
        CommonDialog commonDialog = new CommonDialog(context);
        // Layout-id body with a single OK button that only dismisses, since both listeners are
        // null and the cancel button is hidden.
        commonDialog.addView(view)
                .setOkBtnContent(okButttonText)
                .setCancleBtnGone()
                .setCancelable(false);
        commonDialog.setOkBtnClick(null)
                .setCancleBtnClick(null);
        commonDialog.show();
        return commonDialog;
    }
}
