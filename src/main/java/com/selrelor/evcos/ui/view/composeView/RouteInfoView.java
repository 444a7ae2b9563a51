/*
 * A route summary row showing distance, estimated time and number of stations. Instances come from
 * newInstance, which inflates a layout rooted at this class; onFinishInflate then binds the three
 * text views. Each setter formats its number, appends a unit string from resources, and passes the
 * whole text and the number part to SpanUtils with a shared colour and size.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.util.SpanUtils;

public class RouteInfoView extends LinearLayout {

    private TextView tvDistance;
    private TextView tvEstimateTime;
    private TextView tvStationNum;

    public RouteInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates without a parent, so the root's XML layout params are not applied until the view is
     * added to one.
     */
    public static RouteInfoView newInstance(BaseNewActivity context) {

        RouteInfoView view = (RouteInfoView) LayoutInflater.from(context).inflate(R.layout
                .evcos_view_route_info, null);
        return view;
    }

    public static RouteInfoView newInstance(ViewGroup parent) {

        RouteInfoView view = (RouteInfoView) LayoutInflater.from(parent.getContext()).inflate(R.layout
                .evcos_view_route_info, parent, false);
        return view;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvDistance = (TextView) findViewById(R.id.tv_route_length);
        tvEstimateTime = (TextView) findViewById(R.id.tv_estimate_time);
        tvStationNum = (TextView) findViewById(R.id.tv_station_number);
    }


    /**
     * 设置路径距离
     */
    public void setDistanceText(long distance) {
        String unit = getContext().getResources().getString(R.string.evcos_km);
        // Divides by 1000 and keeps two decimals: 1500 becomes "1.50" before the unit.
        // String.format uses the default locale, so the decimal separator follows it.
        String distanceStr = String.format("%.2f", distance / 1000.f);
        int noramlTextColor = getResources().getColor(R.color.getngo_212121);
        float noramlTextSize = getResources().getDimension(R.dimen.wm_text_px21);
        // SpanUtils receives the full text, the number substring to style, and the colour and size
        // read just above.
        SpannableString textStr = SpanUtils.convertStringToSpannableString(distanceStr + unit,
                distanceStr, noramlTextSize, noramlTextColor, true);
        tvDistance.setText(textStr);

    }

    /**
     * 设置估算时间
     */
    public void setEstimateTimeText(long time) {
        String unit = getContext().getResources().getString(R.string.evcos_hour);
        // Divides by 3600 and keeps one decimal: 5400 becomes "1.5" before the hour unit.
        String durationStr = String.format("%.1f", time / 3600.f);
        int noramlTextColor = getResources().getColor(R.color.getngo_212121);
        float noramlTextSize = getResources().getDimension(R.dimen.wm_text_px21);
        SpannableString textStr = SpanUtils.convertStringToSpannableString(durationStr + unit,
                durationStr, noramlTextSize, noramlTextColor, true);
        tvEstimateTime.setText(textStr);

    }

    /**
     * 设置站点数量
     */
    public void setStationNumText(int number) {
        String unit = getContext().getResources().getString(R.string.evcos_number);
        // The count is shown as-is, without grouping or decimals.
        String numberStr = String.valueOf(number);
        int noramlTextColor = getResources().getColor(R.color.getngo_212121);
        float noramlTextSize = getResources().getDimension(R.dimen.wm_text_px21);
        SpannableString textStr = SpanUtils.convertStringToSpannableString(numberStr + unit,
                numberStr, noramlTextSize, noramlTextColor, true);
        tvStationNum.setText(textStr);
    }


}
