/*
 * Binds evaluation options into list rows. Each row shows the option's name, and its text view is
 * selected from the option's own flag, so a selection change appears only after the list is
 * rebound. A null item leaves the row unchanged.
 */
package com.selrelor.dayango.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.EvaluateInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class EvaluateAdapter extends WMBaseAdapter<EvaluateInfo> {

    public EvaluateAdapter(List<EvaluateInfo> data) {
        super(R.layout.dialog_item_evaluate, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, EvaluateInfo model) {
        TextView tvEvaluate = (TextView) baseViewHolder.getView(R.id.tv_evaluate);
        if (null != model) {
            tvEvaluate.setText(model.getName());
            tvEvaluate.setSelected(model.isSelect());
        }
    }
}
