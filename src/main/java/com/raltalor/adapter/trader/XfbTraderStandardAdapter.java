/*
 * Builds one TraderStandarFragment per product, in list order and with the XFB_WEIPAN flag, when
 * the adapter is constructed, so page i shows product i. Later changes to the list do not add or
 * remove pages.
 */
package com.raltalor.adapter.trader;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.fragment.trader.TraderStandarFragment;
import com.raltalor.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 实时行情适配器
 */
public class XfbTraderStandardAdapter extends FragmentPagerAdapter {

    private List<XfbGetallprdsEntity> mList;

    private List<BaseFragment> fragments;

    public XfbTraderStandardAdapter(FragmentManager fm, List<XfbGetallprdsEntity> list) {
        super(fm);
        mList = list;
        fragments = new ArrayList<>();
        // The list must be non-null here, or the loop throws.
        for (XfbGetallprdsEntity mXfbGetallprdsEntity : mList) {

            fragments.add(TraderStandarFragment.newInstance(mXfbGetallprdsEntity, TraderStandarFragment.XFB_WEIPAN));
        }
    }

    /**
     * 返回对应位置的fragment
     *
     * @param position
     * @return
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * 返回总页面数
     *
     * @return
     */
    @Override
    public int getCount() {
        //如果 fragments为 null   就 返回 0  ,否则 返回 fragments.size()
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Returns the product behind page postion, or logs the error and returns null when the index
     * is out of range, so callers must handle null.
     */
    public XfbGetallprdsEntity getItemData(int postion) {
        XfbGetallprdsEntity mData = null;
        try {
            mData = mList.get(postion);
        } catch (Exception e) {
            LogUtil.showError(e);
        }


        return mData;
    }


}
