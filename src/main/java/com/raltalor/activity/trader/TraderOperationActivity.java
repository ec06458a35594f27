/*
 * Shows an account's pages as swipeable tabs. initViews fills fragments and then calls initPager,
 * whose adapter reads fragments for the pages and titles for the tab labels. Subclasses set both
 * fields the same way before calling initPager.
 */
package com.raltalor.activity.trader;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.fragment.trader.CapitalFlowFragment;
import com.raltalor.fragment.trader.SecuritiesFragment;
import com.raltalor.fragment.trader.TradingHistoryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 吉交所账户: 资金明细、交易记录、赢家券 (Ji has no recharge / withdrawal pages).
 * One tab per entry in titles; titles and fragments stay in the same order.
 */
public class TraderOperationActivity extends BaseActivity {

    /**
     * Tab labels by position. It needs at least as many entries as fragments, since getPageTitle
     * indexes it with every pager position.
     */
    protected String[] titles = {"资金明细", "交易记录", "赢家券"};
    /**
     * Filled by initViews before initPager. The adapter reads this list live rather than copying
     * it.
     */
    protected List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_trader_operation;
    }

    @Override
    protected void initViews() {
        initTitleIcon("吉交所", 1, 0);
        fragments.add(new CapitalFlowFragment());
        fragments.add(new TradingHistoryFragment());
        fragments.add(new SecuritiesFragment());
        initPager();
    }

    /**
     * One tab per entry in titles, over the fragments added by initViews.
     */
    protected void initPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tabs take their count and labels from the adapter, so this call must come after the
        // adapter is set.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Inner class, so getItem, getCount and getPageTitle read the activity's current fields.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
