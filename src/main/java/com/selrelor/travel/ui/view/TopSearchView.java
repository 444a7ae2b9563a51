/*
 * Renders the top search bar from its layout and turns a tap on the bar into an
 * ImmediateSearchClickEvent posted on the default EventBus. Whatever code is subscribed to that
 * event decides what the tap does, so this view holds no navigation logic of its own. Views are
 * bound in onFinishInflate after the constructor inflates the layout.
 */
package com.selrelor.travel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrelor.dayango.R;
import com.selrelor.evcos.mapmarker.SearchMarkerManager;
import com.selrelor.travel.ui.event.ImmediateSearchClickEvent;

import org.greenrobot.eventbus.EventBus;

public class TopSearchView extends LinearLayout implements View.OnClickListener {

    private LinearLayout llSearchView;
    private ImageView ivSearch;
    private SearchMarkerManager mSearchMarkerManager;

    public TopSearchView(Context context) {
        this(context, null);
    }

    public TopSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_main_top_search, this);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llSearchView = (LinearLayout) findViewById(R.id.ll_search_view);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        // Only the bar container gets the click listener. The search icon is bound, but no
        // listener is set on it here.
        llSearchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_search_view) {
            clickSearchView();
        }
    }

    /**
     * Stores the manager in a field. The click handling in this class posts its event without
     * passing the manager along.
     */
    public void setmSearchMarkerManager(SearchMarkerManager searchMarkerManager) {
        this.mSearchMarkerManager = searchMarkerManager;
    }

    private void clickSearchView() {
        ImmediateSearchClickEvent event = new ImmediateSearchClickEvent();
        // The event carries no data. Subscribers only learn that the bar was tapped.
        EventBus.getDefault().post(event);
    }
}
