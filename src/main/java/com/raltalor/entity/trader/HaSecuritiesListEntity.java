package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

/**
 * Ha coupon: its face value and expiry time ("date time").
 */
public class HaSecuritiesListEntity extends BaseEntity {
    private int rechargeMoney;    //面值
    /**
     * Kept as text in "date time" form; never parsed here.
     */
    private String endTime;       //到期时间

    public int getRechargeMoney() {
        return rechargeMoney;
    }

    public String getEndTime() {
        return endTime;
    }
}
