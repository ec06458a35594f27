/*
 * Holds one pick-up record: product name, weight, pick-up fee and creation time, all as text read
 * through getters. Parse weight or deliveryMoney before using them in sums.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

/**
 * Shop pick-up record.
 */
public class TakeDeliveryRecordEntity extends BaseEntity {
    private String name;
    private String weight;
    private String deliveryMoney;    //提货费
    private String createdTime;

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }

    public String getDeliveryMoney() {
        return deliveryMoney;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
