/*
 * Lets a logged-in user open a position on one quoted commodity, chosen from a swipeable pager of
 * product specifications, with a lot count, take-profit and stop-loss presets and a buy or sell
 * direction. Product lists, quotes, the user and open orders are all read from the shared
 * ApplicationData singleton. On each resume, open orders are fetched and refreshLiquidate sums the
 * lots already held on the selected product. refreshSpecifications then subtracts that sum from
 * the product's storage limit to get maxHands, which caps both the stepper and typed input, and
 * useFunds recomputes the cost. While the screen is resumed, live prices arrive as UDP quote
 * broadcasts, and confirm posts the order using the preset values currently shown.
 */
package com.raltalor.activity.trader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gc.materialdesign.views.Switch;
import com.raltalor.R;
import com.raltalor.adapter.trader.XfbTraderStandardAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.mine.XfbUserEntity;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.entity.trader.XfbNotLiquidateOrderEntity;
import com.raltalor.service.UDPService;
import com.raltalor.transformer.ScaleInTransformer;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.XfbUserUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pager, text and radio-group listener, so page swipes, lot edits and direction
 * changes all feed into the same fields that confirm later reads.
 */
public class XfbFastTraderActivity extends BaseActivity implements ViewPager.OnPageChangeListener, TextWatcher, RadioGroup.OnCheckedChangeListener {

    /**
     * 买涨
     */
    public static final int BUY = 274;
    /**
     * 买跌
     */
    public static final int SELL = 581;

    /** 商品 */
    private String xau;
    /** 商品直盘价 */
    private TextView quotesPriceText;
    /** 最大可交易手数 */
    private TextView maxBuyAmoutText;

    /** 止盈设置可用范围 */
    private TextView stopProfitRangeText;
    /** 止损设置可用范围 */
    private TextView stopLossRangeText;
    /** 手数输入框 */
    private EditText handlNumberEditText;
    /** 止盈设置 */
    private TextView targetProfitText;
    /** 止损设置 */
    private TextView stopLossText;
    /** 所需资金（含手续费） */
    private TextView counterFeeText;
    /** 手续费 */
    private TextView tradeFeeText;
    /** 是否使用抵用券 */
    private Switch ticketSwitch;
    /** 多空方向 */
    private int tradingDirection;
    /** 买卖视图选择 */
    private RadioGroup buySellRadioGroup;
    /** 当前最大购买数量 */
    private int maxHands = 0;

    /** 用户当前产品持仓总量 */
    private int currentBuyAmount = 0;

    /** 止盈档位下标 */
    private int targetProfit = 0;
    /** 止损档位下标 */
    private int stopLoss = 0;

    /**
     * For example, 12.5 formats as "12.5", 3.456 as "3.46" and 10.0 as "10".
     */
    private DecimalFormat df = new DecimalFormat("0.##");// 格式化小数，最多保留两位

    private ViewPager viewPager;
    /** viewPageAdapter */
    private XfbTraderStandardAdapter mXfbTraderStandardAdapter;
    /** 当前显示页面 */
    private int mCurrentPagePosition;
    /** 当前显示的交易产品 */
    private XfbGetallprdsEntity mCurrentXfbGetallprdsEntity;
    /** 上一次价格，用于判断涨跌变色 */
    private String lastPrice;
    /**
     * Arrow icon beside the live price; setColor switches it between the up and down images.
     */
    private ImageView changeDirectionImage;

