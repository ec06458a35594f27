package com.raltalor.utils.loadingandretrymanager;

import android.view.View;

/**
 * 重试页面创建时回调,用于给重试页面设置点击事件
 */
public abstract class OnLoadingAndRetryListener {

    /**
     * Called once, when the retry view is first inflated, before it is shown.
     */
    public abstract void setRetryEvent(View retryView);
}
