/*
 * Lists NetCarAddressPointInfo entries as rows with a name and a detailed address. One
 * adapter-wide flag, set through setIsmHistoryRecode, decides for every row whether the history
 * icon or the placeholder view is shown.
 */
package com.selrelor.netcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.netcar.entity.NetCarAddressPointInfo;

import java.util.List;

public class SearchAdapter extends WMBaseAdapter<NetCarAddressPointInfo> {

    private boolean isShowLine = false;
    /**
     * A change reaches only rows bound after it is made; rows already on screen keep their icon
     * until they are bound again.
     */
    private boolean ismHistoryRecode = false;

    public SearchAdapter(List<NetCarAddressPointInfo> bookTime) {
        super(R.layout.item_search_address,bookTime);
    }

    public void setIsmHistoryRecode(boolean ismHistoryRecode) {
        this.ismHistoryRecode = ismHistoryRecode;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, NetCarAddressPointInfo model) {
        TextView tvAddress = baseViewHolder.getView(R.id.tv_search_address);
        TextView tvPlaceholder = baseViewHolder.getView(R.id.tv_placeholder);
        TextView tvAddressDetail = baseViewHolder.getView(R.id.tv_address_detail);
        ImageView mIvHistoryRecode = baseViewHolder.getView(R.id.iv_history_recode);

        // A null item leaves the reused row's earlier text and icons in place.
        if (model != null){
            tvAddress.setText(model.getName());
            tvAddressDetail.setText(model.getAddress());
            if (ismHistoryRecode){
                mIvHistoryRecode.setVisibility(View.VISIBLE);
                tvPlaceholder.setVisibility(View.GONE);
            }else{
                mIvHistoryRecode.setVisibility(View.GONE);
                tvPlaceholder.setVisibility(View.VISIBLE);
            }
        }
    }
}
