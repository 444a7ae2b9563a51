/*
 * Shows a loading indicator with a hint line. Built in code, it inflates
 * evcos_layout_loading_dialog into itself, and the hint text can be changed after inflation.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

/**
 * 加载条
 * view
 */

public class EvcosLoadingLayout extends LinearLayout {

    /**
     * Set only in onFinishInflate, so it stays null when the view is built in code. Both setters
     * check for this.
     */
    private TextView tvHint;

    public EvcosLoadingLayout(Context context) {
        // Chains to the three-argument constructor, which does the inflation.
        this(context, null);
    }

    public EvcosLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvcosLoadingLayout(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the child layout into this view as soon as it is constructed.
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this layout.
        layoutInflater.inflate(R.layout.evcos_layout_loading_dialog, this);
    }

    public static EvcosLoadingLayout newInstance(Context context) {
        // The root of the layout must be this class for the cast to succeed.
        EvcosLoadingLayout view = (EvcosLoadingLayout) LayoutInflater.from(context).inflate(R.layout.evcos_layout_loading_dialog, null);
        return view;
    }

    /**
     * 用于在recycleview的item的xml使用
     */
    public static EvcosLoadingLayout newInstance(ViewGroup parent) {
        return (EvcosLoadingLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_layout_loading_dialog, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Android calls onFinishInflate only when this view itself is inflated from XML, which is
        // why the setters check tvHint for null.
        tvHint = (TextView) findViewById(R.id.tv_hint);
    }

    public void setLoadingHintText(String message) {
        // Does nothing when the hint view was never found.
        if (tvHint == null) return;
        tvHint.setText(message);
    }

    public void setLoadingHintText(int message) {
        // Takes a string resource id and has the same null guard as the String overload.
        if (tvHint == null) return;
        tvHint.setText(message);
    }
}
