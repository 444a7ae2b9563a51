/*
 * Adapts BaseQuickAdapter so subclasses bind rows through fillData with the row's position. It
 * also replaces the click and long-click callbacks with ones that report an id, the view and the
 * position. onBindViewHolder records the position just before the parent calls convert, which
 * attaches the long-click handler and then calls fillData.
 */
package com.selrelor.dayango.ui.view.recycleview;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 列表适配器基类：子类在 fillData 中绑定第 position 行的数据。
 * 点击回调 OnItemClickListener 给出列表的 id（setRecyclerView，未设置时为被点击 View 的 id）、View 和行号。
 */
public abstract class WMBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Set in onBindViewHolder and read in convert during the same call, so it is only valid while
     * a row is being bound.
     */
    private int mBindPosition;
    private int mRecyclerViewId = View.NO_ID;

    public WMBaseAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    public WMBaseAdapter(@LayoutRes int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    protected abstract void fillData(BaseViewHolder holder, int position, T model);

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Must run before super, which calls convert; convert itself receives no position.
        mBindPosition = position;
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(final BaseViewHolder helper, T item) {
        // The handler is attached only to rows bound while a listener is set, and the inner null
        // check covers a listener cleared later. Long clicks report the item view's own id, not
        // the list id.
        if (mOnItemLongClickListener != null) {
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemLongClickListener == null) {
                        return false;
                    }
                    mOnItemLongClickListener.onItemLongClick(v.getId(), v, helper.getAdapterPosition());
                    return true;
                }
            });
        }
        fillData(helper, mBindPosition, item);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) null);
            return;
        }
        super.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list id is read at click time, so setRecyclerView may be called before or
                // after this.
                listener.onItemClick(mRecyclerViewId != View.NO_ID ? mRecyclerViewId : view.getId(), view, position);
            }
        });
    }

    /**
     * 列表的 id：同一个页面有多个列表共用一个点击回调时，回调的 viewId 为该 id，用来区分是哪个列表
     */
    public void setRecyclerView(int recyclerViewId) {
        this.mRecyclerViewId = recyclerViewId;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
        // Rebinds all rows so convert attaches the long-click handler to rows already on screen.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int viewId, View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int viewId, View view, int position);
    }
}
