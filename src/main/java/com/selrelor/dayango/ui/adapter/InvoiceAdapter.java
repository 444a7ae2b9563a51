/*
 * Fills one invoice row layout from items of four possible order types. fillData tests the item's
 * runtime type in a fixed order and reads date, address or addresses, price and the selected flag
 * from that type's getters. Null items, or items of any other type, leave the row's views as they
 * were. T is not constrained, so the instanceof chain is the only dispatch.
 */
package com.selrelor.dayango.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.InvoiceEvcosInfo;
import com.selrelor.dayango.pojo.InvoiceInfo;
import com.selrelor.dayango.pojo.InvoiceTravelInfo;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.DateUtils;
import com.selrelor.netcar.entity.NetcarOrderInfo;

import java.util.List;

public class InvoiceAdapter<T> extends WMBaseAdapter<T> {

    public InvoiceAdapter(List<T> datas) {
        super(R.layout.common_item_invoice, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, T model) {
        TextView tvDate = (TextView) baseViewHolder.getView(R.id.tv_invoice_date);
        TextView tvAddress = (TextView) baseViewHolder.getView(R.id.tv_invoice_address);
        TextView tvReturnAddress = (TextView) baseViewHolder.getView(R.id.tv_invoice_return_address);
        TextView tvPrice = (TextView) baseViewHolder.getView(R.id.tv_invoice_price);
        ImageView ivSelect = (ImageView) baseViewHolder.getView(R.id.iv_invoice_select);
        if (model != null) {
            // This branch sets no return address and leaves that view's text and visibility
            // unchanged; the other three branches fill it and make it visible.
            if (model instanceof InvoiceEvcosInfo){
                tvDate.setText(DateUtils.formatInvoiceTime(((InvoiceEvcosInfo)model).getOrderTime()));
                tvAddress.setText(((InvoiceEvcosInfo)model).getStationAddress());
                // Price goes through the wm_yuan_float format here and in the next two branches;
                // the net car branch uses wm_yuan_string instead.
                tvPrice.setText(String.format(mContext.getString(R.string.wm_yuan_float),((InvoiceEvcosInfo)model).getOrderValue()));
                ivSelect.setSelected(((InvoiceEvcosInfo)model).isSelect());
            }else if (model instanceof InvoiceInfo){
                tvDate.setText(DateUtils.formatInvoiceTime(((InvoiceInfo)model).getOrderTime()));
                tvAddress.setText(((InvoiceInfo)model).getPickBranch());
                tvReturnAddress.setText(((InvoiceInfo)model).getReturnBranch());
                tvReturnAddress.setVisibility(View.VISIBLE);
                tvPrice.setText(String.format(mContext.getString(R.string.wm_yuan_float),((InvoiceInfo)model).getInvoiceAmount()));
                ivSelect.setSelected(((InvoiceInfo)model).isSelect());
            }else if (model instanceof InvoiceTravelInfo){
                tvDate.setText(DateUtils.formatInvoiceTime(((InvoiceTravelInfo)model).getOrderTime()));
                tvAddress.setText(((InvoiceTravelInfo)model).getPickBranch());
                tvReturnAddress.setText(((InvoiceTravelInfo)model).getReturnBranch());
                tvReturnAddress.setVisibility(View.VISIBLE);
                tvPrice.setText(String.format(mContext.getString(R.string.wm_yuan_float),((InvoiceTravelInfo)model).getInvoiceAmount()));
                ivSelect.setSelected(((InvoiceTravelInfo)model).isSelect());
            }else if (model instanceof NetcarOrderInfo){
                // Net car orders use the creation time and the from and to addresses where the
                // other types use order time and branch names.
                tvDate.setText(DateUtils.formatInvoiceTime(((NetcarOrderInfo)model).getCreateTime()));
                tvAddress.setText(((NetcarOrderInfo)model).getFromAddress());
                tvReturnAddress.setText(((NetcarOrderInfo)model).getToAddress());
                tvReturnAddress.setVisibility(View.VISIBLE);
                tvPrice.setText(String.format(mContext.getString(R.string.wm_yuan_string),((NetcarOrderInfo)model).getInvoiceAmount()));
                ivSelect.setSelected(((NetcarOrderInfo)model).isSelect());
            }

        }
    }
}
