/*
 * Shows a dropdown list of invoice titles and hands the tapped entry back to the caller. The
 * constructor stores the context, left margin and list, then builds the content view, sizes the
 * list from the screen width and attaches an InvoiceTitleAdapter over that list. The click wrapper
 * installed by setOnItemClickListener looks up the entry by adapter position in mDatas, forwards
 * it and dismisses the popup. refreshDatas replaces both the list and the adapter together, so the
 * lookup list and the shown rows stay the same object.
 */
package com.selrelor.dayango.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.InvoiceTitle;
import com.selrelor.dayango.ui.adapter.InvoiceTitleAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class InvoiceTitlePopupWindow extends PopupWindow{

    private  List<InvoiceTitle.EnterprisesBean> mDatas=new ArrayList<>();
    private Context mContext;
    private RecyclerView rvTitles;
    private InvoiceTitleAdapter mAdapter;
    private int mMarginLeft;

    public InvoiceTitlePopupWindow(Context context,int marginLeft,List<InvoiceTitle.EnterprisesBean> datas){
        this.mContext=context;
        this.mDatas=datas;
        this.mMarginLeft=marginLeft;
        initViews();
    }

    /**
     * The listener is registered on the current adapter, and refreshDatas builds a new adapter, so
     * call this again after refreshing. A null listener leaves the adapter unchanged.
     */
    public void setOnItemClickListener(final OnInvoiceItemClickListener listener) {
        if(null!=listener){
            mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int id, View itemView, int position) {
                    InvoiceTitle.EnterprisesBean data=mDatas.get(position);
                    listener.onInvoiceItemClick(mDatas.get(position));
                    dismiss();
                }
            });
        }
    }

    public void refreshDatas(List<InvoiceTitle.EnterprisesBean> datas){
        mDatas=datas;
        mAdapter=null;
        mAdapter=new InvoiceTitleAdapter(datas);
        rvTitles.setLayoutManager(new LinearLayoutManager(mContext));
        rvTitles.setAdapter(mAdapter);
    }

    private void initViews(){
        // The popup is full width and as tall as its rows. The input-method mode and adjust-resize
        // settings let it work together with a soft keyboard.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //加载布局
        View view= LayoutInflater.from(mContext).inflate(R.layout.invoice_title_popupwindow,null);
        rvTitles=(RecyclerView)view.findViewById(R.id.rv_invoice_titles);
        // The list width is the screen width minus the caller's left margin minus 30 px, which
        // matches the 30 px right margin. For example, a 1080 px screen with marginLeft 200 gives
        // 850 px.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(mContext)-mMarginLeft-30,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin=30;
        rvTitles.setLayoutParams(params);
        mAdapter=new InvoiceTitleAdapter(mDatas);
        rvTitles.setLayoutManager(new LinearLayoutManager(mContext));
        rvTitles.setAdapter(mAdapter);
        setContentView(view);
        //点击外部可关闭
        setOutsideTouchable(true);
        //设置背景透明
        setBackgroundDrawable(new ColorDrawable());
    }

    public interface OnInvoiceItemClickListener{
        void onInvoiceItemClick(InvoiceTitle.EnterprisesBean data);
    }
}
