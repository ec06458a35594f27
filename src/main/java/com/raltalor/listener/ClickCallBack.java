/*
 * Callback interface that receives an EventBusEntity when a click is reported.
 */
package com.raltalor.listener;

import com.raltalor.entity.EventBusEntity;

/**
 * 点击事件回调
 */

public interface ClickCallBack {
    void onClickCallBack(EventBusEntity eventBusEntity);
}
