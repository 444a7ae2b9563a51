/*
 * Binds tab module entries into invoice-type rows, showing only each entry's name.
 */
package com.selrelor.dayango.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.TabModuleInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class InvoiceTypeAdapter extends WMBaseAdapter<TabModuleInfo> {

    public InvoiceTypeAdapter(List<TabModuleInfo> datas) {
        super(R.layout.item_invoice_type, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, TabModuleInfo model) {
        TextView tvName = (TextView) baseViewHolder.getView(R.id.tv_name);
        // Null entries are skipped, so a recycled row keeps its previous name.
        if (model != null) {
            tvName.setText(model.getName());
        }
    }
}
