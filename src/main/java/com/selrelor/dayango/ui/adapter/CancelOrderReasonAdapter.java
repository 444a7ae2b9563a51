/*
 * Binds cancel-reason entries to rows, each showing the reason text and a selection image whose
 * selected state follows the entry. One adapter-wide flag decides whether every row shows its
 * divider line.
 */
package com.selrelor.dayango.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.AccountReturnDeposit;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * @ClassName: CancelOrderReasonAdapter
 * @Description: 取消订单原因
 */
public class CancelOrderReasonAdapter extends WMBaseAdapter<AccountReturnDeposit> {

    /**
     * One flag for every row; changing it affects rows only as they are bound again, since the
     * setter does not refresh the list.
     */
    private boolean isShowLine = false;

    public CancelOrderReasonAdapter(List<AccountReturnDeposit> datas) {
        super(R.layout.item_cancle_order_reason, datas);
    }

    public void setIsShowLine(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountReturnDeposit model) {

        TextView dateTxt = baseViewHolder.getView(R.id.tv_return_reason);
        ImageView returnSelect = baseViewHolder.getView(R.id.iv_return_select);
        View line = baseViewHolder.getView(R.id.line);
        // A null model leaves the text and selection state as they were, but the divider is still
        // set below.
        if (model != null) {
            dateTxt.setText(model.getReason());
            returnSelect.setSelected(model.isSelect());
        }

        if(isShowLine){
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }
    }

}
