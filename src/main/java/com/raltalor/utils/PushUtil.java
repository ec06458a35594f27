/*
 * Holds the application context for the push SDK. initContext must run before init or setAlias,
 * because until then both pass a null context.
 */
package com.raltalor.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 极光推送初始化与别名设置
 */
public class PushUtil {
    private static PushUtil instance;
    private Context context;

    private PushUtil() {
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null)
            instance = new PushUtil();
        return instance;
    }

    public void initContext(Context context) {
        // Keeping only the application context means an Activity passed in is not retained by this
        // singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * 初始化推送
     *
     * @param isDebug 是否打开推送的调试日志
     */
    public void init(boolean isDebug) {
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(context);
    }

    /**
     * 设置别名(设备id),空别名不设置
     */
    public void setAlias(String alias) {
        if (TextUtils.isEmpty(alias))
            return;
        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // The result code is only logged, and a failure is not retried.
                LogUtil.i("PushUtil", "setAlias result " + code + " alias " + alias);
            }
        });
    }
}
