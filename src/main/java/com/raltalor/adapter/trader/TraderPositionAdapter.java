/*
 * Binds each open position to a row: direction, product, lots, take-profit and stop-loss ratios,
 * entry price, floating profit with its ratio to the deposit, and open time. The floating-profit
 * string is shown as it is and also parsed to a double, which drives the ratio and a shared
 * red/green colour for both profit fields. The two buttons pass the work elsewhere: settings opens
 * a dialog for the row's position, and close reports the row index through the callback.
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
import com.raltalor.dialog.TraderSettingDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.trader.JiNotLiquidateOrderListEntity;
import com.raltalor.listener.ClickCallBack;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 国内交易持仓列表适配器
 */
public class TraderPositionAdapter extends CommonAdapter<JiNotLiquidateOrderListEntity.TraderPosition> {

	private SimpleDateFormat sdf;
	private DecimalFormat df;
	private DecimalFormat dfScale;
	private ClickCallBack mClickCallBack;

	public TraderPositionAdapter(BaseActivity mActivity, List<JiNotLiquidateOrderListEntity.TraderPosition> mList, ClickCallBack clickCallBack) {
		super(mActivity, R.layout.adapter_trader_postion, mList);
		this.mClickCallBack = clickCallBack;
		// Both formats multiply by 100 and round to a whole percent, e.g. 0.25 becomes "25%" and
		// -0.1 becomes "-10%".
		df = new DecimalFormat("0%");
		// The open time is shown with year, down to the minute.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dfScale = new DecimalFormat("0%");
	}

	@Override
	protected void convert(ViewHolder vh, JiNotLiquidateOrderListEntity.TraderPosition item, final int position) {
		TextView tradeTypeView         = vh.getView(R.id.tradeTypeView);            // 买涨买跌
		TextView productNameText       = vh.getView(R.id.productNameText);          // 品名型号
		TextView amountText            = vh.getView(R.id.amountText);               // 手数
		TextView targetProfitText      = vh.getView(R.id.targetProfitText);         // 止盈
		TextView stopLossText          = vh.getView(R.id.stopLossText);             // 止损
		TextView buildPositionPriceText= vh.getView(R.id.buildPositionPriceText);   // 建仓价
		TextView profitOrLossText      = vh.getView(R.id.profitOrLossText);         // 浮动盈亏
		TextView timeText              = vh.getView(R.id.timeText);                 // 开仓时间
		TextView profitAndLossThanText = vh.getView(R.id.profitAndLossThanText);    // 盈亏比例

		timeText.setText(sdf.format(item.getBuildPositionTime()));     // 开仓时间

		// In this list a tradeType of 1 is the rise side; any other value shows the fall label.
		if (item.getTradeType() == 1) {
			tradeTypeView.setText("买涨");
			tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_buy);
		} else {
			tradeTypeView.setText("买跌");
			tradeTypeView.setBackgroundResource(R.drawable.shape_trader_postion_btn_sell);
		}
		productNameText.setText(item.getProductName() + item.getPamount() + item.getPunit());        // 品名 + 型号 + 包装单位
		amountText.setText(item.getAmount() + "手");                 // 手数
		// A zero take-profit means none is set and shows "--"; any non-zero value is shown as a
		// percentage.
		if (item.getTargetProfit() == 0f) {
			targetProfitText.setText("--");
		} else {
			targetProfitText.setText(df.format(item.getTargetProfit()));    // 止盈
		}

		// Same rule as take-profit: zero shows "--", anything else is shown as a percentage.
		if (item.getStopLoss() == 0f) {
			stopLossText.setText("--");
		} else {
			stopLossText.setText(df.format(item.getStopLoss()));            // 止损
		}

		buildPositionPriceText.setText(item.getBuildPositionPrice());                // 建仓价格

		profitOrLossText.setText(item.getProfitOrLoss());                 // 浮动盈亏
		double profitOrLoss = Double.parseDouble(item.getProfitOrLoss()); // 浮动金额

		// Ratio of floating profit to deposit, e.g. a profit of "50" on a deposit of 200 gives
		// 0.25, shown as "25%".
		double profitAndLossThanHint = profitOrLoss / item.getTradeDeposit();
		profitAndLossThanText.setText(dfScale.format(profitAndLossThanHint)); // 盈亏比例

		// Both profit fields take one colour, chosen by the sign of the parsed amount.
		if (profitOrLoss > 0) {
			profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
			profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
		} else if (profitOrLoss < 0) {
			profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
			profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
		} else {
			profitOrLossText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
			profitAndLossThanText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
		}

		// 设置按钮
		vh.getView(R.id.traderSettingView).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is fixed when the row is bound; the dialog gets whatever item sits at
				// that index of mList when the button is tapped.
				new TraderSettingDialog(mActivity, mClickCallBack, mList.get(position)).show();
			}
		});

		vh.getView(R.id.closeOperationView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mClickCallBack != null) {
					// Sends the bound row index, not the item, with the trader flag; nothing
					// happens when no callback was given.
					mClickCallBack.onClickCallBack(new EventBusEntity(TradePositionActivity.EVENTBUS_FLAG_TRADER, position));
				}
			}
		});

	}

}
