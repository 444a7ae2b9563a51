/*
 * Shows one operator as an icon plus a name, inflated from
 * R.layout.evcos_input_device_operator_view. Callers fill it with showOperatorInfo and may
 * recolour the name with setTextColor.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.OperatorConfigInfo;
import com.selrelor.evcos.util.OperatorUtil;

public class InputDeviceOperatorView extends LinearLayout {
    public ImageView imOperatorIco;
    public TextView tvOperatorName;



    public InputDeviceOperatorView(Context context,AttributeSet attri){
        super(context,attri);
    }


    public static InputDeviceOperatorView newInstance(Context context){
        return (InputDeviceOperatorView) LayoutInflater.from(context).inflate(R.layout.evcos_input_device_operator_view,null);
    }

    public static InputDeviceOperatorView newInstance(ViewGroup parent){
        return (InputDeviceOperatorView) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_input_device_operator_view,parent,false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imOperatorIco = (ImageView) findViewById(R.id.im_operator);
        tvOperatorName = (TextView) findViewById(R.id.tv_operator_name);
        // The minimum width is the measured width of a four-character string in this view's paint,
        // so shorter names keep the same width and rows line up.
        tvOperatorName.setMinWidth((int) tvOperatorName.getPaint().measureText("四字宽度"));
    }

    /**
     * Expects a colour resource id, not an ARGB value, since it is resolved through
     * getResources().getColor.
     */
    public void setTextColor(int color){
        tvOperatorName.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * The icon is chosen by OperatorUtil from the operator type; the name comes straight from the
     * config.
     */
    public void showOperatorInfo(OperatorConfigInfo operatorConfigInfo) {
        OperatorUtil.loadCardOperatorImage(imOperatorIco, operatorConfigInfo.type);

        tvOperatorName.setText(operatorConfigInfo.name);
    }
}
