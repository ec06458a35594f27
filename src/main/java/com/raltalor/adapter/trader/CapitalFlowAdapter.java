/*
 * Renders fund-flow records: the date and time both come from createTime through two formatters,
 * and the type code picks a label and which amount is shown. Outgoing types (1 opening a position,
 * 4 withdrawal, 7 overnight fee, 10 deduction) show pay with a minus sign. Incoming types (2
 * closing, 3 and 5 top-up, 6 commission to account, 9 refund) show income with a plus sign.
 */
package com.raltalor.adapter.trader;

import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.trader.JiCapitalFlowEntity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 资金流水
 */

public class CapitalFlowAdapter extends CommonAdapter<JiCapitalFlowEntity.CapitalFlowItem> {
    /**
     * Both formatters use the device's default time zone, so the date and the time shown are the
     * two halves of the same local instant.
     */
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");

    public CapitalFlowAdapter(BaseActivity mActivity, List<JiCapitalFlowEntity.CapitalFlowItem> mList) {
        super(mActivity, R.layout.capital_flow_item_layout, mList);
    }

    @Override
    protected void convert(ViewHolder holder, JiCapitalFlowEntity.CapitalFlowItem item, int position) {
        TextView typeText = holder.getView(R.id.typeText);
        TextView dateText = holder.getView(R.id.dateText);
        TextView timeText = holder.getView(R.id.timeText);
        TextView incomeText = holder.getView(R.id.incomeText);

        dateText.setText(sdfDate.format(item.getCreateTime()));
        timeText.setText(sdfTime.format(item.getCreateTime()));
        switch (item.getType()) {
            case 1: {
                typeText.setText("建仓");
                // The amount is concatenated as it is, so a pay of 50 shows as -50.
                incomeText.setText("-" + item.getPay());
                break;
            }
            case 6: {
                typeText.setText("佣金转账户");
                incomeText.setText("+" + item.getIncome());
                break;
            }
            case 2: {
                typeText.setText("平仓");
                incomeText.setText("+" + item.getIncome());
                break;
            }
            case 9: {
                typeText.setText("退票");
                incomeText.setText("+" + item.getIncome());
                break;
            }
            case 4: {
                typeText.setText("提现");
                incomeText.setText("-" + item.getPay());
                break;
            }
            case 7: {
                typeText.setText("隔夜费");
                incomeText.setText("-" + item.getPay());
                break;
            }
            case 3:
            case 5: {
                typeText.setText("充值");
                incomeText.setText("+" + item.getIncome());
                break;
            }
            case 10: {
                typeText.setText("扣款");
                incomeText.setText("-" + item.getPay());
                break;
            }
            // Unknown codes blank both fields, so a reused row does not keep the previous record's
            // label and amount.
            default: {
                typeText.setText("");
                incomeText.setText("");
                break;
            }
        }
    }
}
