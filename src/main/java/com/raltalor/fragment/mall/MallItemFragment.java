/*
 * One commodity page, chosen by the "xau" argument. It has a header with the live quote, six
 * period buttons that swap the child chart fragment, and a TraderFragment below for buying and
 * selling. The header is filled from ApplicationData.mQuotesEntity on resume. It is filled again
 * whenever a quotes broadcast of type 100 arrives; the receiver is registered in onResume and
 * unregistered in onPause. Picking a period writes it into this code's shared KlineParam and posts
 * EventBusEntity(0). initListener's first simulated click uses the chart list built in initViews,
 * so initViews must run first.
 */
package com.raltalor.fragment.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mall.KlineParam;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.fragment.trader.KLineFragment;
import com.raltalor.fragment.trader.TimeLineFragment;
import com.raltalor.utils.LogUtil;
import com.raltalor.widget.KchartSelelctButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MallItemFragment extends BaseFragment {
    /**
     * The button that is currently selected; it is deselected when another button is clicked.
     */
    private KchartSelelctButton lastKchartSelelctButton;
    private KchartSelelctListener mKchartSelelctListener;
    /**
     * Index i is chart fragment i and the i-th case in the listener's switch. Index 0 is the
     * time-line chart, and indexes 1 to 5 are K-line periods.
     */
    private final String[] kTimes = {"1", "5", "15", "30", "60", "24"};
    private List<BaseFragment> fragmentList = null;
    /**
     * Starts at -1, so the first setCurrentFragment call, with position 0, always commits.
     */
    private int mCurrentPosition = -1;
    private String xau;
    private TextView commodityPriceText, commodityCloseText, commodityOpenText, commodityHighText, commodityLowText;
    private ImageView commodityImage, commodityChangeImage;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver mMyBroadcastReceiver;
    /**
     * The price shown by the last colour update. While it is null, the quote's last close is used
     * for the comparison instead.
     */
    private String lastPrice;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mall_item;
    }

    public static MallItemFragment getInstance(String xau) {
        MallItemFragment fragment = new MallItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("xau", xau);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        xau = getArguments().getString("xau");
        commodityPriceText = (TextView) findViewById(R.id.commodityPriceText);
        commodityCloseText = (TextView) findViewById(R.id.commodityCloseText);
        commodityOpenText = (TextView) findViewById(R.id.commodityOpenText);
        commodityHighText = (TextView) findViewById(R.id.commodityHighText);
        commodityLowText = (TextView) findViewById(R.id.commodityLowText);
        commodityImage = (ImageView) findViewById(R.id.commodityImage);
        commodityChangeImage = (ImageView) findViewById(R.id.commodityChangeImage);
        // Any code other than these two leaves whatever image the layout sets.
        switch (xau) {
            case "HGAG":
                commodityImage.setImageResource(R.mipmap.commodity_species_ag);
                break;
            case "HGNI":
                commodityImage.setImageResource(R.mipmap.commodity_species_nie);
                break;
        }
        initFragment();
        // A new TraderFragment for this code replaces the old one each time the view is created.
        getChildFragmentManager().beginTransaction().replace(R.id.traderFragment, TraderFragment.getInstance(xau)).commit();
        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        mMyBroadcastReceiver = new MyBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored quote is shown at once, without waiting for the next broadcast. Registration
        // here is paired with unregistration in onPause, so the receiver is live only while the
        // page is resumed.
        refreshQuotes();
        mActivity.registerReceiver(mMyBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.unregisterReceiver(mMyBroadcastReceiver);
    }

    private void initFragment() {
        // Every view creation gets fresh chart fragments; the list object itself is kept and
        // cleared.
        if (fragmentList == null) {
            fragmentList = new ArrayList<>();
        } else {
            fragmentList.clear();
        }
        for (int i = 0; i < kTimes.length; i++) {
            if (i == 0) {
                fragmentList.add(TimeLineFragment.newInstance(xau, false, false));
            } else {
                fragmentList.add(KLineFragment.newInstance(xau, kTimes[i], false));
            }
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        mKchartSelelctListener = new KchartSelelctListener();
        findViewById(R.id.kchartSelelctButton_time).setOnClickListener(mKchartSelelctListener);
        findViewById(R.id.kchartSelelctButton_5).setOnClickListener(mKchartSelelctListener);
        findViewById(R.id.kchartSelelctButton_15).setOnClickListener(mKchartSelelctListener);
        findViewById(R.id.kchartSelelctButton_30).setOnClickListener(mKchartSelelctListener);
        findViewById(R.id.kchartSelelctButton_60).setOnClickListener(mKchartSelelctListener);
        findViewById(R.id.kchartSelelctButton_ri).setOnClickListener(mKchartSelelctListener);
        // Passing the time button through the listener selects it and shows chart 0 when the page
        // starts.
        mKchartSelelctListener.onClick(findViewById(R.id.kchartSelelctButton_time));
    }

    private void setCurrentFragment(int position) {
        // Selecting the position already shown does nothing. commitAllowingStateLoss lets a click
        // that arrives after state is saved go through without throwing.
        if (mCurrentPosition != position) {
            getChildFragmentManager().beginTransaction().replace(R.id.chartFragmentLayout, fragmentList.get(position)).commitAllowingStateLoss();
            mCurrentPosition = position;
            // MallFragment puts one KlineParam per code into the map, and this lookup relies on
            // that. For example, the 15 button gives position 2, which sets time "15" and then
            // posts flag 0.
            KlineParam param = ApplicationData.getInstance().currentKlineParam.get(xau);
            param.setTime(kTimes[mCurrentPosition]);
            EventBus.getDefault().post(new EventBusEntity(0));
        }
    }

    private class KchartSelelctListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The new button is selected before the previous one is cleared, and then it becomes
            // the previous one.
            v.setSelected(true);
            if (lastKchartSelelctButton != null) {
                lastKchartSelelctButton.setSelected(false);
            }
            lastKchartSelelctButton = (KchartSelelctButton) v;
            switch (v.getId()) {
                case R.id.kchartSelelctButton_time:
                    setCurrentFragment(0);
                    break;
                case R.id.kchartSelelctButton_5:
                    setCurrentFragment(1);
                    break;
                case R.id.kchartSelelctButton_15:
                    setCurrentFragment(2);
                    break;
                case R.id.kchartSelelctButton_30:
                    setCurrentFragment(3);
                    break;
                case R.id.kchartSelelctButton_60:
                    setCurrentFragment(4);
                    break;
                case R.id.kchartSelelctButton_ri:
                    setCurrentFragment(5);
                    break;

            }
        }
    }

    private void refreshQuotes() {
        try {
            // A code missing from the quote map gives null, and the header stays as it was. Any
            // exception, such as one from an absent quotes object, is logged.
            QuotesItemEntity quotesItemEntity = ApplicationData.getInstance().mQuotesEntity.getQuote().get(xau);
            if (quotesItemEntity != null) {
                commodityPriceText.setText(quotesItemEntity.getPrice());
                setPriceColor(quotesItemEntity);
                commodityCloseText.setText("昨收：" + quotesItemEntity.getLastclose());
                commodityOpenText.setText("今开：" + quotesItemEntity.getOpen());
                commodityHighText.setText("最高：" + quotesItemEntity.getHigh());
                commodityLowText.setText("最低：" + quotesItemEntity.getLow());
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A missing extra reads as 0, which no case handles; only type 100 refreshes the
                // header.
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 100:
                        refreshQuotes();
                        break;
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    }

    private void setPriceColor(QuotesItemEntity quotesItemEntity) {
        try {
            // For example, with lastPrice "10.5", a price of "10.7" turns the text red with the up
            // image, and "10.3" turns it green with the down image. An equal price changes
            // neither. If parsing fails, lastPrice is not updated.
            double price = Double.parseDouble(quotesItemEntity.getPrice());
            double previousPrice;
            if (lastPrice != null) {
                previousPrice = Double.parseDouble(lastPrice);
            } else {
                previousPrice = Double.parseDouble(quotesItemEntity.getLastclose());
            }
            if (price > previousPrice) {
                commodityPriceText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
                commodityChangeImage.setImageResource(R.mipmap.trader_change_up);
            } else if (price < previousPrice) {
                commodityPriceText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
                commodityChangeImage.setImageResource(R.mipmap.trader_change_down);
            }
            lastPrice = quotesItemEntity.getPrice();
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }
}
