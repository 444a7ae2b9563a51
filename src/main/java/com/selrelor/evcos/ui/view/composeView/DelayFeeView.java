/*
 * A vertical list of time-based fee entries used in a dialog layout. newInstance inflates a layout
 * whose root is this class. onFinishInflate then finds the RecyclerView and wires a divider, a
 * linear layout manager and the adapter. After that, setData hands entries to the adapter.
 */
package com.selrelor.evcos.ui.view.composeView;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.ui.adapter.EvcosDelayFeeAdapter;

import java.util.List;

public class DelayFeeView extends LinearLayout {
    private RecyclerView rvDelayFee;
    private EvcosDelayFeeAdapter mAdapter;

    public DelayFeeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * The cast holds only because the layout's root element is DelayFeeView. Inflating with a null
     * root means the root's XML layout params are not applied.
     */
    public static DelayFeeView newInstance(Context context) {

        DelayFeeView view = (DelayFeeView) LayoutInflater.from(context).inflate(R.layout
                .evcos_dialog_delay_fee, null);
        return view;
    }

    /**
     * Passing the parent with attachToRoot false resolves the XML layout params against that
     * parent without adding the view to it.
     */
    public static DelayFeeView newInstance(ViewGroup parent) {

        DelayFeeView view = (DelayFeeView) LayoutInflater.from(parent.getContext()).inflate(R.layout
                .evcos_dialog_delay_fee, parent, false);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rvDelayFee = (RecyclerView) findViewById(R.id.rv_delay_fee);
        initRecyclerView();
    }

    /**
     * Divider colour and thickness come from resources. The adapter is created here, so setData
     * works only after inflation has finished.
     */
    private void initRecyclerView() {
        // 配置分割线
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(getContext())
                .colorRes(R.color.app_line_color3)
                .dividerSize(getResources().getDimensionPixelSize(R.dimen.app_line_height))
                .build();
        rvDelayFee.addItemDecoration(itemDecoration);
        mAdapter = new EvcosDelayFeeAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 设置滑动方向为垂直方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDelayFee.setLayoutManager(layoutManager);
        rvDelayFee.setAdapter(mAdapter);


    }

    /**
     * Forwards the list to the adapter as given; how a null or empty list renders is decided by
     * the adapter.
     */
    public void setData(List<ChargerStationDetail.TimeFee> timeFee) {
        mAdapter.setData(timeFee);
    }
}
