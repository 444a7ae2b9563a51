/*
 * Lets the user redeem a typed code for coupons or ride cards, then shows what was granted. The
 * activity starts in entry mode. Tapping the exchange button trims the code, sends no request when
 * the code is empty, and otherwise calls the exchange API. A response with status "10000" sets
 * isExChangeSuccess, swaps to the success layout through isExchange, posts UpdateAccountEvent, and
 * passes the payload to dealData, which picks the card or coupon adapter by its flag. Any other
 * status only shows the server message as a toast.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selrelor.dayango.R;
import com.selrelor.dayango.api.Api;
import com.selrelor.dayango.api.CommonSubscriber;
import com.selrelor.dayango.api.result.Result;
import com.selrelor.dayango.pojo.CouponExchangeEntity;
import com.selrelor.dayango.pojo.CouponInfo;
import com.selrelor.dayango.pojo.event.UpdateAccountEvent;
import com.selrelor.dayango.ui.adapter.CardAdapter;
import com.selrelor.dayango.ui.adapter.CouponAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.CommonAdView;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.XEditText;
import com.selrelor.dayango.ui.view.recycleview.LinearItemDecoration;
import com.selrelor.dayango.util.AppUtils;
import com.selrelor.dayango.util.KeyBoardUtils;
import com.selrelor.dayango.util.RxUtil;
import com.selrelor.dayango.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 兑换码兑换优惠券或乘车卡
 */
@Route(path = "/getngo/CouponExchangeActivity")
public class CouponExchangeActivity extends BaseNewActivity implements View.OnClickListener {

