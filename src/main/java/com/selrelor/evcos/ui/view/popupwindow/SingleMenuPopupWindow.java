/*
 * Shows one tappable text line in a transparent, wrap-sized popup that closes on an outside touch.
 * setMenu sets both the label and the click handler, getPopupView hands the inflated view to the
 * caller, and dismissPopupWindow closes the popup. The handler belongs to the caller, so a tap
 * closes the popup only if that handler does so.
 */
package com.selrelor.evcos.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class SingleMenuPopupWindow extends PopupWindow {
    private Context mContext;

    private View vPopView;

    private TextView tvContent;

    public SingleMenuPopupWindow(Context context) {
        super(context);
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        vPopView = LayoutInflater.from(context).inflate(R.layout.evcos_popupwindows_single_menu, null);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        ColorDrawable colorDrawable = new ColorDrawable(0);
        setBackgroundDrawable(colorDrawable);

        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setContentView(vPopView);

        init(vPopView);

    }

    private void init(View contentView) {

        tvContent = contentView.findViewById(R.id.tv_title);

    }

    public void setMenu(String content, View.OnClickListener onClickListener) {
        tvContent.setText(content);
        // Replaces any earlier listener; passing null leaves the text with no click handler.
        tvContent.setOnClickListener(onClickListener);

    }

    public View getPopupView() {
        return vPopView;
    }

    public void dismissPopupWindow() {
        this.dismiss();
    }
}
