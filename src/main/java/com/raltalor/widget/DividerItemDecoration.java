/*
 * Draws a solid divider of fixed thickness after each RecyclerView item, below it in vertical mode
 * and to its right otherwise. getItemOffsets reserves the space and onDraw paints into it; both
 * consult hasLine so that the last item can be skipped.
 */
package com.raltalor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分割线:纯色,指定粗细
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private final int mHeight;
    private final Paint mPaint = new Paint();
    /**
     * True by default, so the last item gets a divider unless this is turned off.
     */
    private boolean drawLastLine = true;

    /**
     * @param orientation LinearLayoutManager.VERTICAL(条目下方画横线)或HORIZONTAL(条目右侧画竖线)
     * @param colorRes    颜色资源id
     * @param height      分割线粗细(像素)
     */
    public DividerItemDecoration(Context context, int orientation, int colorRes, int height) {
        mOrientation = orientation;
        mHeight = height;
        mPaint.setColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * 最后一个条目后是否画分割线
     */
    public void setDrawLastLine(boolean drawLastLine) {
        this.drawLastLine = drawLastLine;
    }

    private boolean hasLine(View view, RecyclerView parent) {
        // A child whose adapter position is unknown reports -1, which is below the last index, so
        // it keeps its line.
        return drawLastLine || parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasLine(view, parent)) {
            // A zero offset leaves no gap where the last line is skipped.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mHeight);
        } else {
            outRect.set(0, 0, mHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent))
                continue;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // The strip starts below the bottom margin: bottom 100, margin 4 and height 2 fill
                // y from 104 to 106, across the width inside the parent's padding.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mHeight, mPaint);
            } else {
                // In horizontal mode the strip starts right of the right margin and spans the
                // height inside the parent's padding.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
