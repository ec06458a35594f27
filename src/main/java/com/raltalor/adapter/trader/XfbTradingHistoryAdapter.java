/*
 * Fills one row per closed trade: direction badge, name, lots, open and close prices, fee, profit
 * coloured by sign, and a shortened close time. All binding runs inside one try. A failure
 * part-way, such as unparsable profit text or a missing time, is logged, and the fields after that
 * point are left as they were.
 */
package com.raltalor.adapter.trader;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.trader.XfbTradingHistoryEntity;
import com.raltalor.utils.LogUtil;

import java.util.List;

public class XfbTradingHistoryAdapter extends CommonAdapter<XfbTradingHistoryEntity.Rows> {


    public XfbTradingHistoryAdapter(BaseActivity mActivity, List<XfbTradingHistoryEntity.Rows> mList) {
        super(mActivity, R.layout.trader_history_item_layout, mList);
    }

    @Override
    protected void convert(ViewHolder vh, XfbTradingHistoryEntity.Rows T, int position) {
        try {
            TextView tradeTypeView = vh.getView(R.id.tradeTypeView);
            TextView productNameText = vh.getView(R.id.productNameText);
            TextView amountText = vh.getView(R.id.amountText);
            TextView buildPositionPriceText = vh.getView(R.id.buildPositionPriceText);//建仓价格
            TextView liquidataPositionPriceText = vh.getView(R.id.liquidataPositionPriceText);//平仓价格
            TextView tradeFeeText = vh.getView(R.id.tradeFeeText);//服务费
            TextView liquidateIncomeText = vh.getView(R.id.liquidateIncomeText);//平仓盈亏
            TextView liquidataPositionTimeText = vh.getView(R.id.liquidataPositionTimeText);//平仓时间


            if (T.getBuyType() == 1) {
                tradeTypeView.setText("买涨");
                tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_buy);
            } else {
                tradeTypeView.setText("买跌");
                tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_sell);
            }

            productNameText.setText(T.getTransactionGoodsName());//品种名称
            amountText.setText(T.getBuyNumber());//手数

            buildPositionPriceText.setText(T.getBuyPrice());//建仓价
            liquidataPositionPriceText.setText(T.getSellPrice());//平仓价格
            String fee = T.getSellCommissionAmount();
            // TextUtils.isEmpty already treats null as empty, so a null or "" fee is shown as "0".
            if (fee == null || TextUtils.isEmpty(fee)) {
                fee = "0";
            }
            tradeFeeText.setText(fee);//服务费

            liquidateIncomeText.setText(T.getProfitAmount());//盈亏
            //float类型
            float plamount = Float.parseFloat(T.getProfitAmount());

            // Same colour rule as the open positions: red above zero, green below, neutral at
            // zero.
            if (plamount > 0) {
                liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
            } else if (plamount < 0) {
                liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
            } else {
                liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
            }

            String date = T.getSellTime();
            // Keeps the text after the first '-' up to the last ':' and turns 'T' into two spaces,
            // so a "YYYY-MM-DDThh:mm:ss" value becomes "MM-DD  hh:mm".
            liquidataPositionTimeText.setText("平仓时间:  " + date.substring(date.indexOf("-") + 1, date.lastIndexOf(":")).replace("T", "  "));
        } catch (Exception e) {
            LogUtil.showError(e);
        }


    }

}
