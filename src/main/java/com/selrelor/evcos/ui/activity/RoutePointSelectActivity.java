/*
 * Lets the user choose a start point, an end point and any number of via points, then requests a
 * route with the charging stations along it and opens the route planning page. processExtraData
 * reads the launching intent, both on creation and in onNewIntent, to decide which box is filled
 * and focused. Typing triggers live searches through httpSearchData, and the results, always
 * headed by a "my location" row, fill the list. A pick from the list, from the search popup
 * (delivered as RouteSelectUIEvent) or from a via-point view passes a duplicate check, then
 * updates mStartPoint, mEndPoint or currentPointView. Each pick then calls jumpToRoutePage, which
 * only proceeds once the start, the end and every via point have coordinates.
 */
package com.selrelor.evcos.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.LocationItem;
import com.selrelor.evcos.pojo.RoutePointInfo;
import com.selrelor.evcos.pojo.SearchResultData;
import com.selrelor.evcos.pojo.event.RouteSelectUIEvent;
import com.selrelor.evcos.pojo.route.WMRouteResult;
import com.selrelor.evcos.ui.adapter.EvcosStartEndPointSelAdapter;
import com.selrelor.evcos.ui.view.composeView.RoutePointView;
import com.selrelor.evcos.ui.view.composeView.StartEndSelectPointView;
import com.selrelor.evcos.ui.view.popupwindow.RouteSelectPointPopupWindow;
import com.selrelor.evcos.util.EvcosUtils;
import com.selrelor.evcos.util.KeyboardUtil;
import com.selrelor.evcos.util.RouterDataUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索地点的页面, 包括起点与一个或多个途经点以及终点
 */
@Route(path = "/evcos/RoutePointSelectActivity")
public class RoutePointSelectActivity extends BaseNewActivity implements StartEndSelectPointView.RoutePointInputListener {

    /**
     * FROM is the intent extra that processExtraData branches on: FROM_START, FROM_END and
     * FROM_POINT pick the box to edit, and any other non-null value, FROM_ADD included, adds an
     * empty via point.
     */
    public static final String FROM = "from";
    public static final String FROM_START = "from_start";
    public static final String FROM_END = "from_end";
    public static final String FROM_POINT = "from_point";
    public static final String FROM_ADD = "from_add";

    /**
     * Keys for the parcelable extras read in processExtraData and passed on to the route planning
     * page.
     */
    public static final String START_POINT_KEY = "start_point_key";
    public static final String END_POINT_KEY = "end_point_key";
    public static final String ROUTE_POINT_KEY = "route_point_key";
    /**
     * Carries the via points' coordinates as one "|"-joined string, the same string sent in the
     * route request.
     */
    public static final String ROUTE_POINT_LATLNG_KEY = "route_point_latlng_key";

    private LinearLayout llPage;
    private StartEndSelectPointView selectPointView;
    private View vFocusHelp;
    private RecyclerView recyclerViewAddress;
    private EvcosStartEndPointSelAdapter mAdapter;

    /**
     * A null start or end means no confirmed pick: text typed into a box does not count until a
     * list, popup or intent value is assigned here, and edits that change the name set these back
     * to null.
     */
    private RoutePointInfo mStartPoint = null;// 起点
    private RoutePointInfo mEndPoint = null; // 终点
    /**
     * Backing list handed to the adapter; handleSearchLocationResult clears and rebuilds it on
     * every search, and index 0 is always the "my location" row.
     */
    private List<RoutePointInfo> mPointDatas = new ArrayList<>();

    /**
     * The via-point view that last reported through onInput. It is reset to null when the start or
     * end box is clicked, so list picks and SELECT_POINT events only land in a via point while
     * this is set.
     */
    private RoutePointView currentPointView;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_route_point_select;
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initTitle() {

    }

    /**
     * setIntent must come before processExtraData, because that method reads getIntent(); without
     * it the extras of the first launch would be processed again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraData();
    }

    /**
     * The listener, recycler view and adapter are set up before processExtraData, because every
     * branch of that method can call handleSearchLocationResult or httpSearchData, which use
     * mAdapter and selectPointView.
     */
    @Override
    protected void initView() {
        llPage = findViewById(R.id.ll_page);
        selectPointView = ((StartEndSelectPointView) findViewById(R.id.v_startendselectpoint));
        vFocusHelp = findViewById(R.id.v_line_with_focus);
        recyclerViewAddress = findViewById(R.id.rv_list_address);
        selectPointView.setRoutePointInputListener(this);
        initRecyclerView();
        initStartEndPointView();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
        processExtraData();
    }

