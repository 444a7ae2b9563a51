/*
 * Shows location search results, and each row has two click targets: the whole row and a route
 * icon. Each target reports the bound LocationItem through its own optional listener. Results
 * build up over time: appendDataes adds a page to the end of an internal list, and clearDataes
 * empties it before a new search. Both methods refresh the whole list afterwards. getDataSize
 * tells callers how many items are already loaded.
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
import com.selrelor.evcos.pojo.LocationItem;

import java.util.ArrayList;
import java.util.List;

public class EvcosSearchLocationAdapter extends RecyclerView.Adapter<EvcosSearchLocationAdapter.OperatorHolder> {

    /**
     * The adapter owns this list and never replaces it. appendDataes copies elements into it, so
     * the caller's list is not shared.
     */
    private List<LocationItem> mList = new ArrayList<>();
    private OnItemClickListener mItemClickListener = null;

    private Context mContext;
    private OnRouteSearchClickListener mOnRouteSearchClickListener = null;

    public EvcosSearchLocationAdapter(Context mContext) {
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
    public void appendDataes(List<LocationItem> lst) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_item_search_location, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OperatorHolder holder, int position) {
        int currentIndex = holder.getAdapterPosition();
        if(currentIndex == RecyclerView.NO_POSITION) {
            return;
        }

        // data is final so the click listeners below capture this row's item. Both listeners are
        // set again on every bind, so a recycled row reports its current item.
        final LocationItem data = mList.get(currentIndex);

        holder.tvName.setText(data.name);
        holder.tvAddress.setText(data.address);
        // Setting its own listener makes the route icon handle its own taps, so tapping the icon
        // reaches the route listener rather than the row listener.
        holder.imRouteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnRouteSearchClickListener != null) {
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
        void onRouteSearchClickListener(LocationItem location);
    }

    public interface OnItemClickListener {
        void onItemClick(LocationItem location);
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAddress;
        private ImageView imRouteSearch;

        public OperatorHolder(View itemView) {
            super(itemView);
            // tvName is bound to the tv_address view and tvAddress to tv_address_detail, so the
            // place name sits on the first line and the address on the detail line.
            tvName = itemView.findViewById(R.id.tv_address);
            tvAddress = itemView.findViewById(R.id.tv_address_detail);
            imRouteSearch = itemView.findViewById(R.id.iv_route_search);
        }
    }
}
