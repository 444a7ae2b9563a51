/*
 * Tip view that shows one line of text set through initValue. It is created by newInstance from
 * travel_charge_tip_layout, and its text view is bound in onFinishInflate once the XML is
 * inflated.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class TravelChargeTipView extends LinearLayout{

    private TextView mTvContent;

    public TravelChargeTipView(Context context) {
        this(context, null);
    }

    public TravelChargeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TravelChargeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The text view is found only after inflation finishes, so it is bound here rather than in
        // a constructor.
        mTvContent = findViewById(R.id.tv_tip);
    }

    /**
     * Call this only after inflation; until onFinishInflate has run, mTvContent is not set.
     */
    public void initValue(String tipContent) {
        mTvContent.setText(tipContent);
    }

    /**
     * Inflates against the parent for correct layout params without attaching; the caller adds the
     * view.
     */
    public static TravelChargeTipView newInstance(ViewGroup parent) {
        TravelChargeTipView tipView = (TravelChargeTipView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.travel_charge_tip_layout, parent, false);
        return tipView;
    }
}
