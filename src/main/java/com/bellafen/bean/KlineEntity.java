package com.bellafen.bean;

/**
 * One K-line bar: prices as numeric strings, TimeStamp in ms; updown is the bar's change worked out
 * by the chart, not sent by the server.
 */
public class KlineEntity {
    private String Open;
    private String High;
    private String Low;
    private String Close;
    private long TimeStamp;
    private double updown;

    public String getOpen() {
        return Open;
    }

    public String getHigh() {
        return High;
    }

    public String getLow() {
        return Low;
    }

    public String getClose() {
        return Close;
    }

    public long getTimeStamp() {
        return TimeStamp;
    }

    public double getUpdown() {
        return updown;
    }

    public void setUpdown(double updown) {
        this.updown = updown;
    }
}
