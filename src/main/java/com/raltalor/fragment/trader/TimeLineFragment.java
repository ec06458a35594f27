/*
 * Draws a time-sharing price chart for one symbol passed in the fragment arguments. A receiver
 * registered between onResume and onPause listens for chart broadcasts, and when one names this
 * symbol it builds a ParamBean from the time-line data and quote cached in ApplicationData and
 * hands it to the TimeChart. When created with isClick true, tapping the chart opens
 * QuotesItemActivity for the same symbol.
 */
package com.raltalor.fragment.trader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.bellafen.bean.ParamBean;
import com.bellafen.bean.TimeLineListEntity;
import com.bellafen.view.TimeChart;
import com.raltalor.R;
import com.raltalor.activity.trader.QuotesItemActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.utils.LogUtil;

/**
 * description ：分时图
 */
public class TimeLineFragment extends BaseFragment {

    private TimeChart timeChartView;
    /**
     * Symbol key: it is matched against the broadcast type and used to look up the cached quote.
     */
    private String xau;
    private boolean isClick;//是否可点击
    private boolean isDrawLine;//是否绘制线条
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.time_chart_layout;
    }

    /**
     * Convenience factory: chart not clickable, line drawing on.
     */
    public static BaseFragment newInstance(String xau){
        return newInstance(xau,false,true);
    }

    /**
     * Values go into the arguments bundle so Android can restore them when it recreates the
     * fragment.
     */
    public static BaseFragment newInstance(String xau, boolean isClick,boolean isDrawLine) {
        BaseFragment fragment = new TimeLineFragment();
        Bundle bundle = new Bundle();
        bundle.putString("xau", xau);
        bundle.putBoolean("isClick", isClick);
        bundle.putBoolean("isDrawLine", isDrawLine);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        xau = getArguments().getString("xau");
        // The defaults equal what the one-argument factory passes.
        isClick = getArguments().getBoolean("isClick", false);
        isDrawLine = getArguments().getBoolean("isDrawLine", true);
        timeChartView = (TimeChart) findViewById(R.id.timeChartView);

        // Filter and receiver are only built here; they are registered in onResume and
        // unregistered in onPause.
        intentFilter = new IntentFilter(Contants.KLINE_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();

        if (isClick) {
            // Only clickable charts get a listener, so onClick is reached for the chart only when
            // isClick is true.
            timeChartView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.timeChartView:
                Intent intent = new Intent(mActivity, QuotesItemActivity.class);
                intent.putExtra("xau", xau);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a hidden fragment ignores chart updates; it must stay
        // paired with the unregister in onPause.
        mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        mActivity.unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * 广播接收器
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String type = intent.getStringExtra("type");
                // The type must be "timeLine" followed by the symbol, for example "timeLineYunAG";
                // a missing extra throws, and the catch below logs it.
                if (type.equals("timeLine" + xau)) {

                    // The three known symbols map to the key of the cached time-line map; any
                    // other symbol keeps the initial value.
                    String ytj_tid = "";
                    if ("YunAG".equals(xau)) {
                        ytj_tid = "Ag15kg";
                    } else if ("YunCU".equals(xau)) {
                        ytj_tid = "CU1T";
                    } else if ("YunBU".equals(xau)) {
                        ytj_tid = "BU1t";
                    }

                    TimeLineListEntity resultBean = ApplicationData.getInstance().mTimeLineListEntity.get(ytj_tid);
                    QuotesItemEntity quotesItemEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(xau);
                    // The chart is only updated when both cached entries exist and the list has
                    // points; otherwise it keeps its last param.
                    if (quotesItemEntity != null && resultBean != null && resultBean.getList().size() > 0) {
                        ParamBean param = new ParamBean();
                        // Decimal places are counted from the price string, for example "4123.56":
                        // length 7, dot at 4, so 7 − 4 − 1 = 2; a price without a dot gives 0.
                        if (!quotesItemEntity.getPrice().contains(".")) {
                            param.setRadixPoint(0);
                        } else {
                            param.setRadixPoint(quotesItemEntity.getPrice().length() - quotesItemEntity.getPrice().indexOf(".") - 1);
                        }
                        param.setBeans(resultBean.getList());
                        // The first two date entries are the start and end of trading time; fewer
                        // than two throws and is caught below.
                        param.setTransactionTime(resultBean.getDate().get(0), resultBean.getDate().get(1));
                        // The first point's lastclose is used as the previous close; a non-numeric
                        // value throws and the chart is left unchanged.
                        param.setYesterdayClose(Float.parseFloat(resultBean.getList().get(0).getLastclose()));
                        param.setMax(resultBean.getMax());
                        param.setMin(resultBean.getMin());
                        param.setIsFirstDraw(resultBean.isFirstDraw());
                        param.setInsertPosition(resultBean.getInsetPosition());
                        timeChartView.setParam(param);
                        timeChartView.setDrawLine(isDrawLine);
                    }
                }
            } catch (Exception e) {
                // Any failure while reading the broadcast or the cached data is logged and the
                // broadcast is dropped.
                LogUtil.showError(e);
            }

        }
    }
}
