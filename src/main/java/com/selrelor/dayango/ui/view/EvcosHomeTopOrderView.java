/*
 * Builds a single-row notice with a tip text and an optional button, inflated from
 * evcos_home_top_order_layout straight into this LinearLayout. Every constructor ends in init,
 * which inflates the layout and caches the three child views. initValue fills those views, so it
 * can only run after construction; getView does both steps in one call.
 */
package com.selrelor.dayango.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class EvcosHomeTopOrderView extends LinearLayout {

    private TextView tvContent,tvBtn;
    private LinearLayout ll;

    public EvcosHomeTopOrderView(Context context) {
        this(context, null);
    }

    public EvcosHomeTopOrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvcosHomeTopOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EvcosHomeTopOrderView(Activity context) {
        this(context, null);
    }

    @SuppressLint("ResourceAsColor")
    private void init(Context context) {
        View view = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.evcos_home_top_order_layout, this);

        ll = view.findViewById(R.id.top_rl_order);
        tvContent = view.findViewById(R.id.top_rl_order_description);
        tvBtn = view.findViewById(R.id.top_rl_order_btn);

    }

    /**
     * btnColor goes to setBackgroundResource, so it is a resource id, not a color value. An empty
     * or null btnContent hides the button and attaches no listener. Otherwise btnClick is attached
     * to ll, found as top_rl_order, rather than to the button itself. A null tipContent shows the
     * text "null", because String.valueOf turns null into that string.
     */
    public void initValue(String tipContent,String btnContent,int btnColor,OnClickListener btnClick) {
        if (TextUtils.isEmpty(btnContent)) {
            tvBtn.setVisibility(GONE);
        } else {
            tvBtn.setBackgroundResource(btnColor);
            tvBtn.setText(String.valueOf(btnContent));
            ll.setOnClickListener(btnClick);
        }
        tvContent.setText(String.valueOf(tipContent));
    }

    public static EvcosHomeTopOrderView getView(Context context, String tipContent, String btnContent,int btnColor,OnClickListener btnClick) {
        EvcosHomeTopOrderView topOrderItemView = new EvcosHomeTopOrderView(context);
        topOrderItemView.initValue(tipContent,btnContent,btnColor,btnClick);
        return topOrderItemView;
    }
}
