/*
 * Builds and runs one HTTP request over OkHttpUtils for a fixed mode, URL and parameter map,
 * adding client fields (os, token, version, device id) to the map at construction. send runs
 * asynchronously and hands the raw body to the OnHttpListener, which decrypts and parses it. The
 * get...Content methods block the calling thread and return a parsed BaseJsonBean or a raw string,
 * so they belong on a background thread. Parameters travel either as one Des-encrypted JSON field
 * "p" or as plain form fields, and some variants also append them to the URL via getUrl.
 */
package com.raltalor.utils.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.raltalor.application.ApplicationData;
import com.raltalor.base.BaseActivity;
import com.raltalor.base.BaseJsonBean;
import com.raltalor.utils.Des;
import com.raltalor.utils.GsonUtil;
import com.raltalor.utils.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Http传送者，提供http传输方式，包含get、post和上传(只有post)
 */
public class HttpSender {
    private HttpMode mMode;
    private String mUrl;
    /**
     * The caller's own map, changed in place: the constructor adds the client fields to it, and
     * the send methods read it.
     */
    private Map<String, String> mParam;
    /**
     * Receives async results from send; the constructor registers this sender on it so the
     * listener can reach the request URL.
     */
    private OnHttpListener mListener;
    private BaseActivity mActivity;

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    /**
     * 所有可用http传送方式
     */
    public enum HttpMode {
        Get, Post
    }

    /**
     * @param mode     http传送模式
     * @param url      http服务地址
     * @param param    参数列表
     * @param listener 请求监听器
     */
    public HttpSender(HttpMode mode, String url, Map<String, String> param,
                      OnHttpListener listener) {
        // Encryption defaults to on, so parameters go out as the single encrypted "p" field unless
        // the five-argument constructor says otherwise.
        this(mode, url, param, listener, true);
    }

    /**
     * When true, send and getRequestContent send the parameters as one encrypted JSON field, and
     * getRequestContent decrypts the response; the getTJB variants and download ignore it.
     */
    private boolean isDes;

    public HttpSender(HttpMode mode, String url, Map<String, String> param,
                      OnHttpListener listener, boolean isDes) {
        this.mMode = mode;
        this.mUrl = url;
        this.mParam = param;
        this.mListener = listener;
        this.isDes = isDes;

        // mHttpSender属性是个发送者，传自己进去，以方便调用实现类中的发送者
        if (mListener != null) {
            mListener.setHttpSender(this);
        }
        // A null map means no parameters at all, so the client fields are skipped too; any other
        // map gets them, replacing same-named caller entries.
        if (mParam != null) {
            mParam.put("os", "android");
            // Token and device values are copied from ApplicationData now, so a token change after
            // construction is not seen by this sender.
            mParam.put("token", ApplicationData.getInstance().getToken());
            mParam.put("ver", ApplicationData.getInstance().versionCode + "");
            mParam.put("devid", ApplicationData.getInstance().deviceId);
        }
    }

