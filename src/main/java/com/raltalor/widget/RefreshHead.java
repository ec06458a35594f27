/*
 * Builds the pull-to-refresh header for the SpringView container. The constructor creates one
 * spinner and one text view and keeps them in fields. getView passes them to build, which lays
 * them out under an optional logo. The drag callbacks then change only the text and the spinner's
 * visibility on those same two instances, so what they change is what is shown on screen.
 */
package com.raltalor.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseHeader;

/**
 * 下拉刷新头部:可选的logo图片,提示文字,刷新时显示进度圈
 */
public class RefreshHead extends BaseHeader {
    private final Context context;
    private final int logoSrc;
    private final boolean isShowText;
    /**
     * Created once and shared by build and the callbacks; replacing either field would leave the
     * callbacks updating a view that is not in the layout.
     */
    private final ProgressBar progressBar;
    private final TextView textView;

    /**
     * @param logoSrc    logo图片id,0为无
     * @param isShowText 是否显示提示文字
     */
    public RefreshHead(Context context, int logoSrc, boolean isShowText) {
        this.context = context;
        this.logoSrc = logoSrc;
        this.isShowText = isShowText;
        // Built on the application context, as in ProgressDialog: an AppCompat 23 activity's TintResources
        // loads the spinner's framework drawable class with the system class loader, which fails under Robolectric.
        progressBar = new ProgressBar(context.getApplicationContext(), null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(context);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        // Passes the stored instances, so the returned layout holds the very views that onPreDrag,
        // onLimitDes, onStartAnim and onFinishAnim update.
        return build(context, logoSrc, isShowText, progressBar, textView);
    }

    /**
     * 竖直排列:logo,再一行进度圈和文字
     */
    static View build(Context context, int logoSrc, boolean isShowText, ProgressBar progressBar, TextView textView) {
        // 16 dp in pixels. At density 2.0 this gives 32 px, used as the top and bottom padding and
        // halved to 16 px between the spinner and the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(0, padding, 0, padding);
        // A logo id of 0 means no logo and adds no view; any other value is loaded as a drawable
        // resource.
        if (logoSrc != 0) {
            ImageView logo = new ImageView(context);
            logo.setImageResource(logoSrc);
            layout.addView(logo);
        }
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Starts hidden; onStartAnim shows it and onFinishAnim hides it again.
        progressBar.setVisibility(View.GONE);
        row.addView(progressBar);
        textView.setPadding(padding / 2, 0, 0, 0);
        // With text turned off the view is GONE, so the row takes only the spinner's width, while
        // the callbacks' setText calls still run unseen.
        textView.setVisibility(isShowText ? View.VISIBLE : View.GONE);
        row.addView(textView);
        layout.addView(row);
        return layout;
    }

    @Override
    public void onPreDrag(View rootView) {
        textView.setText("下拉刷新");
    }

    @Override
    public void onDropAnim(View rootView, int dy) {
    }

    @Override
    public void onLimitDes(View rootView, boolean upORdown) {
        // A true flag restores the pull-down hint and false shows the release-to-refresh hint.
        textView.setText(upORdown ? "下拉刷新" : "松开刷新");
    }

    @Override
    public void onStartAnim() {
        // Refreshing shows the spinner together with the in-progress text.
        textView.setText("正在刷新...");
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinishAnim() {
        // Returns to the idle state that build set up, with the pull hint and the spinner gone.
        textView.setText("下拉刷新");
        progressBar.setVisibility(View.GONE);
    }
}