    /**
     * Rebuilt by startService on every resume and disconnected on pause, so the quote connection
     * is live only while the screen is in front.
     */
    private UDPService udpService;
    /**
     * Registered with intentFilter in onResume and unregistered in onPause, so price updates stop
     * arriving while the screen is paused.
     */
    private MyBroadcastReceiver myBroadcastReceiver;
    private IntentFilter intentFilter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fast_trader;
    }

    public static void actionActivity(BaseActivity mActivity, String xau, int buySell) {
        Intent intent = new Intent(mActivity, XfbFastTraderActivity.class);
        intent.putExtra("buySell", buySell);
        intent.putExtra("xau", xau);
        XfbUserUtil.checkLogin(mActivity, new LoginActivityJumpParam(intent));
    }

    @Override
    protected void initViews() {
        // Must be set before initViewPager, which opens the pager at this position, so the second
        // specification is shown first.
        mCurrentPagePosition = 1;// 默认显示第二个
        Intent intent = getIntent();
        // Without the extra the direction defaults to BUY, and the radio group below is checked to
        // match.
        tradingDirection = intent.getIntExtra("buySell", BUY);
        xau = intent.getStringExtra("xau");
        initViewPager();
        QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();
        String title = "";
        // The quote map or its entry for xau may be missing; the error is logged and the title
        // stays empty.
        try {
            title = quotesEntity.getQuote().get(xau).getName();
        } catch (Exception e) {
            LogUtil.showError(e);
        }
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(title);
        quotesPriceText = (TextView) findViewById(R.id.quotesPriceText);
        changeDirectionImage = (ImageView) findViewById(R.id.changeDirectionImage);
        maxBuyAmoutText = (TextView) findViewById(R.id.maxBuyAmoutText);
        stopProfitRangeText = (TextView) findViewById(R.id.stopProfitRangeText);
        stopLossRangeText = (TextView) findViewById(R.id.stopLossRangeText);
        handlNumberEditText = (EditText) findViewById(R.id.handlNumberEditText);
        targetProfitText = (TextView) findViewById(R.id.targetProfitText);
        stopLossText = (TextView) findViewById(R.id.stopLossText);
        counterFeeText = (TextView) findViewById(R.id.counterFeeText);
        tradeFeeText = (TextView) findViewById(R.id.tradeFeeText);
        ticketSwitch = (Switch) findViewById(R.id.ticketSwitch);
        // The switch starts off and its label is hidden, so confirm sends usecashcoupon as "false"
        // unless the switch is changed.
        ticketSwitch.setChecked(false);
        findViewById(R.id.userTicketText).setVisibility(View.GONE);
        buySellRadioGroup = (RadioGroup) findViewById(R.id.buySellRadioGroup);
        if (tradingDirection == BUY) {
            buySellRadioGroup.check(R.id.buyRadioButton);
        } else {
            buySellRadioGroup.check(R.id.sellRadioButton);
        }
        Selection.setSelection(handlNumberEditText.getText(), handlNumberEditText.getText().length());
        udpService = new UDPService(self);
        // 初始化控件设置，规格、用户资金
        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // No open orders have been fetched yet, so currentBuyAmount is still 0 here and maxHands
        // starts as the full storage limit until getNotLiquidateOrder answers.
        refreshSpecifications();
        useFunds();
    }

    @Override
    protected void initListener() {
        super.initListener();
        handlNumberEditText.addTextChangedListener(this);
        initSelfClickLinstener(R.id.submitView, R.id.backView, R.id.handlNumberAddView, R.id.handlNumberReduceView, R.id.targetProfitAddView, R.id.targetProfitReduceView,
                R.id.stopLossAddView, R.id.stopLossReduceView);
        buySellRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: the quote connection and receiver are set up first, then open orders are
        // refetched so maxHands reflects positions opened elsewhere.
        startService();
        registerReceiver(myBroadcastReceiver, intentFilter);
        getNotLiquidateOrder();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the UDP link is dropped and the receiver is removed, so no price
        // callbacks touch the views while the screen is hidden.
        super.onPause();
        if (udpService != null) {
            udpService.disConnect();
        }
        unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * Any existing connection is closed before a fresh UDPService replaces it, so repeated resumes
     * do not leave several connections open.
     */
    private void startService() {
        if (udpService != null) {
            udpService.disConnect();
        }
        udpService = null;
        udpService = new UDPService(self);
        udpService.connectionUDP();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageMargin((int) UIUtil.getDimenByWidth(30));
        // Keeping three pages off screen holds neighbouring specification fragments, and the 0.8
        // transformer shrinks the pages beside the centred one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ScaleInTransformer(0.8f));
        // When the product map is not loaded, no adapter is set; refreshSpecifications then fails
        // inside its try and only logs the error.
        if (ApplicationData.getInstance().mXfbGetallprdsEntitys != null) {
            List<XfbGetallprdsEntity> list = ApplicationData.getInstance().mXfbGetallprdsEntitys.get(xau);
            mXfbTraderStandardAdapter = new XfbTraderStandardAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(mXfbTraderStandardAdapter);
            if (ApplicationData.getInstance().mXfbGetallprdsEntitys != null) {
                viewPager.setCurrentItem(mCurrentPagePosition);
            }
            // Touches on the surrounding layout are forwarded to the pager, so a swipe that starts
            // outside the page area still changes the page.
            findViewById(R.id.fragmentLayout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.onTouchEvent(event);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Held lots are recounted for the new product before specifications are refreshed, because
        // maxHands is derived from currentBuyAmount; the cost is recomputed last.
        mCurrentPagePosition = position;
        refreshLiquidate();
        refreshSpecifications();
        useFunds();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        // Steppers pass +1 or -1 to the shared helpers, which clamp the result; submit hands the
        // clicked view to confirm so it can be disabled during the request.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.handlNumberReduceView:
                setHandNumber(handlNumberEditText, -1);
                break;
            case R.id.handlNumberAddView:
                setHandNumber(handlNumberEditText, 1);
                break;
            case R.id.targetProfitReduceView:
                setTargetProfit(targetProfitText, -1);
                break;
            case R.id.targetProfitAddView:
                setTargetProfit(targetProfitText, 1);
                break;
            case R.id.stopLossReduceView:
                setStopLoss(stopLossText, -1);
                break;
            case R.id.stopLossAddView:
                setStopLoss(stopLossText, 1);
                break;
            case R.id.submitView:
                confirm(v);
                break;
            default:
                break;
        }
    }

    /**
     * 获取持仓单，用于刷新当前最大开单手数
     */
    private void getNotLiquidateOrder() {
        // On success the list replaces the shared copy and the limits are recomputed; no failure
        // handler is overridden, so on failure the previous list and maxHands remain.
        XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
        final Map<String, String> map = new HashMap<>();
        map.put("authid", String.valueOf(xfbUserEntity.getAuthId()));
        map.put("authtoken", String.valueOf(xfbUserEntity.getAuthToken()));
        NetWorkUtils.Yun_Transaction_MyList(map, new OnHttpObjectCallBack<List<XfbNotLiquidateOrderEntity>>(self) {
            @Override
            public void onSuccess(List<XfbNotLiquidateOrderEntity> T, int Code) {
                ApplicationData.getInstance().mXfbNotLiquidateOrderEntity = T;
                refreshLiquidate();
                refreshSpecifications();
            }
        });
    }

    /**
     * Sums buyNumber over open orders whose goods id equals the selected product's id; for
     * example, orders of 2 and 3 lots on id 7 give 5. If either shared list is null,
     * currentBuyAmount keeps its previous value.
     */
    private void refreshLiquidate() {
        List<XfbNotLiquidateOrderEntity> xfbNotLiquidateOrderEntities = ApplicationData.getInstance().mXfbNotLiquidateOrderEntity;
        if (ApplicationData.getInstance().mXfbGetallprdsEntitys != null && ApplicationData.getInstance().mXfbNotLiquidateOrderEntity != null) {
            XfbGetallprdsEntity xfbGetallprdsEntity = ApplicationData.getInstance().mXfbGetallprdsEntitys.get(xau).get(mCurrentPagePosition);
            int id = xfbGetallprdsEntity.getId();
            currentBuyAmount = 0;
            for (XfbNotLiquidateOrderEntity item : xfbNotLiquidateOrderEntities) {
                if (item.getTransactionGoodsId() == id) {
                    currentBuyAmount += item.getBuyNumber();
                }
            }
        }
    }

    /**
     * 初始化规格，按照当前选择规格的最大交易手数、最大可持仓手数进行计算初始化数据
     */
    private void refreshSpecifications() {
        try {
            mCurrentXfbGetallprdsEntity = mXfbTraderStandardAdapter.getItemData(mCurrentPagePosition);
            // For example, a storage limit of 10 with 5 lots held gives 5; once holdings reach the
            // limit the result is 0 or negative, and the steppers then clamp to it.
            maxHands = mCurrentXfbGetallprdsEntity.getMaxStorageNumber() - currentBuyAmount;
            maxBuyAmoutText.setText("最大可交易" + maxHands + "手");
            int[] stopDeficitSetArray = mCurrentXfbGetallprdsEntity.getStopDeficitSetArray();
            int[] stopProfitSetArray = mCurrentXfbGetallprdsEntity.getStopProfitSetArray();
            // The first and last preset entries are shown as the range, so presets [0, 10, 20]
            // display as 范围0-20%.
            stopProfitRangeText.setText("范围" + stopProfitSetArray[0] + "-" + stopProfitSetArray[stopProfitSetArray.length - 1] + "%");
            stopLossRangeText.setText("范围" + stopDeficitSetArray[0] + "-" + stopDeficitSetArray[stopDeficitSetArray.length - 1] + "%");
            // The preset indices are clamped against this product's lists and shown again, so the
            // values on screen are the ones confirm sends.
            setTargetProfit(targetProfitText, 0);
            setStopLoss(stopLossText, 0);
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * 设置目标利润
     */
    private void setTargetProfit(TextView view, int orientation) {
        // With orientation 0 the index is only re-clamped and redrawn; refreshSpecifications
        // relies on this after a page change.
        int[] stopProfitSetArray = mCurrentXfbGetallprdsEntity.getStopProfitSetArray();
        targetProfit += orientation;
        // The index is clamped to the product's preset list, so repeated clicks stop at the first
        // or last entry. An entry of 0 is shown as "none" instead of "0%". The index is not reset
        // when the page changes; refreshSpecifications re-clamps it against the new product's list.
        targetProfit = targetProfit < 0 ? 0 : targetProfit;
        targetProfit = targetProfit >= stopProfitSetArray.length ? stopProfitSetArray.length - 1 : targetProfit;
        int number = stopProfitSetArray[targetProfit];
        if (number == 0) {
            view.setText("无");
        } else {
            view.setText(number + "%");
        }
    }

    /**
     * 设置止损
     */
    private void setStopLoss(TextView view, int orientation) {
        // Follows the same clamping and "无" display rules as setTargetProfit, on its own index and
        // the stop-loss preset list.
        int[] stopDeficitSetArray = mCurrentXfbGetallprdsEntity.getStopDeficitSetArray();
        stopLoss += orientation;
        stopLoss = stopLoss < 0 ? 0 : stopLoss;
        stopLoss = stopLoss >= stopDeficitSetArray.length ? stopDeficitSetArray.length - 1 : stopLoss;
        int number = stopDeficitSetArray[stopLoss];
        if (number == 0) {
            view.setText("无");
        } else {
            view.setText(number + "%");
        }
    }

    /**
     * 计算手数加和减
     *
     * @param view
     * @param orientation
     *            加1，减-1
     */
    private void setHandNumber(EditText view, int orientation) {
        try {
            String handNumberStr = view.getText().toString().trim();
            // Empty text counts as 1 before stepping, so pressing add on an empty field gives 2.
            // Reduce never goes below 1, and the result is then capped at maxHands. Non-numeric
            // text is left as it is.
            if ("".equals(handNumberStr) || StringUtil.isNum(handNumberStr)) {
                int handNumber = "".equals(handNumberStr) ? 1 : Integer.parseInt(handNumberStr);
                handNumber = (handNumber + orientation) < 1 ? 1 : handNumber + orientation;
                handNumber = handNumber > maxHands ? maxHands : handNumber;
                // Setting the text fires onTextChanged, which recomputes the cost through
                // useFunds.
                view.setText(String.valueOf(handNumber));
                Selection.setSelection(view.getText(), String.valueOf(handNumber).length());
            }
        } catch (Exception e) {
            // Reached when parsing fails, for example on a digit string too long for an int.
            view.setText("0");
        }
    }

    /**
     * 计算所需资金及手续费
     */
    private void useFunds() {
        // Cost is lots times (price plus fee): 3 lots at price 8 with fee 0.5 show 25.5元, with a
        // fee of 1.5. Empty or non-numeric input leaves the previous figures on screen.
        try {
            String hands = handlNumberEditText.getText().toString();
            if (!TextUtils.isEmpty(hands) && StringUtil.isNum(hands)) {
                int handsNumber = Integer.parseInt(hands);
                float price = Float.parseFloat(mCurrentXfbGetallprdsEntity.getPrice());
                // 手续费
                float fee = Float.parseFloat(mCurrentXfbGetallprdsEntity.getSellCommissionAmount());
                counterFeeText.setText(df.format(handsNumber * price + handsNumber * fee) + "元");
                tradeFeeText.setText("(含手续费" + df.format(handsNumber * fee) + ")");
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // The cap is applied only when the edit starts at index 2 or later and maxHands is not
            // -1; a larger number is replaced by maxHands with the cursor moved to the end.
            // Replacing the text re-enters this callback.
            if (start > 1 && maxHands != -1) {
                int num = Integer.parseInt(s.toString());
                if (num > maxHands) {
                    handlNumberEditText.setText(String.valueOf(maxHands));
                    Editable etext = handlNumberEditText.getText();
                    Selection.setSelection(etext, etext.length());
                }
            }
        } catch (Exception e) {
            // Text that cannot be parsed as an int is replaced by maxHands.
            handlNumberEditText.setText(String.valueOf(maxHands));
            Editable etext = handlNumberEditText.getText();
            Selection.setSelection(etext, etext.length());
        }
        // Runs after every edit, including the replacements above, so the cost always follows the
        // field.
        useFunds();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the field changes here; confirm reads it when building the order.
        if (checkedId == R.id.buyRadioButton) {
            tradingDirection = BUY;
        } else if (checkedId == R.id.sellRadioButton) {
            tradingDirection = SELL;
        }
    }

    /**
     * Reacts only to intents whose type extra is 100, then reads the latest quote for xau from
     * ApplicationData rather than from the intent.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 100:
                        QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();
                        QuotesItemEntity quotesItemEntity = quotesEntity.getQuote().get(xau);
                        if (quotesItemEntity != null && quotesPriceText != null && changeDirectionImage != null) {
                            quotesPriceText.setText(quotesItemEntity.getPrice());
                            // The first tick is coloured against the previous close, and later
                            // ticks against the price last shown; the price is then stored for the
                            // next comparison.
                            if (lastPrice == null) {
                                setColor(quotesItemEntity.getPrice(), quotesItemEntity.getLastclose(), quotesPriceText, changeDirectionImage);
                            } else {
                                setColor(quotesItemEntity.getPrice(), lastPrice, quotesPriceText, changeDirectionImage);
                            }
                            lastPrice = quotesItemEntity.getPrice();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    }

    /**
     * Red with the up icon when value1 is higher, green with the down icon when it is lower; equal
     * prices keep the previous colour and icon. Parse errors propagate to the receiver, which logs
     * them.
     */
    private void setColor(String value1, String value2, TextView view, ImageView imageView) {
        float num1 = Float.parseFloat(value1);
        float num2 = Float.parseFloat(value2);
        if (num1 > num2) {
            view.setTextColor(ContextCompat.getColor(self, R.color.trader_red_color));
            imageView.setImageResource(R.mipmap.trader_change_up);
        } else if (num1 < num2) {
            view.setTextColor(ContextCompat.getColor(self, R.color.trader_green_color));
            imageView.setImageResource(R.mipmap.trader_change_down);
        }
    }

    /**
     * Checks run in order: login, then a numeric lot count, then the count against maxHands. Only
     * after all pass is the request sent, with the button disabled until a callback or the catch
     * re-enables it.
     */
    private void confirm(final View view) {
        try {
            if (!XfbUserUtil.checkLogin()) {
                toast("登录超时，请重新登录");
                return;
            }
            String buyAmoutStr = handlNumberEditText.getText().toString();
            if (TextUtils.isEmpty(buyAmoutStr) || !StringUtil.isNum(buyAmoutStr)) {
                toast("请输入正确的交易手数");
                return;
            }
            int buyAmout = Integer.parseInt(buyAmoutStr);
            if (buyAmout > maxHands) {
                toast("超过最大可交易手数...");
                return;
            }
            String tradeType = "";
            // Direction is sent as "1" for BUY and "2" for SELL.
            if (tradingDirection == BUY) {
                tradeType = "1";
            } else if (tradingDirection == SELL) {
                tradeType = "2";
            }
            if (TextUtils.isEmpty(tradeType) && !StringUtil.isNum(tradeType)) {
                toast("建仓方向出现一些异常");
                return;
            }
            int[] stopDeficitSetArray = mCurrentXfbGetallprdsEntity.getStopDeficitSetArray();
            int[] stopProfitSetArray = mCurrentXfbGetallprdsEntity.getStopProfitSetArray();
            XfbUserEntity xfbUserEntity = ApplicationData.getInstance().mXfbUserEntity;
            final Map<String, String> map = new HashMap<>();
            map.put("authid", String.valueOf(xfbUserEntity.getAuthId()));
            map.put("authtoken", String.valueOf(xfbUserEntity.getAuthToken()));
            map.put("transactiongoodsid", String.valueOf(mCurrentXfbGetallprdsEntity.getId()));
            map.put("buynumber", buyAmoutStr);
            map.put("buytype", tradeType);
            // Values are looked up at the current indices, which the steppers and
            // refreshSpecifications have already clamped, so they match the percentages on screen.
            map.put("stopdeficit", String.valueOf(stopDeficitSetArray[stopLoss]));
            map.put("stopprofit", String.valueOf(stopProfitSetArray[targetProfit]));
            map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());
            map.put("usecashcoupon", String.valueOf(ticketSwitch.isCheck()));
            // Disabling the submit view blocks a second order while this one is in flight; on
            // success the screen closes.
            view.setClickable(false);
            showProgressDialog("正在建仓");
            NetWorkUtils.Yun_Transaction_Buy(map, new OnHttpListener(self) {
                @Override
                public void onSuccess(String Data, int Code) {
                    view.setClickable(true);
                    showPrompt("建仓成功", 1);
                    dismissProgressDialog();
                    finish();
                }

                @Override
                public void onError(Exception e) {
                    view.setClickable(true);
                    showPrompt("建仓失败", -1);
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(String Message, int Code) {
                    view.setClickable(true);
                    showPrompt(Message, -1);
                    dismissProgressDialog();
                }
            });
        } catch (Exception e) {
            dismissProgressDialog();
            view.setClickable(true);
            showPrompt("建仓失败", -1);
        }
    }
}
