/*
 * Holds one open Ha order: its id and quote code, product details, direction, lot count, floating
 * profit, take-profit and stop-loss fractions, open time, buy price and advance payment, all read
 * through getters. The types differ by field: count is an int, the limits and price are doubles,
 * plAmount is a float, and buyPrice, weight and addTime stay text.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

/**
 * Open Ha order; topLimit and bottomLimit are fractions, plAmount is the floating profit.
 */
public class HaNotLiquidateOrderEntity extends BaseEntity {
    private String orderId;        //订单号
    private String contract;       //行情代码
    private String productName;
    private String weight;
    private String spec;
    private int buyDirection;      //2 买涨
    private int count;             //手数
    private float plAmount;        //浮动盈亏
    /**
     * These limits are fractions, not percentages. 0.2 stands for 20%, unlike the whole-number
     * percentages in HaGetallprdsEntity, so convert before comparing the two.
     */
    private double topLimit;       //止盈比例
    private double bottomLimit;    //止损比例
    private String addTime;
    /**
     * buyPrice is a String while price is a double. Parse buyPrice before combining the two.
     */
    private String buyPrice;       //买价
    private double price;          //预付款

    public String getOrderId() {
        return orderId;
    }

    public String getContract() {
        return contract;
    }

    public String getProductName() {
        return productName;
    }

    public String getWeight() {
        return weight;
    }

    public String getSpec() {
        return spec;
    }

    public int getBuyDirection() {
        return buyDirection;
    }

    public int getCount() {
        return count;
    }

    public float getPlAmount() {
        return plAmount;
    }

    public double getTopLimit() {
        return topLimit;
    }

    public double getBottomLimit() {
        return bottomLimit;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public double getPrice() {
        return price;
    }
}
