/*
 * Renders a second kind of fund-flow record into the same row layout as CapitalFlowAdapter, but
 * from strings. addTime is split into date and time, remark becomes the label and money is shown
 * as given, with no sign added.
 */
package com.raltalor.adapter.trader;

import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.trader.HaCapitalFlowEntity;

import java.util.List;

public class HaCapitalFlowAdapter extends CommonAdapter<HaCapitalFlowEntity.HaCapitalFlowItem> {

    public HaCapitalFlowAdapter(BaseActivity mActivity, List<HaCapitalFlowEntity.HaCapitalFlowItem> mList) {
        super(mActivity, R.layout.capital_flow_item_layout, mList);
    }

    @Override
    protected void convert(ViewHolder holder, HaCapitalFlowEntity.HaCapitalFlowItem item, int position) {
        TextView typeText = holder.getView(R.id.typeText);
        TextView dateText = holder.getView(R.id.dateText);
        TextView timeText = holder.getView(R.id.timeText);
        TextView incomeText = holder.getView(R.id.incomeText);

        // addTime is "date time", split at the space
        dateText.setText(item.getAddTime().substring(0, item.getAddTime().indexOf(" ")));
        // The time is everything after the first space, so for "D T" the date view gets "D" and
        // this view gets "T"; an addTime with no space makes indexOf return -1, and the date
        // substring above throws.
        timeText.setText(item.getAddTime().substring(item.getAddTime().indexOf(" ") + 1, item.getAddTime().length()));

        typeText.setText(item.getRemark());
        incomeText.setText(item.getMoney());
    }
}
