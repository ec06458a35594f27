package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

/**
 * Ji coupon: its face value and end date.
 */
public class SecuritiesListEntity extends BaseEntity {
    /**
     * Named sum here, but rechargeMoney in the Ha and Wlsc coupons.
     */
    private int sum;           //面值
    private String endDate;

    public int getSum() {
        return sum;
    }

    public String getEndDate() {
        return endDate;
    }
}
