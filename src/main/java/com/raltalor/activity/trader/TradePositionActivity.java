/*
 * Shows trade-position fragments in a ViewPager, with one page for each entry in titles; because
 * titles holds a single entry, only the XfbTradePositionFragment page is built. The UDP connection
 * stays open only between onResume and onPause. refresh() passes the refresh on to every fragment
 * in the list, and the adapter serves those same instances.
 */
package com.raltalor.activity.trader;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.fragment.trader.HaTradePositionFragment;
import com.raltalor.fragment.trader.TradePositionFragment;
import com.raltalor.fragment.trader.WarehouseFragment;
import com.raltalor.fragment.trader.XfbTradePositionFragment;
import com.raltalor.service.UDPService;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易持仓
 */
public class TradePositionActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    public static final int EVENTBUS_FLAG_TRADER = 1; //刷新持有仓位

    public static final int EVENTBUS_FLAG_SUBMIT_TRADER = 3;//提交、撤单刷新数据

    public static final int EVENTBUS_FLAG_SUBMIT_All_TRADER = 4; //刷新全部持有仓位

    public static final int EVENTBUS_FLAG_SETPRICELIMIT = 5; //刷新止盈止损

    public static final int EVENTBUS_FLAG_GETALLPRDSISNULL = 6; //获取货品为空

    /**
     * The length of this array sets how many fragments initFragment builds, and getPageTitle
     * indexes it by page position, so it must stay in step with the fragments list.
     */
    private String[] titles = {"幸福宝"};
    private UDPService udpService;
    private List<BaseFragment> fragments = new ArrayList<>();
    private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trade_postion;
    }


    @Override
    protected void initViews() {
        viewPager = ((ViewPager) findViewById(R.id.viewPager));

        initFragment();

        mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mMyFragmentPagerAdapter);

        initSelfClickLinstener(R.id.backClickView);
        viewPager.addOnPageChangeListener(this);
        udpService = new UDPService(self);
    }

    @Override
    protected void onResume() {
        super.onResume();
        udpService.connectionUDP();
    }

    @Override
    protected void onPause() {
        super.onPause();
        udpService.disConnect();
    }

    /**
     * Index i of titles picks fragment case i, so cases 1 to 3 run only when titles has more than
     * one entry.
     */
    private void initFragment() {
        for (int i = 0; i < titles.length; i++) {
            switch (i) {
                case 0:
                    fragments.add(new XfbTradePositionFragment());
                    break;
                case 1:
                    fragments.add(new WarehouseFragment());
                    break;
                case 2:
                    fragments.add(new HaTradePositionFragment());
                    break;
                case 3:
                    fragments.add(new TradePositionFragment());
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backClickView:
                finish();
                break;
        }
    }

    /**
     * Passes the activity-level refresh on to every page fragment, including pages not on screen.
     */
    @Override
    public void refresh() {
        super.refresh();
        for (BaseFragment fragment : fragments) {
            fragment.refresh();
        }
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instances built in initFragment instead of creating new ones, so refresh()
         * reaches the same objects the pager shows.
         */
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
            return titles == null ? "" : titles[position];
        }
    }

    /**
     * The page-change callbacks are empty; selecting a page triggers no extra loading.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
