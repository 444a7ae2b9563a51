/*
 * Shows a list of time slots and their delay fees in a RecyclerView, one item_delay_fee row per
 * ChargerStationDetail.TimeFee. setData replaces the held list and redraws every row. getItemCount
 * reads that same list, so a null list shows no rows. Each bind writes the slot time and a
 * formatted fee text in which only the number part is restyled in size and color.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.SpanUtils;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.util.EvcosUtils;

import java.util.List;

public class EvcosDelayFeeAdapter extends RecyclerView.Adapter<EvcosDelayFeeAdapter.OperatorHolder> {
    /**
     * Held by reference as passed to setData; null until then, which getItemCount turns into zero
     * rows.
     */
    private List<ChargerStationDetail.TimeFee> mDatas;
    private Context mContext;

    public EvcosDelayFeeAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ChargerStationDetail.TimeFee> timeFees) {
        this.mDatas = timeFees;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delay_fee, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        // Uses the holder's adapter position rather than the position argument; NO_POSITION means
        // the holder is no longer tied to data, so binding is skipped.
        int currentIndex = holder.getAdapterPosition();
        if (currentIndex == RecyclerView.NO_POSITION) {
            return;
        }
        ChargerStationDetail.TimeFee data = mDatas.get(currentIndex);
        holder.tvTime.setText(data.time);
        // A fee that fails EvcosUtils.isValidDelayFee is shown as "--", and that same string is
        // the part restyled below.
        String strDelayFee = EvcosUtils.isValidDelayFee(data.delayFee) ? data.delayFee : "--";
        String delayStr = String.format(mContext.getString(R.string.evcos_delay_fee_unit), strDelayFee);
        int priceColor = mContext.getResources().getColor(R.color.getngo_212121);
        // The span targets strDelayFee inside delayStr, so only the number gets the px20 size and
        // the 212121 color while the rest of the unit template keeps the view's own style.
        SpannableString spanTotalStr = SpanUtils.convertStringToSpannableString(delayStr, strDelayFee, mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px20), priceColor, false);
        holder.tvFee.setText(spanTotalStr);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvFee;

        public OperatorHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvFee = itemView.findViewById(R.id.tv_fee);
        }
    }

}