    private String mNotificationAdId = "8";       // 兑换优惠券页面通知广告
    WMTitleBar titleBar;
    private LinearLayout mRlExchangeSuccess;       // 兑换成功layout
    private RecyclerView mRvCoupon;                // 优惠券rv
    private TextView mBtnExchange;                 // 兑换按钮
    private XEditText mEtExchangeCode;              // 兌換碼輸入框
    private LinearLayout mRlExchange;              // 進入兌換碼界面layout
    private LinearLayout llCouponCardBg;           // 背景
    private TextView tvCheckAll;
    private CouponAdapter mAdapter;
    private CardAdapter cardAdapter;
    /**
     * Shared by reference with mAdapter, so rows are appended here and then announced with
     * notifyDataSetChanged rather than handed to the adapter again.
     */
    private List<CouponInfo> mDatas = new ArrayList<>();
    /**
     * Set to true only after a successful exchange and reset nowhere in this class, so the page
     * stays in success mode until it is left.
     */
    private boolean isExChangeSuccess = false;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_coupon_exchange;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getResources().getString(R.string.coupon_exchange_title));

        // Routes the title bar's left-side click to onClick, whose iv_title_left case finishes the
        // page.
        titleBar.setOnClickLeftListener(this);
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        // 兌換成功layout
        mRlExchangeSuccess = (LinearLayout) findViewById(R.id.rl_exchange_success);
        findViewById(R.id.tv_back_home).setOnClickListener(this);

        // 優惠券rv
        mRvCoupon = (RecyclerView) findViewById(R.id.rv_coupon);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvCoupon.setLayoutManager(layoutManager);
        // Orientation is set after the manager is attached; the list is vertical either way, since
        // vertical is also LinearLayoutManager's default.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // 兌換碼layout
        mRlExchange = (LinearLayout) findViewById(R.id.rl_exchange);
        mEtExchangeCode = (XEditText) findViewById(R.id.et_exchange_code);
        mBtnExchange = (TextView) findViewById(R.id.btn_exchange);

        llCouponCardBg = (LinearLayout) findViewById(R.id.ll_coupon_card_bg);
        tvCheckAll = (TextView) findViewById(R.id.tv_now_select);
        mBtnExchange.setOnClickListener(this);

        // Needs titleBar from initTitle and the two layouts found above. With the flag still
        // false, it shows the entry layout under the normal title.
        isExchange();
        // Both adapters are built up front, but neither is attached to mRvCoupon until dealData
        // knows whether cards or coupons came back.
        mAdapter = new CouponAdapter(mDatas);
        mAdapter.setCoupon(true);
        cardAdapter = new CardAdapter(3);
        mEtExchangeCode.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field itself rather than s. An empty code centres the text and greys
                // the button; any text left-aligns it and switches to the active background. The
                // button stays clickable either way, so onClick does its own empty check.
                if (TextUtils.isEmpty(mEtExchangeCode.getText().toString())) {
                    mEtExchangeCode.setGravity(Gravity.CENTER);
                    mBtnExchange.setBackground(getResources().getDrawable(R.drawable.wm_bg_circular_bdbdbd_r180));
                } else {
                    mEtExchangeCode.setGravity(Gravity.LEFT);
                    mBtnExchange.setBackground(getResources().getDrawable(R.drawable.wm_bg_circular_162a5a_r180));
                }
            }
        });

    }

    /**
     * 兌換界面成功與否
     */
    private void isExchange() {
        // Success mode hides the input layout and the keyboard, leaving only the granted items and
        // the back-home link visible.
        if (isExChangeSuccess) {
            titleBar.setTitle(getResources().getString(R.string.coupon_exchange_success_title));
            mRlExchangeSuccess.setVisibility(View.VISIBLE);
            mRlExchange.setVisibility(View.GONE);
            KeyBoardUtils.hideKeyBoard(this);
        } else {
            titleBar.setTitle(getResources().getString(R.string.coupon_exchange_title));
            mRlExchangeSuccess.setVisibility(View.GONE);
            mRlExchange.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange:
                // Because of the trim, a code made only of spaces counts as empty and sends no
                // request.
                String mRedeemCode = mEtExchangeCode.getText().toString().trim();
                if (TextUtils.isEmpty(mRedeemCode)) {
                    return;
                }
                httpGetCouponList(mRedeemCode);
                break;
            case R.id.tv_back_home:
                // Goes to the main screen by route and closes this page.
                goActivityAndFinish("/getngo/MainActivity");
                break;
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 处理兑换返回的数据
     */
    private void dealData(CouponExchangeEntity data) {
        // 兑换的优惠券
        if (data.getFlag().equals("card")) {
            // The flag "card" shows the payload's card rows; any other flag is treated as coupons
            // and read from getRows.
            llCouponCardBg.setBackground(getDrawable(R.drawable.common_bg_ffffff));
            // Check-all opens the full card list with card_type 1, then closes this page.
            tvCheckAll.setOnClickListener((view) -> {
                ARouter.getInstance().build("/getngo/AllCardActivity").withInt("card_type", 1).navigation();
                finish();
            });
            LinearItemDecoration decoration = new LinearItemDecoration.Builder(this).colorRes(R.color.app_bg_color).dividerSize(getResources().getDimensionPixelSize(R.dimen.dp_10)).build();
            // A 10dp app_bg_color gap is added only on the card list; the coupon branch adds no
            // decoration.
            mRvCoupon.addItemDecoration(decoration);
            mRvCoupon.setAdapter(cardAdapter);
            // When listIsEmpty reports no rows, nothing is added and the list stays empty under
            // the success header.
            if (!AppUtils.listIsEmpty(data.getCardRows())) {
                cardAdapter.addData(data.getCardRows());
            }
        } else {
            llCouponCardBg.setBackground(getDrawable(R.drawable.coupon_blue_gradual_change));
            tvCheckAll.setOnClickListener((view) -> {
                // Opens the coupon list in PAGE_ALL mode, which requests every coupon, then closes
                // this page.
                ARouter.getInstance().build("/getngo/CouponListActivity").withInt("page", CouponListActivity.PAGE_ALL).navigation();
                finish();
            });
            mRvCoupon.setAdapter(mAdapter);
            if (!AppUtils.listIsEmpty(data.getRows())) {
                // Appends to the list mAdapter already holds, so the notify call is what redraws
                // the rows.
                mDatas.addAll(data.getRows());
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 兌換優惠券
     */
    private void httpGetCouponList(String redeemCode) {
        addSubscribe(Api.getInstance2().exchangeCoupon(redeemCode).compose(RxUtil.rxSchedulerHelper()).subscribeWith(new CommonSubscriber<Result<CouponExchangeEntity>>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(Result<CouponExchangeEntity> datas) {
                // Success is recognised only by the exact status string "10000". On success the
                // layout switches first, UpdateAccountEvent is posted next, and only then is the
                // list filled.
                if ("10000".equals(datas.getStatus())) {
                    isExChangeSuccess = true;
                    isExchange();
                    EventBus.getDefault().post(new UpdateAccountEvent());
                    dealData(datas.getData());
                } else {
                    ToastUtil.showToast(datas.getMsg());
                }
            }
        }));
    }
}
