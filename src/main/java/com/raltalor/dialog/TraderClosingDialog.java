/*
 * Asks the user to confirm closing one open order, picked by its index in ApplicationData's
 * mJiNotLiquidateOrderListEntity list. show(int) stores the index, captures the order at it and
 * fills the title, direction, lots, profit or loss and live price. refresh() later updates only
 * price and profit or loss, read from the same index. The submit view closes the captured order
 * through Ji_Order_LiQuiDate using the JI access token and the user's mobile; on success it
 * reports to the callback and dismisses. Exceptions while reading the shared data are caught and
 * logged.
 */
package com.raltalor.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.trader.JiNotLiquidateOrderListEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.NetWorkUtils;
import com.raltalor.utils.http.OnHttpListener;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易平仓弹出框
 */
public class TraderClosingDialog extends Dialog {

    /**
     * 类上下文
     */
    private BaseActivity mActivity;

    /**
     * 点击事件回调
     */
    private ClickCallBack mClickCallBack;

    /**
     * 手数
     */
    private TextView amountText;

    /**
     * 盈亏
     */
    private TextView profitOrLossText;

    /**
     * 买涨/买跌
     */
    private TextView tradeTypeText;

    /**
     * Assigned in onCreate; both are written by show(int), and priceText also by refresh().
     */
    private TextView priceText;
    private TextView titleText;

    /**
     * 当前操作position
     */
    private int postion;

    /** The order show(int) filled in; submit closes this one even if the list has changed since. */
    private JiNotLiquidateOrderListEntity.TraderPosition mTraderPosition;

    /**
     * The callback may be null; it is checked before each use.
     */
    public TraderClosingDialog(BaseActivity context, ClickCallBack clickCallBack) {
        super(context, R.style.dialog);

        this.mActivity = context;
        this.mClickCallBack = clickCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.trader_closing_dialog_layout, null);
        AutoUtils.auto(view);
        setContentView(view);

        priceText = (TextView) view.findViewById(R.id.priceText);
        titleText = (TextView) view.findViewById(R.id.titleText);
        tradeTypeText = (TextView) view.findViewById(R.id.tradeTypeText);
        amountText = (TextView) findViewById(R.id.amountText);
        profitOrLossText = (TextView) findViewById(R.id.profitOrLossText);

        findViewById(R.id.submitView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JiNotLiquidateOrderListEntity.TraderPosition traderPosition = mTraderPosition;


                    // Nothing is sent, and no message is shown, when there is no JI user or
                    // show(int) has not captured an order; a missing mWtbUserEntity throws below
                    // and is logged by the catch.
                    if (null != ApplicationData.getInstance().mJiUserEntity && null != traderPosition) {
                        String access_token = ApplicationData.getInstance().mJiUserEntity.getAccess_token();
                        Map<String, String> map = new HashMap<>();
                        map.put("access_token", access_token);
                        map.put("orderId", traderPosition.getId());
                        map.put("mobile", ApplicationData.getInstance().mWtbUserEntity.getMobile());
                        NetWorkUtils.Ji_Order_LiQuiDate(map, new OnHttpListener(mActivity) {
                            @Override
                            public void onSuccess(String Data, int Code) {
                                mActivity.showPrompt("平仓成功", 1);
                                if (null != mClickCallBack) {
                                    mClickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_SUBMIT_TRADER));
                                }
                                dismiss();
                            }

                            @Override
                            public void onFailure(String Message, int Code) {
                                // These overrides do not call super, so they replace the base
                                // listener's own failure and error handling; the dialog stays
                                // open.
                                mActivity.showPrompt(Message, -1);
                            }

                            @Override
                            public void onError(Exception e) {
                                mActivity.showPrompt("平仓失败", -1);
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtil.showError(e);
                }

            }
        });

        refresh();
    }

    public void show(int postion) {
        // super.show() runs first so that, on the first show, onCreate has found the views before
        // they are filled.
        super.show();
        this.postion = postion;
        try {
            JiNotLiquidateOrderListEntity mNotLiquidateOrderEntity = ApplicationData.getInstance().mJiNotLiquidateOrderListEntity;
            if (null != mNotLiquidateOrderEntity) {
                // An index outside the list throws here; the catch logs it, and the fields and
                // views keep what they held before.
                JiNotLiquidateOrderListEntity.TraderPosition traderPosition = mNotLiquidateOrderEntity.getList().get(postion);
                mTraderPosition = traderPosition;
                if(null != traderPosition){
                    // A missing quote for the product leaves the price unchanged; a null quote
                    // holder throws and stops the rest of the filling.
                    QuotesItemEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(traderPosition.getProductNo());
                    if(null != quotesEntity){
                        priceText.setText(quotesEntity.getPrice());
                    }
                    if (null != titleText) {
                        // Product name, pamount and punit are joined without separators.
                        titleText.setText(traderPosition.getProductName()+ traderPosition.getPamount()+ traderPosition.getPunit());
                    }
                    if (null != tradeTypeText) {
                        // Trade type 1 shows 【买涨】 in red; every other value shows 【买跌】 in green.
                        if (traderPosition.getTradeType() == 1) {
                            tradeTypeText.setText("【买涨】");
                            tradeTypeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
                        } else {
                            tradeTypeText.setText("【买跌】");
                            tradeTypeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
                        }
                    }
                    if (null != amountText) {
                        amountText.setText(traderPosition.getAmount() + "手");
                    }
                    if (null != profitOrLossText) {
                        profitOrLossText.setText(traderPosition.getProfitOrLoss() + "元");
                    }
                }
            }


        } catch (Exception e) {
            LogUtil.showError(e);
        }

    }

    /**
     * 刷新数据
     */
    public void refresh() {
        try {
            JiNotLiquidateOrderListEntity mNotLiquidateOrderEntity = ApplicationData.getInstance().mJiNotLiquidateOrderListEntity;
            // The size check stops a shrunk list from throwing: with postion 2 and a list of 2
            // orders, nothing is updated. A null list holder throws and is logged.
            if (mNotLiquidateOrderEntity.getList().size() > postion) {
                JiNotLiquidateOrderListEntity.TraderPosition traderPosition = mNotLiquidateOrderEntity.getList().get(postion);
                // An index that now holds another order than the one shown is skipped.
                if (isShowing() && null != traderPosition && null != mTraderPosition && traderPosition.getId().equals(mTraderPosition.getId())) {
                    // Only price and profit or loss are refreshed here; title, direction and lots
                    // stay as show(int) set them, and nothing changes while the dialog is hidden.
                    QuotesItemEntity quotesEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(traderPosition.getProductNo());
                    if (null != quotesEntity) {
                        if (null != priceText) {
                            priceText.setText(quotesEntity.getPrice());
                        }

                    }
                    if (null != profitOrLossText) {
                        profitOrLossText.setText(traderPosition.getProfitOrLoss() + "元");
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }

    }

}
