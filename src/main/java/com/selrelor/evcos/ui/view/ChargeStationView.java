/*
 * Card that shows one charging station: its name, distance, free fast and slow charger counts, a
 * not-open tag, a rating, the current price with a struck-through original price, and recent
 * charging info. newInstance inflates a layout whose root is this class; onFinishInflate caches
 * the child views, and setStationDetail then stores the detail and fills every part through
 * showUi. While attached to a window, the view listens on EventBus for UpdateStationInfoEvent and
 * redraws when the event's station id matches the one shown. Tapping the info area opens the
 * station detail page, and tapping the distance opens a navigation window at the station's Baidu
 * coordinates.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.SpanUtils;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.pojo.discuss.DiscussStationData;
import com.selrelor.evcos.pojo.event.UpdateStationInfoEvent;
import com.selrelor.evcos.ui.view.component.RatingBar;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.evcos.util.EvcosUtils;
import com.selrelor.evcos.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeStationView extends LinearLayout implements View.OnClickListener {
    private TextView tvStationName;
    private TextView tvDistance;
    private TextView tvOpenTag;
    private TextView tvSlowFreeCnt;
    private TextView tvFastFreeCnt;
    private TextView tvRecentCharging;
    private ImageView imNavigation;
    private LinearLayout mStationInfoLayout;
    /**
     * Stays null until setStationDetail is called; until then showUi draws nothing and update
     * events are ignored.
     */
    private ChargerStationDetail mStationDetail = null;

    /**
     * The two-argument constructor is the one the layout inflater calls when it builds this view
     * from XML.
     */
    public ChargeStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static ChargeStationView newInstance(Context context) {
        // The layout's root element must be this class or the cast fails; with a null parent, the
        // root's layout params are dropped.
        ChargeStationView view = (ChargeStationView) LayoutInflater.from(context).inflate(
                R.layout.evcos_view_charging_station_info, null);
        return view;
    }

    /**
     * attachToRoot is false, so the caller adds the view itself while the parent still supplies
     * layout params.
     */
    public static ChargeStationView newInstance(ViewGroup parent) {
        return (ChargeStationView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evcos_view_charging_station_info, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvStationName = (TextView) findViewById(R.id.tv_location_name);
        tvDistance = (TextView) findViewById(R.id.tv_distance);
        tvRecentCharging = (TextView) findViewById(R.id.tv_recent_charging_info);
        tvOpenTag = (TextView) findViewById(R.id.tv_open_tag);
        // The distance text also serves as the navigation button.
        tvDistance.setOnClickListener(this);

        tvStationName = (TextView) findViewById(R.id.tv_location_name);
        tvFastFreeCnt = (TextView) findViewById(R.id.tv_quick_charge_free_num);
        tvSlowFreeCnt = (TextView) findViewById(R.id.tv_quick_slow_free_num);
        mStationInfoLayout = (LinearLayout) findViewById(R.id.layout_station_info);
        mStationInfoLayout.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached means detached cards get no station updates; the
        // unregister below undoes this.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // EventBus throws when unregistering a subscriber that is not registered, so the check
        // keeps detaching from failing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStationInfo(UpdateStationInfoEvent event) {
        // Both the event's detail and the shown detail must exist before station ids are compared.
        if (event.mChargeStationDetail == null || mStationDetail == null) return;

        // Ids are compared ignoring case; on a match, the event's detail object replaces the
        // current one and the card is redrawn.
        if (mStationDetail.stationId.equalsIgnoreCase(event.mChargeStationDetail.stationId)) {
            mStationDetail = event.mChargeStationDetail;
            showUi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_station_info: {
                // Sends the analytics event before opening the detail page.
                WMAnalyticsUtils.onEvent("3001013");
                goDetialPage();
                break;
            }
            case R.id.tv_distance: {
                naviClick();
                break;
            }
        }
    }

    private void goDetialPage() {
        // Passes the whole current detail to the detail page as a Serializable extra.
        ARouter.getInstance().build("/evcos/EvcosStationDetailActivity")
                .withSerializable("stationDetail", mStationDetail)
                .navigation();
    }

    private void naviClick() {
        EvcosUtils.showNaviWindow(getContext(), this, new LatLng(mStationDetail.baiduLat, mStationDetail.baiduLon), "3001012");
    }

    public void setStationDetail(ChargerStationDetail station) {
        this.mStationDetail = station;
        showUi();
    }

    /**
     * Every show method below reads mStationDetail, so they rely on this null check.
     * showRecentChargingInfoUi and showRecentCharging both set tvRecentCharging, and since
     * showRecentCharging runs last, its text is the one displayed.
     */
    private void showUi() {
        if (mStationDetail != null) {
            this.tvStationName.setText(mStationDetail.stationName);
            this.tvDistance.setText(EvcosUtils.formatDistance(mStationDetail.distance));
            showStationFreeCnt();
            showNotOpenTag();
            showRecentChargingInfoUi();
            showChargeFeeUi();
            showDisCussUi();
            showRecentCharging();
        }
    }

    /**
     * 显示最后充电信息
     */
    private void showRecentCharging() {
        String strRecentCharging;
        // A null or empty timeAgo is formatted with the "none" string instead.
        if (TextUtils.isEmpty(mStationDetail.timeAgo)) {
            strRecentCharging = String.format(getResources().getString(R.string.evcos_recent_charging_info),
                    getResources().getString(R.string.evcos_none));
        } else {
            strRecentCharging = String.format(getResources().getString(R.string.evcos_recent_charging_info),
                    mStationDetail.timeAgo);
        }

        this.tvRecentCharging.setText(strRecentCharging);
    }

    /**
     * 停运tag
     */
    private void showNotOpenTag() {
        // Only the first label is checked. The tag shows only when that label's labelId equals
        // "notOpenStation", ignoring case; otherwise it is hidden, so a reused card does not keep
        // an earlier station's tag.
        if (mStationDetail != null && mStationDetail.commentary != null && !AppUtils.listIsEmpty(mStationDetail.commentary.labelNameVoList)) {
            DiscussStationData.DiscussLebel label = mStationDetail.commentary.labelNameVoList.get(0);
            if ("notOpenStation".equalsIgnoreCase(label.labelId)) {
                tvOpenTag.setText(label.labelName);
                tvOpenTag.setVisibility(View.VISIBLE);
                return;
            }
        }
        tvOpenTag.setVisibility(View.GONE);
    }

    /**
     * 最近充电信息
     */
    private void showRecentChargingInfoUi() {
        String strTime = "无";
        // Fills the recent-charging text with a fixed placeholder; showUi overwrites it later
        // through showRecentCharging.
        tvRecentCharging.setText(StringUtil.format(getResources().getString(R.string.evcos_recent_charging_info), strTime));
    }

    /**
     * 显示“点评”
     */
    private void showDisCussUi() {
        RatingBar vRatingBar = (RatingBar) findViewById(R.id.starBar);
        TextView tvDiscussPoint = (TextView) findViewById(R.id.tv_point);
        // Reset to zero stars with the point text hidden, so a station without commentary shows
        // none of the previous station's values.
        vRatingBar.setStarMark(0.0F);
        tvDiscussPoint.setVisibility(View.GONE);

        if (mStationDetail.commentary == null) return;
        // A positive score shows both the formatted score text and the matching star mark.
        if (mStationDetail.commentary.score > 0) {
            tvDiscussPoint.setVisibility(View.VISIBLE);
            String strPoint = DataTransformUtil.transformFloat2String(".0", mStationDetail.commentary.score);
            tvDiscussPoint.setText(StringUtil.format(getContext(), R.string.evcos_discuss_point_text, strPoint));
            vRatingBar.setStarMark(mStationDetail.commentary.score);
        }

        // With discussCount above zero and a score of zero or less, the point text stays hidden.
        // With discussCount of zero or less, the "no discuss" text replaces any score text set
        // above.
        if (mStationDetail.commentary.discussCount > 0) {
            if (mStationDetail.commentary.score <= 0) {
                tvDiscussPoint.setVisibility(View.GONE);
            }
        } else {
            tvDiscussPoint.setVisibility(View.VISIBLE);
            tvDiscussPoint.setText(R.string.evcos_no_discuss);
        }
    }

    /**
     * 显示充电桩列表的 空闲桩的数量
     */
    private void showStationFreeCnt() {
        // Pixel size passed to SpanUtils for the count portion of each label.
        float fontSize = getResources().getDimensionPixelSize(R.dimen.wm_text_px24);
        String cnt = String.valueOf(mStationDetail.highSpeedFree);
        String freeCntStr = getResources().getString(R.string.evcos_quick_charge) + " " + cnt;
        // Only the count substring is styled; for example, highSpeedFree 3 gives the fast-charge
        // label plus " 3", with "3" drawn at fontSize.
        SpannableString textStr = SpanUtils.convertStringToSpannableString(freeCntStr, cnt, fontSize);
        this.tvFastFreeCnt.setText(textStr);

        cnt = String.valueOf(mStationDetail.lowSpeedFree);
        textStr = SpanUtils.convertStringToSpannableString(getResources().getString(R.string.evcos_slow_charge) + " " + cnt, cnt, fontSize);
        this.tvSlowFreeCnt.setText(textStr);
    }

    /**
     * 显示充电费用相关
     */
    private void showChargeFeeUi() {
        TextView totalFee = (TextView) this.findViewById(R.id.tv_price);
        String stationElectricPrice;
        String strUnit = getResources().getString(R.string.evcos_charge_price_unit);

        int priceColor = getResources().getColor(R.color.evcos_text_grey2);
        float priceSize = getResources().getDimensionPixelSize(R.dimen.wm_text_px24);
        // Hides the previous station's original price; a valid one is shown again below.
        showOriginalPriceUi(null);
        // A null or empty time list shows "--" as the price.
        if (mStationDetail.time == null || mStationDetail.time.size() == 0) {
            stationElectricPrice = "--";
        } else {
            // When getCurrentTimeFee returns null, the price also falls back to "--".
            ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(mStationDetail.time);
            if (timeFee == null) {
                stationElectricPrice = "--";
            } else {
                // The price is electricity fee plus service fee; if they convert to 0.8 and 0.4,
                // the total is 1.2, and %.2f shows it as "1.20".
                float total = DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee);
                stationElectricPrice = String.format("%.2f", total);
                // Runs only when a current time fee exists, so the original price can show only
                // next to a real current price.
                showOriginalPriceUi(timeFee);
            }
        }

        // The number part is styled with the grey colour and the 24px size, and the unit follows
        // after a space.
        SpannableString textStr = SpanUtils.convertStringToSpannableString(stationElectricPrice + " " + strUnit,
                stationElectricPrice, priceSize, priceColor, true);
        totalFee.setText(textStr);
    }

    /**
     * 显示划线原价
     */
    private void showOriginalPriceUi(ChargerStationDetail.TimeFee timeFee) {
        // All three original-price views are hidden first and shown again only when timeFee passes
        // isValidOriginPrice.
        View vHold = findViewById(R.id.v_hold);
        TextView tvIconOriginal = (TextView) findViewById(R.id.tv_icon_original_price);
        TextView tvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        // The strike-through is applied on every call, whether or not the price then shows.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        vHold.setVisibility(View.GONE);
        tvIconOriginal.setVisibility(View.GONE);
        tvOriginalPrice.setVisibility(View.GONE);
        if (timeFee == null || !EvcosUtils.isValidOriginPrice(timeFee)) return;

        // Each part falls back to the current fee when its own original value is invalid. For
        // example, a valid originElectricityFee of 1.0 with an invalid originServiceFee and a
        // serviceFee of 0.4 gives a total original price of 1.4.
        String strOriginElectricityFee = EvcosUtils.isValidOriginPrice(timeFee.originElectricityFee) ?
                timeFee.originElectricityFee : timeFee.electricityFee;
        String strOriginServiceFee = EvcosUtils.isValidOriginPrice(timeFee.originServiceFee) ?
                timeFee.originServiceFee : timeFee.serviceFee;
        float totalOriginFee = DataTransformUtil.transformFlot(strOriginElectricityFee) +
                DataTransformUtil.transformFlot(strOriginServiceFee);
        // The resource format string receives the summed float.
        String originalTotalPrice = String.format(getResources().getString(R.string.evcos_original_price), totalOriginFee);
        tvIconOriginal.setVisibility(View.VISIBLE);
        tvOriginalPrice.setVisibility(View.VISIBLE);
        vHold.setVisibility(View.VISIBLE);
        tvOriginalPrice.setText(originalTotalPrice);
    }

    /**
     * Inflates the station layout as children of this view, unlike newInstance, where the layout
     * root is the view itself.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.evcos_view_charging_station_info, this);
    }
}
