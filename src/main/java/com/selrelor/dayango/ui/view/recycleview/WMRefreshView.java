/*
 * A SwipeRefreshLayout wrapping a vertical column of header container, RecyclerView and footer
 * container. The empty view and the load-more, item-click and long-click listeners are kept in
 * fields, so they can be set before or after setAdapter; whichever comes second hands them to the
 * adapter. Pull-to-refresh stays disabled until a refresh listener is set. refreshComplete and
 * loadEnd end the refresh and load-more states.
 */
package com.selrelor.dayango.ui.view.recycleview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 下拉刷新 + 上拉加载的列表：SwipeRefreshLayout 中依次放头部、RecyclerView（竖向）、尾部。
 * 加载更多、空布局、点击事件交给设置的 WMBaseAdapter。
 */
public class WMRefreshView extends SwipeRefreshLayout {

    private final LinearLayout mHeaderLayout;
    private final RecyclerView mRecyclerView;
    private final LinearLayout mFooterLayout;
    /**
     * The empty view and listener fields below are kept so setAdapter can apply anything set
     * before an adapter existed.
     */
    private WMBaseAdapter mAdapter;
    private OnRefreshListener mOnRefreshListener;
    private BaseQuickAdapter.RequestLoadMoreListener mLoadListener;
    private View mEmptyView;
    private WMBaseAdapter.OnItemClickListener mOnItemClickListener;
    private WMBaseAdapter.OnItemLongClickListener mOnItemLongClickListener;
    private OnTouchListener mOnTouchListener;

    public WMRefreshView(Context context) {
        this(context, null);
    }

    public WMRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
        mFooterLayout = new LinearLayout(context);
        mFooterLayout.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Fires for every touch event the list receives. Returning false leaves scrolling and
        // clicks to RecyclerView.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mOnTouchListener != null) {
                    mOnTouchListener.Touch();
                }
                return false;
            }
        });
        content.addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 makes the list take whatever height the header and footer
        // leave.
        content.addView(mRecyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Pull-to-refresh is off until setOnRefreshListener is given a non-null listener.
        setEnabled(false);
    }

    /**
     * Calling this again attaches the new adapter and gives it the stored settings; the old
     * adapter is no longer referenced here.
     */
    public void setAdapter(WMBaseAdapter adapter) {
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (mEmptyView != null) {
            adapter.setEmptyView(mEmptyView);
        }
        if (mLoadListener != null) {
            adapter.setOnLoadMoreListener(mLoadListener, mRecyclerView);
        }
        if (mOnItemClickListener != null) {
            adapter.setOnItemClickListener(mOnItemClickListener);
        }
        if (mOnItemLongClickListener != null) {
            adapter.setOnItemLongClickListener(mOnItemLongClickListener);
        }
    }

    /**
     * 下拉刷新监听，为 null 时关闭下拉刷新
     */
    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        super.setOnRefreshListener(listener);
        // Passing null turns pull-to-refresh back off.
        setEnabled(listener != null);
    }

    /**
     * 上拉加载监听，为 null 时不加载更多
     */
    public void setOnLoadListener(BaseQuickAdapter.RequestLoadMoreListener listener) {
        // A null listener is passed to the adapter as well.
        mLoadListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnLoadMoreListener(listener, mRecyclerView);
        }
    }

    public void setOnItemClickListener(WMBaseAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    public void setOnItemLongClickListener(WMBaseAdapter.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemLongClickListener(listener);
        }
    }

    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        if (mAdapter != null) {
            mAdapter.setEmptyView(emptyView);
        }
    }

    public void addHeaderView(View header) {
        mHeaderLayout.addView(header);
    }

    public void addFooterView(View footer) {
        mFooterLayout.addView(footer);
    }

    /**
     * 刷新或加载完成
     */
    public void refreshComplete() {
        // Ends both kinds of loading at once: the pull indicator and the adapter's load-more
        // state.
        setRefreshing(false);
        if (mAdapter != null) {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * 没有更多数据
     */
    public void loadEnd() {
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * 显示刷新状态 (调用方随后自己请求数据)
     */
    public void showRefresh() {
        // Only shows the indicator; calling setRefreshing does not invoke the refresh listener.
        setRefreshing(true);
    }

    public void setListViewTop() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Applies to the inner list, not to this refresh layout.
     */
    public void isSetOverScrollMode(int overScrollMode) {
        mRecyclerView.setOverScrollMode(overScrollMode);
    }

    public void setmOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    /**
     * 列表被触摸
     */
    public interface OnTouchListener {
        void Touch();
    }
}
