/*
 * Keeps one lazily created loading dialog per helper instance. The show methods do nothing while
 * the dialog is already showing, and closeDialog dismisses it only if it is visible.
 */
package com.selrelor.evcos.util;

import android.content.Context;

import com.selrelor.dayango.ui.view.Loadingdialog;

public class LoadingDialogHelp {
    private Loadingdialog dialog;

    public void showDialog(Context context){
        if(dialog == null){
            dialog = new Loadingdialog(context);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public void showDialog(Context context, int messageId){
        String message = context.getString(messageId);
        showDialog(context, message);
    }

    /**
     * The message and context are used only when the dialog is first built. Later calls, even with
     * another message, reuse the existing dialog unchanged.
     */
    public void showDialog(Context context, String message){
        if(dialog == null){
            dialog = new Loadingdialog(context,message);
        }
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    public void closeDialog(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
