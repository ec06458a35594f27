/*
 * Binds closed trades on the domestic market into the same row layout as the other history list,
 * reading the trade type, prices, fee, profit and close time from each item. Prices and profit go
 * through a two-decimal format, and the close time goes through a month-day-minute date format.
 * Errors while binding a row are caught and logged.
 */
package com.raltalor.adapter.trader;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.trader.JiTradingHistoryEntity;
import com.raltalor.utils.LogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 国内历史成交列表适配器
 */
public class TradingHistoryAdapter extends CommonAdapter<JiTradingHistoryEntity.TradingHistoryItem> {

	private SimpleDateFormat sdf;
	/**
	 * Prints at most two decimals with no trailing zeros, e.g. 1.256 as "1.26" and 2.0 as "2".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.##");

	public TradingHistoryAdapter(BaseActivity mActivity, List<JiTradingHistoryEntity.TradingHistoryItem> mList) {
		super(mActivity, R.layout.trader_history_item_layout, mList);
		// Formats the close time as month-day and hour:minute, leaving out year and seconds.
		sdf = new SimpleDateFormat("MM-dd HH:mm");
	}

	@Override
	protected void convert(ViewHolder vh, JiTradingHistoryEntity.TradingHistoryItem item, int position) {
		try {
			TextView tradeTypeView               = vh.getView(R.id.tradeTypeView);
			TextView productNameText             = vh.getView(R.id.productNameText);
			TextView amountText                  = vh.getView(R.id.amountText);
			TextView buildPositionPriceText      = vh.getView(R.id.buildPositionPriceText);
			TextView liquidataPositionPriceText  = vh.getView(R.id.liquidataPositionPriceText);
			TextView tradeFeeText                = vh.getView(R.id.tradeFeeText);
			TextView liquidateIncomeText         = vh.getView(R.id.liquidateIncomeText);
			TextView liquidataPositionTimeText   = vh.getView(R.id.liquidataPositionTimeText);

			// In this list a tradeType of 1 marks the rise side; any other code shows the fall
			// label.
			if (item.getTradeType() == 1) {
				tradeTypeView.setText("买涨");
				tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_buy);
			} else {
				tradeTypeView.setText("买跌");
				tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_sell);
			}

			productNameText.setText(item.getProductName());      // 品名+型号
			amountText.setText(item.getAmount());         // 手数
			buildPositionPriceText.setText(decimalFormat.format(item.getBuildPositionPrice()));          // 开仓价格
			liquidataPositionPriceText.setText(decimalFormat.format(item.getLiquidatePositionPrice()));     // 平仓价格
			tradeFeeText.setText(item.getTradeFee()); // 手续费
			liquidateIncomeText.setText(decimalFormat.format(item.getProfitOrLoss())); // 平仓收益
			// Red for a gain, green for a loss, neutral for exactly zero; every branch sets a
			// colour so a reused row never keeps the previous one.
			if (item.getProfitOrLoss() > 0f) {
				liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
			} else if (item.getProfitOrLoss() < 0f) {
				liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
			} else {
				liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
			}

			liquidataPositionTimeText.setText("平仓时间:  " + sdf.format(item.getLiquidateTime()));
		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}

}
