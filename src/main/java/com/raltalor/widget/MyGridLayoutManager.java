/*
 * A GridLayoutManager whose RecyclerView cannot scroll vertically, so vertical drags are left to
 * an enclosing scrolling parent.
 */
package com.raltalor.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 不自己滚动的GridLayoutManager,用于放在NestedScrollView中的RecyclerView(由外层滚动)
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
