/*
 * Builds the customer-service screen: a ViewPager of question-list fragments linked to a
 * TabLayout, plus two views that open the service web page. initViews creates the fragments first,
 * because the pager adapter reads the fragments list and the titles array as soon as it is
 * attached.
 */
package com.raltalor.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.raltalor.R;
import com.raltalor.activity.WebActivity;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.fragment.mine.ServiceQuestionFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * One tab title per page. The adapter's page count comes from fragments, but page titles are
     * read from this array by position, so the two must stay the same length.
     */
    private final String[] titles = {"幸福宝"};
    private List<BaseFragment>fragments;


    @Override
    public int getLayoutId() {
        return R.layout.activity_customer_service_layout;
    }

    @Override
    protected void initViews() {
        initTitleIcon("我的客服",1,R.mipmap.custom_service_icon);
        initTitleBackgroud(R.color.customer_title_color);
        initSelfClickLinstener(R.id.contactCustomerClickView,R.id.title_right_image);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        tabLayout=(TabLayout)findViewById(R.id.tabLayout);
        initFragment();
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initFragment(){
        fragments=new ArrayList<>();
        // With the single title only case 0 runs, giving one fragment built with 3. Cases 1 to 3
        // add one fragment for each further title, and an index past 3 would add nothing.
        for (int i=0;i<titles.length;i++){
            switch (i){
                case 0:
                    fragments.add(ServiceQuestionFragment.newInstance(3));
                    break;
                case 1:
                    fragments.add(ServiceQuestionFragment.newInstance(2));
                    break;
                case 2:
                    fragments.add(ServiceQuestionFragment.newInstance(1));
                    break;
                case 3:
                    fragments.add(ServiceQuestionFragment.newInstance(4));
                    break;
            }
        }
    }

    /**
     * The status bar uses the same color as the title background set in initViews.
     */
    @Override
    protected int getStatebarColor() {
        return ContextCompat.getColor(self,R.color.customer_title_color);
    }


    private class MyFragmentPagerAdapter extends FragmentPagerAdapter{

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


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // The contact view and the title's right icon both open the service URL in
            // WebActivity.
            case R.id.contactCustomerClickView:
            case R.id.title_right_image:
                WebActivity.actionActivity(this,Contants.SERVICE_URL);
                break;
        }
    }
}
