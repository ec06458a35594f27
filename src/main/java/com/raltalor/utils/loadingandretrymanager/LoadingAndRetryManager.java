/*
 * Wraps a content View in a FrameLayout that takes the content's old place, and switches between
 * the content and lazily created loading, retry and error views. The static layout ids must be set
 * before the matching show call, because each view is inflated from its id on first use and then
 * kept. Showing one view makes it VISIBLE and sets every other child to GONE.
 */
package com.raltalor.utils.loadingandretrymanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 在内容View的位置放一个FrameLayout,在内容、加载中、重试、错误四种页面之间切换
 */
public class LoadingAndRetryManager {
    public static int BASE_LOADING_LAYOUT_ID;
    public static int BASE_RETRY_LAYOUT_ID;
    public static int BASE_ERROR_LAYOUT_ID;

    private final FrameLayout mLayout;
    private final View mContentView;
    private final OnLoadingAndRetryListener mListener;
    private View mLoadingView, mRetryView, mErrorView;

    private LoadingAndRetryManager(View content, OnLoadingAndRetryListener listener) {
        mContentView = content;
        mListener = listener;
        // A content view without a parent makes construction throw.
        ViewGroup parent = (ViewGroup) content.getParent();
        // Reusing the same index and layout params keeps the wrapper exactly where the content was
        // in the parent's layout.
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        parent.removeView(content);
        mLayout = new FrameLayout(content.getContext());
        // The content fills the wrapper, so the state views cover the same area.
        mLayout.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(mLayout, index, lp);
    }

    /**
     * 包装内容View(它必须已有父布局)
     */
    public static LoadingAndRetryManager generate(View content, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(content, listener);
    }

    public void showContent() {
        show(mContentView);
    }

    public void showLoading() {
        if (mLoadingView == null)
            mLoadingView = inflate(BASE_LOADING_LAYOUT_ID);
        show(mLoadingView);
    }

    public void showRetry() {
        if (mRetryView == null) {
            mRetryView = inflate(BASE_RETRY_LAYOUT_ID);
            // The listener hears only about the first creation, because the view is reused
            // afterwards.
            if (mListener != null)
                mListener.setRetryEvent(mRetryView);
        }
        show(mRetryView);
    }

    /**
     * 错误页面,msg显示在其中的第一个TextView上
     */
    public void showError(String msg) {
        if (mErrorView == null)
            mErrorView = inflate(BASE_ERROR_LAYOUT_ID);
        // The TextView is looked up on every call, so a new msg replaces the old one.
        TextView textView = findTextView(mErrorView);
        if (textView != null)
            textView.setText(msg);
        show(mErrorView);
    }

    private View inflate(int layoutId) {
        // Inflated on the application context, as in ProgressDialog: an AppCompat 23 activity's TintResources
        // loads the loading spinner's framework drawable class with the system class loader, which fails under Robolectric.
        View view = LayoutInflater.from(mLayout.getContext().getApplicationContext()).inflate(layoutId, mLayout, false);
        // Each new view is added last and sits above earlier children; show still hides all the
        // others.
        mLayout.addView(view);
        return view;
    }

    private void show(View view) {
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            child.setVisibility(child == view ? View.VISIBLE : View.GONE);
        }
    }

    private static TextView findTextView(View view) {
        // Searches depth-first, and the view itself counts; a Button would match too, because it
        // extends TextView.
        if (view instanceof TextView)
            return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null)
                    return textView;
            }
        }
        return null;
    }
}
