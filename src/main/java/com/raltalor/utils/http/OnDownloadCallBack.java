/*
 * Receives HttpSender.download events: failure, the saved file, and progress updates.
 */
package com.raltalor.utils.http;

import java.io.File;

/**
 * 下载回调
 */
public interface OnDownloadCallBack {

    void onError(Exception e);

    void onSuccess(File file);

    void inProgress(float progress);

}
