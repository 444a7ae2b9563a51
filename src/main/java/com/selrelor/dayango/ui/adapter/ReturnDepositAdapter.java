/*
 * Binds return-deposit reason rows showing the reason text and its selected state. A divider in
 * each row is shown or hidden by one adapter-wide flag.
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

public class ReturnDepositAdapter extends WMBaseAdapter<AccountReturnDeposit> {

    /**
     * The flag is read only while a row is bound, so rows already on screen change only after they
     * are bound again.
     */
    private boolean isShowLine = false;

    public ReturnDepositAdapter(List<AccountReturnDeposit> datas) {
        super(R.layout.return_deposit_reason_item, datas);
    }

    public void setIsShowLine(boolean showLine){
        this.isShowLine = showLine;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountReturnDeposit model) {
        TextView tvDate = (TextView) baseViewHolder.getView(R.id.tv_return_reason);
        ImageView ivSelect = (ImageView) baseViewHolder.getView(R.id.iv_return_select);
        View line = baseViewHolder.getView(R.id.line);
        if (model != null) {
            tvDate.setText(model.getReason());
            ivSelect.setSelected(model.isSelect());
        }
        // This step sits outside the null check, so the divider follows the flag even for null
        // items.
        if (isShowLine){
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.GONE);
        }
    }
}
