// Stand-in for SpringView (com.liaoinstan.springview): a small replacement written from the app's calls (the library is not served).
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container around one scrolling child. Pulling down while the child is at its top
 * reveals the header, pulling up at its bottom reveals the footer; releasing past the header's (or
 * footer's) own height calls onRefresh (or onLoadmore) and keeps it shown until
 * onFinishFreshAndLoad().
 */
public class SpringView extends FrameLayout {

    /** FOLLOW: header and footer move together with the content (the way this container moves). */
    public enum Type {
        /**
         * Only FOLLOW exists here, and setType changes nothing; SpringView also offers OVERLAP,
         * where the content slides over a header and footer that stay in place.
         */
        FOLLOW
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** A header or footer: supplies its view and is told about the drag. */
    public interface DragHander {
        View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /** A drag towards this view starts. */
        void onPreDrag(View rootView);

        /** The view is pulled out by dy pixels. */
        void onDropAnim(View rootView, int dy);

        /** The pull crossed the view's height; upORdown is true when the finger moved up across it. */
        void onLimitDes(View rootView, boolean upORdown);

        /** Released past the limit: refreshing or loading begins. */
        void onStartAnim();

        /** Refreshing or loading ended. */
        void onFinishAnim();
    }

    private final int touchSlop;
    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private DragHander header, footer, active;
    private View headerView, footerView, activeView;
    private float downY;
    private boolean pastLimit, busy;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        removeView(headerView);
        this.header = header;
        headerView = addHander(header);
    }

    public void setFooter(DragHander footer) {
        removeView(footerView);
        this.footer = footer;
        footerView = addHander(footer);
    }

    /** The hander's view; a hander may also inflate itself into this container (attachToRoot). */
    private View addHander(DragHander hander) {
        View view = hander.getView(LayoutInflater.from(getContext()), this);
        if (view == this) {
            return getChildAt(getChildCount() - 1);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(view);
        return view;
    }

    /** Ends a refresh or load: the header/footer finishes its animation and slides away. */
    public void onFinishFreshAndLoad() {
        if (busy) {
            busy = false;
            active.onFinishAnim();
            active = null;
            animateTo(0);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Header sits just above the visible area, footer just below it.
        if (headerView != null) {
            headerView.layout(0, -headerView.getMeasuredHeight(), getWidth(), 0);
        }
        if (footerView != null) {
            footerView.layout(0, getHeight(), getWidth(), getHeight() + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startDrag(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (active != null || startDrag(ev)) {
                    // Half of the finger's way, and never past the resting position the other way.
                    int pulled = (int) ((ev.getY() - downY) / 2);
                    moveTo(active == header ? -Math.max(pulled, 0) : -Math.min(pulled, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    /** Starts a drag when the finger moved past the slop towards an edge the child cannot scroll past. */
    private boolean startDrag(MotionEvent ev) {
        View content = content();
        float dy = ev.getY() - downY;
        if (busy || active != null || content == null) {
            return false;
        }
        if (dy > touchSlop && header != null && !content.canScrollVertically(-1)) {
            active = header;
            activeView = headerView;
        } else if (dy < -touchSlop && footer != null && !content.canScrollVertically(1)) {
            active = footer;
            activeView = footerView;
        } else {
            return false;
        }
        if (animator != null) {
            animator.cancel();
        }
        downY = ev.getY();
        pastLimit = false;
        active.onPreDrag(activeView);
        return true;
    }

    private void moveTo(int y) {
        scrollTo(0, y);
        int dy = Math.abs(y);
        active.onDropAnim(activeView, dy);
        // Here the limit is always the view's own height; in SpringView the hander's
        // getDragLimitHeight sets it.
        boolean past = dy >= activeView.getHeight();
        if (past != pastLimit) {
            pastLimit = past;
            active.onLimitDes(activeView, active == header ? !past : past);
        }
    }

    private void release() {
        if (active == null || busy) {
            return;
        }
        if (pastLimit && listener != null) {
            busy = true;
            animateTo(active == header ? -activeView.getHeight() : activeView.getHeight());
            active.onStartAnim();
            if (active == header) {
                listener.onRefresh();
            } else {
                listener.onLoadmore();
            }
        } else {
            active = null;
            animateTo(0);
        }
    }

    private void animateTo(int y) {
        animator = ValueAnimator.ofInt(getScrollY(), y).setDuration(200);
        animator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        animator.start();
    }
}
