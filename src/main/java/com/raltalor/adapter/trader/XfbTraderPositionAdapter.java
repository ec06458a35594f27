/*
 * Fills one row per open position: the trimmed open time, lots, take-profit and stop-loss
 * percentages, direction badge, open price, and a live profit and ratio coloured by sign. The live
 * profit uses the current quote, looked up by goods code in the shared ApplicationData singleton.
 * The settings button opens XfbTraderSettingDialog with the matching product entry from that same
 * singleton. If no entry list exists for the goods code, it shows a toast and sends a
 * GETALLPRDSISNULL event through the callback so the host can reload products. The close button
 * sends a TRADER event carrying the row position.
 */
package com.raltalor.adapter.trader;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.dialog.XfbTraderSettingDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.entity.trader.XfbGetallprdsEntity;
import com.raltalor.entity.trader.XfbNotLiquidateOrderEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * @Description 持仓中的适配器
 */
public class XfbTraderPositionAdapter extends CommonAdapter<XfbNotLiquidateOrderEntity> {

    /**
     * Shows at most two decimals and drops trailing zeros, e.g. 12.50 → "12.5" and 3.456 → "3.46".
     */
    private DecimalFormat df = new DecimalFormat("0.##");
    /**
     * Multiplies by 100 and shows no decimals, e.g. 0.034 → "3%".
     */
    private DecimalFormat dfScale = new DecimalFormat("0%");

    /**
     * May be null; both click handlers check it before sending events, but the settings dialog
     * receives it as it is.
     */
    private ClickCallBack mClickCallBack;

    public XfbTraderPositionAdapter(BaseActivity mActivity, ClickCallBack clickCallBack) {
        super(mActivity, R.layout.adapter_trader_postion);
        mClickCallBack = clickCallBack;
    }

    @Override
    protected void convert(ViewHolder vh, final XfbNotLiquidateOrderEntity T, final int position) {

        TextView tradeTypeView = vh.getView(R.id.tradeTypeView);
        TextView productNameText = vh.getView(R.id.productNameText);
        TextView amountText = vh.getView(R.id.amountText);
        TextView targetProfitText = vh.getView(R.id.targetProfitText);
        TextView stopLossText = vh.getView(R.id.stopLossText);

        TextView buildPositionPriceText = vh.getView(R.id.buildPositionPriceText);//建仓价格
        TextView profitOrLossText = vh.getView(R.id.profitOrLossText);//盈亏
        TextView timeText = vh.getView(R.id.timeText);//时间
        TextView profitAndLossThanText = vh.getView(R.id.profitAndLossThanText);//盈亏比
        // Cuts the time at its last colon, so "10:15:30" ends as "10:15"; a time with no colon
        // makes substring throw, and this line is outside the try.
        timeText.setText(T.getCreateTime().substring(0, T.getCreateTime().lastIndexOf(":")));
        productNameText.setText(T.getTransactionGoodsName());
        amountText.setText(T.getBuyNumber() + "手");
        // Zero means no take-profit is set and shows "--"; the stop-loss below follows the same
        // rule.
        if (T.getStopProfit() == 0) {
            targetProfitText.setText("--");
        } else {
            targetProfitText.setText(String.valueOf(T.getStopProfit()) + "%");
        }
        if (T.getStopDeficit() == 0) {
            stopLossText.setText("--");
        } else {
            stopLossText.setText(String.valueOf(T.getStopDeficit()) + "%");
        }

        // Only buyType 1 is shown as buy-up; any other value is shown as buy-down.
        if (T.getBuyType() == 1) {
            tradeTypeView.setText("买涨");
            tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_buy);
        } else {
            tradeTypeView.setText("买跌");
            tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_sell);
        }

        // A quote map that is not loaded, or a missing quote, ends here in the catch. The profit
        // texts and colours are then left as they were.
        try {
            QuotesItemEntity quotesItemEntity = ApplicationData.getInstance().getmQuotesEntity().getQuote().get(T.getTransactionGoodsCode());
            double profitAndLoss = T.getProfitOrLoss(quotesItemEntity);

            profitOrLossText.setText(df.format(profitAndLoss));

            // Ratio = profit / (goods price × lots), e.g. 30 / (100 × 2) = 0.15 → "15%"; a zero
            // price or lot count gives Infinity or NaN in double math rather than an exception.
            double profitAndLossScale = profitAndLoss / (T.getTransactionGoodsPrice() * T.getBuyNumber());
            profitAndLossThanText.setText(dfScale.format(profitAndLossScale));

            // Red marks a gain, green a loss, and the neutral colour exactly zero.
            if (profitAndLoss > 0) {
                profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
                profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
            } else if (profitAndLoss < 0) {
                profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
                profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
            } else {

                profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
                profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }


        // Set outside the try, so the open price appears even when the quote lookup fails.
        buildPositionPriceText.setText(T.getBuyPrice());

        // Opens the dialog with the first product entry whose id equals the position's goods id.
        // If an entry list exists but no id matches, nothing happens: no dialog, no toast, no
        // event.
        vh.getView(R.id.traderSettingView).setOnClickListener(v -> {
            boolean isRefresh = false;

            Map<String, List<XfbGetallprdsEntity>> mXfbGetallprdsEntitys = ApplicationData.getInstance().mXfbGetallprdsEntitys;
            if (mXfbGetallprdsEntitys != null && !mXfbGetallprdsEntitys.isEmpty()) {
                if (mXfbGetallprdsEntitys.get(T.getTransactionGoodsCode()) != null && mXfbGetallprdsEntitys.get(T.getTransactionGoodsCode()).size() > 0) {
                    for (XfbGetallprdsEntity entity : mXfbGetallprdsEntitys.get(T.getTransactionGoodsCode())) {
                        if (entity.getId() == T.getTransactionGoodsId()) {
                            new XfbTraderSettingDialog(mActivity, mClickCallBack, T, entity).show();
                            break;
                        }
                    }
                } else {
                    isRefresh = true;
                }
            } else {
                isRefresh = true;
            }

            // True only when the product map is null or empty, or has no non-empty list for this
            // goods code.
            if (isRefresh) {
                mActivity.toast("暂未获取到数据，请稍后...");
                if (mClickCallBack != null)
                    mClickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_GETALLPRDSISNULL));
            }
        });


        // Sends the position index as it was when this row was bound.
        vh.getView(R.id.closeOperationView).setOnClickListener(v -> {
            if (mClickCallBack != null)
                mClickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_TRADER, position));
        });


    }


}
