package com.raltalor.entity.ohter;

import com.raltalor.base.BaseEntity;

/**
 * Pick-up specification: the fee per unit for one weight.
 */
public class DeliverySpecificationEentity extends BaseEntity {
    private String id;
    private double weight;    //重量
    /**
     * A double cannot hold most decimal amounts exactly; 0.1 is stored as a close binary value.
     */
    private double fee;       //提货费

    public String getId() {
        return id;
    }

    public double getWeight() {
        return weight;
    }

    public double getFee() {
        return fee;
    }
}
