/*
 * Shows the live quote screen for the instrument whose key arrives in the "xau" intent extra. The
 * header prices, trading status and colours are read from the shared quote snapshot in
 * ApplicationData, and the lower area switches between a time-share fragment and K-line fragments
 * chosen with a RadioGroup. While resumed, the activity registers a receiver for the UDP quote
 * broadcast, opens the UDP connection and runs the request thread for the selected chart; onPause
 * stops all of these. Long-pressing a K-line chart calls onLongClick, which fills or hides the
 * K-line detail panel, and the buy/sell buttons check the snapshot before opening the fast-trade
 * screen.
 */
package com.raltalor.activity.trader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.bean.KlineEntity;
import com.bellafen.view.GridChart;
import com.raltalor.R;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseFragment;
import com.raltalor.entity.trader.HaGetallprdsEntity;
import com.raltalor.entity.trader.JiGetallprdsEntity;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.fragment.trader.KLineFragment;
import com.raltalor.fragment.trader.TimeLineFragment;
import com.raltalor.service.KlineRequest;
import com.raltalor.service.TimeLineRequest;
import com.raltalor.service.UDPService;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.http.OnHttpObjectCallBack;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 行情item
 *
 */
public class QuotesItemActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        GridChart.MyOnLongClickListener {

    private UDPService udpService;
    private TextView app_title;
    private TextView priceText, hightText, openText, lowText, closeText, upDownText, traderTimeText;
    private RelativeLayout topLayout;
    private TextView tradeInfoText;
    private RadioGroup radioGroup;

    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;
    private TimeLineRequest mTimeLineRequest;
    private KlineRequest klineRequest;
    private String xau;

