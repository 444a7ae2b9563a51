/*
 * Shows a modal loading indicator with an optional hint line, using the ProgressDialog style and a
 * layout that init inflates once.
 */
package com.selrelor.dayango.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class Loadingdialog extends Dialog {

    private TextView tvHint;

    public Loadingdialog(@NonNull Context context) {
        super(context, R.style.ProgressDialog);
        init();
    }

    public Loadingdialog(@NonNull Context context, String text) {
        super(context, R.style.ProgressDialog);
        // init must run first so that tvHint exists before the text is applied.
        init();
        setLoadingHintText(text);
    }

    private void init(){
        this.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.wm_layout_loading_dialog, null);
        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        setContentView(view);
    }

    public void setLoadingHintText(String text){
        // The guard covers a hint view that is missing from the layout. Otherwise the text is
        // replaced on each call.
        if(tvHint==null) return;
        tvHint.setText(text);
    }
}
