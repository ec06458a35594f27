/*
 * Hosts a two-page pager with one MallItemFragment for each code in xaus, plus two title buttons
 * that both drive and mirror the selected page. On the first view creation it builds the page list
 * and replaces ApplicationData's KlineParam map with one entry per code. It keeps
 * ApplicationData.currentXau equal to the code of the page on screen. Every page change posts
 * EventBusEntity(0), so subscribers can reload for the new code. The page list belongs to this
 * fragment instance and is reused when its view is recreated.
 */
package com.raltalor.fragment.mall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltalor.R;
import com.raltalor.activity.mine.CustomerServiceActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mall.KlineParam;
import com.raltalor.utils.LogUtil;
import com.raltalor.widget.KchartSelelctButton;
import com.raltalor.widget.MyViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * Codes in page order, so a code's index is its pager position. onPageSelected indexes this
     * array by position, so the adapter must never have more pages than it has entries.
     */
    private String[] xaus = {"HGAG", "HGNI"};
    private KchartSelelctButton titleAgKchartSelelctButton;
    private KchartSelelctButton titleNieKchartSelelctButton;
    private MyViewPager viewPager;
    private List<BaseFragment> fragments;
    private MyFragmentPagerAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    protected void initViews(View view) {
        viewPager = (MyViewPager) findViewById(R.id.viewPager);
        titleAgKchartSelelctButton = (KchartSelelctButton) findViewById(R.id.titleAgKchartSelelctButton);
        titleNieKchartSelelctButton = (KchartSelelctButton) findViewById(R.id.titleNieKchartSelelctButton);
        initFragment();
    }

    @Override
    protected void initListener() {
        super.initListener();
        initViewsClickLinstener(titleNieKchartSelelctButton, titleAgKchartSelelctButton);
        initSelfOnClickLinsener(R.id.customerServiceClickView);
    }

    private void initFragment() {
        try {
            // The list and the shared map are built only once per instance. A recreated view
            // reuses the same child fragments and keeps the KlineParam entries and any times the
            // pages have since set on them.
            if (fragments == null) {
                fragments = new ArrayList<>();
                // This assignment replaces the global map, so KlineParam entries left by an
                // earlier MallFragment instance are dropped.
                ApplicationData.getInstance().currentKlineParam = new HashMap<>();
                for (String xau : xaus) {
                    fragments.add(MallItemFragment.getInstance(xau));
                    // Each code starts with time "1", which is also kTimes[0] in MallItemFragment,
                    // the chart each page opens on.
                    ApplicationData.getInstance().currentKlineParam.put(xau, new KlineParam(xau, "1"));
                }
            }
            // Each new view's pager gets the adapter and listener. It shows the first page, so
            // currentXau is set to match before any page-change event arrives. The pages are
            // children of this fragment, so they go and come back with its view.
            ApplicationData.getInstance().currentXau = xaus[0];
            titleAgKchartSelelctButton.setSelected(true);
            adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
        } catch (Exception e) {
            // Any failure while building the pager is only logged and is not rethrown.
            LogUtil.showError(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.titleAgKchartSelelctButton:
                // The count check stops the pager from being sent to a page it lacks. Moving the
                // pager fires onPageSelected, which then updates both buttons and currentXau.
                // ViewPager fires no selection callback when the item is already current.
                if (adapter.getCount() > 0) {
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.titleNieKchartSelelctButton:
                if (adapter.getCount() > 1) {
                    viewPager.setCurrentItem(1);
                }
                break;
            case R.id.customerServiceClickView:
                startActivity(CustomerServiceActivity.class);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 selects the second button, which matches a list of exactly two
        // pages.
        if (position == 0) {
            titleAgKchartSelelctButton.setSelected(true);
            titleNieKchartSelelctButton.setSelected(false);
        } else {
            titleAgKchartSelelctButton.setSelected(false);
            titleNieKchartSelelctButton.setSelected(true);
        }
        ApplicationData.getInstance().currentXau = xaus[position];
        // Flag 0 is also posted by MallItemFragment when a chart period changes, so subscribers
        // see a code change and a period change the same way.
        EventBus.getDefault().post(new EventBusEntity(0));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager has no fragment yet for a
     * position; after that it reattaches the existing one, so the prebuilt instances are handed
     * out once per manager.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments;

        public MyFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // A null is returned only when the list is null, and getCount then reports 0, so the
            // pager does not ask for items.
            BaseFragment bf = null;
            if (fragments != null) {
                bf = fragments.get(position);
            }
            return bf;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }
}
