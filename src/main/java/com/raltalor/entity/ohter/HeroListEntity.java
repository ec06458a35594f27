/*
 * Plain holder for one entry's mobile, profit, tsc, photo and nickname values, exposed only
 * through getters and setters with no checks or conversion.
 */
package com.raltalor.entity.ohter;

import com.raltalor.base.BaseEntity;

public class HeroListEntity extends BaseEntity{
	
	private String mobile;
	/**
	 * A float, so it reads 0.0 until set and keeps only about seven significant digits.
	 */
	private float profit;
	/**
	 * Reads 0 until set; being a long, it is not cut to 32 bits.
	 */
	private long tsc;
	private String userPhoto;
	private String nickname;
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public float getProfit() {
		return profit;
	}
	public void setProfit(float profit) {
		this.profit = profit;
	}
	public long getTsc() {
		return tsc;
	}
	public void setTsc(long tsc) {
		this.tsc = tsc;
	}
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }
}
