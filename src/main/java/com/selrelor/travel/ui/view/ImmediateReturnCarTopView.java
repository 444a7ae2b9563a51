/*
 * Top tip bar whose setTip switches the icon, text and text color between an available state and
 * an unavailable state.
 */
package com.selrelor.travel.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;

public class ImmediateReturnCarTopView extends LinearLayout{
    private Context mContext;
    private TextView tvTopTips;
    private ImageView ivTipsImag;

    public ImmediateReturnCarTopView(Context context) {
        this(context,null);
    }

    public ImmediateReturnCarTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediateReturnCarTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }


    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.immediate_view_return_car_net_point_top, this);
        initView();
    }

    private void initView() {
        tvTopTips = (TextView) findViewById(R.id.tv_tip);
        ivTipsImag = (ImageView) findViewById(R.id.iv_tip);
    }

    /**
     * When isNetPointAvailable is true, the tip argument is ignored and the
     * immediate_return_car_tip string is shown with the tip icon. When it is false, the caller's
     * tip text is shown as given, with the warning icon and the other text color.
     */
    public void setTip(boolean isNetPointAvailable,String tip){
        ivTipsImag.setImageResource(isNetPointAvailable ? R.drawable.immediate_return_car_tip
                                                : R.drawable.immediate_return_car_warnning);
        String tips = getResources().getString(R.string.immediate_return_car_tip);
        if(!isNetPointAvailable){
            tips = tip;
        }
        tvTopTips.setText(tips);
        int color = isNetPointAvailable ? R.color.getngo_212121 : R.color.getngo_ff384a;
        tvTopTips.setTextColor(getResources().getColor(color));
    }
}
