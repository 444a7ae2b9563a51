/*
 * Contract for screens that report feedback through toasts, a blocking dialog and a generic
 * failure toast.
 */
package com.selrelor.share.ui.view;

public interface BaseView {

    void showToast(String notes);

    void showDialog();

    void closeDialog();

    void showOnFailedToast();
}
