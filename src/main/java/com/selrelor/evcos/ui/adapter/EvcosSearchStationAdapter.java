/*
 * Shows charging station search results. For each SearchStationData it draws the operator logo and
 * name chosen by evcosType, the free fast and slow charger counts, the station name, the address
 * and a styled price. Pages are added with appendDataes and removed with clearDataes, and each
 * call refreshes the whole list. Each row reports a tap on the row and a tap on the route icon
 * through two separate optional listeners.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.SpanUtils;
import com.selrelor.evcos.pojo.SearchStationData;
import com.selrelor.evcos.util.OperatorUtil;

import java.util.ArrayList;
import java.util.List;

public class EvcosSearchStationAdapter extends RecyclerView.Adapter<EvcosSearchStationAdapter.OperatorHolder> {

    /**
     * The adapter's own list. appendDataes copies elements into it, so later changes to the
     * caller's list do not appear here.
     */
    private List<SearchStationData> mList = new ArrayList<>();

    private OnItemClickListener mItemClickListener = null;

    private Context mContext;
    private OnRouteSearchClickListener mOnRouteSearchClickListener = null;

    public EvcosSearchStationAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public int getDataSize() {
        if(mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * lst must not be null, because addAll throws NullPointerException on a null collection.
     */
    public void appendDataes(List<SearchStationData> lst) {
        mList.addAll(lst);
        notifyDataSetChanged();
    }

    public void clearDataes() {
        if(mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_item_search_station, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OperatorHolder holder, int position) {
        // Uses the holder's live adapter position and skips binding while the row has none, for
        // example during a pending removal.
        int currentIndex = holder.getAdapterPosition();
        if(currentIndex == RecyclerView.NO_POSITION) {
            return;
        }

        final SearchStationData data = mList.get(currentIndex);

        // Both the logo and the operator name come from OperatorUtil, keyed by the same evcosType.
        OperatorUtil.loadCardOperatorImage(holder.ivStationType, data.evcosType);
        holder.tvStationTypeName.setText(OperatorUtil.getOperatorName(data.evcosType));

        holder.tvQuickNum.setText(String.valueOf(data.quickFreeCount));
        holder.tvSlowNum.setText(String.valueOf(data.slowFreeCount));
        holder.tvStationName.setText(data.stationName);
        holder.tvAddress.setText(data.address);

        showFee(holder, data);

        // Both listeners capture this bind's data and are set again on every bind, so a recycled
        // row reports its current station.
        holder.imRouteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnRouteSearchClickListener != null) {
                    mOnRouteSearchClickListener.onRouteSearchClickListener(data);
                }
            }
        });


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClickListener != null){
                    mItemClickListener.onItemClick(data);
                }
            }
        });
    }

    /**
     * Builds the price line as the amount, a space and the unit string. It then passes the amount
     * part, with a size and colour, to SpanUtils so the amount can be styled apart from the unit.
     */
    private void showFee(OperatorHolder holder, SearchStationData data) {

        String strUnit = mContext.getResources().getString(R.string.evcos_charge_price_unit3);
        int priceColor = mContext.getResources().getColor(R.color.getngo_616161);
        float priceSize = mContext.getResources().getDimension(R.dimen.wm_text_px15);
        String stationElectricPrice = "--";
        // Only a positive totalAmount is shown as a number, rounded to two decimals: 1.5 becomes
        // "1.50" and 0.456 becomes "0.46". Zero or negative shows "--". String.format without a
        // Locale uses the default locale, so the decimal separator follows the device.
        if(data.totalAmount > 0) {
            stationElectricPrice = String.format("%.2f", data.totalAmount );
        }
        SpannableString textStr = SpanUtils.convertStringToSpannableString(stationElectricPrice + " " + strUnit, stationElectricPrice, priceSize, priceColor , false);
        holder.tvFee.setText(textStr);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOnRouteSearchClickListener(OnRouteSearchClickListener listener) {
        this.mOnRouteSearchClickListener = listener;
    }


    public interface OnRouteSearchClickListener {
        void onRouteSearchClickListener(SearchStationData station);
    }

    public interface OnItemClickListener {
        void onItemClick(SearchStationData station);
    }

    /**
     * Views for one station row, each looked up once when the holder is created and reused on
     * every bind.
     */
    static class OperatorHolder extends RecyclerView.ViewHolder {
        private ImageView ivStationType;
        private TextView tvStationTypeName;
        private TextView tvStationName;
        private TextView tvAddress;
        private TextView tvFee;
        private TextView tvQuickNum;
        private TextView tvSlowNum;
        private ImageView imRouteSearch;

        public OperatorHolder(View itemView) {
            super(itemView);
            ivStationType = itemView.findViewById(R.id.im_station_type);
            tvStationTypeName = itemView.findViewById(R.id.tv_station_type_name);
            tvStationName = itemView.findViewById(R.id.tv_station_name);
            // tvAddress reads the tv_station_address view and tvFee reads tv_price, so the ids
            // differ from the field names.
            tvAddress = itemView.findViewById(R.id.tv_station_address);
            tvFee = itemView.findViewById(R.id.tv_price);
            tvQuickNum = itemView.findViewById(R.id.tv_quick_charge_free_num);
            tvSlowNum = itemView.findViewById(R.id.tv_slow_free_num);
            imRouteSearch = itemView.findViewById(R.id.iv_route_search);
        }
    }
}
