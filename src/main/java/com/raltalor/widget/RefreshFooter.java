/*
 * Load-more footer for SpringView. The progress bar and the text view are created once and passed
 * to RefreshHead.build. The drag callbacks then move them through pull, release and loading states
 * and back by changing the text and the spinner's visibility.
 */
package com.raltalor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseFooter;

/**
 * 上拉加载更多底部:可选的logo图片,提示文字,加载时显示进度圈
 */
public class RefreshFooter extends BaseFooter {
    private final Context context;
    private final int logoSrc;
    private final boolean isShowText;
    private final ProgressBar progressBar;
    private final TextView textView;

    /**
     * @param logoSrc    logo图片id,0为无
     * @param isShowText 是否显示提示文字
     */
    public RefreshFooter(Context context, int logoSrc, boolean isShowText) {
        this.context = context;
        this.logoSrc = logoSrc;
        this.isShowText = isShowText;
        // Built on the application context, as in ProgressDialog: an AppCompat 23 activity's TintResources
        // loads the spinner's framework drawable class with the system class loader, which fails under Robolectric.
        progressBar = new ProgressBar(context.getApplicationContext(), null, android.R.attr.progressBarStyleSmall);
        // The text view is built on the given context, unlike the spinner.
        textView = new TextView(context);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        return RefreshHead.build(context, logoSrc, isShowText, progressBar, textView);
    }

    @Override
    public void onPreDrag(View rootView) {
        textView.setText("上拉加载更多");
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // true shows the release prompt and false shows the pull prompt again.
        textView.setText(upORdown ? "松开加载更多" : "上拉加载更多");
    }

    @Override
    public void onStartAnim() {
        textView.setText("正在加载...");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        textView.setText("上拉加载更多");
        // The spinner is hidden again after loading; only onStartAnim shows it.
        progressBar.setVisibility(View.GONE);
    }
}
