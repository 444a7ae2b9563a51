/*
 * Shows one charging station: a header with photos, name, address, distance, current prices,
 * operator, opening hours, parking and delay fees, connector counts, reviews and recent charges,
 * above a list of connectors. The station arrives either as a ready ChargerStationDetail extra,
 * which is drawn without a request, or as ids in StationIntentData, which httpGetStationDetail
 * uses to fetch it. Login and new-review events fetch again with the same ids. Every render goes
 * through showStationUI, which rebuilds the header from mChargerStationDetail and replaces the
 * connector rows. One onClick switch routes favouriting, calling, navigation, the price and
 * delay-fee popups, the image preview and the review list, and favourite changes are posted over
 * EventBus.
 */
package com.selrelor.evcos.ui.activity;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParseException;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.event.LoginEvent;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMPressImageView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.GlideImageLoader;
import com.selrelor.dayango.util.LogUtil;
import com.selrelor.dayango.util.NaviUtils;
import com.selrelor.dayango.util.PhoneUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ScreenUtils;
import com.selrelor.dayango.util.SpanUtils;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.selrelor.evcos.api.EvcosApi;
import com.selrelor.evcos.pojo.ChargerStationDetail;
import com.selrelor.evcos.pojo.IntentModel.StationIntentData;
import com.selrelor.evcos.pojo.OperatorConfigInfo;
import com.selrelor.evcos.pojo.discuss.DiscussStationData;
import com.selrelor.evcos.pojo.event.DiscussAddSuccessEvent;
import com.selrelor.evcos.pojo.event.MySaveStationListUpdateEvent;
import com.selrelor.evcos.pojo.event.UpdateStationInfoEvent;
import com.selrelor.evcos.ui.adapter.EvcosDepositAdapter;
import com.selrelor.evcos.ui.dialog.OneXCloseCommonDialog;
import com.selrelor.evcos.ui.view.ElectricityPriceDetailContainer;
import com.selrelor.evcos.ui.view.component.RatingBar;
import com.selrelor.evcos.ui.view.composeView.DelayFeeView;
import com.selrelor.evcos.ui.view.popupwindow.SingleMenuPopupWindow;
import com.selrelor.evcos.ui.viewcomponent.FlowLayout;
import com.selrelor.evcos.util.DataTransformUtil;
import com.selrelor.evcos.util.Dimensions;
import com.selrelor.evcos.util.EvcosUtils;
import com.selrelor.evcos.util.JumpUtil;
import com.selrelor.evcos.util.OperatorConfigUtil;
import com.selrelor.evcos.util.OperatorUtil;
import com.selrelor.evcos.util.StringUtil;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMNaviPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/evcos/EvcosStationDetailActivity")
public class EvcosStationDetailActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Optional station passed in by the caller. When it is present, the page draws it directly
     * instead of requesting it.
     */
    @Autowired(name = "stationDetail")
    ChargerStationDetail mChargerStationDetail;

    /**
     * Station ids used for every fetch and passed on to the review list. initVariable creates an
     * empty one when no extra is passed.
     */
    @Autowired(name = "stationIntentData")
    StationIntentData mIntentData;

    /**
     * Distance supplied by the launching screen. The injector keeps -1 when the extra is absent,
     * and showStationAddressInfo uses the station's own distance whenever this value is not above
     * 0.
     */
    @Autowired(name = "distance")
    double mDistance = -1;

    private EvcosDepositAdapter mAdapter;
    private WMRefreshView rvList;
    /**
     * Rows shown by mAdapter. showStationUI clears and refills this same list object rather than
     * assigning a new one, then notifies the adapter it was handed in initView.
     */
    private ArrayList<ChargerStationDetail.ConnectorListBean> mDatas = new ArrayList<>();
    /**
     * Inflated once in initView. Every header render method looks up its views inside it.
     */
    private View headerView;

    /**
     * Guarantees that mIntentData is non-null, because httpGetData and both event handlers read it
     * without a check.
     */
    @Override
    protected void initVariable() {
        if (mIntentData == null) {
            mIntentData = new StationIntentData();
        }
        // A passed detail overrides any passed ids. Later reloads and the review list therefore
        // use the detail's stationId and evcosType.
        if (mChargerStationDetail != null) {
            mIntentData.stationId = mChargerStationDetail.stationId;
            mIntentData.evcosType = mChargerStationDetail.evcosType;
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_station_detail;
    }

    @Override
    protected void initTitle() {
        // Uses a back icon on the left and a service-phone icon on the right. Both clicks reach
        // onClick as iv_title_left and iv_title_right.
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.evcos_station_detail_title));
        titleBar.setOnClickRightListener(this);
        titleBar.setOnClickLeftListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-in event here and the page-out event in onPause use the same page code, so each
        // resume is paired with the pause that follows it.
        WMAnalyticsUtils.onPageInEvent("3002");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3002");
    }

    @Override
    protected void initView() {
        rvList = (WMRefreshView) findViewById(R.id.rv_evcos_station_details);
        // The list has no pull-to-refresh. New data only comes from httpGetStationDetail.
        rvList.setOnRefreshListener(null);
        mAdapter = new EvcosDepositAdapter(this, mDatas);
        rvList.setAdapter(mAdapter);
        // The header is inflated without a parent and added a single time. Renders only change its
        // contents, so it must exist before any data arrives.
        headerView = getLayoutInflater().inflate(R.layout.evcos_station_detail, null);
        rvList.addHeaderView(headerView);
        // Long-pressing a connector row copies that connector's id.
        rvList.setOnItemLongClickListener(new WMBaseAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int viewId, View view, int position) {
                WMAnalyticsUtils.onEvent("3002007");
                listItemLongClick(position);
            }
        });

        ImageView imScan = (ImageView) findViewById(R.id.btn_scan);
        imScan.setOnClickListener(this);


        // Plays the right-to-left entry animation, with R.anim.noanim as the exit animation.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Uses the position as an index into mDatas, copies that connector's connectorId to the
     * clipboard and confirms with a toast. A null entry is ignored.
     */
    private void listItemLongClick(int position) {
        ChargerStationDetail.ConnectorListBean itemData = null;
        if (mDatas != null) {
            itemData = mDatas.get(position);
        }
        if (itemData == null) {
            return;
        }
        EvcosUtils.CopyTextToClipboard(this, itemData.connectorId);
        ToastUtil.showToast(getString(R.string.evcos_copy_text_to_clipboard));
    }

    /**
     * Runs on the main thread. After a LoginEvent it fetches the station again with the stored
     * ids, so the whole page is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        httpGetStationDetail(mIntentData.stationId, mIntentData.evcosType);
    }

    /**
     * Picks the data source. A passed detail is drawn at once. Otherwise a non-empty stationId is
     * fetched. An empty stationId shows the data-exception toast and closes the page.
     */
    @Override
    protected void httpGetData() {
        if (mChargerStationDetail == null) {
            if (TextUtils.isEmpty(mIntentData.stationId)) {
                ToastUtil.showToast(getString(R.string.wm_data_exception));
                finish();
            } else {
                httpGetStationDetail(mIntentData.stationId, mIntentData.evcosType);
            }
        } else {
            showStationUI();
        }
    }

    /**
     * After a DiscussAddSuccessEvent it fetches the station again, so the score, review count and
     * labels are redrawn from the new reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDisscuss(DiscussAddSuccessEvent event) {
        httpGetStationDetail(mIntentData.stationId, mIntentData.evcosType);
    }

    /**
     * This is the single render path for both a passed and a fetched station. The header is built
     * first, then the connector list is replaced in place. Each reload redraws the page rather
     * than appending to it.
     */
    private void showStationUI() {
        if (mChargerStationDetail != null) {
            lodeHeadView();
            initHeaderView();
            mDatas.clear();
            mDatas.addAll(mChargerStationDetail.getConnectorList());
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the progress dialog and requests the detail, with threading handled by RxUtil's
     * scheduler helper. The reply either replaces mChargerStationDetail and re-renders, or
     * produces a toast. The dialog is closed on every path except an error that arrives while the
     * page is finishing.
     */
    private void httpGetStationDetail(String stationId,String evcosType) {
        showDialog();
        addSubscribe(EvcosApi.getInstance().chargerStationDetail(stationId,evcosType)
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(this) {
                    @Override
                    public void onError(Throwable e) {
                        // When the page is already finishing, the error is dropped: the dialog is
                        // not closed and no toast is shown.
                        if (isFinishing()) {
                            return;
                        }
                        closeDialog();
                        // A JsonParseException means the reply could not be parsed, so it gets the
                        // data-exception text. Every other error is reported as no network.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(getString(R.string.wm_data_exception));
                        } else {
                            ToastUtil.showToast(getString(R.string.http_no_net_tip));
                        }
                    }

                    @Override
                    public void onNext(Result result) {
                        closeDialog();
                        // Only status "10000" reads result.data. Any other status shows the
                        // server's msg, or the generic failure text when msg is empty.
                        if ("10000".equals(result.status)) {
                            if (result != null && result.data != null) {
                                try {
                                    // The cast and the whole render sit inside the try. A reply of
                                    // another type, or a failure while drawing, is only logged and
                                    // shows no toast.
                                    mChargerStationDetail = (ChargerStationDetail) result.data;
                                    showStationUI();
                                    // Other screens receive the fresh detail through this event.
                                    // It is posted only after showStationUI returns without
                                    // throwing.
                                    UpdateStationInfoEvent event = new UpdateStationInfoEvent();
                                    event.mChargeStationDetail = mChargerStationDetail;
                                    EventBus.getDefault().post(event);
                                } catch (Exception ex) {
                                    LogUtil.logJsonSecondary("showStationInfoUi exception:" + ex.getMessage());
                                }
                            } else {
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }
                        } else {
                            if(result.msg != null&&!TextUtils.isEmpty(result.msg)) {
                                ToastUtil.showToast(result.msg);
                            }else{
                                ToastUtil.showToast(getString(R.string.evcos_get_station_fail_message));
                            }
                        }
                    }
                }));
    }

    /**
     * Draws the score and the review count. Score 4 with 3 reviews shows both. Score 0 with 3
     * reviews shows only the count. Any score with 0 reviews turns the point view into the blue
     * no-reviews text, which opens the review list when clicked. Null commentary leaves the point
     * view as it was and shows empty stars.
     */
    private void showDiscussUI(View headerView) {
        RatingBar vRatingBar = (RatingBar) headerView.findViewById(R.id.starBar);
        TextView tvRating = (TextView) headerView.findViewById(R.id.tv_rating);
        tvRating.setOnClickListener(this);
        tvRating.setVisibility(View.GONE);
        TextView tvDiscussPoint = (TextView) headerView.findViewById(R.id.tv_point);

        // Stars reset to 0 and the count view starts hidden, so values from a previous render do
        // not carry over.
        vRatingBar.setStarMark(0f);
        if (mChargerStationDetail.commentary != null) {
            if (mChargerStationDetail.commentary.score > 0) {
                tvDiscussPoint.setVisibility(View.VISIBLE);
                String strPoint = DataTransformUtil.transformFloat2String(".0", mChargerStationDetail.commentary.score);
                tvDiscussPoint.setText(StringUtil.format(this, R.string.evcos_discuss_point_text, strPoint));
                // While a score is shown, the point text is not clickable. The no-reviews branch
                // below turns the click back on.
                tvDiscussPoint.setOnClickListener(null);
                tvDiscussPoint.setTextColor(getResources().getColor(R.color.getngo_616161));
                vRatingBar.setStarMark(mChargerStationDetail.commentary.score);
            }
            if (mChargerStationDetail.commentary.discussCount > 0) {
                tvRating.setText(StringUtil.format(this, R.string.evcos_discuss_count_text, mChargerStationDetail.commentary.discussCount));
                tvRating.setVisibility(View.VISIBLE);
                if (mChargerStationDetail.commentary.score <= 0) {
                    tvDiscussPoint.setVisibility(View.GONE);
                }
            } else {
                tvDiscussPoint.setVisibility(View.VISIBLE);
                tvDiscussPoint.setText(R.string.evcos_no_discuss);
                tvDiscussPoint.setTextColor(getResources().getColor(R.color.getngo_40a9ff));
                tvDiscussPoint.setOnClickListener(this);
            }
        }


        // Labels are redrawn even when commentary is null, and in that case the label area is
        // hidden.
        showDiscussLabel(headerView);
    }

    /**
     * Clears the flow layout and then adds one chip for each label, so repeated renders do not
     * duplicate chips. An absent or empty label list hides the whole area.
     */
    private void showDiscussLabel(View headerView) {
        FlowLayout typeTags = (FlowLayout) headerView.findViewById(R.id.layout_rating_label);
        TextView textView;
        DiscussStationData.DiscussLebel discussLebel;
        typeTags.removeAllViews();
        if (mChargerStationDetail.commentary != null && mChargerStationDetail.commentary.labelNameVoList != null
                && mChargerStationDetail.commentary.labelNameVoList.size() > 0) {
            for (int i = 0; i < mChargerStationDetail.commentary.labelNameVoList.size(); i++) {
                discussLebel = mChargerStationDetail.commentary.labelNameVoList.get(i);
                textView = new TextView(mContext);
                textView.setTag("");
                addRatingLabel(discussLebel.labelName, textView, typeTags);
            }
            typeTags.setVisibility(View.VISIBLE);
        } else {
            typeTags.setVisibility(View.GONE);
        }
    }

    /**
     * Styles one label chip as grey 12sp centred text on a rounded background. Its padding is
     * wm_x25 left and right, wm_x6 on top and wm_x8 at the bottom, and its margins are 8dp on the
     * right and 3dp above and below, so wrapped chips keep gaps.
     */
    private void addRatingLabel(String tagName, TextView textView, FlowLayout typeTags) {
        textView.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
        textView.setBackgroundResource(com.view.dialog.R.drawable.wm_bg_circular_616161_solid_ffffff_r180);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int paddingBottom = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x8);
        int paddingTop = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x6);
        int paddingLeftRight = mContext.getResources().getDimensionPixelSize(com.view.dialog.R.dimen.wm_x25);
        textView.setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Dimensions.dip2px(mContext, 8);
        params.topMargin = Dimensions.dip2px(mContext, 3);
        params.bottomMargin = Dimensions.dip2px(mContext, 3);
        textView.setText(tagName);
        textView.setLayoutParams(params);
        typeTags.addView(textView);
    }

    /**
     * Fills the header from mChargerStationDetail, which must be non-null here. Reviews come
     * first, then the photo, name, address, prices, operator info, favourite state, connector
     * counts and recent charges. The navigate and photo clicks are wired last.
     */
    private void lodeHeadView() {
        showDiscussUI(headerView);
        ImageView mIvEvcosStationImage = (ImageView) headerView.findViewById(R.id.iv_evcos_station_image);
        TextView mTvEvcosStationDesc = (TextView) headerView.findViewById(R.id.tv_evcos_station_desc);
        WMPressImageView mIvTakeNavigate = (WMPressImageView) headerView.findViewById(R.id.iv_take_navigate);
        TextView mTvEvcosStationImageNum = (TextView) headerView.findViewById(R.id.tv_evcos_station_image_num);



        // With at least one picture and a non-empty first URL, the first image is loaded and the
        // count shows the list size. For example, 3 pictures format the photo-num text with 3. If
        // the first entry is empty, both image views keep their current visibility.
        if (mChargerStationDetail.getPictures() != null && mChargerStationDetail.getPictures().size() > 0) {
            if (!TextUtils.isEmpty(mChargerStationDetail.getPictures().get(0))) {
                GlideImageLoader.loadSmallImageDefault9Patch(this, mIvEvcosStationImage, mChargerStationDetail.getPictures().get(0));
                mTvEvcosStationImageNum.setText(String.format(getResources().getString(R.string.evcos_station_photo_num),
                        mChargerStationDetail.getPictures().size()));
                headerView.findViewById(R.id.lv_no_evcos_station_image).setVisibility(View.GONE);
                headerView.findViewById(R.id.fl_evcos_station_image).setVisibility(View.VISIBLE);
            }

        } else {
            // With no pictures, the placeholder is shown and the photo frame, which opens the
            // preview, is hidden.
            headerView.findViewById(R.id.lv_no_evcos_station_image).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.fl_evcos_station_image).setVisibility(View.GONE);
        }

        mTvEvcosStationDesc.setText(mChargerStationDetail.getStationName());
        showStationAddressInfo();
        showStationFeeUi(headerView);
        showStationInfo(headerView);
        showMySaveStation();
        showStationCount(headerView);
        showRecentChargeInfo();
        mIvTakeNavigate.setOnClickListener(this);
        headerView.findViewById(R.id.fl_evcos_station_image).setOnClickListener(this);
    }

    /**
     * Adds the long-press copy menus to the station name and the address. Each render sets them
     * again, which replaces the earlier listeners.
     */
    private void initHeaderView() {
        initStationName();
        initAddressView();

    }

    private void initAddressView() {
        final TextView tvEvcosStationAddress = (TextView) headerView.findViewById(R.id.tv_evcos_station_address);
        LinearLayout llAddress = (LinearLayout) headerView.findViewById(R.id.ll_address);

        // The long press is caught on the whole address row, but the copied text and the popup
        // position come from the address TextView.
        llAddress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickAddressView(tvEvcosStationAddress);
                return true;
            }
        });
    }

    /**
     * Shows a one-item copy menu above the address. Choosing it closes the popup, logs the address
     * under charging_address, copies it and shows a toast.
     */
    private void longClickAddressView(final TextView tvAddress) {
        final SingleMenuPopupWindow popupWindow = new SingleMenuPopupWindow(this);
        popupWindow.setMenu(getString(R.string.evcos_copy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismissPopupWindow();

                // Copies the text currently displayed, so it matches the last render. An empty
                // view copies an empty string.
                String address = "";
                if (TextUtils.isEmpty(tvAddress.getText())) {
                    address = "";
                } else {
                    address = tvAddress.getText().toString();
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("charging_address", address);
                WMAnalyticsUtils.onEvent(EvcosStationDetailActivity.this, "3002014", map);

                EvcosUtils.CopyTextToClipboard(EvcosStationDetailActivity.this, address);
                ToastUtil.showToast(getString(R.string.evcos_copy_success));
            }
        });

        View popupView = popupWindow.getPopupView();
        // measure(0, 0) passes UNSPECIFIED specs, which gives the popup's wanted size before it is
        // shown. The popup is centred horizontally on the screen and its bottom edge meets the top
        // of the text. For example, a 1080 px screen, a popup 200 px wide and 120 px tall, and
        // text whose top is at y 600 put it at x 440, y 480.
        popupView.measure(0, 0);
        int popupViewWidth = popupView.getMeasuredWidth();
        int popupViewHeight = popupView.getMeasuredHeight();
        int[] location = new int[2];
        tvAddress.getLocationInWindow(location);
        int moveX = ScreenUtils.getScreenWidth(this) / 2 - popupViewWidth / 2;
        int moveY = location[1] - popupViewHeight;
        popupWindow.showAtLocation(tvAddress, 0, moveX, moveY);
    }

    private void initStationName() {
        final TextView tvEvcosStationDesc = (TextView) headerView.findViewById(R.id.tv_evcos_station_desc);
        tvEvcosStationDesc.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickStationName(tvEvcosStationDesc);
                return true;
            }
        });
    }

    /**
     * Works like longClickAddressView but for the station name, and logs the copied text under
     * charging_name.
     */
    private void longClickStationName(final TextView tvStationName) {
        final SingleMenuPopupWindow popupWindow = new SingleMenuPopupWindow(this);
        popupWindow.setMenu(getString(R.string.evcos_copy), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismissPopupWindow();

                String stationName = "";
                if (TextUtils.isEmpty(tvStationName.getText())) {
                    stationName = "";
                } else {
                    stationName = tvStationName.getText().toString();
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("charging_name", stationName);
                WMAnalyticsUtils.onEvent(EvcosStationDetailActivity.this, "3002014", map);

                EvcosUtils.CopyTextToClipboard(EvcosStationDetailActivity.this, stationName);
                ToastUtil.showToast(getString(R.string.evcos_copy_success));
            }
        });

        View popupView = popupWindow.getPopupView();
        // Positioned as in longClickAddressView: centred horizontally, just above the name's top
        // edge.
        popupView.measure(0, 0);
        int popupViewWidth = popupView.getMeasuredWidth();
        int popupViewHeight = popupView.getMeasuredHeight();
        int[] location = new int[2];
        tvStationName.getLocationInWindow(location);
        int moveX = ScreenUtils.getScreenWidth(this) / 2 - popupViewWidth / 2;
        int moveY = location[1] - popupViewHeight;
        popupWindow.showAtLocation(tvStationName, 0, moveX, moveY);
    }

    /**
     * Scans every line of the TextView's Layout and returns the widest line width in pixels,
     * truncated to int. The view must already be laid out, because getLayout returns null before
     * that. A view with no lines returns 0.
     */
    private int getTextViewMaxLineWidth(TextView textView) {
        Layout layout = textView.getLayout();
        int maxWidth = 0;
        for (int i = 0; i < textView.getLineCount(); i++) {
            int width = (int) layout.getLineWidth(i);
            if (width > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    private void showRecentChargeInfo() {
        RelativeLayout rlRecentChargeInfo = (RelativeLayout) headerView.findViewById(R.id.rl_recent_charging_info);
        // Opens the recent-charging page with the stationId and evcosType read at click time, so
        // it follows the latest fetched detail.
        rlRecentChargeInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/evcos/EvcosRecentChargingInformationActivity")
                        .withString("stationId",mChargerStationDetail.stationId)
                        .withString("evcosType",mChargerStationDetail.evcosType)
                        .navigation();
            }
        });

        TextView tvRecentChargeNum = (TextView) headerView.findViewById(R.id.tv_charg_number_of_time);

        String strChargeNum = "";
        // Counts of 100 or more are capped at "99+". For example, 150 gives "99+" and 42 gives
        // "42". The unit text is then appended.
        if (mChargerStationDetail.succeCount >= 100) {
            strChargeNum = "99+";
        } else {
            strChargeNum = String.valueOf(mChargerStationDetail.succeCount);
        }
        strChargeNum += getString(R.string.evcos_charge_number_unit2);

        tvRecentChargeNum.setText(strChargeNum);
    }

    /**
     * Shows the address and the guide text, hiding the guide when it is empty, then the formatted
     * distance.
     */
    private void showStationAddressInfo() {
        TextView tvEvcosStationAddress = (TextView) headerView.findViewById(R.id.tv_evcos_station_address);
        TextView tvGuideText = (TextView) headerView.findViewById(R.id.tv_guide_text);
        TextView tvDistance = (TextView) headerView.findViewById(R.id.tv_distance);
        tvEvcosStationAddress.setText(mChargerStationDetail.getAddress());

        if (TextUtils.isEmpty(mChargerStationDetail.guideText)) {
            tvGuideText.setVisibility(View.GONE);
        } else {
            tvGuideText.setText(mChargerStationDetail.guideText);
            tvGuideText.setVisibility(View.VISIBLE);
        }

        double distance = 0.0;
        // A positive distance from the launcher wins. The default -1, or 0, falls back to the
        // station's own distance field. For example, mDistance 1.5 is passed as 1.5 to
        // EvcosUtils.formatDistance.
        if (mDistance > 0.0) {
            distance = mDistance;
        } else {
            distance = mChargerStationDetail.distance;
        }
        String distanceStr = EvcosUtils.formatDistance(distance);
        tvDistance.setText(distanceStr);
    }

    /**
     * Draws the favourite toggle from isCollect: a filled heart and green text when collected, an
     * empty heart and grey text otherwise. The collect reply calls it again to show the new state.
     */
    private void showMySaveStation() {
        TextView tvMySave = (TextView) headerView.findViewById(R.id.tv_my_save);
        tvMySave.setOnClickListener(this);

        Drawable ico = getResources().getDrawable(R.drawable.icon_heart_empty);
        int resColor = R.color.getngo_616161;
        if (mChargerStationDetail.isCollect) {
            ico = getResources().getDrawable(R.drawable.icon_heart_fill);
            resColor = R.color.getngo_32d671;
        }
        tvMySave.setCompoundDrawablesWithIntrinsicBounds(ico, null, null, null);
        tvMySave.setTextColor(getResources().getColor(resColor));
    }

    /**
     * Shows the total connector count, then fast and slow connectors, each as a free count next to
     * its total.
     */
    private void showStationCount(View headerView) {
        TextView tvListNum = (TextView) headerView.findViewById(R.id.tv_list_num);
        TextView tvQuickFreeNum = (TextView) headerView.findViewById(R.id.tv_quick_charge_free_num);
        TextView tvQuickTotalNum = (TextView) headerView.findViewById(R.id.tv_quick_charge_num);
        TextView tvSlowFreeNum = (TextView) headerView.findViewById(R.id.tv_quick_slow_free_num);
        TextView tvSlowTotalNum = (TextView) headerView.findViewById(R.id.tv_slow_charge_num);

        tvListNum.setText(String.format(getResources().getString(R.string.evcos_station_num),
                mChargerStationDetail.getAllCount()));
        tvQuickFreeNum.setText(String.valueOf(mChargerStationDetail.getQuickFreeCount()));
        String total = String.format(getString(R.string.evcos_charge_total_desc), mChargerStationDetail.getQuickCount());
        tvQuickTotalNum.setText(total);
        tvSlowFreeNum.setText(String.valueOf(mChargerStationDetail.getSlowFreeCount()));
        String total1 = String.format(getString(R.string.evcos_charge_total_desc), mChargerStationDetail.getSlowCount());
        tvSlowTotalNum.setText(total1);
    }

    /**
     * Fills the operator, opening hours, parking fee and service phone, then the delay fee. The
     * operator config is looked up by evcosType, and both the name and the phone number come from
     * it.
     */
    private void showStationInfo(View headerView) {
        ImageView imSupplier = (ImageView) headerView.findViewById(R.id.im_supplier);

        TextView mTvSupplier = (TextView) headerView.findViewById(R.id.tv_supplier);
        TextView mTvOpenTime = (TextView) headerView.findViewById(R.id.tv_open_time);
        TextView mTvContactManufactor = (TextView) headerView.findViewById(R.id.tv_contact_manufactor);
        TextView mTvContactPhone = (TextView) headerView.findViewById(R.id.tv_contact_phone);
        mTvContactPhone.setOnClickListener(this);
        TextView tvParkFeeDes = (TextView) headerView.findViewById(R.id.tv_park_fee);
        OperatorConfigInfo operatorConfigInfo = OperatorConfigUtil.getInstance().getOperatorConfigByType(mChargerStationDetail.getEvcosType());
        String strOprator = OperatorUtil.getOperatorName(mChargerStationDetail.getEvcosType());
        // With no operator config, the name falls back to the no-message text and the icon is
        // hidden. The contact-manufacturer text then stays unchanged.
        if (operatorConfigInfo == null) {
            mTvSupplier.setText(getResources().getString(R.string.evcos_station_no_message));
            imSupplier.setVisibility(View.GONE);
        } else {
            imSupplier.setVisibility(View.VISIBLE);
            mTvSupplier.setText(strOprator);
            OperatorUtil.loadCardOperatorImage(imSupplier, mChargerStationDetail.getEvcosType());
            mTvContactManufactor.setText(String.format(getResources().getString(R.string.evcos_contact_manufactor), strOprator));
        }

        if (!TextUtils.isEmpty(mChargerStationDetail.businessHours)) {
            mTvOpenTime.setText(mChargerStationDetail.businessHours);
        } else {
            mTvOpenTime.setText(R.string.evcos_no_info);
        }

        String parkFeeText = "";
        // "0" or "0.00" shows the free-parking text plus the description on a second line. An
        // empty value shows no-info. Any other value, such as "5", is shown as given, followed by
        // the description.
        if (!TextUtils.isEmpty(mChargerStationDetail.parkFree) && (mChargerStationDetail.parkFree.equalsIgnoreCase("0") ||
                mChargerStationDetail.parkFree.equalsIgnoreCase("0.00"))) {
            parkFeeText = getString(R.string.evcos_park_fee_free) + "\n" + getString(R.string.evcos_park_fee_description2);
        } else if(TextUtils.isEmpty(mChargerStationDetail.parkFree)) {
            parkFeeText = getString(R.string.evcos_no_info);
        }else {
            parkFeeText = mChargerStationDetail.parkFree + "\n" + getString(R.string.evcos_park_fee_description2);
        }
        tvParkFeeDes.setText(parkFeeText);

        String serviceTel = "";
        if (operatorConfigInfo != null) {
            serviceTel = operatorConfigInfo.serviceTel;
        }

        // With no service number, the phone view keeps its current text and turns grey. Its click
        // still reaches clickContactPhone, which then does nothing.
        if (!TextUtils.isEmpty(serviceTel)) {
            mTvContactPhone.setText(serviceTel);
        } else {
            mTvContactPhone.setTextColor(getResources().getColor(R.color.getngo_616161));
        }

        showDelayFee(headerView);
    }

    /**
     * Shows the delay-fee row only when the fee for the current period exists and EvcosUtils
     * accepts its delayFee. The fee is formatted into the unit text.
     */
    private void showDelayFee(View headerView) {
        RelativeLayout rlDelayFee = (RelativeLayout) headerView.findViewById(R.id.rl_delay_fee);
        TextView tvDelayFee = (TextView) headerView.findViewById(R.id.tv_delay_fee);

        ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(mChargerStationDetail.time);
        if (timeFee != null && EvcosUtils.isValidDelayFee(timeFee.delayFee)) {

            String strDelayFee = String.format(getString(R.string.evcos_delay_fee_unit2), timeFee.delayFee);
            tvDelayFee.setText(strDelayFee);
            rlDelayFee.setVisibility(View.VISIBLE);
        } else {
            rlDelayFee.setVisibility(View.GONE);
        }

        // The click listener is set even when the row is hidden, so it works as soon as a later
        // render shows the row.
        tvDelayFee.setOnClickListener(this);
    }

    /**
     * Shows the electricity, service and total price for the fee entry that
     * EvcosUtils.getCurrentTimeFee picks from the station's time list. After that it draws the
     * struck-through original price.
     */
    private void showStationFeeUi(View headerView) {
        TextView mTvEvcosMoney = (TextView) headerView.findViewById(R.id.tv_evcos_money);
        TextView mTvNowElectricMoney = (TextView) headerView.findViewById(R.id.tv_now_electric_money);
        TextView mTvServiceMoney = (TextView) headerView.findViewById(R.id.tv_service_money);
        TextView tvPriceDetail = (TextView) headerView.findViewById(R.id.tv_price_detail);
        tvPriceDetail.setOnClickListener(this);

        String strPrice;
        String noPriceStr = getResources().getString(R.string.evcos_no_info);
        ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(mChargerStationDetail.time);
        // With no fee entry, all three prices show no-info and the method returns before
        // showOriginFee, so the original-price line is not touched.
        if (null == timeFee) {
            mTvNowElectricMoney.setText(noPriceStr);
            mTvServiceMoney.setText(noPriceStr);
            mTvEvcosMoney.setText(noPriceStr);
            return;
        }

        if (!TextUtils.isEmpty(timeFee.electricityFee)) {
            strPrice = String.format("%.2f", DataTransformUtil.transformFlot(timeFee.electricityFee));
            mTvNowElectricMoney.setText(String.format(getResources().getString(R.string.evcos_splicing_charge_price_unit), strPrice));
        } else {
            mTvNowElectricMoney.setText(noPriceStr);
        }

        if (!TextUtils.isEmpty(timeFee.serviceFee)) {
            strPrice = String.format("%.2f", DataTransformUtil.transformFlot(timeFee.serviceFee));
            mTvServiceMoney.setText(String.format(getResources().getString(R.string.evcos_splicing_charge_price_unit), strPrice));
        } else {
            mTvServiceMoney.setText(noPriceStr);
        }

        if (TextUtils.isEmpty(timeFee.electricityFee) && TextUtils.isEmpty(timeFee.serviceFee)) {
            mTvEvcosMoney.setText(noPriceStr);
        } else {
            // The total is the sum of both parts formatted to two decimals. For example,
            // electricity "1.20" and service "0.80" give "2.00". That number string is passed with
            // the wm_text_px16 size to SpanUtils to build the displayed text.
            float totalFee = DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee);
            String strTotalFee = String.format("%.2f", totalFee);
            String totalStr = String.format(getResources().getString(R.string.evcos_splicing_charge_price_unit), strTotalFee);
            SpannableString spanTotalStr = SpanUtils.convertStringToSpannableString(totalStr, strTotalFee,
                    getResources().getDimensionPixelSize(R.dimen.wm_text_px16));
            mTvEvcosMoney.setText(spanTotalStr);
        }


        showOriginFee(headerView, timeFee);
    }

    /**
     * Hides the struck-through original total unless EvcosUtils reports a valid original price for
     * the entry.
     */
    private void showOriginFee(View headerView, ChargerStationDetail.TimeFee timeFee) {
        TextView tvOriginalTotalPrice = (TextView) headerView.findViewById(R.id.tv_original_total_price);
        // setFlags replaces all of the paint's flags, leaving only strike-through and
        // anti-aliasing.
        tvOriginalTotalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tvOriginalTotalPrice.setVisibility(View.GONE);

        if (EvcosUtils.isValidOriginPrice(timeFee)) {
            String strOriginElectricityFee = "";
            // Each part uses its original price when it is valid and the current price otherwise.
            // For example, an original electricity price of "1.50" with no valid original service
            // price, and a service fee of "0.80", gives 2.3 for the original-price text.
            if (EvcosUtils.isValidOriginPrice(timeFee.originElectricityFee)) {
                strOriginElectricityFee = timeFee.originElectricityFee;
            } else {
                strOriginElectricityFee = timeFee.electricityFee;
            }

            String strOriginServiceFee = "";
            if (EvcosUtils.isValidOriginPrice(timeFee.originServiceFee)) {
                strOriginServiceFee = timeFee.originServiceFee;
            } else {
                strOriginServiceFee = timeFee.serviceFee;
            }

            float totalOriginFee = DataTransformUtil.transformFlot(strOriginElectricityFee) +
                    DataTransformUtil.transformFlot(strOriginServiceFee);

            String originalTotalPrice = String.format(getResources().getString(R.string.evcos_original_price), totalOriginFee);
            tvOriginalTotalPrice.setVisibility(View.VISIBLE);
            tvOriginalTotalPrice.setText(originalTotalPrice);
        }
    }

    /**
     * Handles all clicks on the page, including the title icons set in initTitle, by view id.
     */
    @Override
    public void onClick(View v) {
        // Clicks that arrive while the activity is finishing are ignored.
        if (isFinishing()) {
            return;
        }


        switch (v.getId()) {
            case R.id.tv_my_save:
                WMAnalyticsUtils.onEvent("3002003");
                clickCollectStation();
                break;
            case R.id.tv_contact_phone:
                clickContactPhone();
                break;
            case R.id.btn_scan:
                WMAnalyticsUtils.onEvent("3002012");
                clickScanBtn();
                break;
            case R.id.iv_take_navigate:
                naviClick(v);
                break;
            case R.id.tv_price_detail:
                WMAnalyticsUtils.onEvent("3002006");
                clickPriceDetail();
                break;
            // Both the score or no-reviews text and the review count open the review list.
            case R.id.tv_point:
            case R.id.tv_rating:
                WMAnalyticsUtils.onEvent("3002004");
                showRatingLst();
                break;

            case R.id.iv_title_left:
                WMAnalyticsUtils.onEvent("3002001");
                finish();
                break;
            case R.id.iv_title_right:
                showContactPhoneDialog("3002002");
                break;
            case R.id.tv_delay_fee:
                clickDelayFee();
                break;
            // Opens the image preview with a new list holding every picture URL, under the imgList
            // key. This frame only gets its listener once lodeHeadView has run.
            case R.id.fl_evcos_station_image:
                WMAnalyticsUtils.onEvent("3002011");
                Bundle bundle = new Bundle();
                ArrayList<String> datas = new ArrayList<>();
                datas.addAll(mChargerStationDetail.getPictures());
                bundle.putStringArrayList("imgList", datas);
                ARouter.getInstance().build("/getngo/ImagePreviewActivity").with(bundle).navigation();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the delay-fee details built from the station's whole time list in a common popup.
     */
    private void clickDelayFee() {
        DelayFeeView delayFeeView = DelayFeeView.newInstance(this);
        delayFeeView.setData(mChargerStationDetail.time);
        WMCommonDialogUtil.showPopupWindow(this, delayFeeView, getString(R.string.evcos_delay_fee_detail)).show();
    }

    /**
     * 点击充电运营商的联系电话
     */
    private void clickContactPhone() {
        // Looks up the service number at click time. With no config or an empty number, the click
        // does nothing.
        OperatorConfigInfo operatorConfigInfo = OperatorConfigUtil.getInstance().getOperatorConfigByType(mChargerStationDetail.getEvcosType());
        String serviceTel = "";
        if (operatorConfigInfo != null) {
            serviceTel = operatorConfigInfo.serviceTel;
        }

        if (!TextUtils.isEmpty(serviceTel)) {
            showOperatorContactPhoneDialog(serviceTel);
        }
    }
    /**
     * 点击我的常用列表
     */
    private void clickCollectStation() {
        // Sends type 1 when the station is already collected and 0 when it is not, so the same
        // request toggles the state. Nothing happens when isUserLogin returns false.
        if(isUserLogin()) {
            showDialog();
            final int type = mChargerStationDetail.isCollect ? 1 : 0;

            HashMap<String, String> map = new HashMap<>();
            map.put("collection", String.valueOf(type));
            WMAnalyticsUtils.onEvent(this, "200024", map);

            addSubscribe(EvcosApi.getInstance().collect(mChargerStationDetail.stationId,
                    mChargerStationDetail.evcosType, type)
                    .compose(RxUtil.<Result>rxSchedulerHelper())
                    .subscribeWith(new CommonSubscriber<Result>(this) {
                        @Override
                        public void onError(Throwable e) {
                            // On error it closes the dialog, lets CommonSubscriber handle the
                            // error as well, and then shows the no-network toast.
                            closeDialog();
                            super.onError(e);
                            ToastUtil.showToast(getString(R.string.http_no_net_tip));
                        }

                        @Override
                        public void onNext(Result data) {
                            closeDialog();
                            // The local flag flips only on status "10000". Both events, the heart
                            // redraw and the msg toast happen for every reply, so listeners can
                            // receive an unchanged detail.
                            if ("10000".equals(data.status)) {
                                mChargerStationDetail.isCollect = !mChargerStationDetail.isCollect;
                            }

                            MySaveStationListUpdateEvent event = new MySaveStationListUpdateEvent();
                            event.mChargeStationDetail = mChargerStationDetail;
                            EventBus.getDefault().post(event);

                            UpdateStationInfoEvent stationInfoEvent = new UpdateStationInfoEvent();
                            stationInfoEvent.mChargeStationDetail = mChargerStationDetail;
                            EventBus.getDefault().post(stationInfoEvent);
                            showMySaveStation();
                            ToastUtil.showToast(data.msg);
                        }


                    }));
        }
    }

    private void clickScanBtn() {
        JumpUtil.gotoScanPage(this);
    }

    /**
     * With no fee periods, only the fee description toast is shown. Otherwise the per-period price
     * container is shown inside a cancelable dialog.
     */
    private void clickPriceDetail() {
        if (mChargerStationDetail.time == null || mChargerStationDetail.time.size() == 0) {
            ToastUtil.showToast(getString(R.string.evcos_charge_fee_description));
            return;
        }
        ElectricityPriceDetailContainer container = ElectricityPriceDetailContainer.newInstance(this);
        container.setData(mChargerStationDetail.time);
        container.show();
        OneXCloseCommonDialog dialog = new OneXCloseCommonDialog(this, container);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 评价列表
     */
    private void showRatingLst() {
        // Passes mIntentData, which initVariable filled from any passed detail, so the review list
        // gets the same station ids.
        if (mChargerStationDetail != null) {
            ARouter.getInstance().build("/evcos/EvcosRatingListActivity")
                    .withSerializable("stationIntentData", mIntentData)
                    .navigation();
        }
    }

    /**
     * Asks for confirmation before dialling the given number. The call and cancel buttons log the
     * same event with different "Pop up" values.
     */
    protected void showOperatorContactPhoneDialog(final String phone) {
        CommonDialogUtil.showNoTitleDialog(this, phone,
                getString(R.string.wm_call), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Pop up", "01");
                        PhoneUtils.callPhoneNOAct(EvcosStationDetailActivity.this, phone);
                        WMAnalyticsUtils.onEvent("3002008", map);
                    }
                }, getString(R.string.wm_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Pop up", "02");
                        WMAnalyticsUtils.onEvent("3002008", map);
                    }
                });
    }

    /**
     * Opens the map-choice popup with the Baidu coordinates as strings. The Baidu and Tencent
     * buttons use the coordinates handed back by the popup.
     */
    private void naviClick(View v) {
        NaviUtils.showNaviWindow(this, v, String.valueOf(mChargerStationDetail.baiduLat),
                String.valueOf(mChargerStationDetail.baiduLon), new WMNaviPopupWindow.OnNaviClickListener() {
                    @Override
                    public void onNaviClickListener(View view, String latTemp, String lngTemp) {
                        Map<String, String> map = new HashMap<String, String>();
                        switch (view.getId()) {
                            case R.id.btn_baidu:
                                map.put("Pop up", "01");
                                NaviUtils.goToBaiduMap(EvcosStationDetailActivity.this, latTemp,
                                        lngTemp, "0");
                                break;
                            case R.id.btn_gaode:
                                map.put("Pop up", "03");
                                // The Gaode button ignores the popup's values and passes the
                                // station's own stationLng and stationLat, longitude first.
                                NaviUtils.goToGaoDeMapWithGaodeCoordinate(EvcosStationDetailActivity.this,
                                        mChargerStationDetail.stationLng,
                                        mChargerStationDetail.stationLat, "0");
                                break;
                            case R.id.btn_tencent:
                                map.put("Pop up", "04");
                                NaviUtils.goToTencentMap(EvcosStationDetailActivity.this, latTemp,
                                        lngTemp, "0");
                                break;
                            default:
                                break;
                        }
                        // The event is sent for every button. An unmatched id sends it with an
                        // empty map.
                        WMAnalyticsUtils.onEvent("3002005", map);
                    }
                });
    }
}
