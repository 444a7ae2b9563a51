/*
 * Dialog contract: show a progress dialog, with or without a message, and close it.
 */
package com.selrelor.dayango.ui.base;

public interface IView {

    void showDialog();

    void showDialog(String msg);

    void closeDialog();

}
