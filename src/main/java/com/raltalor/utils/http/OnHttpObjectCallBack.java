/*
 * Adds typed parsing on top of OnHttpListener: the constructor resolves the subclass's type
 * argument, and the string onSuccess converts the "d" data into that type through GsonUtil before
 * calling the typed onSuccess. Parse failures go to onError and are logged with the request URL
 * and the activity name.
 */
package com.raltalor.utils.http;

import com.raltalor.base.BaseActivity;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.LogUtil;

import java.lang.reflect.Type;

/**
 * 将返回数据解析为对象的请求回调
 */
public abstract class OnHttpObjectCallBack<T> extends OnHttpListener {

    //根据返回结果解析出T
    Type type;

    public OnHttpObjectCallBack(BaseActivity activity) {
        this(activity, true, true);
    }

    public OnHttpObjectCallBack(BaseActivity activity, boolean isprinterror,
                                boolean islogin) {
        super(activity, isprinterror, islogin);
        // getClass() returns the concrete subclass, so this must be built through a subclass that
        // declares T, or construction throws.
        type = getSuperclassTypeParameter(getClass());
    }

    /**
     * 服务器返回正确数据
     *
     * @param t    返回的数据
     * @param code 返回的状态码
     */
    public abstract void onSuccess(T t, int code);

    @Override
    public void onFailure(String Message, int Code) {
        super.onFailure(Message, Code);
    }

    @Override
    public void onSuccess(String Data, int Code) {
        try {
            T t = null;
            t = GsonUtil.getInstance().json2List(Data, type);
            onSuccess(t, Code);
        } catch (Exception e) {
            this.onError(e);
            e.printStackTrace();
            // Needs mHttpSender and mActivity to be non-null; HttpSender's constructor sets the
            // sender when given this listener.
            LogUtil.i(e.toString() + "---" + mHttpSender.getUrl() + "--" + mActivity.getClass().getSimpleName());
        }

    }
}
