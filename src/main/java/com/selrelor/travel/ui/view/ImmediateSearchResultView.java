/*
 * Shows search result places in a vertical list. It starts with at most three entries and adds a
 * "more" row that shows how many entries are left. setData resets the adapter, appends the first
 * batch and then calls showUi, which sets the visibility of the section and of the more row from
 * the adapter size compared with the source size. Tapping the more row appends all remaining
 * places and refreshes the row. Tapping a place posts an ImmediateSearchEvent with its coordinates
 * on the default EventBus and finishes the activity given through setmBaseActivity. That activity
 * must therefore be set before results with more than three places arrive, and before any item is
 * tapped.
 */
package com.selrelor.travel.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.evcos.pojo.LocationItem;
import com.selrelor.evcos.pojo.SearchResultData;
import com.selrelor.travel.model.ImmediateSearchEvent;
import com.selrelor.travel.ui.adapter.ImmediateSearchLocationAdapter;

import org.greenrobot.eventbus.EventBus;

public class ImmediateSearchResultView extends LinearLayout implements View.OnClickListener {

    private LinearLayout llLocation;
    private RecyclerView recyclerViewLocation;
    private LinearLayout llLocationMore;
    private TextView tvLocationMore;

    private SearchResultData mSearchResultData;
    private BaseNewActivity mBaseActivity;

    private ImmediateSearchLocationAdapter mLocationAdapter;
    /**
     * Size of the first batch shown by setData. For example, 8 places show 3 at first and a more
     * row with a count of 5.
     */
    private int LOCATION_INIT_NUM = 3;

    public ImmediateSearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImmediateSearchResultView(Context context) {
        this(context, null);
    }

    public ImmediateSearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_search_history_result, this);
    }

    /**
     * Uses the adapter created in onFinishInflate, so it must not be called before inflation
     * finishes. Clearing first keeps rows from an earlier result out of the new one.
     */
    public void setData(SearchResultData searchResultData) {
        mLocationAdapter.clearDataes();
        mSearchResultData = searchResultData;
        addMoreLocationDataes(LOCATION_INIT_NUM);

        showUi();
    }

    /**
     * The more count is the source size minus the adapter size. For example, 5 places with 3 shown
     * gives 2. When the two sizes are equal, the row is hidden.
     */
    private void showUi() {
        if ((mSearchResultData == null) || (mSearchResultData.places == null) || (mSearchResultData.places.size() == 0)) {
            llLocation.setVisibility(GONE);
        } else {
            llLocation.setVisibility(VISIBLE);

            int curDataSize = mLocationAdapter.getDataSize();
            int srcDataSize = mSearchResultData.places.size();
            if (srcDataSize > curDataSize) {
                int addNum = srcDataSize - curDataSize;
                // The activity supplies the string, so mBaseActivity must already be set whenever
                // there are places still hidden.
                tvLocationMore.setText(String.format(mBaseActivity.getString(R.string.evcos_search_result_more), addNum));
                llLocationMore.setVisibility(VISIBLE);
            } else {
                llLocationMore.setVisibility(GONE);
            }
        }
    }

    /**
     * nMaxNum caps how many places are appended, and -1 means no cap. The next places in source
     * order are appended after those already shown. For example, 2 places with a cap of 3 appends
     * 2, and 10 places with 3 shown and a cap of -1 appends 7.
     */
    private void addMoreLocationDataes(int nMaxNum) {
        if ((mSearchResultData == null) || (mSearchResultData.places == null) || (mSearchResultData.places.size() == 0)) {
            return;
        }

        int curDataSize = mLocationAdapter.getDataSize();
        int srcDataSize = mSearchResultData.places.size();
        // Nothing is appended once the adapter already holds every place.
        if (srcDataSize > curDataSize) {
            int addNum;
            if (nMaxNum == -1) {
                addNum = srcDataSize - curDataSize;
            } else {
                if ((srcDataSize - curDataSize) >= nMaxNum) {
                    addNum = nMaxNum;
                } else {
                    addNum = srcDataSize - curDataSize;
                }
            }
            // curDataSize is the start index, so the places are appended in order without gaps or
            // repeats, as long as the adapter was filled only through this method.
            mLocationAdapter.appendDataes(mSearchResultData.places.subList(curDataSize, curDataSize + addNum));
        }
    }

    public void setmBaseActivity(BaseNewActivity baseActivity) {
        this.mBaseActivity = baseActivity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        recyclerViewLocation = (RecyclerView) findViewById(R.id.rv_location);
        // The adapter is created here. setData and the more row both depend on it, so this has to
        // run before either is used.
        initLocationRecyclerView();

        tvLocationMore = (TextView) findViewById(R.id.tv_location_more);
        llLocationMore = (LinearLayout) findViewById(R.id.ll_location_more);
        llLocationMore.setOnClickListener(this);
    }

    /**
     * 初始化recycleView
     */
    private void initLocationRecyclerView() {
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(this.getContext())
                .colorRes(R.color.app_line_color5)
                .dividerSize(this.getContext().getResources().getDimensionPixelSize(R.dimen.wm_x2)).build();
        recyclerViewLocation.addItemDecoration(itemDecoration);


        mLocationAdapter = new ImmediateSearchLocationAdapter(getContext());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLocation.setLayoutManager(layoutManager);
        recyclerViewLocation.setAdapter(mLocationAdapter);


        mLocationAdapter.setOnItemClickListener(new ImmediateSearchLocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocationItem data) {
                if (data != null) {
                    // The chosen place's latitude and longitude go out as one event. The listening
                    // code decides what to do with the point.
                    LatLng goPoint = new LatLng(data.location.lat, data.location.lng);
                    EventBus.getDefault().post(new ImmediateSearchEvent(goPoint));

                    // Closes the hosting search screen after posting the event. This needs
                    // setmBaseActivity to have been called.
                    mBaseActivity.finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_location_more) {
            // Passing -1 appends every remaining place. The following showUi then hides the more
            // row, because the sizes now match.
            addMoreLocationDataes(-1);
            showUi();
        }
    }
}
