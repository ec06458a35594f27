/*
 * Hosts a WebView page opened through actionActivity with url and title extras. initViews sets the
 * title, turns on JavaScript and DOM storage, fits pages to the screen width and installs two
 * clients. One client keeps http and https navigation inside the view and hands every other scheme
 * to the system. The other drives the progress bar and, when asked, the bar title. Back first
 * steps through the page history, and onDestroy releases the view.
 */
package com.raltalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.raltalor.R;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.LogUtil;

/**
 * 网页
 * Extras: "url" the page, "title" the bar text, "isReplaceTitle" true to show the page's own title
 * instead (the default, so callers passing only "url" get the page title).
 */
public class WebActivity extends BaseActivity {

    protected WebView webView;
    private ProgressBar progressBar;
    private boolean isReplaceTitle;

    /**
     * Passes an empty title with replacement on, so the bar shows whatever title the page reports.
     */
    public static void actionActivity(Activity activity, String url) {
        actionActivity(activity, url, "", true);
    }

    public static void actionActivity(Activity activity, String url, String title, boolean isReplaceTitle) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("isReplaceTitle", isReplaceTitle);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        isReplaceTitle = getIntent().getBooleanExtra("isReplaceTitle", true);
        // A missing title extra shows an empty bar rather than passing null to initTitleIcon.
        initTitleIcon(title == null ? "" : title, 1, 0);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode lays pages out at their own width and zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load the http or https page itself.
                    return false;
                }
                // tel:, market:, payment app links and the like go to the app that handles them
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.showError(e);
                }
                // True tells the WebView not to load the link, even when no app could open it and
                // the exception was only logged.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when the next load
                // reports progress.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (isReplaceTitle && pageTitle != null) {
                    title_text.setText(pageTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a url the view stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // 网页内可后退时先后退
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
