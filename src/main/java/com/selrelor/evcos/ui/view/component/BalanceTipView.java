/*
 * Shows a balance tip made of a text and a clickable button, and inflates its layout into itself
 * as soon as it is built. Every constructor ends in the three-argument one, so the child views are
 * bound before any setter can run.
 */
package com.selrelor.evcos.ui.view.component;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class BalanceTipView extends LinearLayout {
    private LinearLayout llContainer;

    private TextView tvContent;

    private TextView tvBtn;

    public BalanceTipView(Context context) {
        this(context, null);
    }

    public BalanceTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BalanceTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BalanceTipView(Activity context) {
        this(context, null);
    }

    /**
     * Inflating with this view as root attaches the layout's views as its children, so
     * findViewById on the returned root finds them directly.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.evcos_balance_tip_view, this);
        llContainer = rootView.findViewById(R.id.ll_container);
        tvContent = rootView.findViewById(R.id.tv_description);
        tvBtn = rootView.findViewById(R.id.tv_btn);
    }

    public void setTvContent(String tipContent) {
        // String.valueOf turns a null argument into the text "null" instead of throwing.
        tvContent.setText(String.valueOf(tipContent));
    }

    public void setBtnOnClickListener(OnClickListener btnOnClickListener) {
        tvBtn.setOnClickListener(btnOnClickListener);
    }

    /**
     * Builds the view from code with no attributes; the caller still has to add it to a parent.
     */
    public static BalanceTipView newInstance(Context context) {
        BalanceTipView topOrderItemView = new BalanceTipView(context);
        return topOrderItemView;
    }
}
