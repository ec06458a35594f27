/*
 * Shows a financial calendar: a seven-column strip of dates from three days before today to three
 * days after, above a ViewPager holding one MenologyFragment per date. Tapping a date moves the
 * pager to the adapter's selected position, and swiping the pager sets that selection, so the
 * strip and the pages stay in step. The pager opens on the position the adapter reports as
 * selected.
 */
package com.raltalor.activity.live;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.raltalor.R;
import com.raltalor.adapter.live.MenologyDateAdapter;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.fragment.live.MenologyFragment;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MenologyActivity extends BaseActivity implements ClickCallBack, ViewPager.OnPageChangeListener {
    private RecyclerView dateRecyclerView;
    private MenologyDateAdapter mMenologyDateAdapter;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_menology;
    }

    @Override
    protected void initViews() {
        initTitleIcon("财经日历",1,0);
        dateRecyclerView = (RecyclerView) findViewById(R.id.dateRecyclerView);
        // Seven columns put all seven dates on a single row.
        dateRecyclerView.setLayoutManager(new GridLayoutManager(self, 7));
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Must run before the pager is set up, because it fills fragments and creates the adapter
        // whose selection picks the first page.
        initdate();
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(mMenologyDateAdapter.getCurrentSelectPostion());
        viewPager.addOnPageChangeListener(this);
    }

    private void initdate() {
        fragments = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        List<String> data = new ArrayList<>();
        List<Integer> weeks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // Offsets by whole 24-hour days: i=0 gives three days back, i=3 today, i=6 three days
            // ahead. The largest offset, 259,200,000 ms, fits in int.
            long currentTimeMillis = System.currentTimeMillis() + 1000 * (i - 3) * 24 * 60 * 60;
            c.setTime(new Date(currentTimeMillis));
            data.add(sdf.format(currentTimeMillis));
            // Calendar day-of-week constants run from 1 for Sunday to 7 for Saturday.
            weeks.add(c.get(Calendar.DAY_OF_WEEK));
            MenologyFragment fragment = new MenologyFragment();
            // Each page is built from its date string in yyyy-MM-dd form, so page i and date i
            // always match.
            fragment.setArguments(fragment.getArgument(data.get(i)));
            fragments.add(fragment);
        }
        mMenologyDateAdapter = new MenologyDateAdapter(self, data, weeks, this);
        dateRecyclerView.setAdapter(mMenologyDateAdapter);
    }

    @Override
    public void onClickCallBack(EventBusEntity entity) {
        try {
            // Reads the selection the adapter has just recorded; any exception is logged so a bad
            // position does not crash the screen.
            viewPager.setCurrentItem(mMenologyDateAdapter.getCurrentSelectPostion());
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * Serves the fixed list of seven fragments built in initdate; the count never changes after
     * creation.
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
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page index equals date index because both lists were built in the same loop.
        mMenologyDateAdapter.setCurrentSelectPostion(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
