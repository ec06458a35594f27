/*
 * Fills one row per open position and passes its two buttons back to the caller. convert shows the
 * direction, product, lots, take-profit and stop-loss percentages, entry price, the profit or loss
 * and its ratio to price times count. Profit is coloured red, loss green and zero neutral. The
 * settings button opens HaTraderSettingDialog with the position's entity and the shared
 * ClickCallBack. The close button sends the row position through the same callback, tagged with
 * TradePositionActivity.EVENTBUS_FLAG_TRADER.
 */
package com.raltalor.adapter.trader;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.activity.trader.TradePositionActivity;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.dialog.HaTraderSettingDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.trader.HaNotLiquidateOrderEntity;
import com.raltalor.listener.ClickCallBack;

import java.text.DecimalFormat;
import java.util.List;

public class HaTraderPositionAdapter extends CommonAdapter<HaNotLiquidateOrderEntity> {

    private DecimalFormat df;
    private DecimalFormat moneyDf;
    private ClickCallBack mClickCallBack;

    public HaTraderPositionAdapter(BaseActivity mActivity, List<HaNotLiquidateOrderEntity> mList, ClickCallBack clickCallBack) {
        super(mActivity, R.layout.adapter_trader_postion, mList);
        mClickCallBack = clickCallBack;
        // "0%" multiplies by 100 and shows a whole percent: 0.2 shows as 20% and 0.034 as 3%.
        df = new DecimalFormat("0%");
        moneyDf = new DecimalFormat("0.##");
    }

    @Override
    protected void convert(ViewHolder holder, HaNotLiquidateOrderEntity item, final int position) {
        TextView tradeTypeView = holder.getView(R.id.tradeTypeView);
        TextView productNameText = holder.getView(R.id.productNameText);
        TextView amountText = holder.getView(R.id.amountText);
        TextView targetProfitText = holder.getView(R.id.targetProfitText);
        TextView stopLossText = holder.getView(R.id.stopLossText);
        TextView buildPositionPriceText = holder.getView(R.id.buildPositionPriceText);
        TextView profitOrLossText = holder.getView(R.id.profitOrLossText);
        TextView timeText = holder.getView(R.id.timeText);
        TextView profitAndLossThanText = holder.getView(R.id.profitAndLossThanText);

        // Cuts at the last colon to drop the seconds, e.g. 09:30:15 becomes 09:30; an addTime with
        // no colon gives -1 and substring throws.
        timeText.setText(item.getAddTime().substring(0, item.getAddTime().lastIndexOf(":")));
        // Direction 2 is shown as buying up; any other value is shown as buying down, each with
        // its own background.
        if (item.getBuyDirection() == 2) {
            tradeTypeView.setText("买涨");
            tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_buy);
        } else {
            tradeTypeView.setText("买跌");
            tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_sell);
        }

        productNameText.setText(item.getProductName() + item.getWeight() + item.getSpec());
        amountText.setText(item.getCount() + "手");
        // A limit of 0 means none is set and shows as --; any other value is a fraction formatted
        // through df.
        if (item.getTopLimit() == 0) {
            targetProfitText.setText("--");
        } else {
            targetProfitText.setText(df.format(item.getTopLimit()));
        }
        if (item.getBottomLimit() == 0) {
            stopLossText.setText("--");
        } else {
            stopLossText.setText(df.format(item.getBottomLimit()));
        }
        buildPositionPriceText.setText(item.getBuyPrice());
        profitOrLossText.setText(moneyDf.format(item.getPlAmount()));
        // The quotient goes through df, so a ratio of 0.06 shows as 6%.
        profitAndLossThanText.setText(df.format(item.getPlAmount() / (item.getPrice() * item.getCount())));
        // Every branch sets both views, so a reused row never keeps an earlier row's colour.
        if (item.getPlAmount() > 0) {
            profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
            profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
        } else if (item.getPlAmount() < 0) {
            profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
            profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
        } else {
            profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
            profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
        }
        holder.getView(R.id.traderSettingView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mList.get(position) at click time, using the position captured when the
                // row was bound.
                HaTraderSettingDialog haTraderSettingDialog = new HaTraderSettingDialog(mActivity, mClickCallBack, mList.get(position));
                haTraderSettingDialog.show();
            }
        });
        holder.getView(R.id.closeOperationView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close action only sends the position, and the callback owner decides what to
                // do with it; with a null callback the tap does nothing.
                if (mClickCallBack != null) {
                    mClickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_TRADER, position));
                }
            }
        });
    }
}