    /**
     * 执行发送数据
     */
    public void send() {
        // 设置好方式:get,或者post，如果是post此处就是OkHttpUtils.post();的返回结果
        OkHttpRequestBuilder orb = getMode();
        // 添加文件
        if (files != null && !files.isEmpty()) {
            // 不是get,就是post强转
            PostFormBuilder pfb = (PostFormBuilder) orb;
            // Files require Post mode, because the builder was cast to PostFormBuilder just above;
            // with Get the cast throws ClassCastException. Each entry becomes a multipart part
            // named by its key, with the file's own name as the filename.
            for (String key : files.keySet()) {
                // 添加文件
                pfb.addFile(key, files.get(key).getName(), files.get(key));
            }
        }

        LogUtil.i("url-->" + mUrl);
        LogUtil.i("提交方式-->" + mMode);
        // 添加参数，如果有
        if (mParam != null && !mParam.isEmpty()) {
            // The whole map becomes one JSON string, e.g. {"os":"android",...}, which is what gets
            // encrypted below.
            String str = GsonUtil.getInstance().toJson(mParam).trim();
            LogUtil.i(str);
            for (String key : mParam.keySet()) {
                LogUtil.i("参数名-->" + key + "\t参数值-->" + mParam.get(key));
            }
            Map<String, String> mmap = new HashMap<>();
            // With encryption on, the server receives a single field p holding the encrypted JSON
            // of all parameters; otherwise each map entry is its own field.
            if (isDes) {
                try {
                    String encode = Des.getInstance().en(str, "");
                    LogUtil.i("encode-->" + encode);
                    mmap.put("p", encode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mmap = mParam;
            }
            // 参数填充
            orb.params(mmap);
        }

        // 创建请求,设置请求地址
        RequestCall rc = orb.url(mUrl).build();
        // 设置请求超时
        rc.connTimeOut(10000);
        // Connect, read and write each get a 10000 ms limit; every synchronous variant repeats the
        // same values.
        rc.readTimeOut(10000);
        rc.writeTimeOut(10000);
        // 执行，并设置回调
        rc.execute(new StringCallback() {

            // Network or HTTP failures reach only the listener; send itself has already returned
            // by then.
            @Override
            public void onError(Request request, Exception e) {
                if (mListener != null) {
                    LogUtil.e("onError---->" + mUrl);
                    mListener.onError(e);
                }
            }

            @Override
            public void onResponse(String response) {
                if (mListener != null) {
                    LogUtil.e(response);
                    // The raw body is passed on with the URL; OnHttpListener.onSuccess decrypts it
                    // and dispatches on its status field.
                    mListener.onSuccess(response, mUrl);
                }
            }
        });

        //记录数据，便于log输出
        if (mParam != null) {
            Set<String> setKey = mParam.keySet();

            StringBuffer sb = new StringBuffer();
            sb.append("目标URL:" + mUrl + "\n");

            sb.append("提交方式:" + mMode + "\n");
            for (String key : setKey) {
                sb.append("参数" + key + "-->" + mParam.get(key) + "\n");

            }
            sb.append("请求:" + orb.getUrl());

        }
	}

    // 同步方式回调数据，子线程中调用
    public BaseJsonBean getRequestContent() {
        // Stays null when the body is empty or any step throws, whether in the network call,
        // decryption or JSON parsing.
        BaseJsonBean bjb = null;
        try {
            OkHttpRequestBuilder orb = getMode();
            // 添加参数，如果有
            if (mParam != null && !mParam.isEmpty()) {
                String str = GsonUtil.getInstance().toJson(mParam).trim();
                LogUtil.e("getRequestContent Request str====" + str);
                Map<String, String> mmap = new HashMap<>();
                if (isDes) {
                    try {
                        String encode = Des.getInstance().en(str, "");
                        mmap.put("p", encode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mmap = mParam;
                }
                // 参数填充
                orb.params(mmap);
            }
            // Unlike send, no files are attached here even if addFile was called.
            orb.url(mUrl);
            RequestCall rc = orb.build();
            // 设置请求超时
            rc.connTimeOut(10000);
            rc.readTimeOut(10000);
            rc.writeTimeOut(10000);
            // 执行,同步方式
            Response response = rc.execute();
            String str = response.body().string();
            if (isDes) {
                str = Des.getInstance().de(str, "");
            }
            LogUtil.e("getRequestContent Response str====" + str);
            if (!TextUtils.isEmpty(str)) {
                JSONObject jo = new JSONObject(str);
                // The body must be JSON with an int "s" and a string "d", e.g. {"s":200,"d":"..."}
                // becomes BaseJsonBean(200, "..."); a missing key throws and leaves bjb null.
                bjb = new BaseJsonBean(jo.getInt("s"), jo.getString("d"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return bjb;
    }

    // 同步方式回调数据，子线程中调用
    public String getTJB_TOWTB_Time_RequestContent() {
        // Sends no parameters at all, not even the client fields, and returns the body as
        // received, unparsed and undecrypted; null covers both an empty body and any failure.
        try {
            OkHttpRequestBuilder orb = getMode();
            orb.url(mUrl);
            RequestCall rc = orb.build();
            // 设置请求超时
            rc.connTimeOut(10000);
            rc.readTimeOut(10000);
            rc.writeTimeOut(10000);
            // 执行,同步方式
            Response response = rc.execute();
            String str = response.body().string();
            LogUtil.e("getRequestContent Response str====" + str);
            if (!TextUtils.isEmpty(str)) {

                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 同步方式回调数据，子线程中调用
    public String getTJB_TOWTB_RequestContent() {
        // Parameters go out unencrypted, both as form params and appended to the URL by getUrl
        // below.
        try {
            OkHttpRequestBuilder orb = getMode();
            // 添加参数，如果有
            if (mParam != null && !mParam.isEmpty()) {
                String str = GsonUtil.getInstance().toJson(mParam).trim();
                LogUtil.e("getRequestContent Request str====" + str);
                // 参数填充
                orb.params(mParam);
            }
            // getUrl iterates the map, so a null map throws here, and the catch turns that into a
            // null result.
            orb.url(getUrl(mUrl, mParam));//参数拼接到URL

            RequestCall rc = orb.build();
            // 设置请求超时
            rc.connTimeOut(10000);
            rc.readTimeOut(10000);
            rc.writeTimeOut(10000);
            // 执行,同步方式
            Response response = rc.execute();
            String str = response.body().string();
            LogUtil.e("getRequestContent Response str====" + str);
            if (!TextUtils.isEmpty(str)) {

                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 同步方式回调数据，子线程中调用
    public String getTJB_TOWTB_Request_K_Content() {
        // Parameters travel only in the URL query, never as form params or encrypted.
        try {
            OkHttpRequestBuilder orb = getMode();
            orb.url(getUrl(mUrl, mParam));//参数拼接到URL
            RequestCall rc = orb.build();
            // 设置请求超时
            rc.connTimeOut(10000);
            rc.readTimeOut(10000);
            rc.writeTimeOut(10000);
            // 执行,同步方式
            Response response = rc.execute();
            String str = response.body().string();
            LogUtil.e("getRequestContent Response str====" + str);
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * 将Map组装到URL后面，形成完整的URL请求
     *
     * @param url    站点
     * @param params 参数列表
     *
     * @return 拼装之后的URL
     */
    public static String getUrl(String url, Map<String, String> params) {
        // Example: "/list" with {x=1, y=2} builds "/list?&x=1&y=2", which the replace below turns
        // into "/list?x=1&y=2"; a URL that already has "?" just gets "&x=1&y=2" appended.
        StringBuilder sburl = new StringBuilder(url);
        if (url.indexOf("?") < 0) {
            sburl.append('?');
        }
        for (String name : params.keySet()) {
            sburl.append('&');
            sburl.append(name);
            sburl.append('=');
            // Values are appended as-is, in the map's iteration order; a null value becomes the
            // text "null".
            sburl.append(String.valueOf(params.get(name)));
        }

        // Removes the '&' right after a '?' added above; an empty map leaves a trailing '?', e.g.
        // "/list?".
        String s = sburl.toString().replace("?&","?");
        LogUtil.e(" tjb  getUrl====" + s);
        return s;
    }


    //获取相应的请求类型
    @NonNull
    private OkHttpRequestBuilder getMode() {
        OkHttpRequestBuilder orb;
        // Post gives a form builder, which file upload needs; Get and any other mode get a GET
        // builder.
        switch (mMode) {
            case Post:
                orb = OkHttpUtils.post();
                break;
            case Get:
            default:
                orb = OkHttpUtils.get();
                break;
        }
        return orb;
    }

    /**
     * 文件集合，用于文件提交
     */
    private Map<String, File> files;

    /**
     * 添加文件，方便文件上传
     *
     * @param name 参数名，不可为空
     * @param file 文件，不可为空
     */
    public void addFile(String name, File file) {
        // The map is created on first use; adding under an existing name replaces the earlier
        // file.
        if (files == null) {
            files = new HashMap<String, File>();
        }
        files.put(name, file);
    }

    /**
     * 下载
     */
    public void download(String filepath, final OnDownloadCallBack odcb) {
        OkHttpRequestBuilder orb = getMode();
        // Parameters go out as the plain map without encryption, and FileCallBack writes the body
        // to filepath.
        orb.url(mUrl).params(mParam).build().execute(new FileCallBack(filepath) {

            @Override
            public void inProgress(float progress) {
                // Each event is forwarded only when a callback was given, so a null odcb downloads
                // without notifications.
                if (odcb != null)
                    odcb.inProgress(progress);
            }

            @Override
            public void onError(Request request, Exception e) {
                if (odcb != null)
                    odcb.onError(e);
            }

            @Override
            public void onResponse(File response) {
                if (odcb != null)
                    odcb.onSuccess(response);
            }
        });
    }

    public String getUrl() {
        return mUrl;
    }
}
