/*
 * Holds a couponId string and an int num. Because no constructor is declared, num starts at 0 and
 * couponId at null until they are set.
 */
package com.raltalor.entity.mall;

public class WlscSecuritiesNumEntity {

    private String couponId;
    private int num;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
