/*
 * Shows a user's coupons in one of three modes chosen by the "page" extra: every coupon,
 * unavailable coupons, or coupons usable for an order being paid. Fields marked @Autowired are
 * filled from intent extras by the generated injector. initTitle, initView and httpGetData all
 * branch on mFromPage, so it has to be set before they run. httpGetData fetches the list for the
 * current mode; each response either shows the empty state or passes rows to setDatas, which marks
 * the coupon whose id equals mId and appends the rows to mDatas. In use mode, tapping a usable
 * coupon or the no-use header posts a MaxDiscountModel on EventBus and closes the page.
 */
package com.selrelor.dayango.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.pojo.CouponInfo;
import com.selrelor.dayango.pojo.MaxDiscountModel;
import com.selrelor.dayango.ui.adapter.CouponAdapter2;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.WMBaseAdapter;
import com.selrelor.dayango.ui.view.recycleview.WMRefreshView;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.DataUtil;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMCommonPopupWindow;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 優惠券列表
 */
@Route(path = "/getngo/CouponListActivity")
public class CouponListActivity extends BaseNewActivity implements View.OnClickListener, WMBaseAdapter.OnItemClickListener, LoadingLayout.EmptyActionClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Values for mFromPage and the "page" extra; they also serve as indices into mTitles.
     */
    public static final int PAGE_ALL = 1;
    public static final int PAGE_UNAVAILABLE = 2;
    public static final int PAGE_USE = 3;
    private String mCouponListNotificationAdId = "6";       // 優惠券列表界面通知廣告Id
    private String mCouponListInvalidNotificationAdId = "7";       // 失效優惠券列表界面通知廣告Id


    private WMRefreshView rvCoupon;
    private CouponAdapter2 mAdapter;
    private RelativeLayout rlNoUser;
    private LoadingLayout loadingLayout;

    /**
     * Shared by reference with mAdapter. setDatas appends to it, and the selection code changes
     * its items in place.
     */
    private List<CouponCardInfo.CouponsBean> mDatas = new ArrayList<>();
    /**
     * Indexed by mFromPage. 0, the field's value when no page extra is sent, gives wm_coupon;
     * PAGE_ALL gives wm_all_coupon; PAGE_UNAVAILABLE gives wm_coupon_unavailable; PAGE_USE gives
     * wm_coupon_use. This order must therefore match the constants.
     */
    private int[] mTitles = {R.string.wm_coupon, R.string.wm_all_coupon, R.string.wm_coupon_unavailable, R.string.wm_coupon_use};

    /**
     * Stays 0 when the intent carries no "page" extra. 0 matches none of the branches in
     * httpGetData, so no list is requested.
     */
    @Autowired(name = "page")
    int mFromPage;

    /**
     * Id of the coupon already chosen for the order. setDatas preselects the matching row, and an
     * empty value preselects the no-use header instead.
     */
    @Autowired(name = "id")
    String mId;

    /**
     * Order amount as text. It goes to the availability query and is parsed with Double.valueOf
     * when the no-use header is tapped.
     */
    @Autowired(name = "price")
    String mOrderPrice;

    /**
     * Sent to the availability query as "0" when empty.
     */
    @Autowired(name = "nightPrice")
    String mNightPrice;

    @Autowired(name = "orderId")
    String mOrderId;

    @Autowired(name = "type")
    String mType;           // 交通預訂類型

    @Override
    protected int setContentViewId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(mTitles[mFromPage]));

        // Unavailable mode gets no right-side title action; the other modes open the rules popup
        // through onClick.
        if (mFromPage != PAGE_UNAVAILABLE) {
            titleBar.setRightTextOnClick(this);
        }

        titleBar.setOnClickLeftListener(this);
    }

    @Override
    protected void initView() {
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

        rvCoupon = (WMRefreshView) findViewById(R.id.rv_coupon);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        // Retry shows the spinner and repeats the current mode's request through httpGetData.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        mAdapter = new CouponAdapter2(mDatas);
        mAdapter.setPage(mFromPage);
        // Child-view clicks inside rows, such as the tip icon, arrive in onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);
        rvCoupon.setAdapter(mAdapter);
        rvCoupon.setOnRefreshListener(null);
        rvCoupon.setOnLoadListener(null);


        // All mode adds a footer link to the unavailable list; use mode adds the no-use header and
        // row clicks. As a result, rlNoUser and onItemClick exist only in PAGE_USE.
        if (mFromPage == PAGE_ALL) {
            View footerView = getLayoutInflater().inflate(R.layout.common_coupon_unavailable_footer, null);
            rvCoupon.addFooterView(footerView);
            TextView tvUnAvailable = (TextView) footerView.findViewById(R.id.tv_unavailable);
            tvUnAvailable.setOnClickListener(this);
        } else if (mFromPage == PAGE_USE) {
            View headerView = getLayoutInflater().inflate(R.layout.common_coupon_user_header, null);
            rvCoupon.addHeaderView(headerView);
            rlNoUser = (RelativeLayout) headerView.findViewById(R.id.rl_no_use);
            // The header starts selected only when no coupon id came in, meaning the order
            // currently uses no coupon.
            rlNoUser.setSelected(TextUtils.isEmpty(mId));
            rlNoUser.setOnClickListener(this);
            rvCoupon.setOnItemClickListener(this);
        }

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // A mode outside these three branches requests nothing, and loadingLayout is left as it
        // is.
        if (mFromPage == PAGE_ALL) {
            httpGetCouponList();
            CommonAdView.getInstance().checkNotificationAd(this, mCouponListNotificationAdId);
        } else if (mFromPage == PAGE_UNAVAILABLE) {
            CommonAdView.getInstance().checkNotificationAd(this, mCouponListInvalidNotificationAdId);
            httpGetUnAvailableCouponList();
        } else if (mFromPage == PAGE_USE) {
            httpGetAvailableCouponList();
        }

    }

    /**
     * 获取全部优惠券
     */
    private void httpGetCouponList() {
        addSubscribe(Api.getInstance2().myCardAndCoupons("-1", "coupon")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {
                    @Override
                    public void onNext(CouponCardInfo info) {
                        // An empty list shows the coupon icon, a no-coupon message and an action
                        // button whose click lands in onEmptyActionClickListener.
                        if (AppUtils.listIsEmpty(info.getCoupons())) {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyImage(R.drawable.icon_coupon);
                            loadingLayout.setEmptyText(getString(R.string.wm_no_available_coupon));
                            loadingLayout.setEmptyActionText(getString(R.string.see_unavailable_coupon), CouponListActivity.this);
                        } else {
                            loadingLayout.showContent();
                            setDatas((info.getCoupons()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure shows the no-network text, whatever the cause.
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }
                }));
    }

    /**
     * 获取当前订单可用优惠券
     */
    private void httpGetAvailableCouponList() {
        // Queries coupons usable for this order using mType, mOrderPrice and the night price, with
        // an empty night price sent as "0". The remaining "0" and null arguments are passed
        // unchanged.
        addSubscribe(Api.getInstance2().availableCardAndCoupons(mType, "coupon", mOrderPrice, TextUtils.isEmpty(mNightPrice) ? "0" : mNightPrice, "0", null, null, null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>() {
                    @Override
                    public void onNext(CouponCardInfo info) {
                        // An empty result shows the plain empty view; unlike the other two modes,
                        // it sets no custom image, text or action.
                        if (AppUtils.listIsEmpty(info.getCoupons())) {
                            loadingLayout.showEmpty();
                        } else {
                            loadingLayout.showContent();
                            setDatas((info.getCoupons()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }
                }));
    }

    /**
     * 获取不可用优惠券
     */
    private void httpGetUnAvailableCouponList() {
        addSubscribe(Api.getInstance2().unAvailableCardAndCoupons("-1", "coupon")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {
                    @Override
                    public void onNext(CouponCardInfo info) {
                        // An empty result shows the expired-page image and a no-unavailable
                        // message, without an action button.
                        if (AppUtils.listIsEmpty(info.getCoupons())) {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_guoqi);
                            loadingLayout.setEmptyText(getString(R.string.wm_no_unavailable_coupon));
                        } else {
                            loadingLayout.showContent();
                            setDatas((info.getCoupons()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }
                }));
    }

    private void httpMinusCoupon(String couponId) {
        showDialog();
        addSubscribe(Api.getInstance2().couponMinus(mOrderPrice, couponId, TextUtils.isEmpty(mNightPrice) ? null : mNightPrice)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponInfo>(CouponListActivity.this) {
                    @Override
                    public void onNext(CouponInfo data) {
                        closeDialog();

                        MaxDiscountModel model = new MaxDiscountModel();
                        model.setId(couponId);
                        model.setOrderNo(mOrderId);
                        model.setAmount(Double.valueOf(data.getAmount()));
                        model.setDiscount(Double.valueOf(data.getCouponAmount()));
                        model.setCouponType(Integer.valueOf(data.getCouponType()));
                        model.setDescription(data.getDescription());
                        EventBus.getDefault().post(model);

                        finish();
                    }
                }));

    }

    // 填充数据，并选中已选的优惠券
    private void setDatas(List<CouponCardInfo.CouponsBean> datas) {

        // Marks at most one row: the first whose id equals mId. An empty mId marks none, and no
        // row is set back to unselected here.
        if (!TextUtils.isEmpty(mId)) {
            for (CouponCardInfo.CouponsBean item : datas) {

                if (mId.equals(item.getId())) {
                    item.setSelect(true);
                    break;
                }
            }
        }
        // Appends rather than replaces, so the adapter shows rows from every successful response
        // since the page opened.
        mDatas.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                WMAnalyticsUtils.onEvent("03022002");       // 进入优惠券使用规则
                // The popup shows the coupon rule text. Its close button logs an event and
                // dismisses the popup only if it is still showing.
                final WMCommonPopupWindow disclaimerPopWindow = WMCommonDialogUtil.showPopupWindow(this, initRuleView(true), getString(R.string.wm_use_rule), getResources().getDimensionPixelSize(R.dimen.wm_x390));
                disclaimerPopWindow.setCloseListener(v1 -> {
                    WMAnalyticsUtils.onEvent("03022003");       // 关闭优惠券使用规则
                    if (disclaimerPopWindow.isShowing()) {
                        disclaimerPopWindow.dismiss();
                    }
                });
                disclaimerPopWindow.show();
                break;
            case R.id.iv_title_left:
                WMAnalyticsUtils.onEvent("03022001");
                finish();
                break;
            case R.id.tv_unavailable:
                // Opens another instance of this activity in unavailable mode on top of the
                // current one.
                ARouter.getInstance().build("/getngo/CouponListActivity").withInt("page", CouponListActivity.PAGE_UNAVAILABLE).navigation();
                break;
            case R.id.rl_no_use:

                // Clears every row and marks the header before notifying, then posts a model with
                // an empty id, the full order price as amount, the order id and the number of
                // loaded coupons, and closes. Example: price "120" with 3 rows posts id "", amount
                // 120.0, couponNum 3.
                resetCouponSelect();
                rlNoUser.setSelected(true);
                mAdapter.notifyDataSetChanged();
                MaxDiscountModel model = new MaxDiscountModel();
                model.setId("");
                model.setAmount(Double.valueOf(mOrderPrice));
                model.setOrderNo(mOrderId);
                model.setCouponNum(mDatas.size());
                EventBus.getDefault().post(model);
                finish();
                break;
            default:
                break;
        }
    }

    private View initRuleView(boolean isCouponRule) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // The text is replaced only when the config's coupon rule is non-empty. In that case
        // isCouponRule picks getCouponRule or getEvcosRule; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCouponRule())) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(isCouponRule ? DataUtil.getConfigInfo().getCouponRule() : DataUtil.getConfigInfo().getEvcosRule());
        }
        return view;
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        CouponCardInfo.CouponsBean couponsBean = mDatas.get(position);
        // Taps on unusable rows do nothing. A usable row becomes the only selected row, and its
        // id, counts, amounts and type are posted before the page closes.
        if (mDatas.get(position).isUsable()) {
            resetCouponSelect();
            mDatas.get(position).setSelect(true);
            mAdapter.notifyDataSetChanged();

            MaxDiscountModel model = new MaxDiscountModel();
            model.setId(couponsBean.getId());
            model.setOrderNo(mOrderId);
            model.setCouponNum(couponsBean.getNum());
            model.setAmount(couponsBean.getPayAmount());
            model.setDiscount(couponsBean.getDiscountAmount());
            model.setCouponType(couponsBean.getCouponType());
            String des = "";
            // Type 4 builds the label from the amount: 8.0 becomes "8.0", the replace drops ".0",
            // and the label reads "(8折)", while 8.5 stays "(8.5折)". Other types use the server's
            // description.
            if (couponsBean.getCouponType() == 4) {
                des = "(" + String.valueOf(couponsBean.getAmount()).replace(".0", "") + "折)";
            } else {
                des = couponsBean.getDescription();
            }
            model.setDescription(des);
            EventBus.getDefault().post(model);
            finish();
        }
    }

    // 重置优惠券使用选中状态
    private void resetCouponSelect() {
        // rlNoUser is created only in PAGE_USE, and both callers of this method can run only in
        // that mode.
        rlNoUser.setSelected(false);
        for (CouponCardInfo.CouponsBean item : mDatas) {
            item.setSelect(false);
        }
    }

    @Override
    public void onEmptyActionClickListener() {
        // Same target as the footer link: the unavailable list, opened in a new instance.
        ARouter.getInstance().build("/getngo/CouponListActivity").withInt("page", CouponListActivity.PAGE_UNAVAILABLE).navigation();
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        // Only the tip icon reacts. It opens the rules popup with isCouponRule false, and no close
        // listener is attached here.
        if (viewId == R.id.iv_coupon_tip) {
            final WMCommonPopupWindow disclaimerPopWindow = WMCommonDialogUtil.showPopupWindow(this, initRuleView(false), getString(R.string.wm_use_rule), getResources().getDimensionPixelSize(R.dimen.wm_x390));
            disclaimerPopWindow.show();
        }
    }
}
