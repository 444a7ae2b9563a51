/*
 * Binds each vehicle offer to an order row: name, gear, seats, volume, daily and hourly prices, a
 * struck-through original price, an optional discount note and the car image. Rows with no free
 * vehicles get the no-stock overlay, plus either a recommended time window or a configured hint. A
 * touch on the use-time link records that row's window in the adapter's fields, so the child-click
 * handler can read it through getStartTime and getEndTime.
 */
package com.selrelor.dayango.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AuthVehicleListInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.SpanUtils;

import java.util.List;

/**
 * @ClassName: AuthSelectCarAdapter
 * @Description: 下单
 */
public class AuthSelectCarAdapter extends WMBaseAdapter<AuthVehicleListInfo> {

    /**
     * These hold the recommended window of the row whose use-time link was last touched. They are
     * null until such a link is touched.
     */
    private String mStartTime;
    private String mEndTime;

    public AuthSelectCarAdapter(List<AuthVehicleListInfo> data) {
        super(R.layout.getngo_item_auth_select_car, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AuthVehicleListInfo model) {
        LinearLayout llCarInfo = baseViewHolder.getView(R.id.ll_car_info);
        ImageView carImg = baseViewHolder.getView(R.id.iv_img);
        TextView carName = baseViewHolder.getView(R.id.tv_name);
        TextView carType = baseViewHolder.getView(R.id.tv_type);
        TextView carSeat = baseViewHolder.getView(R.id.tv_seating);
        TextView carVolume = baseViewHolder.getView(R.id.tv_displacement);
        TextView carPrice = baseViewHolder.getView(R.id.tv_price);
        TextView carPriceHour = baseViewHolder.getView(R.id.tv_price_hour);
        TextView carDiscountPrice = baseViewHolder.getView(R.id.tv_price_original);
        TextView noStock = baseViewHolder.getView(R.id.tv_no_stock);
        TextView discount = baseViewHolder.getView(R.id.tv_discount);
        TextView noStockHint = baseViewHolder.getView(R.id.tv_no_stock_hint);
        TextView recommendTime = baseViewHolder.getView(R.id.tv_recommend_time);
        LinearLayout llDiscountPrice = baseViewHolder.getView(R.id.ll_price_original);
        RelativeLayout rlRecommendTime = baseViewHolder.getView(R.id.rl_recommend_time);
        View viewLine = baseViewHolder.getView(R.id.view_line);
        LinearLayout llNotStock = baseViewHolder.getView(R.id.ll_transparent);

        // The use-time link's click goes to the child-click listener; the touch listener set
        // further down records the window on the same gesture, before that click is delivered.
        baseViewHolder.addOnClickListener(R.id.tv_use_time);

        if (model != null) {
            // Model and series are joined with no separator.
            carName.setText(model.getModel() + model.getSeries());
            carType.setText(model.getGear());
            carSeat.setText(model.getSeat());
            carVolume.setText(model.getVolume());
            // SpanUtils gets the full text, the unit suffix and a dimension pixel size as separate
            // arguments; the hourly price below uses a different dimension.
            carPrice.setText(SpanUtils.convertStringToSpannableString(model.getRatePerDay() + "元/日均"
                    , "元/日均"
                    , mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px38)));
            carPriceHour.setText(SpanUtils.convertStringToSpannableString(model.getRatePerHour() + "元/时"
                    , "元/时"
                    , mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px36)));
            if (!TextUtils.isEmpty(model.getSmallImg()))
                GlideImageLoader.loadSmallImage(mContext, carImg, model.getSmallImg());

            // The no-stock hint text comes from the shared config held by DataUtil, not from the
            // row's model.
            noStockHint.setText(DataUtil.getConfigInfo().getNoRecommendTime());
            discount.setText(model.getDiscountsExplain());
            discount.setVisibility(TextUtils.isEmpty(model.getDiscountsExplain()) ? View.GONE : View.VISIBLE);

            carDiscountPrice.setText(model.getDayOriginalPrice() + "元/日均");
            // OR-ing the flag into the existing paint flags adds strike-through without clearing
            // other flags.
            carDiscountPrice.setPaintFlags(carDiscountPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The original price row shows only when the original daily price differs from the
            // current daily rate.
            llDiscountPrice.setVisibility(model.getDayOriginalPrice().equals(model.getRatePerDay()) ? View.GONE : View.VISIBLE);

            boolean isNoStock = false;
            // An empty or null free count counts as in stock. A count below 1 means no stock, so
            // "0" sets isNoStock, and a non-numeric count throws NumberFormatException.
            if (!TextUtils.isEmpty(model.getFreeNum()) && Integer.parseInt(model.getFreeNum()) < 1)
                isNoStock = true;
            boolean isHasRecommendTime = !TextUtils.isEmpty(model.getRecommendStart()) && !TextUtils.isEmpty(model.getRecommendEnd()) ? true : false;

            // The touch background is set only for rows that are in stock.
            if (!isNoStock) {
                llCarInfo.setBackground(mContext.getDrawable(R.drawable.wm_bg_list_touch));
            }
            llNotStock.setVisibility(isNoStock ? View.VISIBLE : View.GONE);
            viewLine.setVisibility(isNoStock ? View.VISIBLE : View.GONE);
            noStock.setVisibility(isNoStock ? View.VISIBLE : View.GONE);
            // In stock hides all four no-stock views. No stock without a full window shows the
            // hint, and no stock with both start and end set shows the recommended time instead.
            noStockHint.setVisibility(isNoStock && !isHasRecommendTime ? View.VISIBLE : View.GONE);
            rlRecommendTime.setVisibility(isNoStock && isHasRecommendTime ? View.VISIBLE : View.GONE);
            if (isNoStock && isHasRecommendTime) {
                final String recommendStart = model.getRecommendStart();
                final String recommendEnd = model.getRecommendEnd();
                // Touch listener on the use-time link, attached only to no-stock rows that have
                // both recommended times.
                baseViewHolder.getView(R.id.tv_use_time).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The window is recorded on both DOWN and UP. Returning false lets normal
                        // click handling continue, so by the time the click arrives the fields
                        // hold this row's window.
                        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
                            mStartTime = recommendStart;
                            mEndTime = recommendEnd;
                        }
                        return false;
                    }
                });
                // DateUtils formats the recommended start and end into the text shown on the row.
                recommendTime.setText(DateUtils.formatRecommendTime(model.getRecommendStart(), model.getRecommendEnd()));
            }
        }

    }

    /**
     * Returns the recommended start of the row whose use-time link was last touched.
     */
    public String getStartTime() {
        return mStartTime;
    }

    /**
     * Returns the recommended end paired with getStartTime; null until a use-time link has been
     * touched.
     */
    public String getEndTime() {
        return mEndTime;
    }
}
