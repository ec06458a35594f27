/*
 * Screen for opening a position on one quoted product: the caller passes a direction and a product
 * key, and the user picks a specification page, a hand count, stop-profit and stop-loss
 * percentages and an optional ticket. On resume it fetches unliquidated orders, and that callback
 * fills the long and short holdings for the current spec, then derives max hands, fees and ranges
 * from it; swiping pages or switching direction reruns that chain. The hand-count field drives the
 * total-cost text through the TextWatcher callbacks. Between onResume and onPause a UDP service
 * runs and a receiver recolors the live price against the previous tick on quote broadcasts.
 * Submission checks the inputs against the derived limits and posts an order-creation request.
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
import com.raltalor.adapter.trader.TraderStandardAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.trader.JiGetallprdsEntity;
import com.raltalor.entity.trader.JiNotLiquidateOrderEntity;
import com.raltalor.entity.trader.JiSecuritiesEntity;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.service.UDPService;
import com.raltalor.transformer.ScaleInTransformer;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.StringUtil;
import com.raltalor.utils.UIUtil;
import com.raltalor.utils.http.OnHttpListener;
import com.raltalor.utils.http.OnHttpObjectCallBack;
import com.raltalor.utils.user.JiUserUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快速建仓页面
 */
public class FastTraderActivity extends BaseActivity implements Switch.OnCheckListener, TextWatcher, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {

    //买涨
    public static final int BUY = 274;
    //买跌
    public static final int SELL = 581;

    //初始显示第二个item
    private int mCurrentPagetPostion = 1;

    //当前多头持仓手数
    private int currentBuyAmountUp = 0;
    //当前空头持仓手数
    private int currentBuyAmountDown = 0;

    //交易方向，默认买涨
    private int tradingDirection;
    //行情产品标识
    private String xau;

    //最近的报价
    private String lastPrice;

    private ViewPager viewPager;
    private TraderStandardAdapter mTraderStandardAdapter;

    private TextView quotesPriceText;
    private ImageView changeDirectionImage;

    //udp服务
    private UDPService udpService;
    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;

    private RadioGroup buySellRadioGroup;

    //个人可用赢家券
    private TextView userTicketText;
    //使用赢家券开关
    private Switch ticketSwitch;
    //最大建仓手数
    private TextView maxBuyAmoutText;
    private EditText handlNumberEditText;
    private TextView counterFeeText;
    private TextView tradeFeeText;
    private TextView targetProfitText;
    private TextView stopLossText;
    //止损的范围
    private TextView stopLossRangeText;
    //止盈的范围
    private TextView stopProfitRangeText;
    /**
     * Profit percentage stepped by the +/-10 buttons and clamped to 0..maxStopProfit; 0 is
     * displayed as "无" but is still sent as "0" on submit.
     */
    private int targetProfit;
    /**
     * Loss percentage stepped by the +/-10 buttons and clamped to 0..maxStopLoss; 0 is displayed
     * as "无" and sent as "0".
     */
    private int stopLoss;

    /**
     * Id of the spec on the current page, as text; set in refreshSpecifications and read by
     * securities() and confirm(), and null until the first refresh succeeds.
     */
    private String productId;
    /**
     * Upper bounds for the profit and loss steppers, taken from the current spec; while they are
     * still 0 every press clamps the value back to 0.
     */
    private int maxStopProfit;
    private int maxStopLoss;

    //最大可交易手数
    private int maxHands = 0;
    //单位价格
    private float unitPrice = 0;
    //手续费
    private float tradeFee = 0;
    /**
     * Ticket data from securities(); null until that request returns, and onCheck refuses to leave
     * the switch on while it is null.
     */
    private JiSecuritiesEntity mJiSecuritiesEntity;

    /**
     * Holdings from the unliquidated-order request; null until the first response, which makes
     * refreshLiquidate return early.
     */
    private List<JiNotLiquidateOrderEntity.BuyAmount> mBuyAmount;

