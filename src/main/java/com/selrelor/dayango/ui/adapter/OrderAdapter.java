/*
 * Builds the order-list pages from the module keys in MainActivity.mOrderModules, in that list's
 * order. Each of four recognised keys maps to its order fragment. Unrecognised keys are skipped,
 * so the page count is the number of recognised keys. The static list is read once in the
 * constructor, so it must be filled before the adapter is created.
 */
package com.selrelor.dayango.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selrelor.dayango.ui.activity.MainActivity;
import com.selrelor.dayango.ui.fragment.OrderAuthFragment;
import com.selrelor.evcos.ui.fragment.EvcosOrderFragment;
import com.selrelor.netcar.ui.fragment.NetcarOrderFragment;
import com.selrelor.travel.ui.fragment.OrderTravelFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends FragmentPagerAdapter {

    List<Fragment> mFragmentDatas = new ArrayList<>();

    public OrderAdapter(FragmentManager fm) {
        super(fm);
        // A duplicated key adds a second fragment of the same type, and a null key throws, because
        // switching on a null String throws NullPointerException.
        for (String tabNo : MainActivity.mOrderModules){
            switch (tabNo){
                case "evcos":
                    mFragmentDatas.add(new EvcosOrderFragment());
                    break;
                case "rentcar":
                    mFragmentDatas.add(new OrderTravelFragment());
                    break;
                case "special":
                    mFragmentDatas.add(new NetcarOrderFragment());
                    break;
                case "rentauth":
                    mFragmentDatas.add(new OrderAuthFragment());
                    break;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The position must lie within 0 to getCount()-1; the fragments come from the list built
        // once in the constructor.
        return mFragmentDatas.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentDatas.size();
    }
}
