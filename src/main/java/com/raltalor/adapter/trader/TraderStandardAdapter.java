/*
 * Pages through Ji products, one TraderStandarFragment per product, in the list's order.
 */
package com.raltalor.adapter.trader;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.JiGetallprdsEntity;
import com.raltalor.fragment.trader.TraderStandarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 吉交所交易商品规格页，每个商品一页
 */
public class TraderStandardAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public TraderStandardAdapter(FragmentManager fm, List<JiGetallprdsEntity> list) {
        super(fm);
        fragments = new ArrayList<>();
        for (JiGetallprdsEntity item : list) {
            // All pages are created up front, each with its product and
            // TraderStandarFragment.JI_WEIPAN. The list must not be null; an empty list gives no
            // pages.
            fragments.add(TraderStandarFragment.newInstance(item, TraderStandarFragment.JI_WEIPAN));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // The manager asks for an item only when it holds none for that position, so the fragment
        // built in the constructor is the one shown.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
