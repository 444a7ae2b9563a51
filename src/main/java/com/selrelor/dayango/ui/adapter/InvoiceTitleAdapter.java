/*
 * Shows each enterprise entry's name in an invoice-title row; a null entry leaves the row's text
 * as it was.
 */
package com.selrelor.dayango.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.InvoiceTitle;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * The text view id is the invoice title view, although the local variable is named tvDate.
 */
public class InvoiceTitleAdapter extends WMBaseAdapter<InvoiceTitle.EnterprisesBean> {

    public InvoiceTitleAdapter(List<InvoiceTitle.EnterprisesBean> datas) {
        super(R.layout.item_invoice_title_layout, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, InvoiceTitle.EnterprisesBean model) {
        TextView tvDate = (TextView) baseViewHolder.getView(R.id.tv_invoice_title);
        if (model != null) {
            tvDate.setText(model.getName());
        }
    }
}
