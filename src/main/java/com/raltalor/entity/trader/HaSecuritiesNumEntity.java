/*
 * Pairs an int count, 0 until set, with a couponId string that is null until set.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

public class HaSecuritiesNumEntity extends BaseEntity {
	
	private int num;
	private String couponId;
	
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
