/*
 * Shows a charging tip with an icon and a text, bound from an XML layout whose root is this class.
 * Its constructors inflate nothing, and child views are looked up only in onFinishInflate. An
 * instance made directly with new therefore keeps null fields, and setTipString would fail on it.
 * newInstance inflates the layout and so triggers that binding.
 */
package com.selrelor.evcos.ui.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 充电 tip view
 */
public class ChargeTipView extends LinearLayout {
    private LinearLayout llContainer;
    private RelativeLayout rlContent;
    private ImageView ivTipIcon;
    private TextView tvContent;

    public ChargeTipView(Context context) {
        this(context, null);
    }

    public ChargeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(root.getContext());
        inflater.inflate(R.layout.evcos_charge_tip_layout, root, false);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the inflater has added the child views from XML, so the lookups below find
        // them here, where the constructors could not.
        super.onFinishInflate();
        llContainer = findViewById(R.id.ll_container);
        rlContent = findViewById(R.id.rl_content);
        ivTipIcon = findViewById(R.id.iv_inform);
        tvContent = findViewById(R.id.tv_tip);
    }

    public void setTipString(String tipContent) {
        tvContent.setText(tipContent);
    }

    public RelativeLayout getRlContent() {
        return rlContent;
    }

    public LinearLayout getLlContainer() {
        return llContainer;
    }

    public static ChargeTipView newInstance(ViewGroup parent) {
        // The cast holds only if the layout's root element is ChargeTipView. Passing parent with
        // attachToRoot false gives the view the parent's layout params without adding it, so the
        // caller must add it.
        ChargeTipView view = (ChargeTipView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evcos_charge_tip_layout, parent, false);
        return view;
    }
}
