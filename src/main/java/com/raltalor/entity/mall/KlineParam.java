/*
 * Pairs the strings xau and time. It has no no-argument constructor, so both values must be
 * supplied when an instance is created.
 */
package com.raltalor.entity.mall;

public class KlineParam {
    private String xau;
    private String time;

    public KlineParam(String xau, String time) {
        this.xau = xau;
        this.time = time;
    }

    public String getXau() {
        return xau;
    }

    public void setXau(String xau) {
        this.xau = xau;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
