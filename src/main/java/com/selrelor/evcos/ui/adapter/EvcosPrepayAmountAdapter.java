/*
 * Shows recharge amount choices as a single-select list. A tap records the row index in
 * mSelectAmount, tells the listener and rebinds every row so only that row is drawn selected.
 * getSeletedAmoutData maps the stored index back to its item. The selection is kept as an index,
 * not an item, so it survives setData; call resetSelectedItem when a new list should start
 * unselected.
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
import com.selrelor.dayango.pojo.AccountBalanceInfo;

import java.util.List;
import java.util.Locale;

public class EvcosPrepayAmountAdapter extends RecyclerView.Adapter<EvcosPrepayAmountAdapter.OperatorHolder> {

    private List<AccountBalanceInfo.RechargeListBean> infoList;
    private OnItemClickListener listener;
    /**
     * Index of the selected row in infoList, or -1 when nothing is selected.
     */
    private int mSelectAmount = -1;
    private Context mContext;

    public EvcosPrepayAmountAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<AccountBalanceInfo.RechargeListBean> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    public void resetSelectedItem() {
        this.mSelectAmount = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is selected, when no list is set, or when the stored index is past
     * the end of the current list, for example index 3 after setData with two items.
     */
    public AccountBalanceInfo.RechargeListBean getSeletedAmoutData() {
        if(mSelectAmount == -1) {
            return null;
        }

        if(infoList != null && mSelectAmount < infoList.size()) {
            return infoList.get(mSelectAmount);
        }
        return null;
    }

    @Override
    @NonNull
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepay_select_amount, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OperatorHolder holder, int position) {
        // Uses the holder's live adapter position instead of the bind argument and skips binding
        // while it is NO_POSITION, such as during a pending removal.
        final int currentIndex = holder.getAdapterPosition();
        if (currentIndex == RecyclerView.NO_POSITION) {
            return;
        }
        final AccountBalanceInfo.RechargeListBean data = infoList.get(currentIndex);

        // Values below 1 print in full, so 0.5 shows as "0.5"; other values are cast to int, so
        // 50.0 shows as "50" and 12.8 as "12". Both get the same unit suffix.
        if(data.getAmount() < 1) {
            holder.tvAmount.setText(String.format(Locale.getDefault(), "%s\u5143", String.valueOf(data.getAmount())));
        } else {
            holder.tvAmount.setText(String.format(Locale.getDefault(), "%s\u5143", String.valueOf((int)data.getAmount())));
        }


        holder.itemView.setSelected(currentIndex == mSelectAmount);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index captured at bind time becomes the selection, and the full rebind below
                // moves the highlight from the old row to this one.
                mSelectAmount = currentIndex;

                if (listener != null) {
                    listener.onItemClick(data);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AccountBalanceInfo.RechargeListBean data);
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private TextView tvAmount;

        public OperatorHolder(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
