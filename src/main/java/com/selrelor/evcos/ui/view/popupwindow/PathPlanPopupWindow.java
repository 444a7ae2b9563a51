/*
 * Shows a wrap-sized popup from a fixed layout beside an anchor view and closes it when its
 * content is tapped. The constructor builds everything. show then places the window using the
 * anchor's screen coordinates, and only when it is not already on screen.
 */
package com.selrelor.evcos.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selrelor.dayango.R;

public class PathPlanPopupWindow extends PopupWindow {
    private Context mContext;
    public PathPlanPopupWindow(Context context) {
        mContext = context;
        initViews();
    }

    private void initViews() {
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.evcos_path_plan_popupwindow, null);
        this.setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathPlanPopupWindow.this.dismiss();
            }
        });
        this.setAnimationStyle(com.view.dialog.R.anim.anim_no);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setOutsideTouchable(false);
        this.setFocusable(true);

    }

    public void show(View anchor) {
        if (!isShowing()) {
            int[] p = new int[2];
            anchor.getLocationOnScreen(p);
            // The offsets are measured from the anchor's top-left corner. For an anchor at (500,
            // 200) sized 100x60, x = 500-100-30 = 370 and y = 200-60+30 = 170, so the popup sits
            // to the left of the anchor and slightly above it.
            this.showAtLocation(anchor, Gravity.NO_GRAVITY,
                    p[0] - anchor.getWidth() - 30, p[1] - anchor.getHeight() + 30);
        }
    }


}
