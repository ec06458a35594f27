/*
 * Screen for opening a buy or sell position on one quoted product, whose key arrives in the "xau"
 * extra along with the direction. The product's specifications come from the shared
 * ApplicationData map and are shown in a ViewPager. The selected page sets
 * mCurrentHaGetallprdsEntity, which supplies the hand limit, the take-profit and stop-loss caps,
 * the coupon id and the price and fee used for the cost line. On every resume the screen
 * reconnects a UDPService, registers for quote broadcasts and requests coupon counts, and it
 * undoes the first two on pause. Submit checks the entered hands and direction, then posts the
 * order with the percentages converted to fractions.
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
import com.raltalor.adapter.trader.HaTraderStandardAdapter;
import com.raltalor.application.ApplicationData;
import com.raltalor.application.Contants;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.LoginActivityJumpParam;
import com.raltalor.entity.trader.HaGetallprdsEntity;
import com.raltalor.entity.trader.HaSecuritiesNumEntity;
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
import com.raltalor.utils.user.HaUserUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 委托下单
 */
public class HaFastTraderActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, TextWatcher, Switch.OnCheckListener {

    /**
     * Direction codes carried in the "buySell" extra and held in tradingDirection; they are only
     * compared for equality, and confirm maps BUY to request type "2" and SELL to "1".
     */
    public static final int BUY = 274;
    public static final int SELL = 581;

    private RadioGroup buySellRadioGroup;
    private ImageView changeDirectionImage;
    private TextView quotesPriceText;
    private EditText handlNumberEditText;
    private TextView maxBuyAmoutText;
    private TextView stopProfitRangeText;
    private TextView stopLossRangeText;
    private TextView targetProfitText;
    private TextView stopLossText;
    private TextView counterFeeText;
    private TextView tradeFeeText;
    private ViewPager viewPager;
    private HaTraderStandardAdapter mHaTraderStandardAdapter;
    private int mCurrentPagePosition;

    private Switch ticketSwitch;
    private TextView userTicketText;
    private HaGetallprdsEntity mCurrentHaGetallprdsEntity;//当前规格的实体

    /**
     * Prints at most two decimals and drops trailing zeros, e.g. 216.0 becomes "216" and 12.345
     * becomes "12.35" under the default half-even rounding.
     */
    private DecimalFormat df = new DecimalFormat("0.##");

    private UDPService udpService;
    /**
     * Key into both the quote map and the specification map, so every lookup on this screen is for
     * this one product.
     */
    private String xau;

    private IntentFilter intentFilter;
    private MyBroadcastReceiver myBroadcastReceiver;

    private int tradingDirection;//交易方向
    /**
     * Whole percentage points, where 0 is shown as "无"; confirm sends the value divided by 100, so
     * 20 goes out as "0.2".
     */
    private int targetProfit;
    private int stopLoss;

    /**
     * Coupon counts from the server; null until the first reply arrives, which onCheck treats as
     * "no data yet" and answers by fetching again.
     */
    private List<HaSecuritiesNumEntity> mHaSecuritiesNumEntitys;

