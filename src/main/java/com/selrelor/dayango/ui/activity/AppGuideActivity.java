/*
 * Shows three onboarding pages in a ViewPager with a dot indicator. The enter button on the third
 * page stores false under the guide preference key and moves to the main activity. The indicator
 * is hidden on the last page.
 */
package com.selrelor.dayango.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.component.base.util.SPUtils;
import com.selrelor.dayango.R;
import com.view.dialog.adapter.ViewPageAdapter;
import com.selrelor.dayango.ui.base.BaseNewActivity;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

@Route(path = "/getngo/AppGuideActivity")
public class AppGuideActivity extends BaseNewActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager vpGuide;

    private ViewPageAdapter mAdapter;
    private CircleIndicator viewIndicator;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        vpGuide = findViewById(R.id.vp_guide);
        viewIndicator = findViewById(R.id.view_indicator);
        List<View> views = new ArrayList<>();
        // The third page is kept in its own variable so its enter button can be wired after
        // inflation.
        View v3 = LayoutInflater.from(this).inflate(R.layout.wm_layout_guide3, null);
        views.add(LayoutInflater.from(this).inflate(R.layout.wm_layout_guide1, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.wm_layout_guide2, null));
        views.add(v3);
        mAdapter = new ViewPageAdapter(views);
        vpGuide.setAdapter(mAdapter);
        viewIndicator.setViewPager(vpGuide);
        // The enter button on the third page is the only view given this click listener, so any
        // click leads to goToNext.
        v3.findViewById(R.id.btn_enter).setOnClickListener(this);
        vpGuide.setOnPageChangeListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    public void onClick(View view) {
        goToNext();
    }

    private void goToNext() {
        // Saves the flag before leaving so the stored value is false by the time the main activity
        // opens.
        SPUtils.saveBoolean(mContext, "isShowGuide_v2.1.0", false);
        goActivityAndFinish("/getngo/MainActivity");
        overridePendingTransition(R.anim.noanim, R.anim.noanim);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 2 is the third and last page, where the enter button shows, so the dots are hidden
        // there and shown on the other pages.
        viewIndicator.setVisibility(position == 2 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
