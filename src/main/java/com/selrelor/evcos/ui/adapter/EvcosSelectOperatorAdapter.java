/*
 * Lists charging operators by name and reports the tapped row's Operator to an optional listener.
 * setData replaces the list and refreshes it. No selection is kept, so the refresh after a tap
 * only rebinds the rows.
 */
package com.selrelor.evcos.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.ChargingStationInfo;

import java.util.List;

public class EvcosSelectOperatorAdapter extends RecyclerView.Adapter<EvcosSelectOperatorAdapter.OperatorHolder> {

    private List<ChargingStationInfo.Operator> infoList;
    private OnItemClickListener listener;

    public void setData(List<ChargingStationInfo.Operator> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_operator, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        // Reads the item at the holder's live adapter position. getItemCount returns 0 while no
        // list is set, so no row binds before setData.
        final ChargingStationInfo.Operator info = infoList.get(holder.getAdapterPosition());

        holder.tvMerchantName.setText(info.evcosName);

        // The listener gets the Operator captured at bind time, and every row rebinds afterwards.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(info);
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the Operator bound to the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(ChargingStationInfo.Operator operator);
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private TextView tvMerchantName;

        public OperatorHolder(View itemView) {
            super(itemView);
            tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
        }
    }
}
