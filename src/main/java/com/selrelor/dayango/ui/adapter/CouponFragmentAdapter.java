/*
 * Supplies a two-page pager whose pages are UseCouponFragment instances. Each page is built by
 * newInstance from its position, 0 or 1, and the single CardParam passed to the constructor, which
 * every page shares.
 */
package com.selrelor.dayango.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selrelor.dayango.pojo.CardParam;
import com.selrelor.dayango.ui.fragment.UseCouponFragment;

public class CouponFragmentAdapter extends FragmentPagerAdapter {

    private CardParam cardParam;

    public CouponFragmentAdapter(FragmentManager fm
            , CardParam cardParam) {
        super(fm);
        this.cardParam = cardParam;
    }

    @Override
    public Fragment getItem(int position) {
        return UseCouponFragment.newInstance(position, cardParam);
    }

    @Override
    public int getCount() {
        return 2;
    }

}