    /**
     * 处理Intent传递过来的数据
     */
    private void processExtraData() {
        // 初始化数据
        if (getIntent() != null && getIntent().getStringExtra(FROM) != null) {
            // Start and end are reread from the extras on every entry, replacing whatever this
            // page held; either may be null if its extra is absent.
            String from = getIntent().getStringExtra(FROM);
            mStartPoint = getIntent().getParcelableExtra(START_POINT_KEY);
            mEndPoint = getIntent().getParcelableExtra(END_POINT_KEY);
            if (FROM_START.equalsIgnoreCase(from)) { // 点击起点进入
                processClickStartEditView();
            } else if (FROM_END.equalsIgnoreCase(from)) { // 点击终点进入
                processClickEndEditView();
            } else if (FROM_POINT.equalsIgnoreCase(from)) {  // 点击途经点进入
                // Only the first via-point view is edited. A "my location" value is cleared and an
                // empty search shows just the "my location" row; otherwise the name is restored
                // with the cursor at its end and searched.
                showStartEndPoint();
                List<RoutePointView> list = selectPointView.getPointViews();
                if (list.size() > 0) {
                    RoutePointView pointView = list.get(0);
                    RoutePointInfo info = pointView.getRoutePointInfo();
                    if (info != null) {
                        pointView.setFocus();
                        // "我的位置"的情况, 则都清空, 提示其输入
                        if (info.type == RoutePointInfo.TYPE_CURRENT_LOCATION) {
                            pointView.setRoutePointInfo(null);
                            pointView.setText("");
                            httpSearchData("");
                        } else {
                            pointView.setRoutePointInfo(info);
                            pointView.setText(info.name);
                            pointView.getEtPoint().setSelection(pointView.getText().length());
                            httpSearchData(info.name);
                        }
                        KeyboardUtil.showSoftInput(pointView.getEtPoint());
                    }
                }

            } else { // 其它情况下, 添加一个途经点
                // Shows whatever start and end arrived, then appends an empty via-point box for
                // the user to fill.
                showStartEndPoint();
                selectPointView.addRoutePoint();
            }
        } else { // 默认起点为"我的位置"
            // With no FROM extra the start defaults to "my location" at the coordinates from
            // DataUtil. isSeclected is read after type is set on the line above, so it evaluates
            // to true here. Focus goes to the end box, and the list shows only the "my location"
            // row.
            mStartPoint = new RoutePointInfo();
            mStartPoint.type = RoutePointInfo.TYPE_CURRENT_LOCATION;
            mStartPoint.isSeclected = isSelectedMyLocation();
            mStartPoint.name = getString(R.string.evcos_route_my_location);
            mStartPoint.address = "";
            mStartPoint.latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
            selectPointView.setStartText(mStartPoint.name);
            selectPointView.setEtEndFouces();
            handleSearchLocationResult(null);
        }
    }

    /**
     * Fills only the boxes whose point is non-null; a null point leaves that box's text as it was.
     */
    private void showStartEndPoint() {
        if (mStartPoint != null) {
            selectPointView.setStartText(mStartPoint.name);
        }

        if (mEndPoint != null) {
            selectPointView.setEndText(mEndPoint.name);
        }
    }

