/*
 * Tip view that, once inflated from evcos_scan_charge_tip_layout, fills its operator icon and name
 * through OperatorUtil for the fixed operator code "ANYO". The two newInstance factories are the
 * ways to build it from that layout.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.util.OperatorUtil;

public class ScanChargeTipView extends LinearLayout implements View.OnClickListener {

    public ScanChargeTipView(Context context) {
        this(context, null);
    }

    public ScanChargeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScanChargeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The children exist only after the XML has been inflated, so they are looked up here rather
     * than in the constructor. This requires a layout that contains im_operator and tv_operator.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView imSupplier = findViewById(R.id.im_operator);
        TextView tvOperater = findViewById(R.id.tv_operator);
        OperatorUtil.loadCardOperatorImage(imSupplier, "ANYO");
        tvOperater.setText(OperatorUtil.getOperatorName("ANYO"));
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Inflates with no parent, so the layout params of the XML root are not applied.
     */
    public static ScanChargeTipView newInstance(Context context) {
        return (ScanChargeTipView) LayoutInflater.from(context)
                .inflate(R.layout.evcos_scan_charge_tip_layout, null);
    }

    /**
     * Inflates against the parent to get proper layout params but does not attach the view; the
     * caller adds it.
     */
    public static ScanChargeTipView newInstance(ViewGroup parent) {
        ScanChargeTipView tipView = (ScanChargeTipView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evcos_scan_charge_tip_layout, parent, false);
        return tipView;
    }
}
