/*
 * Plain RecyclerView adapter for location search results. It owns its list. appendDataes adds
 * items and clearDataes empties the list, and both refresh the whole view. Tapping a row sends
 * that row's LocationItem to the listener registered through setOnItemClickListener.
 */
package com.selrelor.travel.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.evcos.pojo.LocationItem;

import java.util.ArrayList;
import java.util.List;

public class ImmediateSearchLocationAdapter extends RecyclerView.Adapter<ImmediateSearchLocationAdapter.OperatorHolder>{
    private List<LocationItem> mList = new ArrayList<>();
    private OnItemClickListener mItemClickListener = null;
    private Context mContext;

    public ImmediateSearchLocationAdapter(Context context) {
        mContext = context;
    }

    public int getDataSize() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Adds to the current items rather than replacing them. To show a new result set, call
     * clearDataes first.
     */
    public void appendDataes(List<LocationItem> list){
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearDataes(){
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.immediate_item_search_location, viewGroup, false);
        OperatorHolder holder = new OperatorHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        // Uses the holder's adapter position instead of the position argument. When it is
        // NO_POSITION, binding is skipped and the row keeps its earlier content.
        int currentIndex = holder.getAdapterPosition();
        if (currentIndex == RecyclerView.NO_POSITION) {
            return;
        }
        // Captured as final, so a click reports the item bound at bind time.
        final LocationItem data = mList.get(currentIndex);
        holder.tvName.setText(data.name);
        holder.tvAddress.setText(data.address);
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener registered, clicks are ignored.
                        if (null != mItemClickListener) {
                            mItemClickListener.onItemClick(data);
                        }
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return mList == null?0:mList.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvAddress;

        public OperatorHolder(View view) {
            super(view);
            // tv_address shows the place name and tv_address_detail shows its address.
            tvName   = (TextView) view.findViewById(R.id.tv_address);
            tvAddress = (TextView) view.findViewById(R.id.tv_address_detail);
        }
    }

    /**
     * The click handler reads the field when the click happens, so a listener set later also
     * applies to rows already bound.
     */
    public void setOnItemClickListener(OnItemClickListener Listener) {
        mItemClickListener = Listener;
    }

    public interface OnItemClickListener {
        void onItemClick(LocationItem item);
    }

}