    /**
     * 处理点击起点进入的情况
     */
    private void processClickStartEditView() {
        // A "my location" start is cleared so the user types a real place, and the empty search
        // leaves only the "my location" row in the list. Any other start is put back and searched.
        // The end box text is taken from mEndPoint.
        if (mStartPoint.type == RoutePointInfo.TYPE_CURRENT_LOCATION) { // "我的位置"的情况, 则都清空, 提示其输入
            mStartPoint = null;
            selectPointView.setStartText("");
            httpSearchData("");
        } else {
            selectPointView.setStartText(mStartPoint.name);
            httpSearchData(mStartPoint.name);
        }

        selectPointView.setEndText(mEndPoint.name);
        selectPointView.setEtStartFouces();
        KeyBoardUtils.showKeyboard(this);
        selectPointView.setEtStartSelection();
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理点击终点进入的情况
     */
    private void processClickEndEditView() {
        // Mirror of processClickStartEditView with the roles of start and end swapped.
        if (mEndPoint.type == RoutePointInfo.TYPE_CURRENT_LOCATION) { // "我的位置"的情况, 则都清空, 提示其输入
            mEndPoint = null;
            selectPointView.setEndText("");
            httpSearchData("");
        } else {
            selectPointView.setEndText(mEndPoint.name);
            httpSearchData((mEndPoint.name));
        }
        selectPointView.setStartText(mStartPoint.name);
        selectPointView.setEtEndFouces();
        KeyBoardUtils.showKeyboard(this);
        selectPointView.setEtEndSelection();
    }

    private void initRecyclerView() {
        // The divider height comes from a dimension in the cn.udesk resources; the rows are a
        // vertical list fed by mPointDatas.
        LinearItemDecoration itemDecoration = new LinearItemDecoration.
                Builder(mContext).colorRes(R.color.app_line_color3)
                .dividerSize(mContext.getResources().getDimensionPixelSize(cn.udesk.R.dimen.app_line_height)).build();
        recyclerViewAddress.addItemDecoration(itemDecoration);
        mAdapter = new EvcosStartEndPointSelAdapter(mContext);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAddress.setLayoutManager(layoutManager);
        recyclerViewAddress.setAdapter(mAdapter);


        // 选择地址的回调事件, 根据当前焦点所在的位置, 设置起点, 终点或途经点
        mAdapter.setOnItemClickListener(new EvcosStartEndPointSelAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RoutePointInfo data) {
                // Clicks whose row data is null are ignored.
                if (data != null) {
                    selectLocationItem(data);
                }
            }
        });
    }

    /**
     * 选择一个地址点
     */
    private void selectLocationItem(RoutePointInfo data) {
        // The duplicate check runs first, while getLastSelectedEditView still names the box being
        // edited, since hasSamePointBefore depends on it. clearCursor afterwards resets that value
        // to SELECT_NO, so it must come after the assignment below.
        if (hasSamePointBefore(data.name)) {
            ToastUtil.showToast("已输入该地点，地点不能重复");
            return;
        }
        // With SELECT_NO nothing is assigned, but the list status refresh and the jump attempt
        // below still run.
        if (selectPointView.getLastSelectedEditView() == StartEndSelectPointView.SELECT_START) { // 正在编辑起点
            mStartPoint = data;
            selectPointView.setStartText(data.name);
        } else if (selectPointView.getLastSelectedEditView() == StartEndSelectPointView.SELECT_END) {
            mEndPoint = data;
            selectPointView.setEndText(data.name);
        } else if (selectPointView.getLastSelectedEditView() == StartEndSelectPointView.SELECT_POINT) {
            if (currentPointView != null) {
                currentPointView.setRoutePointInfo(data);
                currentPointView.setText(data.name);
            }
        }

        // Refreshes the "my location" flag after the assignment so the list reflects the new pick,
        // then drops focus, hides the keyboard and tries to open the route page.
        updateAddressListStatus();
        clearCursor();
        KeyBoardUtils.hideKeyBoard(this); // 隐藏键盘, 并清空焦点
        jumpToRoutePage();
    }

    /**
     * 更新列表中"我的位置"的选中状态
     */
    private void updateAddressListStatus() {
        // Only index 0 can be the "my location" row, so only it is checked; the whole adapter is
        // then redrawn.
        if (mPointDatas != null && mPointDatas.size() > 0) {
            RoutePointInfo point = mPointDatas.get(0);
            if (point.type == RoutePointInfo.TYPE_CURRENT_LOCATION) {
                point.isSeclected = isSelectedMyLocation();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 点击交换按钮之后的操作步骤
     */
    private void clickExchangeBtn() {
        // Swaps both the models and the box texts, so typed-but-unpicked text moves along with its
        // null model.
        RoutePointInfo temp = mEndPoint;
        mEndPoint = mStartPoint;
        mStartPoint = temp;
        String strEnd = selectPointView.getEndText();
        selectPointView.setEndText(selectPointView.getStartText());
        selectPointView.setStartText(strEnd);

        // 焦点随文本移到另一个编辑框
        int focusFlag = 0;
        // focusFlag 1 means the start box had focus, 2 the end box; the end check runs second, so
        // if both report focus, 2 wins. Focus then moves to the opposite box so it follows the
        // text.
        if (selectPointView.isStartEditViewFocus()) {
            focusFlag = 1;
        }
        if (selectPointView.isEndEditViewFocus()) {
            focusFlag = 2;
        }
        if (focusFlag == 1) {
            selectPointView.setEtEndFouces();
            selectPointView.setEtEndSelection();
        }

        if (focusFlag == 2) {
            selectPointView.setEtStartFouces();
            selectPointView.setEtStartSelection();
        }

        // A box with text but a null model holds typed text that was never picked. Example: start
        // "A" picked, end typed "B" without a pick; after the swap the start is null with text
        // "B", so the start toast shows and no jump happens.
        if (mStartPoint == null && !TextUtils.isEmpty(selectPointView.getStartText())) {
            ToastUtil.showToast(getString(R.string.evcos_route_iuput_correct_start));
        } else if (mEndPoint == null && !TextUtils.isEmpty(selectPointView.getEndText())) {
            ToastUtil.showToast(getString(R.string.evcos_route_iuput_correct_end));
        } else {
            jumpToRoutePage();
        }
    }

    /**
     * 当前焦点在起点的时候, 搜索起点
     */
    private void clickStartEditView() {
        // Clearing currentPointView routes later list picks to the start box instead of a via
        // point.
        currentPointView = null;
        selectPointView.setEtStartFouces(); //  获取焦点

        // 如果已经选择过, 则赋值显示出来, 方便用户修改
        if (mStartPoint != null) {
            if (mStartPoint.type == RoutePointInfo.TYPE_CURRENT_LOCATION) { // "我的位置"的情况, 则都清空, 提示其输入
                mStartPoint = null;
                selectPointView.setStartText("");
                httpSearchData("");
            } else {
                selectPointView.setStartText(mStartPoint.name);
                httpSearchData(mStartPoint.name);
            }
        } else {
            // Nothing picked yet, so whatever text the box holds is searched.
            httpSearchData(selectPointView.getStartText());
        }
    }

    /**
     * 当前焦点在终点的时候, 搜索终点
     */
    private void clickEndEditView() {
        // Same flow as clickStartEditView, applied to the end box.
        currentPointView = null;
        selectPointView.setEtEndFouces();
        // 如果已经选择过, 则赋值显示出来, 方便用户修改
        if (mEndPoint != null) {
            if (mEndPoint.type == RoutePointInfo.TYPE_CURRENT_LOCATION) {
                mEndPoint = null;
                selectPointView.setEndText("");
                httpSearchData("");
            } else {
                selectPointView.setEndText(mEndPoint.name);
                httpSearchData(mEndPoint.name);
            }

        } else {
            httpSearchData(selectPointView.getEndText());
        }
    }

    /**
     * 设置起点与终点编辑框的点击, 返回, 交换, 输入与删除途经点等监听
     */
    private void initStartEndPointView() {
        // Wires clicks on both boxes, back, swap, live text changes, via-point deletion and the
        // keyboard search action.
        selectPointView.setEtStartOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartEditView();
            }
        });

        selectPointView.setEtEndOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEndEditView();
            }
        });

        selectPointView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 点击交换位置
        selectPointView.setExchangeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickExchangeBtn();
            }
        });

        // 实时监听起点变化输入
        selectPointView.setStartOnTextChanged(new StartEndSelectPointView.OnTextChanged() {
            @Override
            public void onTextChanged(String str) {
                // Searches only while the start box has focus. The model is kept only when the
                // trimmed text equals its name ignoring case, and is cleared otherwise. Example:
                // with "Station" picked, typing "station " trims to "station", which matches, so
                // the pick survives.
                String s = trimString(str);
                if (selectPointView.isStartEditViewFocus()) {
                    httpSearchData(s);
                }

                if (mStartPoint != null) {
                    if (mStartPoint.name.equalsIgnoreCase(s)) {
                        return;
                    }
                }

                mStartPoint = null;
            }
        });

        // 实时监听终点编辑框变化输入
        selectPointView.setEndOnTextChanged(new StartEndSelectPointView.OnTextChanged() {
            @Override
            public void onTextChanged(String str) {
                // Same rule for the end box: search while it has focus, and keep mEndPoint only
                // while the trimmed text still matches its name ignoring case.
                String s = trimString(str);
                if (selectPointView.isEndEditViewFocus()) {
                    httpSearchData(s);
                }

                if (mEndPoint != null) {
                    if (mEndPoint.name.equalsIgnoreCase(s)) {
                        return;
                    }
                }

                mEndPoint = null;
            }
        });

        // After a via point is removed the remaining points may all be filled, so the route is
        // attempted again.
        selectPointView.setOnDeletePointListener(this::jumpToRoutePage);

        initStartEndSelectPointView1ActionListener();
    }

    /**
     * 监听编辑框的搜索动作
     */
    private void initStartEndSelectPointView1ActionListener() {
        // On the keyboard search action, focus is dropped and the keyboard hidden before the text
        // is checked.
        selectPointView.setStartOnEditorActionListener(new StartEndSelectPointView.OnEditorActionListener() {
            @Override
            public void onEditorActionListener() {
                clearCursor();
                KeyBoardUtils.hideKeyBoard(RoutePointSelectActivity.this);
                handleStartEditviewActionListener();
            }
        });

        selectPointView.setEndOnEditorActionListener(new StartEndSelectPointView.OnEditorActionListener() {
            @Override
            public void onEditorActionListener() {
                clearCursor();
                KeyBoardUtils.hideKeyBoard(RoutePointSelectActivity.this);
                handleEndEditviewActionListener();
            }
        });
    }

    /**
     * 处理起点编辑框的搜索动作
     */
    private void handleStartEditviewActionListener() {
        // Empty text only shows a toast. With text but no model, the popup search runs; a picked
        // model jumps straight to the route page.
        if (TextUtils.isEmpty(selectPointView.getStartText())) { // 文本内容为空时的提示语
            ToastUtil.showToast(getString(R.string.evcos_route_search_content_empty));
            return;
        }
        clearCursor();
        if (mStartPoint == null) {
            // clearCursor has just set SELECT_NO, which showSelectPointPopupWindow would map to
            // type 2, so the start is marked again here to get type 1.
            selectPointView.setLastSelectedEditView(StartEndSelectPointView.SELECT_START);
            httpAddressDataWhenClickSearch(selectPointView.getStartText(), false);
        } else {
            jumpToRoutePage();
        }
    }

    /**
     * 处理终点编辑框的搜索动作
     */
    private void handleEndEditviewActionListener() {
        if (TextUtils.isEmpty(selectPointView.getEndText())) {
            ToastUtil.showToast(getString(R.string.evcos_route_search_content_empty));
            return;
        }
        clearCursor();
        // The last selected box is left at SELECT_NO here, which showSelectPointPopupWindow maps
        // to type 2, the end.
        if (mEndPoint == null) {
            httpAddressDataWhenClickSearch(selectPointView.getEndText(), false);
        } else {
            jumpToRoutePage();
        }
    }

    /**
     * 处理列表框中选择地点或取消选择的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUI(RouteSelectUIEvent event) {

        // Runs on the main thread through EventBus. Codes are matched ignoring case; selections
        // carry a parcelable under DATA_EXTEND_KEY, and a cancel carries an int under the same
        // key.
        if (event.mEventCode.equalsIgnoreCase(RouteSelectUIEvent.SELECT_START)) {
            RoutePointInfo point = event.mBundle.getParcelable(RouteSelectUIEvent.DATA_EXTEND_KEY);
            handleEventSlectStart(point);
        } else if (event.mEventCode.equalsIgnoreCase(RouteSelectUIEvent.SELECT_END)) {
            RoutePointInfo point = event.mBundle.getParcelable(RouteSelectUIEvent.DATA_EXTEND_KEY);
            handleEventSlectEnd(point);
        } else if (event.mEventCode.equalsIgnoreCase(RouteSelectUIEvent.SELECT_POINT)) {
            RoutePointInfo point = event.mBundle.getParcelable(RouteSelectUIEvent.DATA_EXTEND_KEY);
            // A via-point pick is written only if a via-point view is current, but the jump is
            // attempted either way.
            if (hasSamePointBefore(point.name)) {
                ToastUtil.showToast("已输入该地点，地点不能重复");
                return;
            }
            if (currentPointView != null) {
                currentPointView.setRoutePointInfo(point);
                currentPointView.setText(point.name);
            }

            // 直接跳转到路线规划页面
            jumpToRoutePage();
        } else if (event.mEventCode.equalsIgnoreCase(RouteSelectUIEvent.SELECT_CANCEL)) {
            int pointType = event.mBundle.getInt(RouteSelectUIEvent.DATA_EXTEND_KEY);
            handleEventSlectCancel(pointType);
        }
    }

    /**
     * 地点名称不能与起点, 终点及其它途经点重复
     */
    private boolean hasSamePointBefore(String name) {
        // Via-point names are compared exactly and case-sensitively. A start or end match is
        // ignored while that same box is the last selected, so re-picking its own value passes.
        // Example: with start "A", editing the end (SELECT_END) and picking "A" returns true.
        boolean routePoint = false;
        List<RoutePointView> list = selectPointView.getPointViews();
        for (int i = 0; i < list.size(); i++) {
            RoutePointInfo info = list.get(i).getRoutePointInfo();
            if (info != null && info.name.equals(name)) {
                routePoint = true;
            }
        }

        if (mStartPoint != null && mStartPoint.name.equals(name) && selectPointView.getLastSelectedEditView() != StartEndSelectPointView.SELECT_START) {
            routePoint = true;
        }

        if (mEndPoint != null && mEndPoint.name.equals(name) && selectPointView.getLastSelectedEditView() != StartEndSelectPointView.SELECT_END) {
            routePoint = true;
        }

        // 起点与终点都存在, 并且名称都相同的情况
        if (mEndPoint != null && mStartPoint != null && mStartPoint.name.equals(mEndPoint.name)) {
            routePoint = true;
        }

        // 当前途经点本身就是该地点时, 不算重复
        if (currentPointView != null && currentPointView.getRoutePointInfo() != null
                && currentPointView.getRoutePointInfo().name.equals(name)) {
            routePoint = false;
        }

        return routePoint;
    }

    /**
     * 处理选择起点的情况
     */
    private void handleEventSlectStart(RoutePointInfo point) {
        // Rejects a duplicate, otherwise stores the start, shows its name and tries the route.
        if (hasSamePointBefore(point.name)) {
            ToastUtil.showToast("已输入该地点，地点不能重复");
            return;
        }
        mStartPoint = point;
        selectPointView.setStartText(point.name);
        jumpToRoutePage();
    }

    private void handleEventSlectEnd(RoutePointInfo point) {
        // Rejects a duplicate, otherwise stores the end, shows its name and tries the route.
        if (hasSamePointBefore(point.name)) {
            ToastUtil.showToast("已输入该地点，地点不能重复");
            return;
        }
        mEndPoint = point;
        selectPointView.setEndText(point.name);
        jumpToRoutePage();
    }

    /**
     * 去掉首尾空格
     */
    private String trimString(String searchStr) {
        // Null and "" are returned unchanged, so callers still need their own emptiness check.
        return TextUtils.isEmpty(searchStr) ? searchStr : searchStr.trim();
    }

    /**
     * 清空EditView的焦点
     */
    private void clearCursor() {
        // Moves focus to the helper view so neither box keeps a cursor, and sets SELECT_NO so list
        // picks no longer target the start or end until a box is selected again.
        vFocusHelp.requestFocus();
        selectPointView.setLastSelectedEditView(StartEndSelectPointView.SELECT_NO);
    }

    /**
     * 根据输入内容实时搜索地点列表
     */
    private void httpSearchData(final String searchStr) {
        // When offline, or when the trimmed text is empty, the list is reset to just the "my
        // location" row without a request.
        if (!AppUtils.isNetworkConnected(this)) {
            handleSearchLocationResult(null);
            return;
        }

        String s = trimString(searchStr);
        if (TextUtils.isEmpty(s)) {
            handleSearchLocationResult(null);
            return;
        }

        // The trimmed text is sent together with a fixed region string as the second argument.
        addSubscribe(EvcosApi.getInstance().getSearchLocationList(s, "全国")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // The isFinishing checks stop late replies from touching a page that is
                        // closing.
                        if (isFinishing()) {
                            return;
                        }

                        // Errors in the live search are only logged; the list keeps its previous
                        // contents.
                        LogUtil.q("throwable -->" + e.toString());
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) {
                            return;
                        }
                        // Results are used only when the status is "10000", data is present, and
                        // the returned keyword matches the focused box text ignoring case. This
                        // drops stale replies: typing "ab" then "abc" and getting the "ab" reply
                        // last leaves the "abc" list in place.
                        if ("10000".equals(result.status)) {

                            if (result.data != null) {
                                SearchResultData searchResultData = (SearchResultData) result.data;
                                // 只处理与当前焦点编辑框内容一致的搜索结果
                                if (TextUtils.isEmpty(searchResultData.keyword)
                                        || !searchResultData.keyword.equalsIgnoreCase(selectPointView.getFocusEditViewText())) {
                                    return;
                                }

                                handleSearchLocationResult(searchResultData);
                            }
                        }
                    }
                }));
    }

    /**
     * 1 表示 起点
     * 2 表示 终点
     * 其它 表示 途经点
     */
    private void handleEventSlectCancel(int pointType) {
        // The codes match the pointType that showSelectPointPopupWindow passes to the popup: 1
        // start, 2 end, anything else a via point.
        if (pointType == 1) {
            ToastUtil.showToast(getString(R.string.evcos_route_iuput_correct_start));
        } else if (pointType == 2) {
            ToastUtil.showToast(getString(R.string.evcos_route_iuput_correct_end));
        } else {
            ToastUtil.showToast("请选择正确的途经点");
        }
    }

    /**
     * 是否选择了"我的位置"
     */
    private boolean isSelectedMyLocation() {
        // True when either the start or the end is the "my location" entry; via points are not
        // considered.
        return (mStartPoint != null && mStartPoint.type == RoutePointInfo.TYPE_CURRENT_LOCATION) || (mEndPoint != null && mEndPoint.type == RoutePointInfo.TYPE_CURRENT_LOCATION);
    }

    /**
     * 处理搜索地点的返回结果, 列表第一项固定为"我的位置"
     */
    private void handleSearchLocationResult(SearchResultData datas) {
        // The "my location" row is rebuilt on each call from the current DataUtil location, and
        // its selected flag reflects the current start and end.
        mPointDatas.clear();
        RoutePointInfo routePointInfo = new RoutePointInfo();
        routePointInfo.type = RoutePointInfo.TYPE_CURRENT_LOCATION;
        routePointInfo.isSeclected = isSelectedMyLocation();
        routePointInfo.name = getString(R.string.evcos_route_my_location);
        routePointInfo.address = "";
        routePointInfo.latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
        mPointDatas.add(routePointInfo);

        // No result or an empty places list leaves "my location" as the only row.
        if (datas == null || AppUtils.listIsEmpty(datas.places)) { // 无数据
            mAdapter.setData(mPointDatas);
            return;
        }

        for (int i = 0; i < datas.places.size(); i++) {
            LocationItem item = datas.places.get(i);
            RoutePointInfo routePointInfoItem = new RoutePointInfo();
            // Search rows keep the default selected flag; only the first row's flag is ever set.
            routePointInfoItem.type = RoutePointInfo.TYPE_SEARCH_LOCATION;
            routePointInfoItem.name = item.name;
            routePointInfoItem.address = item.address;
            routePointInfoItem.latLng = new LatLng(item.location.lat, item.location.lng);
            mPointDatas.add(routePointInfoItem);
        }
        mAdapter.setData(mPointDatas);
    }

    /**
     * 是否都选择了起点与终点, 执行跳转路线规划页面的跳转页面
     */
    private void jumpToRoutePage() {
        // Proceeds only when start, end and all via points are filled; missing coordinates on the
        // start or end return silently with no message.
        if (mStartPoint != null && mEndPoint != null && hasAllPointsInputFinished()) {
            if (mStartPoint.latLng == null || mEndPoint.latLng == null) {
                return;
            }

            KeyBoardUtils.hideKeyBoard(this);
            httpGetRouteAndStations();
        }
    }

    /**
     * 所有途经点是否已输入完成
     */
    private boolean hasAllPointsInputFinished() {
        // With no via points it returns true. Any null entry, or any entry without coordinates,
        // returns false.
        List<RoutePointInfo> routePointInfos = selectPointView.getPointInfos();
        int size = routePointInfos.size();
        if (size == 0) {
            return true;
        } else {
            for (int i = 0; i < size; i++) {
                RoutePointInfo info = routePointInfos.get(i);
                if (info == null || info.latLng == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 根据起点和终点, 获取其路线与沿线的充电站
     */
    private void httpGetRouteAndStations() {
        showDialog(getString(R.string.evcos_route_getting));
        // Via points are joined with "|" and no trailing separator: three points give "p1|p2|p3",
        // one gives "p1", none give "".
        String origin = EvcosUtils.getLatLngString(mStartPoint.latLng);
        String destination = EvcosUtils.getLatLngString(mEndPoint.latLng);
        StringBuilder routes = new StringBuilder();

        ArrayList<RoutePointInfo> infos = selectPointView.getPointInfos();
        if (infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                RoutePointInfo point = infos.get(i);
                if (i == infos.size() - 1) {
                    routes.append(EvcosUtils.getLatLngString(point.latLng));
                } else {
                    routes.append(EvcosUtils.getLatLngString(point.latLng));
                    routes.append("|");
                }
            }
        }

        // The same routes string is reused below as ROUTE_POINT_LATLNG_KEY, so the planning page
        // gets exactly what was requested.
        addSubscribe(EvcosApi.getInstance().getRouteWithStations(origin, destination, routes.toString(), 0)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        if (isFinishing()) {
                            return;
                        }
                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net));
                        LogUtil.q("throwable -->" + e.toString());
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) {
                            return;
                        }
                        // On success the result is stored in RouterDataUtil before navigating, so
                        // it is already in place when the planning page opens. The dialog is
                        // closed on every path except when the page is finishing.
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                RouterDataUtil.getInstance().setRouteResult((WMRouteResult) result.data);
                                ARouter.getInstance().build("/evcos/RoutePlanningActivity")
                                        .withParcelable(START_POINT_KEY, mStartPoint)
                                        .withParcelable(END_POINT_KEY, mEndPoint)
                                        .withString(ROUTE_POINT_LATLNG_KEY, routes.toString())
                                        .withParcelableArrayList(ROUTE_POINT_KEY, selectPointView.getPointInfos())
                                        .navigation();
                                closeDialog();
                            } else {
                                closeDialog();
                                ToastUtil.showToast(getString(R.string.wm_data_exception));
                            }
                        } else {
                            closeDialog();
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * 显示列表的框
     *
     * @param fromPoint 表示是否由途经点进来
     */
    private void showSelectPointPopupWindow(List<LocationItem> places, boolean fromPoint) {
        // A via-point search gives type 3, a start selection type 1, and anything else, SELECT_NO
        // included, type 2.
        RouteSelectPointPopupWindow popupWindow = new RouteSelectPointPopupWindow(this);
        int pointType;
        if (fromPoint) {
            pointType = 3;
        } else if (selectPointView.getLastSelectedEditView() == StartEndSelectPointView.SELECT_START) {
            pointType = 1;
        } else {
            pointType = 2;
        }
        popupWindow.setData(pointType, places);
        popupWindow.showAtLocation(llPage, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 点击搜索按钮调用该方法
     */
    private void httpAddressDataWhenClickSearch(String searchStr, final boolean fromPoint) {
        // Unlike httpSearchData, the text is sent untrimmed, and a lost network shows a toast
        // instead of resetting the list.
        if (!AppUtils.isNetworkConnected(this)) {
            ToastUtil.showToast(getString(R.string.http_no_net_tip));
            return;
        }

        showDialog();
        addSubscribe(EvcosApi.getInstance().getSearchLocationList(searchStr, "全国")
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        if (isFinishing()) {
                            return;
                        }

                        closeDialog();
                        ToastUtil.showToast(getString(R.string.http_no_net_tip));
                    }

                    @Override
                    public void onNext(Result result) {
                        if (isFinishing()) {
                            return;
                        }

                        // The dialog is closed on a reply here, and on the error path above before
                        // its toast.
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                SearchResultData searchResultData = (SearchResultData) result.data;
                                if (searchResultData.places != null && searchResultData.places.size() > 0) {
                                    // Only a non-empty places list opens the popup; an empty list,
                                    // missing data and a non-"10000" status each end in a toast.
                                    showSelectPointPopupWindow(searchResultData.places, fromPoint);
                                } else {
                                    ToastUtil.showToast(getString(R.string.evcos_route_no_search_address));
                                }
                            } else {
                                ToastUtil.showToast(getString(R.string.evcos_route_no_search_address));
                            }
                        } else {
                            ToastUtil.showToast(result.msg);
                        }
                    }
                }));
    }

    @Override
    public void onInput(RoutePointView pointView, String inputText, int flag) {
        // currentPointView is set first, so every flag below acts on the reporting view, and later
        // list picks go to it.
        currentPointView = pointView;
        if (flag == 1) { // 点击定位
            // Flag 1 shows just the "my location" row so it can be chosen for this via point.
            handleSearchLocationResult(null);
        } else if (flag == 2) { // 点击搜索

            clearCursor();
            if (TextUtils.isEmpty(inputText)) { // 文本内容为空时的提示语
                ToastUtil.showToast(getString(R.string.evcos_route_search_content_empty));
                return;
            }
            httpAddressDataWhenClickSearch(inputText, true);
        } else if (flag == 3) {// 输入途经点
            httpSearchData(inputText);

            // 输入内容与已选地点相同时保留, 否则清空已选地点
            if (currentPointView.getRoutePointInfo() != null && currentPointView.getRoutePointInfo().name.equals(inputText)) {
                return;
            }
            currentPointView.setRoutePointInfo(null);
        } else if (flag == 4) { // 重新编辑途经点
            // Flag 4 repeats the FROM_POINT handling: a "my location" value is cleared, another
            // value is restored and searched, and an unpicked box has its current text searched.
            RoutePointInfo info = currentPointView.getRoutePointInfo();
            if (info != null) {
                // "我的位置"的情况, 则都清空, 提示其输入
                if (info.type == RoutePointInfo.TYPE_CURRENT_LOCATION) {
                    currentPointView.setRoutePointInfo(null);
                    currentPointView.setText("");
                    httpSearchData("");
                } else {
                    currentPointView.setRoutePointInfo(info);
                    currentPointView.setText(info.name);
                    httpSearchData(info.name);
                }
            } else {
                httpSearchData(currentPointView.getText());
            }
        }
    }
}
