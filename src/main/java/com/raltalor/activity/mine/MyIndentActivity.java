/*
 * Shows the order history, money record and pickup record lists as three tabbed pages.
 * initViewPager builds one fragment per tab and hands them, with the title array, to a
 * FragmentPagerAdapter. It then binds a SlidingTabLayout to the same ViewPager so that tabs and
 * swipes stay in step.
 */
package com.raltalor.activity.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.fragment.mine.WlscMoneyRecordFragment;
import com.raltalor.fragment.mine.WlscOrderHistoryFragment;
import com.raltalor.fragment.mine.WlscTakeDeliveryRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单 页面
 */

public class MyIndentActivity extends BaseActivity {
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Titles match the fragments by index, so adding a page means adding a fragment and a title at
     * the same position.
     */
    private String[] titles = new String[]{"订单记录", "资金记录", "提货记录"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_myindent;
    }

    @Override
    protected void initViews() {
        initViewPager();
    }

    private void initViewPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragments.add(new WlscOrderHistoryFragment());
        fragments.add(new WlscMoneyRecordFragment());
        fragments.add(new WlscTakeDeliveryRecordFragment());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, titles));
        SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        slidingTabLayout.setViewPager(viewPager);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * This is the same list object the activity fills, not a copy; the page count is its size.
         */
        private List<BaseFragment> fragments;
        private String[] titles;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Falls back to an empty title when no titles are given or when position equals the
            // array length; with three titles here, positions 0 to 2 each get their own title.
            return (titles == null || titles.length == position) ? "" : titles[position];
        }
    }

}
