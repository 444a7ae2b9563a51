/*
 * Shows start and end point candidates as rows of icon, name and optional address, and passes a
 * tapped point to a listener. setData replaces the list and refreshes all rows. onBindViewHolder
 * styles each row by point type and selection. A tap on an already selected point is swallowed.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.RoutePointInfo;

import java.util.List;

public class EvcosStartEndPointSelAdapter extends RecyclerView.Adapter<EvcosStartEndPointSelAdapter.OperatorHolder> {
    /**
     * Held as passed and null until setData; getItemCount returns 0 in that case.
     */
    private List<RoutePointInfo> mList;
    /**
     * Needed only for resource lookups of colours and strings during binding.
     */
    private Context mContext;

    public EvcosStartEndPointSelAdapter(Context context) {
        mContext = context;
    }

    /**
     * Swaps in the new list and triggers a full redraw; later changes to the same list object are
     * not announced unless this is called again.
     */
    public void setData(List<RoutePointInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_end_point_select, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        // The holder's current adapter position is used rather than the argument; rows whose
        // position is NO_POSITION are skipped.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final RoutePointInfo data = mList.get(adapterPosition);
        // The current-location row hides the address and uses a fixed label. Its icon and name
        // colour switch on isSeclected: when selected it gets evcos_icon_location_list and
        // getngo_616161, otherwise the highlight icon and getngo_212121.
        if (data.type == RoutePointInfo.TYPE_CURRENT_LOCATION){
            holder.tvAddress.setVisibility(View.GONE);
            holder.imIcon.setImageResource(data.isSeclected ?  R.drawable.evcos_icon_location_list:R.drawable.evcos_icon_location_list_highlight);
            holder.tvName.setTextColor(data.isSeclected ? mContext.getResources().getColor(R.color.getngo_616161) : mContext.getResources().getColor(R.color.getngo_212121));
            holder.tvName.setText(mContext.getResources().getText(R.string.evcos_route_use_my_location));
        }else{
            holder.tvAddress.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(data.address);
            holder.imIcon.setImageResource(R.drawable.evcos_icon_address_location_list);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.getngo_212121));
            holder.tvName.setText(data.name);
        }
        // Rebinding replaces the listener, so the click always reports the item bound to this view
        // at its latest bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps on the already chosen point, so the listener fires only when the
                // choice would change.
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
        private ImageView imIcon;
        private TextView tvName;
        private TextView tvAddress;
        public OperatorHolder(View itemView) {
            super(itemView);
            imIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
        }
    }

    /**
     * Optional; while null, taps on unselected rows have no effect.
     */
    private OnItemClickListener mItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(RoutePointInfo data);
    }
}
