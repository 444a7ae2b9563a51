/*
 * Lets the user choose a discount from two tabbed pages, cards and coupons, both built from the
 * CardParam passed in the intent. The screen returns no result itself. It closes once a
 * CouponCardSelectEvent is delivered, so the selection reaches other screens through that event.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrelor.dayango.R;
import com.selrelor.dayango.pojo.CardParam;
import com.selrelor.dayango.pojo.event.CouponCardSelectEvent;
import com.selrelor.dayango.ui.adapter.CouponFragmentAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;
import com.selrelor.dayango.ui.view.WMTitleBar;
import com.selrelor.dayango.ui.view.tablayout.SlidingTabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择优惠: 卡 / 券 两页, 选中后返回
 */
@Route(path = "/getngo/UseCouponActivity")
public class UseCouponActivity extends BaseNewActivity {
    private CardParam mCardParam;

    /**
     * Closes on any CouponCardSelectEvent, whatever it contains; MAIN mode delivers it on the main
     * thread, where finish is called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponCardSelect(CouponCardSelectEvent event) {
        finish();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_use_coupon;
    }

    @Override
    protected void initVariable() {
        mCardParam = getIntent().getParcelableExtra("card_param");
        // A missing extra falls back to an empty CardParam, so the adapter never receives null.
        if (mCardParam == null) {
            mCardParam = new CardParam();
        }
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_use_coupon));
        titleBar.setOnClickLeftListener(v -> finish());
        titleBar.setOnClickRightListener(v -> showContactPhoneDialog(""));
    }

    @Override
    protected void initView() {
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new CouponFragmentAdapter(getSupportFragmentManager(), mCardParam));
        SlidingTabLayout tabLayout = findViewById(R.id.tl_coupon);
        // The two titles label the adapter's pages 0 and 1, in that order.
        tabLayout.setViewPager(viewPager, new String[]{getString(R.string.wm_card), getString(R.string.wm_coupon)});
    }

    @Override
    protected void httpGetData() {
    }
}