    /**
     * Previous quote price, used as the baseline for the up or down colour; null until the first
     * quote broadcast arrives.
     */
    private String lastPrice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fast_trader;
    }

    /**
     * The intent is not started here but handed, wrapped in a LoginActivityJumpParam, to
     * HaUserUtil.checkLogin together with the calling activity.
     */
    public static void actionActivity(BaseActivity mActivity, String xau, int buySell) {
        Intent intent = new Intent(mActivity, HaFastTraderActivity.class);
        intent.putExtra("buySell", buySell);
        intent.putExtra("xau", xau);
        HaUserUtil.checkLogin(mActivity, new LoginActivityJumpParam(intent));
    }

    @Override
    protected void initViews() {
        // Page index 1, the second specification, is both the page initViewPager shows first and
        // the one refreshSpecifications reads at the end of initViews.
        mCurrentPagePosition = 1;

        Intent intent = getIntent();
        // A missing extra falls back to BUY.
        tradingDirection = intent.getIntExtra("buySell", BUY);//购买方向
        xau = intent.getStringExtra("xau");
        QuotesEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity();

        String title = "";
        // A missing quote entity or product key throws here; the error is logged and the title
        // stays empty.
        try {
            title = quotesEntity.getQuote().get(xau).getName();//获取标题
        } catch (Exception e) {
            LogUtil.showError(e);
        }
        TextView titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(title);

        quotesPriceText = (TextView) findViewById(R.id.quotesPriceText);
        changeDirectionImage = (ImageView) findViewById(R.id.changeDirectionImage);
        buySellRadioGroup = (RadioGroup) findViewById(R.id.buySellRadioGroup);
        handlNumberEditText = (EditText) findViewById(R.id.handlNumberEditText);
        maxBuyAmoutText = (TextView) findViewById(R.id.maxBuyAmoutText);
        stopProfitRangeText = (TextView) findViewById(R.id.stopProfitRangeText);
        stopLossRangeText = (TextView) findViewById(R.id.stopLossRangeText);
        targetProfitText = (TextView) findViewById(R.id.targetProfitText);
        stopLossText = (TextView) findViewById(R.id.stopLossText);
        counterFeeText = (TextView) findViewById(R.id.counterFeeText);
        tradeFeeText = (TextView) findViewById(R.id.tradeFeeText);
        ticketSwitch = (Switch) findViewById(R.id.ticketSwitch);
        // Starts unchecked, so an order goes out with isjuan "0" unless the user turns the switch
        // on and onCheck finds a usable coupon.
        ticketSwitch.setChecked(false);
        userTicketText = (TextView) findViewById(R.id.userTicketText);
        TextView hintTicketText = (TextView) findViewById(R.id.ticketHint);
        hintTicketText.setText("使用现金券");

        // Any value other than BUY, SELL included, checks the sell button.
        if (tradingDirection == BUY) {
            buySellRadioGroup.check(R.id.buyRadioButton);
        } else {
            buySellRadioGroup.check(R.id.sellRadioButton);
        }
        // Puts the cursor after any preset text in the hands field.
        Selection.setSelection(handlNumberEditText.getText(), handlNumberEditText.getText().length());

        initViewPager();
        udpService = new UDPService(self);

        intentFilter = new IntentFilter(Contants.UDP_QUOTES_BORADCAST);
        myBroadcastReceiver = new MyBroadcastReceiver();

        // Runs before any coupon reply has arrived, so at this point the coupon line reads zero
        // remaining until securities delivers a list.
        refreshSpecifications();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coupon counts are fetched again on every resume, and the reply refreshes the coupon
        // line.
        securities();//获取劵
        startService();
        // Registered here and unregistered in onPause, so quote updates reach the screen only
        // while it is in the foreground.
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (udpService != null) {
            udpService.disConnect();
        }
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void initListener() {
        super.initListener();
        //购买方向
        buySellRadioGroup.setOnCheckedChangeListener(this);
        ticketSwitch.setOncheckListener(this);
        handlNumberEditText.addTextChangedListener(this);

        // These ids are the ones onClick switches on.
        initSelfClickLinstener(R.id.submitView, R.id.backView,
                               R.id.handlNumberAddView,
                               R.id.handlNumberReduceView,
                               R.id.targetProfitAddView,
                               R.id.targetProfitReduceView,
                               R.id.stopLossAddView,
                               R.id.stopLossReduceView);
    }

    /**
     * Disconnects any previous instance before making a new one, so repeated resumes leave only
     * one UDP connection open.
     */
    private void startService() {
        if (udpService != null) {
            udpService.disConnect();
        }
        udpService = null;
        udpService = new UDPService(self);
        udpService.connectionUDP();
    }

    /** 设置拖动合约 */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        // The page gap is derived from the screen width. Up to three pages are kept on each side
        // of the current page, and the transformer scales side pages by 0.8.
        viewPager.setPageMargin((int) UIUtil.getDimenByWidth(30));
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new ScaleInTransformer(0.8f));
        // Without a loaded specification map no adapter is set and mCurrentHaGetallprdsEntity
        // stays null; refreshSpecifications then throws, and the error is caught and logged there.
        if (ApplicationData.getInstance().mHaGetallprdsEntity != null) {
            List<HaGetallprdsEntity> list = ApplicationData.getInstance().mHaGetallprdsEntity.get(xau);
            mHaTraderStandardAdapter = new HaTraderStandardAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(mHaTraderStandardAdapter);
            if (ApplicationData.getInstance().mHaGetallprdsEntity != null) {
                viewPager.setCurrentItem(mCurrentPagePosition);
            }
            //将外层布局的触摸事件转交给viewPager
            findViewById(R.id.fragmentLayout).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Swipes anywhere on the surrounding layout are passed to the pager, so the
                    // narrow centred pages are not the only draggable area.
                    return viewPager.onTouchEvent(event);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.backView://返回
                finish();
                break;
            case R.id.handlNumberReduceView://减按钮
                // Hands change by 1 per press. Take-profit and stop-loss change by 10 points,
                // apart from the HGNI steps set in those methods.
                setHandNumber(handlNumberEditText, -1);
                break;
            case R.id.handlNumberAddView://加按钮
                setHandNumber(handlNumberEditText, 1);
                break;
            case R.id.targetProfitReduceView://止盈
                setTargetProfit(targetProfitText, -10);
                break;
            case R.id.targetProfitAddView://止盈
                setTargetProfit(targetProfitText, 10);
                break;
            case R.id.stopLossReduceView://止损
                setStopLoss(stopLossText, -10);
                break;
            case R.id.stopLossAddView://止损
                setStopLoss(stopLossText, 10);
                break;
            case R.id.submitView://确定
                confirm(v);
                break;
        }
    }

    /**
     *  计算充值 手续费
     */
    private void useFunds() {
        // Cost is hands × (price + fee). With 2 hands, price "100" and fee "8" the total reads
        // "216元" and the fee part "(含手续费16)". Empty or non-numeric hands leave both texts
        // unchanged. A null specification or an unparsable price or fee is caught and logged.
        try {
            String hands = handlNumberEditText.getText().toString();
            if (!TextUtils.isEmpty(hands) && StringUtil.isNum(hands)) {
                int handsNumber = Integer.parseInt(hands);
                float price = Float.parseFloat(mCurrentHaGetallprdsEntity.getPrice());
                float fee = Float.parseFloat(mCurrentHaGetallprdsEntity.getFee());
                counterFeeText.setText(df.format((handsNumber * price) + (handsNumber * fee)) + "元");
                tradeFeeText.setText("(含手续费" + df.format(handsNumber * fee) + ")");
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * 调整止盈比例，HGNI 使用不同的步长，结果限制在0到最大止盈之间
     */
    private void setTargetProfit(TextView view, int orientation) {
        // For HGNI a step of 10 becomes 16 when leaving 0 upward or when stepping down from 16,
        // and 8 otherwise, so the values run 0, 16, 24, 32 and stepping down from 16 goes straight
        // back to 0.
        if ("HGNI".equals(xau)) {
            if ((this.targetProfit == 0 && orientation > 0) || (this.targetProfit == 16 && orientation <= 0)) {
                orientation = (int) (orientation * 1.6);
            } else {
                orientation = (int) (orientation * 0.8);
            }
        }
        // The result is clamped to between 0 and the specification's maximum. With an HGNI maximum
        // of 30, for example, 24 + 8 is capped at 30, and stepping down then gives 22, 14, 6 and
        // finally 0, because -2 is clamped to 0.
        this.targetProfit = (this.targetProfit + orientation) < 0 ? 0 : (this.targetProfit + orientation);
        this.targetProfit = this.targetProfit > mCurrentHaGetallprdsEntity.getMaxYValue() ? mCurrentHaGetallprdsEntity.getMaxYValue() :
                this.targetProfit;
        if(this.targetProfit==0){
            view.setText("无");
        }else{
            view.setText(this.targetProfit + "%");
        }
    }

    /**
     * Works like setTargetProfit, but on stopLoss with getMaxSValue as the cap; for HGNI, stepping
     * up from 0 gives 16 and stepping down from 16 gives 0.
     */
    private void setStopLoss(TextView view, int orientation) {
        if ("HGNI".equals(xau)) {
            if ((this.stopLoss == 0 && orientation > 0) || (this.stopLoss == 16 && orientation <= 0)) {
                orientation = (int) (orientation * 1.6);
            } else {
                orientation = (int) (orientation * 0.8);
            }
        }
        this.stopLoss = (this.stopLoss + orientation) < 0 ? 0 : (this.stopLoss + orientation);
        this.stopLoss = this.stopLoss > mCurrentHaGetallprdsEntity.getMaxSValue() ? mCurrentHaGetallprdsEntity.getMaxSValue() :
                this.stopLoss;
        if(this.stopLoss==0){
            view.setText("无");
        }else{
            view.setText(this.stopLoss + "%");
        }
    }

    /**
     * 设置购买手数
     */
    private void setHandNumber(EditText view, int orientation) {
        try {
            String handNumberStr = view.getText().toString().trim();
            // Text that is neither empty nor numeric is left as it is and nothing changes.
            if ("".equals(handNumberStr) || StringUtil.isNum(handNumberStr)) {
                // Empty text counts as 1, so the add button gives 2. The reduce button gives 0,
                // which the floor raises to 1.
                int handNumber = "".equals(handNumberStr) ? 1 : Integer.parseInt(handNumberStr);
                handNumber = (handNumber + orientation) < 1 ? 1 : (handNumber + orientation);
                // Clamped to between 1 and the specification's maximum hands. Setting the text
                // fires onTextChanged, which recalculates the cost.
                handNumber = handNumber > mCurrentHaGetallprdsEntity.getMaxBuyAmout() ?
                             mCurrentHaGetallprdsEntity.getMaxBuyAmout() : handNumber;//超过最大购买手数取最大手数
                view.setText(String.valueOf(handNumber));
                Selection.setSelection(view.getText(), String.valueOf(handNumber).length());
            }
        } catch (Exception e) {
            // Reached when the number cannot be parsed as an int or no specification is loaded.
            view.setText("0");
        }
    }

    /**
     * 刷新当前规格属性
     */
    private void refreshSpecifications() {
        try {
            // Reads the specification for the current page and fills in its three limit labels.
            mCurrentHaGetallprdsEntity = mHaTraderStandardAdapter.getItemData(mCurrentPagePosition);
            maxBuyAmoutText.setText("最大可交易" + mCurrentHaGetallprdsEntity.getMaxBuyAmout() + "手");
            stopProfitRangeText.setText("范围0-" + mCurrentHaGetallprdsEntity.getMaxYValue() + "%");
            stopLossRangeText.setText("范围0-" + mCurrentHaGetallprdsEntity.getMaxSValue() + "%");

            boolean isZero = true;
            if (mHaSecuritiesNumEntitys != null) {
                for (HaSecuritiesNumEntity coupon : mHaSecuritiesNumEntitys) {
                    // The first coupon whose id matches the specification's coupon id sets the
                    // remaining count. With no list or no match, the line shows zero.
                    if (coupon.getCouponId().equals(mCurrentHaGetallprdsEntity.getCouponId())) {
                        userTicketText.setText("(剩余" + coupon.getNum() + "张可用)");
                        isZero = false;
                        break;
                    }
                }
            }

            if (isZero) {
                userTicketText.setText("(剩余0张可用)");
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * Handles the UDP quote broadcast; only type 100 is acted on, and a missing "type" extra reads
     * as 0 and is ignored.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int  type = intent.getIntExtra("type",0);
                QuotesItemEntity quotesItemEntity;
                switch (type) {
                    // 每个合约行情建立广播 本界面只针对当前主合约进行报价处理
                    case 100:
                        // The price is read from the shared quote entity rather than from the
                        // intent, so this code relies on the quote for xau already being stored
                        // there when the broadcast arrives.
                        quotesItemEntity =  ApplicationData.getInstance().getmQuotesEntity().getQuote().get(xau);
                        if(quotesItemEntity!=null&&quotesPriceText!=null&&changeDirectionImage!=null){
                            quotesPriceText.setText(quotesItemEntity.getPrice());
                            // The first quote is coloured against the previous close, and each
                            // later quote against the one before it.
                            if(lastPrice==null){
                                setColor(quotesItemEntity.getPrice(),quotesItemEntity.getLastclose()
                                        ,quotesPriceText,changeDirectionImage);
                            }else{
                                setColor(quotesItemEntity.getPrice(),lastPrice,quotesPriceText,changeDirectionImage);
                            }
                            // Saved only after the comparison, so the next broadcast compares with
                            // this price.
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
     * 获取券
     */
    private void securities() {
        Map<String, String> map = new HashMap<>();
        // Uses the token held in the shared user entity; the reply replaces the stored list and
        // refreshes the coupon line for the current page.
        map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
        NetWorkUtils.Ha_User_CouponsCount(map, new OnHttpObjectCallBack<List<HaSecuritiesNumEntity>>(self) {
            @Override
            public void onSuccess(List<HaSecuritiesNumEntity> T, int Code) {
                mHaSecuritiesNumEntitys = T;
                refreshSpecifications();
            }
        });
    }

    /**
     * 确定按钮提交
     */
    private void confirm(final View view) {
        try {
            // The login check runs before any input validation, so an expired session gets the
            // timeout toast whatever the form holds.
            if (!HaUserUtil.checkLogin()) {
                toast("登录超时，请重新登录");
            } else {
                String buyAmoutStr = handlNumberEditText.getText().toString();
                // Empty, non-numeric and fewer than one hand are rejected. A decimal passes
                // isNum, and parseInt's exception lands in the outer catch, which reports "建仓失败".
                if (TextUtils.isEmpty(buyAmoutStr) || !StringUtil.isNum(buyAmoutStr) || Integer.parseInt(buyAmoutStr) < 1) {
                    toast("请输入正确的交易手数");
                } else {
                    int buyAmout = Integer.parseInt(buyAmoutStr);
                    // onTextChanged only caps entries of three or more characters, so a one-digit
                    // entry such as "5" against a maximum of 3 is rejected here instead.
                    if (buyAmout > mCurrentHaGetallprdsEntity.getMaxBuyAmout()) {
                        toast("超过最大可交易手数...");
                    } else {
                        String tradeType = "";
                        if (tradingDirection == BUY) {
                            tradeType = "2";//选中的是买 那么为 2涨
                        } else if (tradingDirection == SELL) {
                            tradeType = "1";//选中的是卖 那么为 1跌
                        }

                        if(TextUtils.isEmpty(tradeType) && !StringUtil.isNum(tradeType)){
                            toast("建仓方向出现一些异常");
                        }else{

                            Map<String, String> map = new HashMap<>();
                            map.put("access_token", ApplicationData.getInstance().mHaUserEntity.getToken());
                            map.put("productid", mCurrentHaGetallprdsEntity.getProductId());
                            map.put("type", tradeType);
                            // Sends the hands text exactly as entered, once the checks above have
                            // passed.
                            map.put("sl", buyAmoutStr);
                            // A stopLoss of 0 is sent as "0.0", and 20 as "0.2".
                            map.put("bottomlimit", String.valueOf(stopLoss / 100f));
                            map.put("toplimit", String.valueOf(this.targetProfit / 100f));
                            map.put("contract", mCurrentHaGetallprdsEntity.getContract());
                            // The mobile number comes from mWtbUserEntity, while the token comes
                            // from mHaUserEntity.
                            map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());
                            if (ticketSwitch.isCheck()) {
                                map.put("isjuan", "1");
                            } else {
                                map.put("isjuan", "0");
                            }
                            // The submit view stays disabled until one of the three callbacks
                            // below, or the outer catch, turns it back on, which blocks a second
                            // submission while a request is pending.
                            view.setClickable(false);
                            showProgressDialog("正在建仓");
                            NetWorkUtils.Ha_Trade_CreateOrder(map, new OnHttpListener(self) {
                                @Override
                                public void onSuccess(String Data, int Code) {
                                    view.setClickable(true);
                                    showPrompt("建仓成功", 1);
                                    dismissProgressDialog();
                                    // The screen closes only after a successful order; error and
                                    // failure leave it open so the user can try again.
                                    finish(); // 建仓成功关闭当前界面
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
                        }
                    }
                }
            }
        } catch (Exception e) {
            dismissProgressDialog();
            view.setClickable(true);
            showPrompt("建仓失败", -1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the page index, then reloads that specification's limits and coupon count and
        // recalculates the cost at its price and fee.
        mCurrentPagePosition = position;
        refreshSpecifications();
        useFunds();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 切换买卖方向
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than these two leave the direction unchanged.
        if (checkedId == R.id.buyRadioButton) {
            tradingDirection = BUY;//选中的是买
        } else if (checkedId == R.id.sellRadioButton) {
            tradingDirection = SELL;//选中的是卖
        }
    }

    /**
     * 选中 判断是否有可用券
     */
    @Override
    public void onCheck(Switch switchView, boolean isChecked) {
        // Runs on every toggle, turning off as well. It returns early, keeping the switch state,
        // only when a coupon with this specification's id has a count above zero; in every other
        // case the switch is forced off with a toast.
        try {
            if (mHaSecuritiesNumEntitys != null) {
                String couponId = mCurrentHaGetallprdsEntity.getCouponId();
                for (HaSecuritiesNumEntity coupon : mHaSecuritiesNumEntitys) {
                    if (couponId.equals(coupon.getCouponId()) && coupon.getNum() > 0) {
                        return;
                    }
                }
                switchView.setChecked(false);
                toast("暂无可用赢家券");
            } else {
                // With no coupon data yet, the switch is forced off and a fetch is started, so a
                // later toggle can succeed once the list arrives.
                switchView.setChecked(false);
                toast("暂未获取到数据...");
                securities();
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    /**
     * Red with the up icon when the price rose and green with the down icon when it fell; an equal
     * price keeps the current colour and icon. A price that cannot be parsed throws to the
     * receiver's catch.
     */
    private void setColor(String thisPrice,String value,TextView view,ImageView imageView){
        float thisPriceFloat = Float.parseFloat(thisPrice);
        float lastPriceFloat = Float.parseFloat(value);
        if(thisPriceFloat>lastPriceFloat){
            view.setTextColor(ContextCompat.getColor(self,R.color.trader_red_color));
            imageView.setImageResource(R.mipmap.trader_change_up);
        }else if(thisPriceFloat<lastPriceFloat){
            view.setTextColor(ContextCompat.getColor(self,R.color.trader_green_color));
            imageView.setImageResource(R.mipmap.trader_change_down);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //每当输入框的值发生变化   进行一次计算
        int maxHands = mCurrentHaGetallprdsEntity == null ? -1 : mCurrentHaGetallprdsEntity.getMaxBuyAmout();
        // Only caps the value once the edit starts past index 1, so one- and two-digit entries are
        // not checked here. A maximum of -1, also taken while no product is loaded, disables the
        // cap. Replacing the text from inside this callback fires onTextChanged again, and that
        // second pass no longer exceeds the cap, so it stops there.
        if (start > 1 && maxHands != -1) {
            try {
                // Text that does not parse as an int, such as a number past the int range, is also
                // replaced with the maximum in the catch below.
                int num = Integer.parseInt(s.toString());
                if (num > maxHands) {
                    handlNumberEditText.setText(String.valueOf(maxHands));
                    Editable etext = handlNumberEditText.getText();
                    Selection.setSelection(etext, etext.length());
                }
            } catch (Exception e) {
                handlNumberEditText.setText(String.valueOf(maxHands));
                Editable etext = handlNumberEditText.getText();
                Selection.setSelection(etext, etext.length());
            }
        }
        // Runs on every edit, including the nested call caused by the replacement above, so the
        // cost always matches the shown hands.
        useFunds();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
