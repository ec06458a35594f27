/*
 * Drives the quote list by holding a copy of the quote map and a separate list of keys. Each row
 * looks its key up in that map to show the name, the price, the rise or fall colour and arrow, the
 * exchange badge and the selection mark. The constructor and replaceKeys fill the key list with
 * exchange-3 items only and select the first one; replaceAll refreshes the quotes and prunes keys
 * that are no longer present. Tapping an unselected row moves the selection to it and reports the
 * key through the callback.
 */
package com.raltalor.adapter.trader;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.entity.trader.QuotesEntity;
import com.raltalor.entity.trader.QuotesItemEntity;
import com.raltalor.listener.ClickCallBack;
import com.raltalor.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 交易页面一级列表适配器
 */
public class QuotesAdapter extends CommonAdapter<String> {

	/**
	 * The adapter's own copy of the quotes, keyed like the entries in mList; convert reads every
	 * row from here, so it must hold each key in the list.
	 */
	private QuotesEntity mQuotesEntity = new QuotesEntity();
	/**
	 * Key of the selected row; at most one row carries the selection mark.
	 */
	private String currentSelectXau;
	private ClickCallBack mClickCallBack;

	public QuotesAdapter(BaseActivity mActivity, QuotesEntity quotesEntity,ClickCallBack clickCallBack) {
		super(mActivity, R.layout.adapter_quotes_item_layout);
		this.mClickCallBack = clickCallBack;
		// The copy must come before replaceKeys, because convert looks up each listed key in this
		// map.
		mQuotesEntity.copy(quotesEntity);
		replaceKeys(quotesEntity.getQuote());

	}

	@Override
	protected void convert(ViewHolder holder, final String key, int position) {
		final QuotesItemEntity quotesItem = mQuotesEntity.getQuote().get(key);

		// 品名和型号
		TextView quotesNameText = holder.getView(R.id.quotesNameText);
		quotesNameText.setText(quotesItem.getName());

		// 当前价
		TextView quotesPriceText = holder.getView(R.id.quotesPriceText);

		ImageView quotesTagImage = holder.getView(R.id.quotesTagImage);

		String price = quotesItem.getPrice();
		// Both strings are parsed as floats. A price above the last close counts as rising (red,
		// up arrow), a price below it as falling (green, down arrow), and an equal price is
		// neutral with the up arrow.
		float priceNum = Float.parseFloat(price);
		float closePrice = Float.parseFloat(quotesItem.getLastclose());
		if (closePrice > priceNum) {
			quotesPriceText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_green_color));
			holder.setImageResource(R.id.traderChangeImage, R.mipmap.trader_change_down);
		} else if (closePrice  < priceNum) {
			quotesPriceText.setTextColor(ContextCompat.getColor(mActivity, R.color.trader_red_color));
			holder.setImageResource(R.id.traderChangeImage, R.mipmap.trader_change_up);
		} else {
			quotesPriceText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_deep));
			holder.setImageResource(R.id.traderChangeImage, R.mipmap.trader_change_up);
		}
		quotesPriceText.setText(price);

		// 交易所
		switch (quotesItem.getExchange()) {
		case 1: // 国内集
			quotesTagImage.setImageResource(R.mipmap.quotes_exchange_icon_ji);
			break;
		case 2: // 警固
			quotesTagImage.setImageResource(R.mipmap.quotes_exchange_icon_ha);
			break;
		case 3: // 伦敦富
			quotesTagImage.setImageResource(R.mipmap.quotes_exchange_icon_fu);
			break;
		default: // 未知
			// Exchange codes other than 1, 2 and 3 reuse the badge of code 1.
			quotesTagImage.setImageResource(R.mipmap.quotes_exchange_icon_ji);
			break;
		}

		// 选中状态
		if (key.equals(currentSelectXau)) {
			quotesNameText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_ligh));
			holder.getView(R.id.selectLineView).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.selectLineView).setVisibility(View.GONE);
			quotesNameText.setTextColor(ContextCompat.getColor(mActivity, R.color.black_deep));
		}

		// 点击
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the row that is already selected does nothing. Otherwise the selection
				// moves, every row rebinds so the old mark clears, and the callback receives type
				// 1 with the key.
				if (!key.equals(currentSelectXau)) {
					currentSelectXau = key;
					notifyDataSetChanged();
					if (mClickCallBack != null) {
						mClickCallBack.onClickCallBack(new EventBusEntity(1, key));
					}
				}
			}
		});

	}

	/**
	 * 替换全部数据
	 * @param quotesEntity
	 */
	public void replaceAll(QuotesEntity quotesEntity) {
		if (mQuotesEntity == null) {
			mQuotesEntity = new QuotesEntity();
		}
		// Replaces the quote data; keys absent from the new data leave the key list, since convert
		// looks each key up in it. New keys are added only by replaceKeys.
		mQuotesEntity.copy(quotesEntity);
		mList.retainAll(mQuotesEntity.getQuote().keySet());
		notifyDataSetChanged();
	}

	/**
	 * 替换列表的键，只保留交易所为3的品种，并选中第一个
	 * @param map
	 */
	public void replaceKeys(Map<String, QuotesItemEntity> map) {
		try {
			// 筛选交易所为3的品种
			List<String> keys = new ArrayList<>();
			if (map != null) {
				Iterator<String> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// Keys are visited in the map's own iteration order, so that order decides
					// which key ends up first and selected.
					switch (map.get(key).getExchange()) {
					case 3: // 伦敦富
						keys.add(key);
						break;
					default:
						break;
					}
				}
			}
			// With no exchange-3 entries, get(0) throws; the catch logs it, and neither the
			// selection nor the list changes.
			currentSelectXau = keys.get(0);
			// keys is a List, so this call resolves to the inherited list overload, not to
			// replaceAll(QuotesEntity) above.
			replaceAll(keys);
		} catch (Exception e) {
			LogUtil.showError(e);
		}

	}

}
