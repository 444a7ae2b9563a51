/*
 * Shows the user's cards and coupons on one screen, loaded together in a single request and shown
 * in two vertical lists with "查看全部" buttons that open the full card or coupon screens. The
 * adapters made in initVariable are the ones initView attaches and getMyCardList fills, so
 * initVariable has to run before initView. httpGetData and every UpdateMyCardListEvent both call
 * getMyCardList, which shows a dialog, fills both lists and button labels, and stores the server
 * totals in cardNum and couponNum. Those totals are then sent with the analytics event when the
 * title bar's back button is pressed.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.pojo.CouponCardInfo;
import com.selrelor.dayango.pojo.event.UpdateMyCardListEvent;
import com.selrelor.dayango.ui.adapter.CardAdapter;
import com.selrelor.dayango.ui.adapter.CouponAdapter2;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;
import com.selrelor.dayango.util.WMAnalyticsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.reactivestreams.Subscription;

/**
 * 我的卡券
 *
 */
@Route(path = "/getngo/MyCouponActivity")
public class MyCouponActivity extends BaseNewActivity {

    private TextView tvCheckAllCard;
    private TextView tvCheckAllCoupon;
    private RecyclerView rvCard;
    private RecyclerView rvCoupon;
    private CardAdapter cardAdapter;
    private CouponAdapter2 couponAdapter;
    /**
     * Server-reported totals, not the sizes of the loaded lists; both stay 0 until the first
     * successful response, and an error leaves the last values in place.
     */
    private int cardNum;
    private int couponNum;

    @Override
    protected void initVariable() {
        cardAdapter = new CardAdapter(1);
        couponAdapter = new CouponAdapter2();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected void initTitle() {
        WMTitleBar mTitleBar = new WMTitleBar(this);
        mTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        mTitleBar.setTitle("我的卡券");
        // Reports the current totals before closing, so pressing back before the request finishes
        // sends "0" for both.
        mTitleBar.setOnClickLeftListener(v -> {
            Map<String, String> todayTransParams = new HashMap<>();
            todayTransParams.put("my cards", String.valueOf(cardNum));
            todayTransParams.put("Number of coupons", String.valueOf(couponNum));
            WMAnalyticsUtils.onEvent("3019001", todayTransParams);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page-out call in onPause, so each time the screen is visible is reported
        // as one visit.
        WMAnalyticsUtils.onPageInEvent("3019");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3019");
    }

    @Override
    protected void initView() {
        tvCheckAllCard = findViewById(R.id.tvCheckAllCard);
        tvCheckAllCoupon = findViewById(R.id.tvCheckAllCoupon);
        rvCard = findViewById(R.id.rvCard);
        rvCoupon = findViewById(R.id.rvCoupon);

        // Only the card list gets this 10dp white gap between rows; the coupon list has no
        // divider.
        LinearItemDecoration dividerItemDecoration = new LinearItemDecoration.Builder(this)
                .colorRes(R.color.white)
                .dividerSize(getResources().getDimensionPixelSize(R.dimen.dp_10))
                .build();
        rvCard.addItemDecoration(dividerItemDecoration);
        // Nested scrolling is turned off on both lists, so neither takes part in nested-scroll
        // dispatch with a scrolling parent.
        rvCard.setNestedScrollingEnabled(false);
        rvCard.setLayoutManager(new LinearLayoutManager(this));
        rvCard.setAdapter(cardAdapter);

        rvCoupon.setNestedScrollingEnabled(false);
        rvCoupon.setLayoutManager(new LinearLayoutManager(this));
        rvCoupon.setAdapter(couponAdapter);

        tvCheckAllCard.setOnClickListener(v -> {
            WMAnalyticsUtils.onEvent("3019002");
            ARouter.getInstance()
                    .build("/getngo/AllCardActivity")
                    .withInt("card_type", 1)
                    .navigation();
        });
        tvCheckAllCoupon.setOnClickListener(v -> {
            WMAnalyticsUtils.onEvent("3019004");
            ARouter.getInstance()
                    .build("/getngo/CouponListActivity")
                    .withInt("page", 1)
                    .navigation();
        });
    }

    /**
     * Runs only while this object is registered with EventBus and reloads both lists, not just the
     * cards.
     */
    @Subscribe
    public void onUpdateMyCardListEvent(UpdateMyCardListEvent event){
        getMyCardList();
    }

    @Override
    protected void httpGetData() {
        getMyCardList();
    }

    /**
     * A source of 1 builds the card placeholder and any other value builds the coupon one.
     * Inflating with a null parent means layout params from the layout's root are not applied.
     */
    private View getEmptyView(int source) {
        View view = LayoutInflater.from(this).inflate(R.layout.coupon_empty_view, null);
        ImageView ivType = view.findViewById(R.id.ivType);
        TextView tvDes = view.findViewById(R.id.tvDes);
        if (source == 1){
            ivType.setImageResource(R.drawable.icon_card);
            tvDes.setText("暂无可用卡");
        } else {
            ivType.setImageResource(R.drawable.icon_coupon);
            tvDes.setText("暂无可用优惠券");
        }
        return view;
    }

    private void getMyCardList() {
        // The dialog opens on subscribe and is closed in both onNext and onError.
        // RxUtil.handleResult sits between the request and this subscriber, so onNext receives the
        // unwrapped CouponCardInfo.
        addSubscribe(Api.getInstance2()
                .myCardAndCoupons("-1", "all", 2)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .doOnSubscribe((Subscription subscription) -> showDialog())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {

                    @Override
                    public void onNext(CouponCardInfo couponCardInfo) {
                        closeDialog();
                        // The labels use these totals, so they can differ from the rows shown. For
                        // example, a cardTotal of 5 with 2 cards returned shows two rows under
                        // "查看全部5张".
                        cardNum = couponCardInfo.getCardTotal();
                        couponNum = couponCardInfo.getCouponTotal();
                        List<CouponCardInfo.CardsBean> cardList = couponCardInfo.getCards();
                        List<CouponCardInfo.CouponsBean> couponsList = couponCardInfo.getCoupons();
                        // A null list and an empty list both take the empty branch.
                        if (cardList != null && cardList.size() > 0){
                            rvCard.setMinimumHeight(0);
                            tvCheckAllCard.setText("查看全部" + cardNum + "张");
                            cardAdapter.setNewData(cardList);
                        } else {
                            // Reserves 170dp so the empty placeholder has room, and the non-empty
                            // branch resets this to 0. The coupon list gets no such minimum
                            // height.
                            rvCard.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.dp_170));
                            tvCheckAllCard.setText("查看全部");
                            // The empty view is set before the data is cleared, so clearing with
                            // null leaves the placeholder showing instead of rows left over from
                            // an earlier load.
                            cardAdapter.setEmptyView(getEmptyView(1));
                            cardAdapter.setNewData(null);
                        }
                        if (couponsList != null && couponsList.size() > 0){
                            tvCheckAllCoupon.setText("查看全部" + couponNum + "张");
                            couponAdapter.setNewData(couponsList);
                        } else {
                            tvCheckAllCoupon.setText("查看全部");
                            couponAdapter.setEmptyView(getEmptyView(2));
                            couponAdapter.setNewData(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the empty views are set here. Rows from an earlier successful load
                        // are not cleared, and the totals and labels keep their old values.
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                        cardAdapter.setEmptyView(getEmptyView(1));
                        couponAdapter.setEmptyView(getEmptyView(2));
                        closeDialog();
                    }
                }));
    }
}
