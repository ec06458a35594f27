/*
 * Shows amount strings in rows where at most one is selected. selectPosition holds the chosen
 * index, or -1 for none. A tap toggles it, reports the result through the ClickCallBack as an
 * EventBusEntity with code 100, and redraws every row so the old highlight clears.
 */
package com.raltalor.adapter.trader;

import android.view.View;
import android.widget.TextView;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.EventBusEntity;
import com.raltalor.listener.ClickCallBack;

import java.util.List;

public class AmountMoneyAdapter extends CommonAdapter<String> {

    /**
     * 已选择的位置
     */
    private int selectPosition;

    /**
     * The click handler calls this with no null check, so both constructors need a non-null
     * callback.
     */
    private ClickCallBack mClickCallBack;

    public AmountMoneyAdapter(BaseActivity mActivity, List<String> amounts, ClickCallBack clickCallBack) {
        super(mActivity, R.layout.adapter_denomination_layout, amounts);
        this.mClickCallBack = clickCallBack;
        selectPosition = 0;
    }

    public AmountMoneyAdapter(BaseActivity mActivity, ClickCallBack clickCallBack) {
        super(mActivity, R.layout.adapter_denomination_layout);
        this.mClickCallBack = clickCallBack;
        selectPosition = 0;
    }

    @Override
    protected void convert(ViewHolder holder, final String s, final int position) {
        TextView textView = holder.getView(R.id.denominationText);
        textView.setText(s);
        // Selected state is set on every bind, so a reused row drops an old highlight.
        textView.setSelected(selectPosition == position);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clicking the selected item again deselects it
                if (position == selectPosition) {
                    selectPosition = -1;
                    mClickCallBack.onClickCallBack(new EventBusEntity(100, -1));
                } else {
                    selectPosition = position;
                    // Selecting reports the amount string itself; deselecting above reports -1
                    // instead.
                    mClickCallBack.onClickCallBack(new EventBusEntity(100, s));
                }
                notifyDataSetChanged();
            }
        });
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    /**
     * Resets the selection without notifying the callback, and skips the redraw when nothing was
     * selected.
     */
    public void clearSelected() {
        if (selectPosition != -1) {
            selectPosition = -1;
            notifyDataSetChanged();
        }
    }
}
