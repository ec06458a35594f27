/*
 * Lets the user reorder or remove quote entries in an edit list. The constructor loads the saved
 * entries from SharedPreferencesUtil into the adapter. onItemMove and onItemDismiss then change
 * mList in place and tell the view which rows moved or were removed. Nothing in this class writes
 * those changes back to storage.
 */
package com.raltalor.adapter.other;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.recyclerView.CommonAdapter;
import com.raltalor.base.recyclerView.base.ViewHolder;
import com.raltalor.entity.ohter.QuotesEditEntity;
import com.raltalor.listener.OnItemMoveListener;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QuotesItemEditAdapter extends CommonAdapter<QuotesEditEntity> implements OnItemMoveListener {


    public QuotesItemEditAdapter(BaseActivity mActivity) {
        super(mActivity, R.layout.adapter_quotes_item_edit_layout);
        initDate();
    }

    /**
     * Copies the map's values in its key iteration order; if reading fails, the error is logged
     * and the list keeps whatever the base constructor set.
     */
    private void initDate() {
        try {
            Map<String, QuotesEditEntity> map = SharedPreferencesUtil.getInstance().getQuotesEditLocation();
            Iterator<String> iterator = map.keySet().iterator();
            List<QuotesEditEntity> list = new ArrayList<>();
            while (iterator.hasNext()) {
                String key = iterator.next();
                list.add(map.get(key));
            }
            replaceAll(list);
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    @Override
    protected void convert(ViewHolder holder, QuotesEditEntity item, int position) {
        holder.setText(R.id.nameText, item.getName());
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Worked example moving from 1 to 3: the item at 3 gets location 2, which is the index it
        // shifts down to once index 1 is removed, and prev then goes in at 3.
        QuotesEditEntity prev = mList.get(fromPosition);
        // The stored location is set on the item at toPosition before removal. prev is then
        // inserted at toPosition, where notifyItemMoved shows it.
        mList.get(toPosition).setLocation(toPosition > fromPosition ? toPosition - 1 : toPosition);
        mList.remove(fromPosition);
        mList.add(toPosition, prev);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the entry only from memory and notifies that single row, so the rows below it
        // move up.
        mList.remove(position);
        notifyItemRemoved(position);
    }
}
