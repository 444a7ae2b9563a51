/*
 * Builds a full-width, focusable popup that lists the years from 2018 up to a chosen year, with
 * the chosen year preselected. Tapping a row clears every selection, marks the tapped year,
 * reports it to the caller and redraws the list, so exactly one row stays selected.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.YearInfo;
import com.selrelor.dayango.ui.adapter.InvoiceDateAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonInvoiceDatePopupWindow extends PopupWindow {

    private Context mContext;
    private List<YearInfo> mDatas = new ArrayList<>();
    private InvoiceDateAdapter mAdapter;

    /**
     * Overwritten by the constructor before initViews reads it.
     */
    private int mDefualtYear = 2019;

    public CommonInvoiceDatePopupWindow(Context context, int selectYear) {
        mContext = context;
        mDefualtYear = selectYear;
        initViews();
    }


    public void setOnItemClickListener(final OnDateItemClickListener listener) {
        // A null listener leaves the adapter's previous click handler in place.
        if (listener != null) {
            mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int viewId, View view, int position) {
                    // Clearing first keeps a single selected row.
                    resetData();
                    mDatas.get(position).setSelect(true);
                    listener.onDateItemClick(mDatas.get(position).getYear());
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void resetData() {
        for (YearInfo m : mDatas) {
            m.setSelect(false);
        }
    }

    public interface OnDateItemClickListener {
        void onDateItemClick(String date);
    }

    private void initViews() {
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(mContext).inflate(R.layout.common_invoice_popupwindow, null);

        RecyclerView rvDate = view.findViewById(R.id.rv_date);

        // 从2018年起列出到所选年份，所选年份默认选中
        for (int i = 2018; i <= mDefualtYear; i++) {
            mDatas.add(new YearInfo(String.valueOf(i), (i == mDefualtYear)));
        }

        mAdapter = new InvoiceDateAdapter(mDatas);
        rvDate.setLayoutManager(new LinearLayoutManager(mContext));
        rvDate.setAdapter(mAdapter);

        this.setContentView(view);
        setOutsideTouchable(true);
        // A non-null background, together with outside-touchable and focusable, lets outside taps
        // or the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
    }
}
