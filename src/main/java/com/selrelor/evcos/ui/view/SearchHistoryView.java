/*
 * Shows the stored search history as clickable chips in a FlowLayout, plus a title row with a
 * delete-all icon and an entry that opens route point selection. History is read from and written
 * to SearchHistoryUtil. showSearchHistoryUI rebuilds all chips from storage, while
 * updateSearchHistory only stores a name, so showSearchHistoryUI must be called again for the
 * change to appear. A chip tap forwards the item's full name to the registered
 * OnHistoryItemClicKListener.
 */
package com.selrelor.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.evcos.ui.viewcomponent.FlowLayout;
import com.selrelor.evcos.util.SearchHistoryUtil;
import com.view.dialog.CommonDialogUtil;

import java.util.List;

public class SearchHistoryView extends LinearLayout implements View.OnClickListener {

    /**
     * Names longer than this are cut to 12 characters plus "..." on the chip. The listener still
     * receives the full name, read from the chip's tag.
     */
    private int MAX_NAME_LENGTH = 12;

    private FlowLayout flHistory;
    private ImageView ivDelete;
    private SearchHistoryUtil mSearchHistoryUtil;
    private OnHistoryItemClicKListener mOnHistoryItemClicKListener;
    private RelativeLayout rlHistoryTitle;
    private RelativeLayout rlRouterSearch;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the layout into this view itself, so its children are already present when
        // onFinishInflate runs.
        inflater.inflate(R.layout.evcos_view_search_history, this);
        mSearchHistoryUtil = new SearchHistoryUtil(getContext());
    }

    /**
     * Children are bound here, and this runs only when this view is itself inflated from XML.
     * Built with new in code, the fields used by the other methods stay unset.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rlHistoryTitle = (RelativeLayout) findViewById(R.id.rl_history_title);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        flHistory = (FlowLayout) findViewById(R.id.layout_flowlayout_history);
        rlRouterSearch = findViewById(R.id.rl_router_search);
        rlRouterSearch.setOnClickListener(this);
    }

    public void showSearchHistoryUI() {
        // Existing chips are cleared first so repeated calls do not duplicate them. With null or
        // empty history, the title row is hidden and no chips are added.
        flHistory.removeAllViews();
        List<SearchHistoryUtil.HistoryItem> searchHistoryMaps = mSearchHistoryUtil.getSearchHistory();
        if (searchHistoryMaps == null || searchHistoryMaps.size() == 0) {
            rlHistoryTitle.setVisibility(GONE);
            return;
        }
        rlHistoryTitle.setVisibility(VISIBLE);
        for (int i = 0; i < searchHistoryMaps.size(); i++) {
            final SearchHistoryUtil.HistoryItem historyName = searchHistoryMaps.get(i);
            TextView tvHistory = new TextView(getContext());
            // Each chip keeps its HistoryItem as its tag, and the click handler reads it back.
            tvHistory.setTag(historyName);
            addSearchHistoryItem(historyName.mName, tvHistory);
        }
    }

    public void updateSearchHistory(String name) {
        mSearchHistoryUtil.addOrUpadateHistory(name);
    }

    public void setOnHistoryItemClicKListener(OnHistoryItemClicKListener onHistoryItemClicKListener) {
        mOnHistoryItemClicKListener = onHistoryItemClicKListener;
    }

    /**
     * Styles one chip, truncates its label and appends it to the flow layout. For example, a
     * 15-character name shows as its first 12 characters followed by "...".
     */
    private void addSearchHistoryItem(final String name, TextView tvHistory) {
        tvHistory.setTextColor(getContext().getResources().getColor(R.color.getngo_616161));
        tvHistory.setBackgroundResource(R.drawable.evcos_selector_search_history_item_bg);
        tvHistory.setGravity(Gravity.CENTER);
        tvHistory.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        int itemVerticalPadding = getContext().getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x14);
        int itemHorizontalPadding = getContext().getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x12);
        int itemOutPadding = getContext().getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x32);
        // Padding is wm_x32 on the left and right, wm_x12 on top and wm_x14 on the bottom.
        tvHistory.setPadding(itemOutPadding, itemHorizontalPadding, itemOutPadding, itemVerticalPadding);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
        // Right, top and bottom margins space the chips within the flow layout; no left margin is
        // set.
        params.rightMargin = getContext().getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x24);
        params.topMargin = getContext().getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x12);
        params.bottomMargin  = getContext().getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x12);
        String displayName = name;
        if (name.length() > MAX_NAME_LENGTH) {
            displayName = name.substring(0, MAX_NAME_LENGTH) + "...";
        }
        tvHistory.setText(displayName);
        tvHistory.setLayoutParams(params);
        tvHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the tag rather than the displayed text, so the untruncated
                // name is sent. Without a listener, the tap does nothing.
                SearchHistoryUtil.HistoryItem data = (SearchHistoryUtil.HistoryItem) v.getTag();
                if (mOnHistoryItemClicKListener != null) {
                    mOnHistoryItemClicKListener.onHistoryItemClicKListener(data.mName);
                }
            }
        });
        flHistory.addView(tvHistory);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                deleteAllSearchHistory();
                break;
            case R.id.rl_router_search:
                clickRouterSearch();
                break;
            default:
                break;
        }
    }

    private void clickRouterSearch() {
        // Opens the route point selection screen by its ARouter path, with no extras.
        ARouter.getInstance()
                .build("/evcos/RoutePointSelectActivity")
                .navigation();
    }

    private void deleteAllSearchHistory() {
        // Asks for confirmation first. On confirm, the stored history is deleted and the chips and
        // title are cleared directly, without a rebuild; cancel does nothing.
        CommonDialogUtil.showCustomDialog(getContext(), getResources().getString(R.string.evcos_promption),
                getResources().getString(R.string.evcos_search_history_delete_tip),
                getResources().getString(R.string.evcos_confirm),
                getResources().getString(R.string.evcos_cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchHistoryUtil.deleteAllHistoryItem();
                flHistory.removeAllViews();
                rlHistoryTitle.setVisibility(GONE);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Receives the full stored name of the tapped chip.
     */
    public interface OnHistoryItemClicKListener {
        void onHistoryItemClicKListener(String historyName);
    }

}
