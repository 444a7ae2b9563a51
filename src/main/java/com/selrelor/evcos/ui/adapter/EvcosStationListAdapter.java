/*
 * Fills each charging-station row of a list. fillData sets the name, the formatted distance, the
 * operator logo and name from evcosType, and the counts of free quick and slow chargers. It then
 * calls three helpers. showFee finds the fee that applies at the current time, adds the
 * electricity and service parts, and shows the total. When an original price passes the EvcosUtils
 * check, it is shown struck through. showNotOpenTag and showRecentCharging set the status tag and
 * the last-charging text, falling back to a default when data is empty.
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

public class EvcosStationListAdapter extends WMBaseAdapter<StationListData> {
    /**
     * Used to read strings, dimensions and format templates while filling rows.
     */
    private Context mContext;

    public EvcosStationListAdapter(List<StationListData> list, Context context) {
        super(R.layout.evcos_item_station_list, list);
        this.mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder holder, int position, StationListData item) {
        // Registers the navigation button as a child click target, so taps on it are reported
        // through the adapter's child-click callback instead of the row click.
        holder.addOnClickListener(R.id.tv_navigation);
        TextView tvStationName = holder.getView(R.id.tv_location_name);
        TextView tvDistance = holder.getView(R.id.tv_distance);
        ImageView imSupplier = holder.getView(R.id.im_supplier);
        TextView tvOperater = holder.getView(R.id.tv_supplier);
        TextView tvQuickFree = holder.getView(R.id.tv_quick_charge_free_num);
        TextView tvSlowFree = holder.getView(R.id.tv_slow_free_num);

        tvStationName.setText(item.stationName);
        tvDistance.setText(EvcosUtils.formatDistance(item.distance));
        OperatorUtil.loadCardOperatorImage(imSupplier, item.evcosType);
        tvOperater.setText(OperatorUtil.getOperatorName(item.evcosType));
        tvQuickFree.setText(String.valueOf(item.quickFreeCount));
        tvSlowFree.setText(String.valueOf(item.slowFreeCount));

        // The three helpers set both the text and the visibility of their views each time, because
        // rows are reused for other stations.
        showFee(holder, item);
        showNotOpenTag(holder, item);
        showRecentCharging(holder, item);
    }

    private void showRecentCharging(BaseViewHolder baseViewHolder, StationListData model) {
        TextView tvRecentCharging = baseViewHolder.getView(R.id.tv_recent_charging_info);
        String strRecentCharging;
        // Null or empty timeAgo fills the template with the evcos_none string instead of a time.
        if (TextUtils.isEmpty(model.timeAgo)) {
            strRecentCharging = String.format(mContext.getString(R.string.evcos_recent_charging_info),
                    mContext.getString(R.string.evcos_none));
        } else {
            strRecentCharging = String.format(mContext.getString(R.string.evcos_recent_charging_info),
                    model.timeAgo);
        }
        tvRecentCharging.setText(strRecentCharging);
    }

    private void showNotOpenTag(BaseViewHolder baseViewHolder, StationListData model) {
        TextView tvNotOpenTag = baseViewHolder.getView(R.id.tv_open_tag);
        // With null or empty notOpenStation the tag is hidden; otherwise its text is shown. Both
        // branches set visibility, so a reused row drops an earlier station's tag.
        if (TextUtils.isEmpty(model.notOpenStation)) {
            tvNotOpenTag.setVisibility(View.GONE);
        } else {
            tvNotOpenTag.setText(model.notOpenStation);
            tvNotOpenTag.setVisibility(View.VISIBLE);
        }
    }

    private void showFee(BaseViewHolder baseViewHolder, StationListData model) {
        TextView tvTotal = baseViewHolder.getView(R.id.tv_price);

        // Built up front because it is used in two cases: no fee entry for the current time, and
        // an entry whose two fee strings are both empty.
        String noPriceStr = String.format(mContext.getResources().getString(R.string.evcos_splicing_charge_price_unit), mContext.getResources().getString(R.string.evcos_station_no_message));
        ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(model.time);
        // With no fee for the current time, the placeholder price is shown and the original price
        // views are hidden.
        if (timeFee == null) {
            tvTotal.setText(noPriceStr);
            baseViewHolder.getView(R.id.tv_icon_original_price).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.tv_original_price).setVisibility(View.GONE);
            return;
        }
        // The placeholder is used only when both parts are empty; if just one is set, the missing
        // one is still passed through transformFlot.
        if (TextUtils.isEmpty(timeFee.electricityFee) && TextUtils.isEmpty(timeFee.serviceFee)) {
            tvTotal.setText(noPriceStr);
        } else {
            // Example: electricityFee "0.8" and serviceFee "0.45" give 1.25, formatted as "1.25".
            // %.2f uses the default locale, so the decimal separator follows the device.
            float totalFee = DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee);
            String strTotalFee = String.format("%.2f", totalFee);

            String totalStr = String.format(mContext.getResources().getString(R.string.evcos_splicing_charge_price_unit), strTotalFee);
            // Receives the full priced text, the number found inside it and the wm_text_px18 pixel
            // size, so the number can be styled apart from the unit text.
            SpannableString spanTotalStr = SpanUtils.convertStringToSpannableString(totalStr, strTotalFee,
                    mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px18));
            tvTotal.setText(spanTotalStr);
        }
        // Also reached when the placeholder was set for empty fee strings, so an original price
        // can appear beside the placeholder.
        showOriginFee(baseViewHolder, timeFee);
    }

    private void showOriginFee(BaseViewHolder baseViewHolder, ChargerStationDetail.TimeFee timeFee) {
        TextView tvIconOriginal = baseViewHolder.getView(R.id.tv_icon_original_price);
        TextView tvOriginalPrice = baseViewHolder.getView(R.id.tv_original_price);
        // setFlags replaces every paint flag with strike-through plus anti-aliasing, and this runs
        // on every bind.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Hidden first so a reused row does not keep the previous station's original price; both
        // views reappear only if the check below passes.
        tvIconOriginal.setVisibility(View.GONE);
        tvOriginalPrice.setVisibility(View.GONE);
        if (EvcosUtils.isValidOriginPrice(timeFee)) {
            String strOriginElectricityFee;
            // Each part falls back to its current fee when its own original value fails the check.
            // For example, a valid originElectricityFee "1.0", an invalid originServiceFee and
            // serviceFee "0.5" give a total of 1.5.
            if (EvcosUtils.isValidOriginPrice(timeFee.originElectricityFee)) {
                strOriginElectricityFee = timeFee.originElectricityFee;
            } else {
                strOriginElectricityFee = timeFee.electricityFee;
            }
            String strOriginServiceFee;
            if (EvcosUtils.isValidOriginPrice(timeFee.originServiceFee)) {
                strOriginServiceFee = timeFee.originServiceFee;
            } else {
                strOriginServiceFee = timeFee.serviceFee;
            }
            float totalOriginFee = DataTransformUtil.transformFlot(strOriginElectricityFee) + DataTransformUtil.transformFlot(strOriginServiceFee);
            // The total is passed as a float, and the evcos_original_price resource decides its
            // number format.
            String originalTotalPrice = String.format(mContext.getResources().getString(R.string.evcos_original_price), totalOriginFee);
            tvIconOriginal.setVisibility(View.VISIBLE);
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.setText(originalTotalPrice);
        }
    }
}
