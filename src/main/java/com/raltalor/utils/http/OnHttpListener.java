/*
 * Turns a raw response string into success or failure calls. The body is decrypted with Des,
 * falling back to the raw text if that yields nothing, then parsed as JSON, and its "s" status
 * sends "d" either to the abstract onSuccess(data, code) for 200 or to onFailure for any other
 * code. HttpSender sets itself on the listener in its constructor, so mHttpSender is set once a
 * sender has been built with this listener. onFailure may log the user out and return to
 * MainActivity before showing the message as a toast.
 */
package com.raltalor.utils.http;

import android.text.TextUtils;

import com.google.gson.internal.$Gson$Types;
import com.raltalor.activity.MainActivity;
import com.raltalor.base.BaseActivity;
import com.raltalor.utils.ActivityUtil;
import com.raltalor.utils.Des;
import com.raltalor.utils.LogUtil;
import com.raltalor.utils.user.HaUserUtil;
import com.raltalor.utils.user.ShopUserUtil;
import com.raltalor.utils.user.XfbUserUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求监听器,正常返回数据的监听器
 */
public abstract class OnHttpListener<T> extends OnHttpStringListener {
    public BaseActivity mActivity;

    public HttpSender getHttpSender() {
        return mHttpSender;
    }

    public void setHttpSender(HttpSender mHttpSender) {
        this.mHttpSender = mHttpSender;
    }

    public HttpSender mHttpSender;
    /**
     * When false, onFailure does nothing: no logout, no navigation and no toast.
     */
    private boolean isprinterror = true;// 是否打印错误信息
    private boolean islogin = true;// 是否需要登录

    public OnHttpListener(BaseActivity activity) {
        this.mActivity = activity;
    }

    public OnHttpListener(BaseActivity activity, boolean isprinterror,
                          boolean islogin) {
        this.isprinterror = isprinterror;
        this.islogin = islogin;
        this.mActivity = activity;
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();
    }

    /**
     * 服务器返回正确数据
     *
     * @param Data 返回的数据
     * @param Code 返回的状态码
     */
    public abstract void onSuccess(String Data, int Code);

    /**
     * 返回错误信息
     *
     * @param Message 返回的错误信息
     * @param Code    返回的状态码
     */
    public void onFailure(String Message, int Code) {
        if (isprinterror) {
            // Codes 3001, -99 and 401 each log out a different user session and roll the activity
            // stack back to MainActivity; every code, these included, still shows the toast
            // afterwards.
            if (Code == 3001) {
                HaUserUtil.outLogin();
                ActivityUtil.getInstance().rollBack(MainActivity.class);
            } else if (Code == -99) {
                ShopUserUtil.outLogin();
                ActivityUtil.getInstance().rollBack(MainActivity.class); //回滚到主页面
            } else if (Code == 401) {
                XfbUserUtil.outLogin();
                ActivityUtil.getInstance().rollBack(MainActivity.class);
            }
            mActivity.toast(Message);
        }
    }

    @Override
    public void onSuccess(String res, String mUrl) {
        String str = Des.getInstance().de(res, "");
        // An empty decrypt result means the body is used as received, so plain and encrypted
        // responses both parse.
        if (TextUtils.isEmpty(str))
            str = res;
        LogUtil.i(mUrl + "\nhttp:接收到的数据:-->" + str);
        try {
            JSONObject jo = new JSONObject(str);
            // A missing "s" or "d" key, like malformed JSON, throws JSONException and ends in
            // onError rather than onFailure.
            int code = jo.getInt("s");
            String data = jo.getString("d");
            if (code == 200) {
                this.onSuccess(data, code);
            } else {
                LogUtil.i("出现错误--->错误码" + code + "\n错误信息--->" + data + "\n错误接口--->"
                        + mUrl);
                this.onFailure(data, code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.onError(e);
        }
    }

    /**
     * 取得元组中的T类。
     *
     * @param subclass 子类
     * @return 父类的第一个泛型参数类型
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        // Works only for a subclass that names its type argument, e.g. new
        // OnHttpObjectCallBack<User>(activity){...}; a raw subclass has a plain Class superclass
        // and triggers the exception. Index 0 takes the first type argument, canonicalized by Gson
        // so it can drive deserialization.
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }
}
