/*
 * Shows the cars of one branch in a horizontal list, one card per ShareVehicleInfo. Each card
 * shows name, plate, range, price, power type, image and the non-deductible option. Taps on the
 * left/right arrows and on the non-deductible text all go to one callback that receives the
 * clicked view and the current adapter position, and the caller tells them apart by view id.
 */
package com.selrelor.share.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ShareVehicleInfo;
import com.selrelor.dayango.util.GlideImageLoader;

import java.util.List;

/**
 * 分时租网点车辆横向列表：左右箭头翻页，不计免赔可勾选
 */
public class SelectCarAdapter extends RecyclerView.Adapter<SelectCarAdapter.CarHolder> {

    /**
     * 列表内的点击（左右箭头、不计免赔）交给外部处理
     */
    public interface ExemptCompensateClick {
        /**
         * The view is the clicked child, and position is the adapter position at the moment of the
         * click.
         */
        void onClick(View view, int position);
    }

    private Context mContext;
    private List<ShareVehicleInfo> mDatas;
    private ExemptCompensateClick mClick;

    /**
     * Keeps the caller's list itself, so changes to it need a notify call before they appear, and
     * the click callback must be non-null.
     */
    public SelectCarAdapter(Context context, List<ShareVehicleInfo> datas, ExemptCompensateClick click) {
        this.mContext = context;
        this.mDatas = datas;
        this.mClick = click;
    }

    @Override
    public CarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CarHolder(LayoutInflater.from(mContext).inflate(R.layout.share_item_select_car, parent, false));
    }

    @Override
    public void onBindViewHolder(final CarHolder holder, int position) {
        ShareVehicleInfo item = mDatas.get(position);
        // A null model or series is treated as empty, so the name never shows the text "null".
        holder.tvName.setText((item.model == null ? "" : item.model) + (item.series == null ? "" : item.series));
        holder.tvCarNum.setText(item.vno);
        holder.tvEndurance.setText(String.format(mContext.getString(R.string.share_unit_kilometre), item.lastMileage));
        holder.tvPrice.setText(item.rate);
        // "0" 为燃油车，其余为新能源
        holder.ivPowerType.setImageResource("0".equals(item.oilOrEv) ? R.drawable.wm_icon_type_new_oil : R.drawable.wm_icon_type_new_energy);
        // The image is loaded only when a URL is present; otherwise the ImageView keeps whatever
        // it already holds.
        if (!TextUtils.isEmpty(item.smallImg)) {
            GlideImageLoader.loadSmallImage(mContext, holder.ivImg, item.smallImg);
        }
        // Fills the non-deductible string resource with the item's nonDeductible value.
        holder.tvExemptCompensate.setText(mContext.getString(R.string.share_exempt_compensate, item.nonDeductible));
        // The selected state comes from the item's flag, so the callback has to update the item
        // and refresh the row for the tick to change.
        holder.tvExemptCompensate.setSelected(item.isExemptCompensateClick);
        // The arrows appear only where paging is possible. With 3 cars, position 0 shows only the
        // right arrow, position 2 only the left, and position 1 both; a single car shows neither.
        holder.llLeftMore.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.llRightMore.setVisibility(position < mDatas.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition() is read when the tap happens rather than using the bound
                // position, so it stays correct after items move, and it can be NO_POSITION during
                // a layout change.
                mClick.onClick(v, holder.getAdapterPosition());
            }
        };
        holder.llLeftMore.setOnClickListener(listener);
        holder.llRightMore.setOnClickListener(listener);
        holder.tvExemptCompensate.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Looks up every child view once per holder so that binding does not call findViewById each
     * time.
     */
    static class CarHolder extends RecyclerView.ViewHolder {
        ImageView ivImg;
        ImageView ivPowerType;
        TextView tvName;
        TextView tvCarNum;
        TextView tvEndurance;
        TextView tvPrice;
        TextView tvExemptCompensate;
        View llLeftMore;
        View llRightMore;

        CarHolder(View view) {
            super(view);
            ivImg = (ImageView) view.findViewById(R.id.iv_img);
            ivPowerType = (ImageView) view.findViewById(R.id.iv_car_power_type);
            tvName = (TextView) view.findViewById(R.id.tv_car_name);
            tvCarNum = (TextView) view.findViewById(R.id.tv_car_num);
            tvEndurance = (TextView) view.findViewById(R.id.tv_car_endurance);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvExemptCompensate = (TextView) view.findViewById(R.id.tv_exempt_compensate);
            llLeftMore = view.findViewById(R.id.ll_left_more);
            llRightMore = view.findViewById(R.id.ll_right_more);
        }
    }
}
