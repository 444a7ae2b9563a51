/*
 * Puts a small tip bubble, made of a text line and a triangle image, in a transparent, wrap-sized
 * popup that dismisses on an outside touch. The caller sets the text and the triangle's x
 * position, can fetch the inflated content through getPopupView, and closes the popup with
 * dismissPopupWindow.
 */
package com.selrelor.evcos.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class PayCouponTipPopupWindow extends PopupWindow {
    private Context mContext;

    private View vPopView;

    private TextView tvTip;

    private ImageView tvTriangle;

    public PayCouponTipPopupWindow(Context context) {
        super(context);
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        vPopView = LayoutInflater.from(context).inflate(R.layout.evcos_view_pay_coupon_tip, null);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // A fully transparent colour, so only the inflated bubble shows.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        setBackgroundDrawable(colorDrawable);

        this.setFocusable(true);
        this.setOutsideTouchable(true);

        setContentView(vPopView);

        init(vPopView);

    }

    private void init(View contentView) {

        tvTriangle = contentView.findViewById(R.id.im_triangle);

        tvTip = contentView.findViewById(R.id.tv_coupon_tip);

    }

    public void setCouponTip(String tip) {
        tvTip.setText(tip);
    }

    public void setTriangleX(float x) {
        // Sets x relative to the triangle's parent, so the caller can line the pointer up with its
        // target. It works only after construction, because init looks up the view.
        tvTriangle.setX(x);
    }

    public View getPopupView() {
        return vPopView;
    }

    public void dismissPopupWindow() {
        this.dismiss();
    }
}
