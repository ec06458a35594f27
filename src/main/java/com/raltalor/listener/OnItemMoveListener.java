/*
 * Callback for moving an item between two positions and for dismissing one.
 */
package com.raltalor.listener;

public interface OnItemMoveListener {
    //滑动时的回调

    void onItemMove(int fromPosition, int toPosition);

    //滑动删除时的回调
    void onItemDismiss(int position);

}
