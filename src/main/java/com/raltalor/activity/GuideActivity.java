/*
 * Shows a swipeable series of full-screen guide images with a dot indicator, and on opening stores
 * the current version code under "guide_version_code" so the launcher skips the guide until the
 * version code rises. The pager adapter builds one page per entry of the image array, and only the
 * final page shows a click area that opens the main screen and closes this one.
 */
package com.raltalor.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.SharedPreferencesUtil;

import me.relex.circleindicator.CircleIndicator;

/**
 * 功能:引导activity
 */

public class GuideActivity extends BaseActivity {
    private static final int[] images = new int[]{
            R.mipmap.guide_icon1, R.mipmap.guide_icon2, R.mipmap.guide_icon3
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews() {
        // Stored as soon as the guide opens, not when it is finished, so leaving early still
        // counts as having seen the guide for this version.
        SharedPreferencesUtil.getInstance().getSharedPreferences()
                .edit()
                .putInt("guide_version_code", ApplicationData.getInstance().versionCode)
                .commit();

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new MyPagerAdapter());
        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.circleIndicator);
        circleIndicator.setViewPager(viewPager);
    }

    @Override
    protected int getStatebarColor() {
        return 0;
    }

    /**
     * Viewpager适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The inflated view itself is returned as the page key, which is why isViewFromObject
            // compares by identity and destroyItem casts the key back to a View.
            View view = getLayoutInflater().inflate(R.layout.adapter_guide_item, null);

            View clickView = view.findViewById(R.id.clickView);
            // With three images only position 2 shows the click area; earlier pages hide it and
            // can only be left by swiping.
            if (position == getCount() - 1) {
                clickView.setVisibility(View.VISIBLE);
            } else {
                clickView.setVisibility(View.GONE);
            }
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(MainActivity.class);
                    finish();
                }
            });
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            imageView.setFitsSystemWindows(true);
            imageView.setImageResource(images[position]);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (container == null) {
                return;
            }
            if (object == null) {
                return;
            }
            container.removeView((View) object);
        }
    }
}
