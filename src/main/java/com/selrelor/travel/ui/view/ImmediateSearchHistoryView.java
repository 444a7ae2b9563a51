/*
 * Shows the saved search history as a title row and a wrap-around group of tappable name chips,
 * with a delete icon that clears everything after a confirmation dialog. The layout is inflated in
 * the constructor, and its child views are bound in onFinishInflate. showSearchHistoryUI then
 * reads the entries from ImmediateSearchHistoryUtil and rebuilds one TextView per entry. Each chip
 * carries its history item as its tag, so a tap reports the stored name to the registered
 * OnHistoryItemClicKListener. Adding a name through updateSearchHistory only writes to the store;
 * the chips are redrawn only when showSearchHistoryUI runs again.
 */
package com.selrelor.travel.ui.view;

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

import com.selrelor.dayango.R;
import com.selrelor.evcos.ui.viewcomponent.FlowLayout;
import com.selrelor.travel.util.ImmediateSearchHistoryUtil;
import com.view.dialog.CommonDialogUtil;

import java.util.List;

public class ImmediateSearchHistoryView extends LinearLayout implements View.OnClickListener {

    /**
     * Names longer than this are cut to their first 12 characters plus "...". A 15-character name
     * shows 12 characters and then "...", while a name of exactly 12 characters is shown
     * unchanged.
     */
    private int MAX_NAME_LENGTH = 12;
    /**
     * Receives the full stored name of the tapped entry, not the shortened text shown on the chip.
     */
    public interface OnHistoryItemClicKListener
    {
        void onHistoryItemClicKListener(String locationName);
    }

    /**
     * Every read, write and clear of the history goes through this one instance, created in init.
     */
    private ImmediateSearchHistoryUtil mSearchHistoryUtil;
    private OnHistoryItemClicKListener mOnHistoryItemClicKListener;

    private FlowLayout flHistory;
    private RelativeLayout rlHistoryTitle;
    private ImageView ivDelete;

    public ImmediateSearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImmediateSearchHistoryView(Context context) {
        this(context,null);
    }

    public ImmediateSearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init(Context context)
    {
        // Inflating with this view as the parent attaches the children right away, which lets
        // onFinishInflate find them by id.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_search_history, this);
        mSearchHistoryUtil = new ImmediateSearchHistoryUtil(getContext());
    }

    /**
     * Binds the child views. showSearchHistoryUI and the delete dialog use these fields, so
     * neither should run before this has completed.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rlHistoryTitle = (RelativeLayout)findViewById(R.id.rl_history_title);
        ivDelete = (ImageView)findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        flHistory = (FlowLayout)findViewById(R.id.layout_flowlayout_history);
    }

    public void showSearchHistoryUI()
    {
        // The flow is cleared first so that repeated calls rebuild the chips rather than append
        // duplicates.
        flHistory.removeAllViews();
        List<ImmediateSearchHistoryUtil.HistoryItem> historyItems = mSearchHistoryUtil.getSearchHistory();

        // When the list is null or empty, the title row is hidden and the flow stays empty, so
        // nothing of the history section shows.
        if((historyItems == null) || (historyItems.size() == 0))
        {
            rlHistoryTitle.setVisibility(GONE);
            return;
        }

        rlHistoryTitle.setVisibility(VISIBLE);

        for (int i = 0; i < historyItems.size(); i++) {
            ImmediateSearchHistoryUtil.HistoryItem item = historyItems.get(i);
            TextView tvAlarm = new TextView(getContext());
            // The tag holds the whole item, so the click handler can read the untruncated name
            // without keeping a separate map.
            tvAlarm.setTag(item);
            addSearchHistoryItem(item.mName, tvAlarm);
        }
    }

    /**
     * Only stores the name. The visible chips do not change until showSearchHistoryUI is called
     * again.
     */
    public void updateSearchHistory(String historyName)
    {
        mSearchHistoryUtil.addOrUpadateHistory(historyName);
    }

    public void setOnHistoryItemClicKListener(OnHistoryItemClicKListener onHistoryItemClicKListener) {
        this.mOnHistoryItemClicKListener = onHistoryItemClicKListener;
    }

    private void addSearchHistoryItem(String name, TextView textView) {

        textView.setTextColor(getContext().getResources().getColor(R.color.getngo_616161));
        textView.setBackgroundResource(R.drawable.evcos_selector_search_history_item_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The top and bottom padding differ, and the left and right padding are the same, all
        // taken from dimension resources.
        int nBottomHeight = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x14);
        int nTopHeight = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);
        int nLeftRightWidth = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x32);
        textView.setPadding(nLeftRightWidth, nTopHeight, nLeftRightWidth,
                nBottomHeight);

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x24);
        lp.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);
        lp.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);


        // The text is shortened for display only; the tag set by the caller still holds the full
        // name.
        if(name.length() > MAX_NAME_LENGTH)
        {
            name = name.substring(0, MAX_NAME_LENGTH) + "...";
        }
        textView.setText(name);
        textView.setLayoutParams(lp);
        textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name comes from the tag rather than from the name parameter, because that
                // parameter may already have been shortened.
                ImmediateSearchHistoryUtil.HistoryItem data = (ImmediateSearchHistoryUtil.HistoryItem) v.getTag();
                // If no listener is registered, a tap on a chip does nothing.
                if(mOnHistoryItemClicKListener != null)
                {
                    mOnHistoryItemClicKListener.onHistoryItemClicKListener(data.mName);
                }
            }

        });
        flHistory.addView(textView);
    }

    @Override
    public void onClick(View v) {
        // Only the delete icon is registered with this listener, in onFinishInflate.
        if(v.getId() == R.id.iv_delete)
        {
            deleteAllSearchHistory();
        }
    }

    private void deleteAllSearchHistory()
    {
       // Asks for confirmation first. Confirming clears the stored history and then the on-screen
       // chips and title. Cancelling leaves everything unchanged.
       CommonDialogUtil.showCustomDialog(getContext(),
                this.getResources().getString(R.string.evcos_promption),
                this.getResources().getString(R.string.evcos_search_history_delete_tip),
                this.getResources().getString(R.string.evcos_confirm),
                this.getResources().getString(R.string.evcos_cancel),
                new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchHistoryUtil.deleteAllHistoryItem();

                // The UI is cleared directly rather than reloaded from the store, since the store
                // has just been emptied.
                flHistory.removeAllViews();
                rlHistoryTitle.setVisibility(GONE);
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }
}
