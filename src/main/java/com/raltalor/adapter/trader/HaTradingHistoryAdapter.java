/*
 * Binds one closed trade to each row of the history list: a direction badge, the product, the lot
 * count, the open and close prices, the fee, the realised profit and the close time. The item's
 * values are shown as they come, with three exceptions: the fee falls back to "0", the profit is
 * number-formatted and coloured by its sign, and the time is cut out of a date-time string. Any
 * exception while binding a row is caught and logged, so a malformed item leaves that row partly
 * filled.
 */
package com.raltalor.adapter.trader;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.trader.HaTradingHistoryEntity;
import com.raltalor.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 警固历史成交列表适配器
 */
public class HaTradingHistoryAdapter extends CommonAdapter<HaTradingHistoryEntity.HaTradingHistoryItem> {

	/**
	 * Drops trailing zeros and keeps at most two decimals, so 3.50 shows as "3.5", 2.0 as "2" and
	 * 1.256 as "1.26".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.##");

	public HaTradingHistoryAdapter(BaseActivity mActivity, List<HaTradingHistoryEntity.HaTradingHistoryItem> mList) {
		super(mActivity, R.layout.trader_history_item_layout, mList);
	}

	@Override
	protected void convert(ViewHolder vh, HaTradingHistoryEntity.HaTradingHistoryItem item, int position) {
		try {
			TextView tradeTypeView               = vh.getView(R.id.tradeTypeView);
			TextView productNameText             = vh.getView(R.id.productNameText);
			TextView amountText                  = vh.getView(R.id.amountText);
			TextView buildPositionPriceText      = vh.getView(R.id.buildPositionPriceText);
			TextView liquidataPositionPriceText  = vh.getView(R.id.liquidataPositionPriceText);
			TextView tradeFeeText                = vh.getView(R.id.tradeFeeText);
			TextView liquidateIncomeText         = vh.getView(R.id.liquidateIncomeText);
			TextView liquidataPositionTimeText   = vh.getView(R.id.liquidataPositionTimeText);

			// Here a buyDirection of 2 gets the rise label and the buy background; every other
			// value, including unknown codes, gets the fall label.
			if (item.getBuyDirection() == 2) {
				tradeTypeView.setText("买涨");
				tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_buy);
			} else {
				tradeTypeView.setText("买跌");
				tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_sell);
			}

			productNameText.setText(item.getProDesc());      // 品名+型号
			amountText.setText(item.getCount());         // 手数
			buildPositionPriceText.setText(item.getBuyPrice());          // 开仓价格
			liquidataPositionPriceText.setText(item.getSellPrice());     // 平仓价格
			String fee = item.getFee(); // 手续费
			// A missing or empty fee is shown as "0" rather than as a blank cell.
			if (fee == null || TextUtils.isEmpty(fee)) {
				fee = "0";
			}
			tradeFeeText.setText(fee);
			liquidateIncomeText.setText(decimalFormat.format(item.getPlAmount())); // 平仓收益
			// Positive profit is red, negative is green and exactly zero is neutral; every branch
			// sets a colour because row views are reused and would otherwise keep the previous
			// item's colour.
			if (item.getPlAmount() > 0f) {
				liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
			} else if (item.getPlAmount() < 0f) {
				liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
			} else {
				liquidateIncomeText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
			}

			String date = item.getSellTime();                        // 平仓时间
			// Keeps the text between the first "-" and the last ":", so a "yyyy-MM-dd HH:mm:ss"
			// value shows as "MM-dd HH:mm", without year or seconds.
			liquidataPositionTimeText.setText("平仓时间:  " + date.substring(date.indexOf("-") + 1, date.lastIndexOf(":")));
		} catch (Exception e) {
			LogUtil.showError(e);
		}
	}

}
