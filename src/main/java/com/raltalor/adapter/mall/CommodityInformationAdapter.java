/*
 * Pages through shop products, one CommodityInformationFragment per product, in the list's order.
 */
package com.raltalor.adapter.mall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalor.base.BaseFragment;
import com.raltalor.entity.mall.WlscGetallprdsEntity;
import com.raltalor.fragment.mall.CommodityInformationFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城商品信息页，每个商品一页
 */
public class CommodityInformationAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    public CommodityInformationAdapter(FragmentManager fm, List<WlscGetallprdsEntity> list) {
        super(fm);
        fragments = new ArrayList<>();
        // All pages are created up front. The list must not be null; an empty list gives a pager
        // with no pages.
        for (WlscGetallprdsEntity item : list) {
            fragments.add(CommodityInformationFragment.getInstance(item));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for an item only when its manager holds none for that
        // position, so the fragment built in the constructor is the one shown.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
