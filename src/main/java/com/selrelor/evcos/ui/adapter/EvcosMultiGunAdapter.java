/*
 * Lists a charger's charge ports (guns) and lets the user pick one. setData replaces the port list
 * and redraws. A tap on a row stores its position in mSelectPort, reports the port to the
 * registered OnItemClickListener, then redraws every row so that only the selected one shows the
 * checked icon. getSeletedData reads the stored position back against whatever list is current.
 */
package com.selrelor.evcos.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.dayango.R;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.evcos.pojo.ChargePort;

import java.util.List;

public class EvcosMultiGunAdapter extends RecyclerView.Adapter<EvcosMultiGunAdapter.OperatorHolder> {
    private List<ChargePort> mPortList;
    private Context mContext;
    /**
     * Index of the chosen row, NO_POSITION until a row is tapped; setData does not reset it, so
     * after new data it refers to the same index in the new list.
     */
    private int mSelectPort = RecyclerView.NO_POSITION;
    private OnItemClickListener mItemClickListener = null;

    public EvcosMultiGunAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ChargePort> portList) {
        this.mPortList = portList;
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is selected, no list is set, or the stored index is past the end
     * of the current list, e.g. index 3 after a new list of 2 ports.
     */
    public ChargePort getSeletedData() {
        if (mSelectPort != RecyclerView.NO_POSITION
                && mPortList != null && mSelectPort < mPortList.size()) {
            return mPortList.get(mSelectPort);
        }
        return null;
    }

    @NonNull
    @Override
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_charge_gun, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        // Captured as final so the click listener below refers to this row's index when it is
        // later tapped.
        final int currentIndex = holder.getAdapterPosition();
        if (currentIndex == RecyclerView.NO_POSITION) {
            return;
        }
        final ChargePort data = mPortList.get(currentIndex);
        // Loads portImage, passing evcos_icon_gun_black as the default drawable.
        GlideImageLoader.loadBigImage(mContext, holder.imIcon, data.portImage, R.drawable.evcos_icon_gun_black);
        holder.tvGunDescription.setText(data.portName);
        holder.tvGunNumber.setText(data.portId);
        // Only the row whose index equals mSelectPort gets the checked icon; every other row gets
        // the unchecked one.
        holder.imSelect.setImageResource(mSelectPort == currentIndex ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        holder.rlGun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is stored before the listener runs, so a listener calling
                // getSeletedData gets this port; the full redraw then removes the checked icon
                // from the previously chosen row.
                mSelectPort = currentIndex;
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(data);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPortList == null ? 0 : mPortList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlGun;
        private ImageView imIcon;
        private TextView tvGunDescription;
        private TextView tvGunNumber;
        private ImageView imSelect;

        public OperatorHolder(View itemView) {
            super(itemView);
            rlGun = itemView.findViewById(R.id.rl_gun);
            imIcon = itemView.findViewById(R.id.iv_icon_gun);
            tvGunDescription = itemView.findViewById(R.id.tv_gun_description);
            tvGunNumber = itemView.findViewById(R.id.tv_gun_number);
            imSelect = itemView.findViewById(R.id.im_gun);
        }
    }

    /**
     * Receives the tapped ChargePort; with no listener set, a tap only changes the selection.
     */
    public interface OnItemClickListener {
        void onItemClick(ChargePort port);
    }

}
