/*
 * Binds consumption records into list rows. Each row shows a deducted amount, either money or
 * degrees depending on the record's unit, and a formatted use time. Tapping a row opens an order
 * detail route through ARouter. The background depends on position, so the first row gets rounded
 * top corners and the last row gets rounded bottom corners.
 */
package com.selrelor.dayango.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.ConsumingRecordInfo;
import com.selrelor.dayango.util.DateUtils;

import java.util.Locale;

public class ConsumingRecordAdapter extends BaseQuickAdapter<ConsumingRecordInfo, BaseViewHolder> {

    public ConsumingRecordAdapter() {
        // No initial list is given, so rows come from data set later on the base adapter.
        super(R.layout.item_consuming_record, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsumingRecordInfo item) {
        TextView tvAmount = helper.getView(R.id.tv_amount);
        TextView tvDate = helper.getView(R.id.tv_date);
        ConstraintLayout clRoot = helper.getView(R.id.cl_root);

        Context context = helper.itemView.getContext();
        int dataSize = getData().size();

        int position = helper.getAdapterPosition();
        // Position 0 is tested first, so a single-item list gets only the top-rounded background.
        // Example: with 3 items, positions 0, 1 and 2 get the top, plain and bottom backgrounds.
        if (position == 0) {
            clRoot.setBackground(context.getDrawable(R.drawable.common_bg_circular_ffffff_top_r2));
        } else if (position == dataSize - 1) {
            clRoot.setBackground(context.getDrawable(R.drawable.common_bg_circular_ffffff_bottom_r2));
        } else {
            clRoot.setBackground(context.getDrawable(R.drawable.common_bg_ffffff));
        }

        // 1代表金额 不是1 都是度数
        if (item.getUnit() == 1) {
            // Unit 1 shows the deducted amount with two decimals and 元, so 12.5 becomes "-12.50元".
            // Any other unit formats the deducted degree the same way with 度.
            tvAmount.setText(String.format(Locale.CHINA, "-%.2f元", item.getDeduceAmount()));
        } else {
            tvAmount.setText(String.format(Locale.CHINA, "-%.2f度", item.getDeduceDegree()));
        }
        tvDate.setText(DateUtils.formatTime(item.getUseTime()));

        // The listener captures this item, so each rebind replaces it with the current row's order
        // id.
        helper.itemView.setOnClickListener(v ->
                ARouter.getInstance()
                .build("/evcos/EvcosOrderDetailActivity")
                .withString("orderId", item.getRelatedOrder())
                .navigation());
    }

}
