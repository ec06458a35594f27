/*
 * Draws a K-line chart for one symbol and period, both read from the fragment arguments. While the
 * fragment is resumed, a receiver listens for the K-line broadcast. On type "400" it reads the
 * latest chart data shared in ApplicationData and draws it only when that data's symbol and period
 * match this fragment's. The first matching draw passes a refresh flag of true, and later draws
 * pass false. A long-press listener can be set before or after the chart view exists.
 */
package com.raltalor.fragment.trader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.bellafen.bean.KlineListEntity;
import com.bellafen.view.GridChart;
import com.bellafen.view.KChartView;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.utils.LogUtil;

/**
 * k线图
 */
public class KLineFragment extends BaseFragment {
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;
    private String time;
    private KChartView kChartView;
    /**
     * True only until the first matching data is drawn; initViews resets it to true.
     */
    private boolean isRefresh;
    private String xau;
    private GridChart.MyOnLongClickListener myOnLongClickListener;

    @Override
    public int getLayoutId() {
        return R.layout.kchart_layout;
    }

    /**
     * Stores the symbol, period and detail flag as arguments; initViews reads them, and the detail
     * flag defaults to true when absent.
     */
    public static BaseFragment newInstance(String xau, String time, boolean isShowDetail) {
        BaseFragment fragment = new KLineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("xau", xau);
        bundle.putString("time", time);
        bundle.putBoolean("isShowDetail", isShowDetail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        isRefresh = true;
        boolean isShowDetail = getArguments().getBoolean("isShowDetail", true);
        time = getArguments().getString("time");
        xau = getArguments().getString("xau");
        kChartView = (KChartView) findViewById(R.id.kchartView);
        // Applies a listener that setOnLongClickListener stored before the view existed.
        kChartView.setOnLongClickListener(myOnLongClickListener);
        kChartView.setisShowDetail(isShowDetail);
        intentFilter = new IntentFilter(Contants.KLINE_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the chart is updated only while
        // the fragment is resumed.
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.unregisterReceiver(myBroadcastReceiver);

    }

    /**
     * 自定义广播
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String type = intent.getStringExtra("type");
                if ("400".equals(type)) {
                    KlineListEntity resultBean = ApplicationData.getInstance().mKlineListEntity;
                    if (resultBean != null) {
                        // The broadcast carries no chart data, and the shared entity may hold
                        // another symbol's or period's data, so both must match before drawing.
                        if (xau.equals(resultBean.getXau()) && time.equals(resultBean.getTime())) {
                            kChartView.setData(resultBean.getList(), isRefresh, time);
                            isRefresh = false;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }

        }
    }


    /**
     * 设置长按事件
     *
     * @param myOnLongClickListener
     */
    public void setOnLongClickListener(GridChart.MyOnLongClickListener myOnLongClickListener) {
        this.myOnLongClickListener = myOnLongClickListener;
        // kChartView is null before initViews; the stored listener is applied there instead.
        if (kChartView != null)
            kChartView.setOnLongClickListener(myOnLongClickListener);
    }
}