    /**
     * "0.##" drops trailing zeros and keeps at most two decimals, so 307.5 prints as "307.5" and
     * 300.0 as "300".
     */
    private DecimalFormat df = new DecimalFormat("0.##");

    @Override
    public int getLayoutId() {
        return R.layout.activity_fast_trader;
    }

    /**
     * 通用跳转
     *
     * @param mActivity
     */
    public static void actionActivity(BaseActivity mActivity, String xau, int buySell) {
        // Extras read back in initViews; a missing "buySell" later defaults to BUY.
        Intent intent = new Intent(mActivity, FastTraderActivity.class);
        intent.putExtra("buySell", buySell);
        intent.putExtra("xau", xau);
        // The intent is not started directly but handed to JiUserUtil.jwpCheckLogin wrapped in a
        // LoginActivityJumpParam.
        JiUserUtil.jwpCheckLogin(mActivity, new LoginActivityJumpParam(intent));
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        tradingDirection = intent.getIntExtra("buySell", BUY);
        xau = intent.getStringExtra("xau");
        // The title comes from the shared quotes map keyed by xau; if the entity or entry is
        // missing the exception is logged and the title stays empty.
        QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();
        String title = "";
        try {
            title = quotesEntity.getQuote().get(xau).getName();
        } catch (Exception e) {
            LogUtil.showError(e);
        }

        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(title);

        ticketSwitch = (Switch) findViewById(R.id.ticketSwitch);
        ticketSwitch.setChecked(false);
        userTicketText = (TextView) findViewById(R.id.userTicketText);
        maxBuyAmoutText = (TextView) findViewById(R.id.maxBuyAmoutText);
        handlNumberEditText = (EditText) findViewById(R.id.handlNumberEditText);
        counterFeeText = (TextView) findViewById(R.id.counterFeeText);
        tradeFeeText = (TextView) findViewById(R.id.tradeFeeText);
        targetProfitText = (TextView) findViewById(R.id.targetProfitText);
        stopLossText = (TextView) findViewById(R.id.stopLossText);
        stopLossRangeText = (TextView) findViewById(R.id.stopLossRangeText);
        stopProfitRangeText = (TextView) findViewById(R.id.stopProfitRangeText);
        // xau must already be read from the intent, because the pager builds its pages from the
        // spec list stored under that key.
        initViewPager();
        quotesPriceText = (TextView) findViewById(R.id.quotesPriceText);
        changeDirectionImage = (ImageView) findViewById(R.id.changeDirectionImage);
        buySellRadioGroup = (RadioGroup) findViewById(R.id.buySellRadioGroup);
        // This first instance exists so that onPause always has something to disconnect;
        // startService replaces it on every resume.
        udpService = new UDPService(self);
        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();
        // Pre-selects the radio button matching the direction passed in, so the UI and
        // tradingDirection agree from the start.
        if (tradingDirection == BUY) {
            buySellRadioGroup.check(R.id.buyRadioButton);
        } else {
            buySellRadioGroup.check(R.id.sellRadioButton);
        }
        // Puts the caret after any existing text in the hand-count field.
        Selection.setSelection(handlNumberEditText.getText(), handlNumberEditText.getText().length());
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        // Pages are spaced by a width-scaled margin, up to three neighbours stay alive, and side
        // pages are drawn scaled to 0.8 by the transformer.
        viewPager.setPageMargin((int) UIUtil.getDimenByWidth(30f));
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ScaleInTransformer(0.8f));
        // Without loaded spec data the pager gets no adapter and no touch forwarding, and the
        // refresh methods later fail on the same missing data.
        if (ApplicationData.getInstance().mJiGetallprdsEntity != null) {
            List<JiGetallprdsEntity> list = ApplicationData.getInstance().mJiGetallprdsEntity.get(xau);
            mTraderStandardAdapter = new TraderStandardAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(mTraderStandardAdapter);
            if (ApplicationData.getInstance().mJiGetallprdsEntity != null) {
                // Starts on the second page to match the initial mCurrentPagetPostion of 1, which
                // the refresh methods index by before any page change.
                viewPager.setCurrentItem(mCurrentPagetPostion);
            }
            // Touches on the surrounding fragment layout are passed to the pager, so swiping
            // outside the pager itself still turns pages.
            findViewById(R.id.fragmentLayout).setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return viewPager.onTouchEvent(event);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume refetches holdings, opens a new UDP connection and registers the quote
        // receiver; onPause undoes the last two in pairs.
        getNotLiquidateOrder();
        startService();
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (udpService != null)
            udpService.disConnect();
        // Balances the registration in onResume; each pause must follow a resume for this
        // unregister to find the receiver.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ticketSwitch.setOncheckListener(this);
        // All these buttons are routed to onClick below.
        initSelfClickLinstener(R.id.submitView, R.id.backView,
                R.id.handlNumberAddView, R.id.handlNumberReduceView,
                R.id.targetProfitAddView, R.id.targetProfitReduceView,
                R.id.stopLossAddView, R.id.stopLossReduceView);
        handlNumberEditText.addTextChangedListener(this);
        buySellRadioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 启动udp监听
     */
    private void startService() {
        // Any earlier connection is closed before a new one is created, so at most one instance
        // held here is connected after each resume.
        if (udpService != null) {
            udpService.disConnect();
        }
        udpService = null;
        udpService = new UDPService(self);
        udpService.connectionUDP();
    }

    /**
     * 获取所有未平仓的订单
     */
    private void getNotLiquidateOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());
        // On success the holdings are stored and then both refreshes run in order, so max hands
        // are computed from fresh holdings.
        NetWorkUtils.Ji_Order_GetNotLiquidateOrder(map, new OnHttpObjectCallBack<JiNotLiquidateOrderEntity>(self) {
            @Override
            public void onSuccess(JiNotLiquidateOrderEntity T, int Code) {
                mBuyAmount = T.getBuyamount();
                refreshLiquidate();
                refreshSpecifications();
            }
        });
    }

    /**
     * 更新当前多空持仓手数，获取未平仓订单后或当前产品改变时调用
     */
    private void refreshLiquidate() {
        // Does nothing until both spec data and holdings are present; the counts then keep their
        // previous values.
        if (ApplicationData.getInstance().mJiGetallprdsEntity == null || mBuyAmount == null) {
            return;
        }
        // Spec shown on the current page; its id is matched against the holdings.
        JiGetallprdsEntity entity = ApplicationData.getInstance().mJiGetallprdsEntity.get(xau).get(mCurrentPagetPostion);
        //当前页面的产品id
        int id = entity.getId();

        // Reset first so that a spec with no holdings shows zero in both directions.
        currentBuyAmountUp = 0;
        currentBuyAmountDown = 0;
        int matchCount = 0;
        // Example: holdings [{id 5, type 1, 3}, {id 5, type 2, 2}] with current id 5 give up=3 and
        // down=2, and the loop stops after the second match; a repeated entry of the same type
        // overwrites the earlier amount and still counts toward the two.
        for (JiNotLiquidateOrderEntity.BuyAmount item : mBuyAmount) {
            if (item.getId() == id) {
                //多头
                if (item.getType() == 1) {
                    matchCount++;
                    currentBuyAmountUp = item.getBuyAmount();
                    //空头
                } else if (item.getType() == 2) {
                    matchCount++;
                    currentBuyAmountDown = item.getBuyAmount();
                }
                if (matchCount == 2) {
                    break;
                }
            }
        }

    }


    /**
     * 计算所用资金和手续费
     */
    private void useFunds() {
        try {
            // Empty or non-numeric text leaves both fee texts unchanged.
            String hands = handlNumberEditText.getText().toString();
            if (TextUtils.isEmpty(hands) || !StringUtil.isNum(hands)) {
                return;
            }
            //交易手数
            int handsNumber = Integer.parseInt(hands);
            //总费用(所用资金+手续费)
            counterFeeText.setText(df.format((handsNumber * unitPrice) + (tradeFee * handsNumber)) + "元");
            //交易手续费
            tradeFeeText.setText("(含手续费" + df.format(tradeFee * handsNumber) + ")");
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * 刷新剩余持仓,止盈止损,最大持仓等数据
     */
    private void refreshSpecifications() {
        try {
            // Any failure here, such as missing spec data or an unparsable price, is logged and
            // the previous limits and prices stay in place.
            JiGetallprdsEntity entity = ApplicationData.getInstance().mJiGetallprdsEntity.get(xau).get(mCurrentPagetPostion);
            if (tradingDirection == BUY) {
                //最大手数-当前多头手数
                maxHands = entity.getMaxBuyAmout() - currentBuyAmountUp;
            } else if (tradingDirection == SELL) {
                //最大手数-当前空头手数
                maxHands = entity.getMaxBuyAmout() - currentBuyAmountDown;
            }
            maxStopLoss = entity.getMaxSValue();
            maxStopProfit = entity.getMaxYValue();

            // Must be set before securities() runs, which sends it as "productid".
            productId = entity.getId() + "";
            unitPrice = Float.parseFloat(entity.getUnitPrice());
            tradeFee = Float.parseFloat(entity.getTradeFee());

            //查询使用赢家券所需的基础数据
            securities();

            maxBuyAmoutText.setText("最大可交易" + maxHands + "手");
            stopProfitRangeText.setText("范围0-" + maxStopProfit + "%");
            stopLossRangeText.setText("范围0-" + maxStopLoss + "%");

        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * 查询使用赢家券需要的基本数据
     */
    private void securities() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());
        map.put("type", "1");
        map.put("productid", productId);
        // The response is kept for onCheck and its ticket count is shown next to the switch.
        NetWorkUtils.Ji_Order_FindDetailBeforBuy(map, new OnHttpObjectCallBack<JiSecuritiesEntity>(self) {

            @Override
            public void onSuccess(JiSecuritiesEntity T, int Code) {
                mJiSecuritiesEntity = T;
                userTicketText.setText("(剩余" + T.getTicketAmount() + "张可用)");
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.handlNumberReduceView:
                // Hand count steps by 1 while profit and loss step by 10 percentage points.
                setHandNumber(handlNumberEditText, -1);
                break;
            case R.id.handlNumberAddView:
                setHandNumber(handlNumberEditText, 1);
                break;
            case R.id.targetProfitReduceView:
                setTargetProfit(targetProfitText, -10);
                break;
            case R.id.targetProfitAddView:
                setTargetProfit(targetProfitText, 10);
                break;
            case R.id.stopLossReduceView:
                setStopLoss(stopLossText, -10);
                break;
            case R.id.stopLossAddView:
                setStopLoss(stopLossText, 10);
                break;
            case R.id.submitView:
                confirm(v);
                break;
        }
    }

    /**
     * 当买涨 买跌(卖空)按钮改变的时候回调
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.buyRadioButton) {
            tradingDirection = BUY;
        } else if (checkedId == R.id.sellRadioButton) {
            tradingDirection = SELL;
        }
        // Only maxHands depends on direction, since it subtracts the long or the short holdings;
        // the limits are recomputed and securities() is requested again.
        refreshSpecifications();
    }

    /**
     * 设置手数
     *
     * @param view
     * @param orientation
     */
    private void setHandNumber(EditText view, int orientation) {
        try {
            String handNumberStr = view.getText().toString().trim();
            // Non-numeric text is left alone; empty text counts as 1 before stepping, so "add" on
            // an empty field yields 2 and "reduce" yields 1.
            if ("".equals(handNumberStr) || StringUtil.isNum(handNumberStr)) {
                int handNumber;
                if ("".equals(handNumberStr)) {
                    handNumber = 1;
                } else {
                    handNumber = Integer.parseInt(handNumberStr);
                }
                // Stepping never goes below 1, e.g. "5" with -1 gives 4 and "1" with -1 stays 1.
                if (handNumber + orientation < 1) {
                    handNumber = 1;
                } else {
                    handNumber = handNumber + orientation;
                }
                // The upper clamp runs last, so it wins over the floor of 1: with maxHands 0 the
                // field becomes "0".
                if (handNumber > maxHands) {
                    handNumber = maxHands;
                }
                // Setting the text fires onTextChanged, which recomputes the cost texts.
                view.setText(String.valueOf(handNumber));
                Selection.setSelection(view.getText(), String.valueOf(handNumber).length());
            }
        } catch (Exception e) {
            view.setText("0");
        }
    }

    /**
     * 设置止盈
     *
     * @param view
     * @param orientation
     */
    private void setTargetProfit(TextView view, int orientation) {
        // Example: at 20 with maxStopProfit 25, pressing add gives 30, clamped to 25 and shown as
        // "25%"; at 0 pressing reduce stays 0 and shows "无".
        targetProfit = targetProfit + orientation < 0 ? 0 : targetProfit + orientation;
        targetProfit = targetProfit > maxStopProfit ? maxStopProfit : targetProfit;
        if (targetProfit == 0) {
            view.setText("无");
        } else {
            view.setText(targetProfit + "%");
        }
    }

    /**
     * 设置止损
     *
     * @param view
     * @param orientation
     */
    private void setStopLoss(TextView view, int orientation) {
        // Same clamping as the profit stepper, bounded by maxStopLoss.
        stopLoss = stopLoss + orientation < 0 ? 0 : stopLoss + orientation;
        stopLoss = stopLoss > maxStopLoss ? maxStopLoss : stopLoss;
        if (stopLoss == 0) {
            view.setText("无");
        } else {
            view.setText(stopLoss + "%");
        }
    }

    @Override
    public void onCheck(Switch view, boolean check) {
        // Any of these three conditions turns the switch back off with a message; otherwise the
        // switch stays as the user set it.
        if (mJiSecuritiesEntity == null) {
            view.setChecked(false);
            toast("暂未获取到数据...");
        } else if (mJiSecuritiesEntity.getTicketAmount() == 0) {
            view.setChecked(false);
            toast("暂无可用赢家券");
        } else if (mJiSecuritiesEntity.getCanUseTicket() == 0) {
            view.setChecked(false);
            toast("使用赢家券交易，每次只能建仓1手");
        }
    }

    /**
     * 确定建仓
     *
     * @param view
     */
    private void confirm(final View view) {
        try {
            // Checks run in order and the first failure shows a message and aborts: login, numeric
            // hand count, the maxHands limit, product id, then the one-hand limit when a ticket is
            // used.
            if (!JiUserUtil.jwpCheckLogin()) {
                toast("登录超时，请重新登录");
                return;
            }
            String buyAmoutStr = handlNumberEditText.getText().toString();
            if (TextUtils.isEmpty(buyAmoutStr) || !StringUtil.isNum(buyAmoutStr)) {
                toast("请输入正确的交易手数");
                return;
            }
            int buyAmout = Integer.parseInt(buyAmoutStr);
            // Catches counts typed past the limit that onTextChanged did not clamp.
            if (buyAmout > maxHands) {
                toast("超过最大可交易手数...");
                return;
            }
            if (TextUtils.isEmpty(productId) && !StringUtil.isNum(productId)) {
                toast("交易规格出现一些异常");
                return;
            }
            // With the ticket switch on, only a single hand may be opened.
            if (ticketSwitch.isCheck() && buyAmout > 1) {
                toast("使用赢家券交易，每个产品只能建仓1手");
                return;
            }
            String tradeType = "";
            // Direction is sent as "1" for BUY and "2" for SELL, the same codes the holdings use
            // for long and short.
            if (tradingDirection == BUY) {
                tradeType = "1";
            } else if (tradingDirection == SELL) {
                tradeType = "2";
            }
            if (TextUtils.isEmpty(tradeType) && !StringUtil.isNum(tradeType)) {
                toast("建仓方向出现一些异常");
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("access_token", ApplicationData.getInstance().mJiUserEntity.getAccess_token());
            map.put("productId", productId);
            map.put("tradeType", tradeType);
            map.put("amount", buyAmoutStr);
            map.put("stopLoss", String.valueOf(stopLoss));
            map.put("targetProfit", String.valueOf(targetProfit));
            map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());

            if (ticketSwitch.isCheck()) {
                map.put("useTicket", "1");
            } else {
                map.put("useTicket", "0");
            }

            // The submit view stays unclickable while the request is pending, and every callback
            // re-enables it, so it cannot be submitted twice at once.
            view.setClickable(false);
            showProgressDialog("正在建仓");
            NetWorkUtils.Ji_Order_Create(map, new OnHttpListener(self) {

                @Override
                public void onSuccess(String Data, int Code) {
                    view.setClickable(true);
                    // A successful order closes this screen.
                    showPrompt("建仓成功", 1);
                    dismissProgressDialog();
                    //关闭当前页面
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
            // Any exception while building or sending the request restores the button and reports
            // failure.
            dismissProgressDialog();
            view.setClickable(true);
            showPrompt("建仓失败", -1);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            // Only edits starting at the third character or later are parsed and clamped, e.g.
            // typing "123" with maxHands 50 turns the field into "50"; setting the text fires this
            // watcher again.
            if (start > 1 && maxHands != -1) {
                int num = Integer.parseInt(s.toString());
                if (num > maxHands) {
                    handlNumberEditText.setText(String.valueOf(maxHands));
                    Editable etext = handlNumberEditText.getText();
                    Selection.setSelection(etext, etext.length());
                }
            }
        } catch (Exception e) {
            // Text that fails to parse, such as an empty field or a number too large for int, is
            // replaced with maxHands.
            handlNumberEditText.setText(String.valueOf(maxHands));
            Editable etext = handlNumberEditText.getText();
            Selection.setSelection(etext, etext.length());
        }
        // Runs after every change, so the cost texts follow the field.
        useFunds();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The new page index drives all three refreshes: holdings, then limits and ticket data,
        // then cost.
        mCurrentPagetPostion = position;
        refreshLiquidate();
        refreshSpecifications();
        useFunds();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only type 100 is handled; any other type is ignored.
                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 100:
                        QuotesItemEntity quotesItemEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(xau);
                        if (quotesItemEntity != null && quotesPriceText != null && changeDirectionImage != null) {
                            quotesPriceText.setText(quotesItemEntity.getPrice());
                            // The first tick is compared against the previous close and later
                            // ticks against the tick before them.
                            if (lastPrice == null) {
                                setColor(quotesItemEntity.getPrice(), quotesItemEntity.getLastclose(), quotesPriceText, changeDirectionImage);
                            } else {
                                setColor(quotesItemEntity.getPrice(), lastPrice, quotesPriceText, changeDirectionImage);
                            }
                            // Saved after coloring so the next tick compares against this one.
                            lastPrice = quotesItemEntity.getPrice();
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    }

    /**
     * 设置颜色
     *
     * @param value1
     * @param value2
     * @param view
     * @param imageView
     */
    private void setColor(String value1, String value2, TextView view, ImageView imageView) {
        // Red with the up icon when the first price is higher, green with the down icon when it is
        // lower; equal prices keep the current color and icon. Non-numeric prices throw, and
        // onReceive logs the exception.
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

}
