/*
 * Binds saved charging stations into evcos_item_my_save_station_list rows. fillData registers the
 * navigation button for clicks and fills in the name, distance, operator logo and name, and the
 * free fast and slow counts. Helper methods fill the not-open tag, the online-status badge, the
 * current price with any original price, and the recent-charging line. The price comes from the
 * station's fee for the current time slot, as the sum of its electricity and service parts. An
 * original price is shown struck through when EvcosUtils reports it as valid.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.SpanUtils;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.pojo.StationListData;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.evcos.util.EvcosUtils;
import com.selrelor.evcos.util.OperatorUtil;

import java.util.List;

public class EvcosMySaveStationListAdapter extends WMBaseAdapter<StationListData> {
    private Context mContext;

    public EvcosMySaveStationListAdapter(List<StationListData> list, Context context) {
        super(R.layout.evcos_item_my_save_station_list, list);
        mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, StationListData model) {
        // Routes taps on the navigation button through the base adapter's child-click callback
        // instead of a handler set here.
        baseViewHolder.addOnClickListener(R.id.tv_navigation);
        TextView tvStationName = baseViewHolder.getView(R.id.tv_location_name);
        TextView tvDistance = baseViewHolder.getView(R.id.tv_distance);
        ImageView imSupplier = baseViewHolder.getView(R.id.im_supplier);
        TextView tvOperater = baseViewHolder.getView(R.id.tv_supplier);
        TextView tvQuickFree = baseViewHolder.getView(R.id.tv_quick_charge_free_num);
        TextView tvSlowFree = baseViewHolder.getView(R.id.tv_slow_free_num);
        showNotOpenTag(baseViewHolder, model);
        showStationStatus(baseViewHolder, model);
        tvStationName.setText(model.stationName);
        tvDistance.setText(EvcosUtils.formatDistance(model.distance));
        OperatorUtil.loadCardOperatorImage(imSupplier, model.evcosType);
        tvOperater.setText(OperatorUtil.getOperatorName(model.evcosType));
        tvQuickFree.setText(String.valueOf(model.quickFreeCount));
        tvSlowFree.setText(String.valueOf(model.slowFreeCount));
        showFee(baseViewHolder, model);
        showRecentCharging(baseViewHolder, model);
    }

    /**
     * 近期充电
     */
    private void showRecentCharging(BaseViewHolder baseViewHolder, StationListData model) {
        TextView tvRecentCharging = baseViewHolder.getView(R.id.tv_recent_charging_info);
        String strRecentCharging;
        // A null or empty timeAgo fills the same template with the evcos_none string, so this line
        // is always shown.
        if (TextUtils.isEmpty(model.timeAgo)) {
            strRecentCharging = String.format(mContext.getString(R.string.evcos_recent_charging_info), mContext.getString(R.string.evcos_none));
        } else {
            strRecentCharging = String.format(mContext.getString(R.string.evcos_recent_charging_info), model.timeAgo);
        }
        tvRecentCharging.setText(strRecentCharging);
    }

    /**
     * 未开放标签，无内容时隐藏
     */
    private void showNotOpenTag(BaseViewHolder baseViewHolder, StationListData model) {
        TextView tvNotOpenTag = baseViewHolder.getView(R.id.tv_open_tag);
        // Tag text comes straight from notOpenStation; null or empty hides the view.
        if (TextUtils.isEmpty(model.notOpenStation)) {
            tvNotOpenTag.setVisibility(View.GONE);
        } else {
            tvNotOpenTag.setText(model.notOpenStation);
            tvNotOpenTag.setVisibility(View.VISIBLE);
        }
    }

    private void showStationStatus(BaseViewHolder baseViewHolder, StationListData model) {
        TextView tvStationStatus = baseViewHolder.getView(R.id.tv_station_status);
        // stationOnLine 1 shows the stop label on the bdbdbd badge and 2 shows the recovery label
        // on the 32db71 badge; any other value hides the badge.
        if (model.stationOnLine == 1) {
            tvStationStatus.setText(R.string.evcos_station_stop);
            tvStationStatus.setBackgroundResource(R.drawable.evcos_textview_circular_bdbdbd_bg);
            tvStationStatus.setVisibility(View.VISIBLE);
        } else if (model.stationOnLine == 2) {
            tvStationStatus.setText(R.string.evcos_station_recovery);
            tvStationStatus.setBackgroundResource(R.drawable.evcos_textview_circular_32db71_bg);
            tvStationStatus.setVisibility(View.VISIBLE);
        } else {
            tvStationStatus.setVisibility(View.GONE);
        }
    }

    private void showFee(BaseViewHolder baseViewHolder, StationListData model) {
        TextView tvTotal = baseViewHolder.getView(R.id.tv_price);
        // Fallback text: the price template filled with the no-message string, used when no time
        // slot matches or both fee parts are empty.
        String noPriceStr = String.format(mContext.getResources().getString(R.string.evcos_splicing_charge_price_unit), mContext.getResources().getString(R.string.evcos_station_no_message));
        // The fee for the current time slot is picked from the station's list; no matching slot
        // shows the no-price text and hides the original price.
        ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(model.time);
        if (timeFee == null) {
            tvTotal.setText(noPriceStr);
            baseViewHolder.getView(R.id.tv_icon_original_price).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.tv_original_price).setVisibility(View.GONE);
            return;
        }
        // Both parts empty shows the fallback. Otherwise both strings go through transformFlot and
        // are summed, e.g. "1.2" and "0.35" give 1.55. The sum is formatted with two decimals in
        // the default locale and enlarged to px18 inside the template.
        if (TextUtils.isEmpty(timeFee.electricityFee) && TextUtils.isEmpty(timeFee.serviceFee)) {
            tvTotal.setText(noPriceStr);
        } else {
            float totalFee = DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee);
            String strTotalFee = String.format("%.2f", totalFee);
            String totalStr = String.format(mContext.getResources().getString(R.string.evcos_splicing_charge_price_unit), strTotalFee);
            SpannableString spanTotalStr = SpanUtils.convertStringToSpannableString(totalStr, strTotalFee, mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px18));
            tvTotal.setText(spanTotalStr);
        }
        // Also reached when both fee parts are empty, so an original price can still show beside
        // the no-price text.
        showOriginFee(baseViewHolder, timeFee);
    }

    /*原价*/
    private void showOriginFee(BaseViewHolder baseViewHolder, ChargerStationDetail.TimeFee timeFee) {
        TextView tvIconOriginal = baseViewHolder.getView(R.id.tv_icon_original_price);
        TextView tvOriginalPrice = baseViewHolder.getView(R.id.tv_original_price);
        // setFlags replaces the paint flags with strike-through plus anti-alias. Both views are
        // hidden first, so a reused row shows an original price only when this row has a valid
        // one.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvIconOriginal.setVisibility(View.GONE);
        tvOriginalPrice.setVisibility(View.GONE);
        // Each original part falls back to the current part when it is not a valid original price,
        // e.g. original electricity "1.5", an invalid original service and current service "0.35"
        // total 1.85.
        if (EvcosUtils.isValidOriginPrice(timeFee)) {
            String strOriginElectricityFee = EvcosUtils.isValidOriginPrice(timeFee.originElectricityFee) ? timeFee.originElectricityFee : timeFee.electricityFee;
            String strOriginServiceFee = EvcosUtils.isValidOriginPrice(timeFee.originServiceFee) ? timeFee.originServiceFee : timeFee.serviceFee;
            float totalOriginFee = DataTransformUtil.transformFlot(strOriginElectricityFee) + DataTransformUtil.transformFlot(strOriginServiceFee);
            String originalTotalPrice = String.format(mContext.getResources().getString(R.string.evcos_original_price), totalOriginFee);
            tvIconOriginal.setVisibility(View.VISIBLE);
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.setText(originalTotalPrice);
        }
    }
}
