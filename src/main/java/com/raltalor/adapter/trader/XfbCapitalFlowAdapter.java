/*
 * Shows each capital-flow entry as its change type, date, time and amount, splitting the creation
 * timestamp at "T" into its date part and its time part.
 */
package com.raltalor.adapter.trader;

import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.trader.XfbCapitalFlowEntity;

/**
 * 资金流水列表适配器
 */
public class XfbCapitalFlowAdapter extends CommonAdapter<XfbCapitalFlowEntity.Rows> {

	public XfbCapitalFlowAdapter(BaseActivity mActivity) {
		super(mActivity, R.layout.capital_flow_item_layout);
	}

	@Override
	protected void convert(ViewHolder vh, XfbCapitalFlowEntity.Rows item, int position) {
		TextView typeText = vh.getView(R.id.typeText);            // 变动类型
		TextView dateText = vh.getView(R.id.dateText);    // 日期
		TextView timeText = vh.getView(R.id.timeText);               // 时间
		TextView incomeText = vh.getView(R.id.incomeText);          // 变动金额
		// For example, "yyyy-MM-ddTHH:mm:ss" gives "yyyy-MM-dd" for the date cell and "HH:mm:ss"
		// for the time cell.
		String[] time = item.getCreateTime().split("T");
		dateText.setText(time[0]);
		timeText.setText(time[1]);
		typeText.setText(item.getAmountChangeTypeName());
		incomeText.setText(item.getChangeAmount());
	}

}
