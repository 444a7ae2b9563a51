/*
 * Shows route points as rows in a popup list and reports which point the user taps. setData swaps
 * the list and redraws every row. onBindViewHolder chooses the row's layout by point type. A tap
 * goes to the optional listener unless that point is already selected.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.RoutePointInfo;

import java.util.List;

public class EvcosSelectPointPopupWindowAdapter extends RecyclerView.Adapter<EvcosSelectPointPopupWindowAdapter.OperatorHolder> {
    /**
     * Held as passed, not copied, and null until setData runs; getItemCount treats null as an
     * empty list.
     */
    private List<RoutePointInfo> mList;
    /**
     * Used only to read colours and strings while binding rows.
     */
    private Context mContext;

    public EvcosSelectPointPopupWindowAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the whole list and redraws every row; changes made to the list later, without
     * calling this again, are not announced to the RecyclerView.
     */
    public void setData(List<RoutePointInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_point_popup_window, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        // Uses the holder's own adapter position instead of the position argument; when that
        // position can't be resolved (NO_POSITION), the row is left unbound.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final RoutePointInfo data = mList.get(adapterPosition);
        // The current-location row shows a fixed label and no address, and only its name colour
        // depends on isSeclected; other rows always use getngo_212121.
        if (data.type == RoutePointInfo.TYPE_CURRENT_LOCATION){
            holder.tvAddress.setVisibility(View.GONE);
            holder.tvName.setTextColor(data.isSeclected ? mContext.getResources().getColor(R.color.getngo_616161) : mContext.getResources().getColor(R.color.getngo_212121));
            holder.tvName.setText(mContext.getResources().getText(R.string.evcos_route_use_my_location));
        }else{
            holder.tvAddress.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(data.address);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.getngo_212121));
            holder.tvName.setText(data.name);
        }
        // A fresh listener is set on each bind, so a recycled view always reports the item it now
        // shows, captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the point that is already selected does nothing, so the listener only
                // hears about a change of point.
                if (data.isSeclected){
                    return;
                }
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAddress;
        public OperatorHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
        }
    }

    /**
     * Stays null until setOnItemClickListener is called, and taps are dropped while it is null.
     */
    private OnItemClickListener mItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RoutePointInfo data);
    }
}
