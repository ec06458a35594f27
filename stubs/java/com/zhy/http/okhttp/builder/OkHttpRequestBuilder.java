// Stand-in for okhttputils (com.zhy.http.okhttp): a small replacement written from the app's calls (the library is not served).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects url and parameters; build() turns them into a RequestCall.
 */
public abstract class OkHttpRequestBuilder {
    protected String url;
    protected Map<String, String> params = new LinkedHashMap<>();

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public abstract RequestCall build();
}
