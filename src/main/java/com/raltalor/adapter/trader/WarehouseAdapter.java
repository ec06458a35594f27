/*
 * Binds each held warehouse order: product name, spot or forward icon, trimmed open time, profit
 * coloured by its sign, entry price, lots, take-profit and stop-loss. Each row has three actions.
 * Pick-up opens the goods pick-up screen with the item, and sell reports the row index through the
 * callback. Settings looks up the order's product in the app-wide product map before opening a
 * settings dialog. When that map lacks data, settings shows a toast and sends a null-data flag to
 * the callback instead.
 */
package com.raltalor.adapter.trader;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.raltalor.R;
import com.raltalor.activity.other.PickUpGoodsActivity;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.dialog.WlscTraderSettingDialog;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.mall.WlscGetallprdsEntity;
import com.raltalor.entity.trader.WlscNotLiquidateOrderEntity;
import com.raltalor.fragment.trader.WarehouseFragment;
import com.raltalor.listener.ClickCallBack;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

/**
 * 传统仓库型成交列表适配器
 */
public class WarehouseAdapter extends CommonAdapter<WlscNotLiquidateOrderEntity> {

	private ClickCallBack mClickCallBack;
	private DecimalFormat dfMoney;

	public WarehouseAdapter(BaseActivity context, ClickCallBack mClickCallBack) {
		super(context, R.layout.adapter_warehouse);
		this.mClickCallBack = mClickCallBack;
		// Keeps at most two decimals for the profit, e.g. 12.5 stays "12.5" and 3.0 prints as "3".
		dfMoney = new DecimalFormat("0.##");
	}

	@Override
	protected void convert(ViewHolder holder, final WlscNotLiquidateOrderEntity item, final int position) {
		View sellGoodsView = holder.getView(R.id.sellGoodsView);
		View pickUpGoodsView = holder.getView(R.id.pickUpGoodsView);
		holder.setText(R.id.commodityNameText, item.getProductName());
		if (item.getBuyDirection() == 2) { // 现货
			holder.setImageResource(R.id.commodityTypeImage, R.mipmap.warehouse_purchase_icon);
		} else { // 远期
			holder.setImageResource(R.id.commodityTypeImage, R.mipmap.warehouse_presell_icon);
		}
		// 只有现货且未提货的才显示提货按钮
		if (item.getBuyDirection() == 2 && item.getCouponFlag() == 0) {
			pickUpGoodsView.setVisibility(View.VISIBLE);
		} else {
			pickUpGoodsView.setVisibility(View.GONE);
		}
		// Cuts from just after the first "-" to just before the last ":", so "yyyy-MM-dd HH:mm:ss"
		// shows as "MM-dd HH:mm".
		holder.setText(R.id.dateText, item.getAddTime().substring(item.getAddTime().indexOf("-") + 1, item.getAddTime().lastIndexOf(":")));
		holder.setText(R.id.changeText, dfMoney.format(item.getPlAmount()));
		if (item.getPlAmount() > 0f) {
			holder.setTextColor(R.id.changeText, ContextCompat.getColor(mActivity, R.color.trader_red_color));
		} else if (item.getPlAmount() < 0f) {
			holder.setTextColor(R.id.changeText, ContextCompat.getColor(mActivity, R.color.trader_green_color));
		} else {
			holder.setTextColor(R.id.changeText, ContextCompat.getColor(mActivity, R.color.black_ligh));
		}
		holder.setText(R.id.factoryPriceText, item.getBuyPrice());                              // 建仓价格
		holder.setText(R.id.commodityNumberText, item.getCount() + "手");  // 手数
		// The limits are numeric strings. Any value equal to zero, such as "0" or "0.00", shows
		// "--"; any other value is shown as the raw string.
		if (Double.parseDouble(item.getTopLimit()) == 0d) {
			holder.setText(R.id.stopProfitText, "--");
		} else {
			holder.setText(R.id.stopProfitText, item.getTopLimit());                                // 止盈
		}
		if (Double.parseDouble(item.getBottomLimit()) == 0d) {
			holder.setText(R.id.stopLossText, "--");
		} else {
			holder.setText(R.id.stopLossText, item.getBottomLimit());                               // 止损
		}

		pickUpGoodsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提货
				PickUpGoodsActivity.actionActivity(mActivity, item);
			}
		});

		sellGoodsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 卖出
				mClickCallBack.onClickCallBack(new EventBusEntity(WarehouseFragment.EVENTBUS_FLAG_TRADER, position));
			}
		});

		holder.getView(R.id.traderSettingView).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置
				Map<String, List<WlscGetallprdsEntity>> map = ApplicationData.getInstance().mWlscGetallprdsEntityMap;
				// A missing map, an empty map, or no product list for this contract all stop here
				// with a toast, plus the null-data flag sent to the callback when one exists.
				if (map == null || map.isEmpty() || map.get(item.getContract()) == null || map.get(item.getContract()).size() <= 0) {
					mActivity.toast("暂未获取到数据，请稍后再试...");
					if (mClickCallBack != null) {
						mClickCallBack.onClickCallBack(new EventBusEntity(WarehouseFragment.EVENTBUS_FLAG_GETALLPRDSISNULL));
					}
					return;
				}
				List<WlscGetallprdsEntity> list = map.get(item.getContract());
				WlscGetallprdsEntity product = null;
				// Matches by product id within the contract's list; the first match wins.
				for (WlscGetallprdsEntity _product : list) {
					if (_product.getProductId().equals(item.getProductId())) {
						// 同一个产品
						product = _product;
						break;
					}
				}
				// 未找到对应产品时不弹出设置框
				if (product != null) {
					new WlscTraderSettingDialog(mActivity, mClickCallBack, item,product).show();
				}
			}

		});

	}

}
