/*
 * A TextSwitcher that cycles headline titles from a list, sliding each new title in from the top
 * and the old one out at the bottom. setTexts supplies the list. start posts a runnable that shows
 * the next title and reposts itself every mDuration milliseconds, and stop removes it. Because
 * start stops first, repeated calls leave one pending post of the runnable. Each text view made by
 * the factory sends clicks to onClick, which passes the URL and index of the title on screen to
 * the OnItemClick listener.
 */
package com.raltalor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.raltalor.R;
import com.raltalor.entity.ohter.HeadlinesTodayEntity;
import com.raltalor.utils.LogUtil;

import java.util.List;

public class HeadlinesTodayAutoVerticalTextView extends TextSwitcher implements View.OnClickListener, ViewSwitcher.ViewFactory {

    private List<HeadlinesTodayEntity> mDatas;
    /**
     * Milliseconds between titles; a change through setDuration applies from the next repost.
     */
    private int mDuration = 3 * 1000;
    /**
     * The value -1 means no title has been shown yet. The runnable increments before reading, so
     * the first title shown is index 0, and onClick ignores clicks while the value is still -1.
     */
    private int mCurrentIndex = -1;
    private OnItemClick mOnItemClick;
    /**
     * Kept so makeView can pass the XML attributes to each TextView it creates; it is null when
     * the view is built from code.
     */
    private AttributeSet attrs;

    public HeadlinesTodayAutoVerticalTextView(Context context) {
        super(context);
        init();
    }

    public HeadlinesTodayAutoVerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        init();
    }

    private void init() {
        setInAnimation(AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_in_top));
        setOutAnimation(AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.slide_out_bottom));
        setFactory(this);
    }

    public void start() {
        stop();
        post(mRunnable);
    }

    public void stop() {
        removeCallbacks(mRunnable);
    }

    public void setTexts(List<HeadlinesTodayEntity> datas) {
        // The list is held by reference and takes effect on the next tick. If start runs before
        // any list is set, mDatas.size() throws inside run, the error is logged and nothing is
        // reposted.
        mDatas = datas;
    }

    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // With an empty list nothing is reposted, so the cycle ends and start must be
                // called again. With 3 items the index runs 0, 1, 2, 0; an index past a shorter
                // new list starts again at 0.
                if (mDatas.size() > 0) {
                    mCurrentIndex++;
                    if (mCurrentIndex >= mDatas.size()) {
                        mCurrentIndex = 0;
                    }
                    setText(mDatas.get(mCurrentIndex).getTitle());
                    postDelayed(this, mDuration);
                }
            } catch (Exception e) {
                LogUtil.showError(e);
            }
        }
    };

    @Override
    public void onClick(View v) {
        try {
            // mCurrentIndex still points at the title last shown, because run changes it only on
            // the next tick.
            if (mOnItemClick != null && mCurrentIndex >= 0 && mDatas.size() > 0) {
                mOnItemClick.onItemClick(mDatas.get(mCurrentIndex).getUrl(), mCurrentIndex);
            }
        } catch (Exception e) {
            LogUtil.showError(e);
        }
    }

    @Override
    public View makeView() {

        TypedArray t = getContext().obtainStyledAttributes(attrs,
                R.styleable.AutoVerticalTextView, 0, 0);
        // TextSwitcher calls makeView for each of its two child views, so both get the same
        // attributes, click listener and bold typeface.
        TextView tv = new TextView(getContext(), attrs);
        tv.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tv.setLayoutParams(params);
        tv.setOnClickListener(this);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // headlineMaxLines defaults to one line, and longer titles are cut with an ellipsis at the
        // end.
        int maxLines = t.getInt(R.styleable.AutoVerticalTextView_headlineMaxLines, 1);

        tv.setMaxLines(maxLines);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        return tv;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public void setOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }

    public interface OnItemClick {
        void onItemClick(String url, int position);
    }

}
