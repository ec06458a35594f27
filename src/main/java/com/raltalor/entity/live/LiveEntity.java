/*
 * Holds one feed post as plain getter-only fields, with the text-post fields and the strategy
 * fields side by side. The types field picks which set applies.
 */
package com.raltalor.entity.live;

import com.raltalor.base.BaseEntity;

/**
 * One post of the live feed: a text post (types 1) or a trading strategy with its prices.
 */
public class LiveEntity extends BaseEntity {
    private long tsc;           //发布时间（秒）
    private int types;          //1 文字直播，否则为策略
    private String content;
    private String type;        //策略商品
    private int dis;            //1 买涨
    private String price;       //建仓价
    private String yprice;      //止盈价
    private String sprice;      //止损价
    private String userid;      //分析师id
    private String realname;
    private String position;    //职位
    private String head;
    private String present;

    /**
     * The value is in seconds, so multiply by 1000 before passing it to java.util.Date; for
     * example, 1500000000 becomes 1500000000000.
     */
    public long getTsc() {
        return tsc;
    }

    public int getTypes() {
        return types;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    /**
     * 1 means buy up; other values are given no meaning in this class.
     */
    public int getDis() {
        return dis;
    }

    /**
     * Prices stay as text, so callers parse them before any arithmetic.
     */
    public String getPrice() {
        return price;
    }

    public String getYprice() {
        return yprice;
    }

    public String getSprice() {
        return sprice;
    }

    public String getUserid() {
        return userid;
    }

    public String getRealname() {
        return realname;
    }

    public String getPosition() {
        return position;
    }

    public String getHead() {
        return head;
    }

    public String getPresent() {
        return present;
    }
}
