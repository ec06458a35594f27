/*
 * Feeds a RecyclerView's touch stream to a gesture detector and, on a long press, hands the
 * ViewHolder under the finger to the subclass's onLongClick. Touches are only observed and never
 * consumed, so item clicks and scrolling keep working.
 */
package com.raltalor.listener;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView条目长按监听
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(final RecyclerView recyclerView) {
        // The detector is bound to the RecyclerView passed here; the rv arguments of the touch
        // callbacks are not used.
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                // This is null when the press lands on padding or on a gap between items, and then
                // nothing is reported.
                if (child != null) {
                    onLongClick(recyclerView.getChildViewHolder(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false lets the event go on to the children and to scrolling; the detector only
        // needs to see it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * 长按条目
     */
    public abstract void onLongClick(RecyclerView.ViewHolder vh);
}
