/*
 * Immutable pair of a response status code and its data as raw text, both set once by the
 * constructor.
 */
package com.raltalor.base;

/**
 * 服务器返回的数据包:s状态码,d数据
 */
public class BaseJsonBean {
    private int code;
    private String data;

    public BaseJsonBean(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
