/*
 * Holds one live quote: the name, the current, open, high and low prices, the previous close, and
 * the change and change percent, all as numeric strings. It also holds a holiday flag, an exchange
 * code and a timestamp. Callers parse the strings, for example "3.25" to 3.25, before comparing or
 * charting them.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

/**
 * One live quote; prices are numeric strings, timeStamp is ms as text.
 */
public class QuotesItemEntity extends BaseEntity {
    private String name;
    private String price;
    private String open;
    private String high;
    private String low;
    private String lastclose;    //昨收
    private String change;       //涨跌
    private String changeF;      //涨跌幅
    /**
     * Only the codes in these notes are documented. An exchange value outside 1 to 3 has no
     * meaning in this class.
     */
    private int isholiday;       //1 休市
    private int exchange;        //1 吉 2 华安 3 幸福宝
    private String timeStamp;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOpen() {
        return open;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getLastclose() {
        return lastclose;
    }

    public String getChange() {
        return change;
    }

    public String getChangeF() {
        return changeF;
    }

    public int getIsholiday() {
        return isholiday;
    }

    public int getExchange() {
        return exchange;
    }

    public String getTimeStamp() {
        return timeStamp;
    }
}
