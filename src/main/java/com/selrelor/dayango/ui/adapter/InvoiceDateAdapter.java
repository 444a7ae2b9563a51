/*
 * Fills year rows for invoice filtering, showing the year text and a selection mark only on the
 * selected year.
 */
package com.selrelor.dayango.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.YearInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class InvoiceDateAdapter extends WMBaseAdapter<YearInfo> {

    public InvoiceDateAdapter(List<YearInfo> datas) {
        super(R.layout.common_item_invoice_date, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, YearInfo model) {
        TextView tvDate = (TextView) baseViewHolder.getView(R.id.tv_invoice_date);
        ImageView ivSelect = (ImageView) baseViewHolder.getView(R.id.iv_invoice_select);
        if (model != null) {
            tvDate.setText(model.getYear());
            // INVISIBLE rather than GONE keeps the mark's space, so the year text stays put
            // whether or not the row is selected.
            ivSelect.setVisibility(model.isSelect() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
