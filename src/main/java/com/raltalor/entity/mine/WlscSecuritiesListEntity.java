package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

/**
 * Shop coupon: its face value and expiry time ("date time").
 */
public class WlscSecuritiesListEntity extends BaseEntity {
    /**
     * Whole amount as int; a fractional face value cannot be held.
     */
    private int rechargeMoney;    //面值
    private String endTime;       //到期时间

    public int getRechargeMoney() {
        return rechargeMoney;
    }

    public String getEndTime() {
        return endTime;
    }
}