    /**
     * Indexed by the chart position from onCheckedChanged and sent as the "time" parameter for
     * K-line requests; index 0 is the time-share chart and never reaches this table, while
     * positions 1 to 5 give 5, 15, 30, 60 and 24 (for example the 15-minute button is position 2
     * and sends "15", the daily button is position 5 and sends "24").
     */
    private int[] kTimes = new int[]{1, 5, 15, 30, 60, 24};
    /**
     * Cache of chart fragments keyed by position, filled lazily in setCurrentFragmen so that each
     * chart is added once and afterwards only hidden or shown.
     */
    private Map<Integer, BaseFragment> fragments;
    private View titleLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_quotes_item;
    }

    @Override
    protected void initViews() {
        initStatusViewColor(self, ContextCompat.getColor(self, R.color.trader_red_color));
        xau = getIntent().getStringExtra("xau");

        priceText = (TextView) findViewById(R.id.priceText);
        hightText = (TextView) findViewById(R.id.hightText);
        openText = (TextView) findViewById(R.id.openText);
        lowText = (TextView) findViewById(R.id.lowText);
        closeText = (TextView) findViewById(R.id.closeText);
        upDownText = (TextView) findViewById(R.id.upDownText);
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        titleLayout = findViewById(R.id.titleLayout);
        app_title = (TextView) findViewById(R.id.app_title);
        tradeInfoText = (TextView) findViewById(R.id.tradeInfoText);
        traderTimeText = (TextView) findViewById(R.id.traderTimeText);

        // Ensures the forced selection of position 0 below is not skipped by the same-position
        // guard in setCurrentFragmen.
        mCurrentPosition = -1;
        initAnimation();
        initChartInfoLayout();
        refreshQuotes();
        refreshTraderInfo();

        udpService = new UDPService(self);

        // Both request objects must exist before the call below, because setCurrentFragmen runs
        // controlKlineData, which calls stopThread on both of them.
        mTimeLineRequest = new TimeLineRequest(self);
        klineRequest = new KlineRequest(self);

        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();

        // Builds and shows the time-share fragment and starts its request thread as the initial
        // chart.
        onCheckedChanged(radioGroup, R.id.tchartBtn);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, and this pairs with the
        // unregisterReceiver call there.
        registerReceiver(myBroadcastReceiver, intentFilter);
        udpService.connectionUDP();
        // onPause stops both request threads, so resuming restarts the one that matches the chart
        // still selected.
        controlKlineData();
    }

    @Override
    public void onPause() {
        super.onPause();
        udpService.disConnect();
        mTimeLineRequest.stopThread();
        klineRequest.stopThread();
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Stops both polling threads, then creates a fresh request object for the selected chart and
     * starts it with tid=xau, adding time=kTimes[position] for K-line charts (position 4 sends
     * time "60"); mCurrentPosition must already be in the range 0 to 5 when this runs.
     */
    private void controlKlineData() {
        mTimeLineRequest.stopThread();
        klineRequest.stopThread();
        if (mCurrentPosition == 0) {//分时图
            Map<String, String> map = new HashMap<>();
            map.put("tid", xau);
            mTimeLineRequest = null;
            mTimeLineRequest = new TimeLineRequest(self);
            mTimeLineRequest.startThread(map);
        } else { //K线图
            Map<String, String> map = new HashMap<>();
            map.put("tid", xau);
            map.put("time", String.valueOf(kTimes[mCurrentPosition]));
            klineRequest = null;
            klineRequest = new KlineRequest(self);
            klineRequest.startThread(map);
        }
    }

    private Animation animation;

    /**
     * Builds a linear 350 ms rotation around the view's own centre that repeats without end; the
     * broadcast receiver cancels it when it gets type 300 or 400.
     */
    private void initAnimation() {
        animation = new RotateAnimation(0.0f, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());// 设置插入器
        animation.setRepeatCount(Animation.INFINITE);// 设置重复次数
        animation.setFillAfter(true);
        animation.setDuration(350);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Routes clicks on the back icon, the price-reminder row and the buy and sell buttons to
        // onClick.
        initSelfClickLinstener(R.id.remindLayout, R.id.app_title_iv_left, R.id.traderBtnSell, R.id.traderBtnBuy);
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getStatebarColor() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.app_title_iv_left:
                this.finish();
                break;
            case R.id.traderBtnBuy://买
                gotoFastTrader(XfbFastTraderActivity.BUY);
                break;
            case R.id.traderBtnSell://卖
                gotoFastTrader(XfbFastTraderActivity.SELL);
                break;
            case R.id.remindLayout: //提醒
                PriceRemindActivity.actionActivity(self, xau);
                break;
            default:
        }
    }

    /**
     * 快速交易
     *
     * @param buySell 买卖方向
     */
    private void gotoFastTrader(int buySell) {
        // The checks run in order: a snapshot exists, it holds a quote for xau, and the market is
        // not on holiday. After that, only exchange 3 opens the fast-trade screen and other
        // exchange values do nothing. Any exception is logged and shown with the same "no data
        // yet" toast.
        try {
            QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();
            if (quotesEntity == null) {
                toast("暂未获取到数据，请稍后再试");
                return;
            }
            QuotesItemEntity quotesItemEntity = quotesEntity.getQuote().get(xau);
            if (quotesItemEntity == null) {
                toast("暂未获取到数据，请稍后再试");
                return;
            }
            if (quotesItemEntity.getIsholiday() == 1) {
                toast("休市中，无法交易");
                return;
            }
            switch (quotesItemEntity.getExchange()) {
                case 3://幸福宝
                    Map<String, List<XfbGetallprdsEntity>> mXfbGetallprdsEntitys = ApplicationData.getInstance().mXfbGetallprdsEntitys;
                    if (mXfbGetallprdsEntitys == null || mXfbGetallprdsEntitys.isEmpty()) {
                        toast("暂未获取到数据，请稍后再试");
                        // The product list is fetched in the background and stored in
                        // ApplicationData on success, so the user has to tap again once it has
                        // arrived.
                        getXfbGetallprds();
                    } else {
                        XfbFastTraderActivity.actionActivity(self, xau, buySell);
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.showError(e);
            toast("暂未获取到数据，请稍后再试");
        }
    }

    /**
     * Sends an empty parameter map and replaces the shared exchange-3 product map with the result,
     * which both gotoFastTrader and refreshTraderInfo read.
     */
    private void getXfbGetallprds() {
        Map<String, String> map = new HashMap<>();
        NetWorkUtils.Yun_Transaction_Goods(map, new OnHttpObjectCallBack<Map<String, List<XfbGetallprdsEntity>>>(self) {
            @Override
            public void onSuccess(Map<String, List<XfbGetallprdsEntity>> T, int Code) {
                ApplicationData.getInstance().mXfbGetallprdsEntitys = T;
            }

        });
    }

    /**
     * 改变涨跌颜色
     */
    private void setThemeColor(String price) {
        // The sign of the change value picks the colours: positive gives red, negative gives
        // green, and zero gives the theme colour (for example "-1.2" turns green). A non-numeric
        // value leaves every colour unchanged. The title bar takes a colour resource, while the
        // top layout and the status bar take the resolved colour.
        if (!StringUtil.isNum(price)) {
            return;
        }
        float p = Float.parseFloat(price);
        int color = ContextCompat.getColor(self, R.color.price_item_theme_color);
        if (p > 0) {
            color = ContextCompat.getColor(self, R.color.trader_red_color);
            titleLayout.setBackgroundResource(R.color.trader_red_color);
        } else if (p < 0) {
            color = ContextCompat.getColor(self, R.color.trader_green_color);
            titleLayout.setBackgroundResource(R.color.trader_green_color);
        } else {
            titleLayout.setBackgroundResource(R.color.price_item_theme_color);
        }
        topLayout.setBackgroundColor(color);
        chageStateViewColor(color);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to a position from 0 to 5; positions 1 to 5 index kTimes.
        switch (checkedId) {
            case R.id.tchartBtn://分时
                setCurrentFragmen(0);
                break;
            case R.id.kchartBtn5://5分钟
                setCurrentFragmen(1);
                break;
            case R.id.kchartBtn15://15分钟
                setCurrentFragmen(2);
                break;
            case R.id.kchartBtn30://30分钟
                setCurrentFragmen(3);
                break;
            case R.id.kchartBtn60://60分钟
                setCurrentFragmen(4);
                break;
            case R.id.kchartBtnRi://日线
                setCurrentFragmen(5);
                break;
            default:
                break;
        }
    }

    private int mCurrentPosition = -1; //当前

    private void setCurrentFragmen(int position) {
        // Selecting the chart that is already showing does nothing, so its request thread is not
        // restarted.
        if (mCurrentPosition == position) {
            return;
        }
        if (fragments == null) {
            fragments = new HashMap<>();
        }
        mCurrentPosition = position;
        BaseFragment fragment = fragments.get(position);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides every cached fragment first, so only the chart added or shown below stays visible.
        clearSelection(transaction);
        if (fragment == null) {
            if (position == 0)
                fragment = TimeLineFragment.newInstance(xau);
            else {
                fragment = KLineFragment.newInstance(xau, String.valueOf(kTimes[position]), true);
                ((KLineFragment) fragment).setOnLongClickListener(this);
            }
            transaction.add(R.id.kchartFragmentLayout, fragment);
            fragments.put(position, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Runs after mCurrentPosition has been updated above, so the request thread that starts
        // matches the new chart.
        controlKlineData();
    }

    private void clearSelection(FragmentTransaction transaction) {
        Iterator<Integer> iterator = fragments.keySet().iterator();
        while (iterator.hasNext()) {
            transaction.hide(fragments.get(iterator.next()));
        }
    }

    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    /**
     * 刷新兑换信息
     */
    private void refreshTraderInfo() {
        // Picks the product map that matches the quote's exchange (1, 2 or 3) and shows the tip of
        // the first product listed under xau. A missing quote, key or list entry throws an
        // exception, which is only logged, so the text keeps its previous value.
        try {
            QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();
            if (quotesEntity != null) {
                QuotesItemEntity quotesItemEntity = quotesEntity.getQuote().get(xau);
                if (quotesItemEntity.getExchange() == 1) {
                    Map<String, List<JiGetallprdsEntity>> mGetallprdsEntityMap = ApplicationData.getInstance().mJiGetallprdsEntity;
                    if (mGetallprdsEntityMap != null) {
                        JiGetallprdsEntity mGetallprdsEntity = mGetallprdsEntityMap.get(xau).get(0);
                        if (mGetallprdsEntity != null) {
                            if (tradeInfoText != null)
                                tradeInfoText.setText(mGetallprdsEntity.getTip());
                        }
                    }
                } else if (quotesItemEntity.getExchange() == 2) {
                    Map<String, List<HaGetallprdsEntity>> mHaGetallprdsEntity = ApplicationData.getInstance().mHaGetallprdsEntity;
                    if (mHaGetallprdsEntity != null) {
                        HaGetallprdsEntity entity = mHaGetallprdsEntity.get(xau).get(0);
                        tradeInfoText.setText(entity.getTip());
                    }
                } else if (quotesItemEntity.getExchange() == 3) { //幸福宝
                    Map<String, List<XfbGetallprdsEntity>> mXfbGetallprdsEntity = ApplicationData.getInstance().mXfbGetallprdsEntitys;
                    if (mXfbGetallprdsEntity != null && !mXfbGetallprdsEntity.isEmpty()) {
                        XfbGetallprdsEntity entity = mXfbGetallprdsEntity.get(xau).get(0);
                        tradeInfoText.setText(entity.getTip());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * 刷新行情
     */
    private void refreshQuotes() {
        // Fills the header from the snapshot entry for xau; this runs once in initViews and again
        // on each type-100 broadcast. A missing entry throws an exception, which is logged,
        // leaving the old values on screen.
        try {
            QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();
            if (quotesEntity != null) {
                QuotesItemEntity quotesItemEntity = quotesEntity.getQuote().get(xau);
                StringBuffer stringBuffer = new StringBuffer();
                if (quotesItemEntity.getIsholiday() == 0) {
                    // The timestamp string is parsed as epoch milliseconds and shown as HH:mm:ss
                    // after the trading label.
                    stringBuffer.append("交易中 " + sdf.format(Long.valueOf(quotesItemEntity.getTimeStamp())));
                } else {
                    stringBuffer.append("休市中");
                }
                traderTimeText.setText(stringBuffer);
                app_title.setText(quotesItemEntity.getName());
                priceText.setText(quotesItemEntity.getPrice());
                hightText.setText(quotesItemEntity.getHigh());
                openText.setText(quotesItemEntity.getOpen());
                lowText.setText(quotesItemEntity.getLow());
                closeText.setText(quotesItemEntity.getLastclose());
                upDownText.setText(quotesItemEntity.getChange() + "    " + quotesItemEntity.getChangeF());
                setThemeColor(quotesItemEntity.getChange());
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * 广播
     *
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Type 100 redraws the quote header, types 300 and 400 stop the rotation, and any
            // other value, including the default 0 for a missing extra, is ignored.
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 100:
                    refreshQuotes();
                    break;
                case 300:
                case 400:
                    animation.cancel();
                    break;
            }
        }
    }

    private TextView kChartTimeText;
    private TextView kChartHightText;
    private TextView kChartLowText;
    private TextView kChartOpenText;
    private TextView kChartColseText;
    private TextView kChartUpDownText;
    private View kChartInfoLayout;

    private void initChartInfoLayout() {
        kChartInfoLayout = findViewById(R.id.kChartInfoLayout);
        kChartTimeText = (TextView) findViewById(R.id.kChartTimeText);
        kChartHightText = (TextView) findViewById(R.id.kChartHightText);
        kChartLowText = (TextView) findViewById(R.id.kChartLowText);
        kChartOpenText = (TextView) findViewById(R.id.kChartOpenText);
        kChartColseText = (TextView) findViewById(R.id.kChartColseText);
        kChartUpDownText = (TextView) findViewById(R.id.kChartUpDownText);
    }

    /**
     * The percent pattern multiplies by 100, so an updown of 0.0123 is shown as "1.23%".
     */
    private DecimalFormat df = new DecimalFormat("0.00%");
    private SimpleDateFormat sdfYear = new SimpleDateFormat("yy/MM/dd");
    private SimpleDateFormat sdfDay = new SimpleDateFormat("dd/HH:mm");

    /**
     * 显示 k线详情数据
     */
    private void showKChartLayout(KlineEntity bean, String yesterdayClose) {
        kChartInfoLayout.setVisibility(View.VISIBLE);
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.kchartBtnRi://日线
                kChartTimeText.setText(sdfYear.format(Long.valueOf(bean.getTimeStamp())));
                break;
            case R.id.kchartBtn5://5分钟
            case R.id.kchartBtn15://15分钟
            case R.id.kchartBtn30:
            case R.id.kchartBtn60:
                kChartTimeText.setText(sdfDay.format(Long.valueOf(bean.getTimeStamp())));
                break;
        }

        kChartHightText.setText(bean.getHigh());
        kChartLowText.setText(bean.getLow());
        kChartOpenText.setText(bean.getOpen());
        kChartColseText.setText(bean.getClose());
        kChartUpDownText.setText(df.format(bean.getUpdown()));

        kChartHightText.setTextColor(getColor(bean.getHigh(), yesterdayClose));
        kChartLowText.setTextColor(getColor(bean.getLow(), yesterdayClose));
        kChartOpenText.setTextColor(getColor(bean.getOpen(), yesterdayClose));
        kChartColseText.setTextColor(getColor(bean.getClose(), yesterdayClose));
        // Scales the ratio to percent and compares it with zero: an updown of -0.005 becomes
        // "-0.5", which is below 0 and turns green.
        kChartUpDownText.setTextColor(getColor(bean.getUpdown() * 100.0 + "", "0"));
    }

    /**
     * 根据涨跌幅，确定颜色
     */
    private int getColor(String number1, String number2) {
        // Non-numeric input on either side gives the neutral colour. Otherwise a first value above
        // the second gives red, below gives green, and equal gives neutral; for example "1802.5"
        // against "1800" gives red.
        if (!StringUtil.isNum(number1) || !StringUtil.isNum(number2)) {
            return ContextCompat.getColor(self, R.color.black_ligh);
        }
        Double n = Double.parseDouble(number1);
        Double n2 = Double.parseDouble(number2);
        if (n > n2)
            return ContextCompat.getColor(self, R.color.trader_red_color);
        else if (n < n2)
            return ContextCompat.getColor(self, R.color.trader_green_color);
        else
            return ContextCompat.getColor(self, R.color.black_ligh);
    }

    /**
     * 长按事件处理
     */
    @Override
    public void onLongClick(Object obj, float yesterdayClose) {
        // A non-null object is cast to KlineEntity and displayed, with the float previous close
        // turned into a string for getColor, while null hides the panel. A failed cast or format
        // error is caught and logged.
        try {
            if (obj != null) {
                KlineEntity bean = (KlineEntity) obj;
                showKChartLayout(bean, yesterdayClose + "");
            } else {
                kChartInfoLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }

    }
}
