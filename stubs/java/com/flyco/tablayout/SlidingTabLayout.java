// Stand-in for FlycoTabLayout (com.flyco.tablayout): a small replacement written from the app's calls (the library is not served).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of equal-width tabs, one per ViewPager page, titled by the adapter's page titles. Tapping a
 * tab shows its page; the selected tab's text and the line under it follow the pager.
 */
public class SlidingTabLayout extends LinearLayout {
    private static final int SELECT_COLOR = 0xFFFF7F00, UNSELECT_COLOR = 0xFF666666;

    private final Paint indicatorPaint = new Paint();
    private ViewPager viewPager;
    private int position;
    private float positionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        // The attrs reach only LinearLayout: the library's tl_ styling attributes are not read in
        // this stub, so colours, text size and indicator height stay fixed.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECT_COLOR);
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        removeAllViews();
        // A null pager or adapter fails here with a NullPointerException, whereas FlycoTabLayout
        // checks both and throws IllegalStateException.
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(vp.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float offset, int offsetPixels) {
                position = p;
                positionOffset = offset;
                invalidate();
            }

            @Override
            public void onPageSelected(int p) {
                updateTabs(p);
            }
        });
        position = vp.getCurrentItem();
        updateTabs(position);
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == selected ? SELECT_COLOR : UNSELECT_COLOR);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) getChildCount();
        float left = (position + positionOffset) * tabWidth;
        float lineHeight = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth, getHeight(), indicatorPaint);
    }
}
