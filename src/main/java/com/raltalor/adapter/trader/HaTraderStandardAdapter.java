/*
 * Pages one TraderStandarFragment per product entity, all created up front in the constructor in
 * HA_WEIPAN mode, so a page index equals its list index. getItemData returns the entity behind a
 * page, or null with a logged error when the index is out of range.
 */
package com.raltalor.adapter.trader;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.HaGetallprdsEntity;
import com.raltalor.fragment.trader.TraderStandarFragment;
import com.raltalor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建交易商品说显示
 */

public class HaTraderStandardAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private List<HaGetallprdsEntity> mList;

    public HaTraderStandardAdapter(FragmentManager fm, List<HaGetallprdsEntity> list) {
        super(fm);
        mList = list;
        fragments = new ArrayList<>();
        // Fragments are built only here, and getCount reads fragments, so later changes to the
        // passed list add or remove no pages.
        for (HaGetallprdsEntity item : mList) {
            fragments.add(TraderStandarFragment.newInstance(item, TraderStandarFragment.HA_WEIPAN));
        }
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    public HaGetallprdsEntity getItemData(int postion) {
        HaGetallprdsEntity item = null;
        try {
            item = mList.get(postion);
        } catch (Exception e) {
            item = null;
            LogUtil.showError(e);
        }
        return item;
    }
}
