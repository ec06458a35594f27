/*
 * Translates ItemTouchHelper gestures on a RecyclerView into OnItemMoveListener calls. Vertical
 * drags report a from and to adapter position, and a horizontal swipe reports the swiped position.
 * The listener has to change the data and notify the adapter.
 */
package com.raltalor.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 列表拖动排序(上下)和左右滑动删除,结果交给OnItemMoveListener;拖动由调用方startDrag开始
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final OnItemMoveListener mListener;

    public ItemTouchHelperCallback(OnItemMoveListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag works only up and down, and swipe works both ways; the direction is not passed on,
        // so both sides dismiss alike.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long press turned off, a drag begins only when the owning ItemTouchHelper is told
        // to start one.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper that the move has taken place.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mListener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
