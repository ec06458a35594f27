/*
 * Carries values that go with a list of TimeLineItem entries: a max and min, a radix point,
 * yesterday's close, a first-draw flag and an insert position. setTransactionTime derives a
 * session length in hours from hhmm open and close times, adding a day when the session crosses
 * midnight. The item list is created on first access, so getBeans never returns null. setBeans
 * replaces the list's contents rather than its reference.
 */
package com.bellafen.bean;

import java.util.ArrayList;
import java.util.List;

public class ParamBean {
	
	public float getMax() {
		return max;
	}
	public void setMax(float max) {
		this.max = max;
	}
	public float getMin() {
		return min;
	}
	public void setMin(float min) {
		this.min = min;
	}
	private float max;
	private float min;
	
	
	private List<TimeLineListEntity.TimeLineItem> beans;
	public List<TimeLineListEntity.TimeLineItem> getBeans() {
		// Created on first access so that both getBeans and setBeans always work on a non-null
		// list.
		if(null == beans){
			beans = new ArrayList<>();
		}
		return beans;

	}
	public void setBeans(List<TimeLineListEntity.TimeLineItem> beans) {
		// Clears and refills the held list instead of storing the argument, so a reference earlier
		// returned by getBeans sees the new items; a null argument just leaves the list empty.
		getBeans().clear();	
		if(beans != null){
			getBeans().addAll(beans);
		}
	}
	private int radixPoint = 0;

	public int getRadixPoint() {
		return radixPoint;
	}
	public void setRadixPoint(int radixPoint) {
		this.radixPoint = radixPoint;
	}
	private int openTime = 0;
	public int getOpenTime() {
		return openTime;
	}
	public void setTransactionTime(int openTime,int closeTime) {
		this.openTime = openTime;
		this.closeTime = closeTime;
		// Times are hhmm integers. With 930 to 1130 this gives hsX 2 and hsY 0, so 2 hours. With
		// 930 to 1500 it gives hsX 6 and hsY -30, so 6 + (-0.5) = 5.5 hours.
		int hsX = closeTime / 100 - openTime / 100;
		int hsY = closeTime%100 - openTime%100;
		transactionTime = hsX + hsY/60f;
		// An open time at or after the close time is read as a session that crosses midnight: 2100
		// to 230 gives hsX -19 and hsY 30, so -18.5 + 24 = 5.5 hours. Equal times give 0 + 24, a
		// full day.
		if(openTime >= closeTime){
			transactionTime += 24;
		}
	}
	public float getTransactionTime() {
		return transactionTime;
	}
	public int getCloseTime() {
		return closeTime;
	}
	private int closeTime = 0;
	/**
	 * Written only by setTransactionTime and stays 0 until that is called.
	 */
	private float transactionTime ;
	
	private float yesterdayClose = 0;
	public float getYesterdayClose() {
		return yesterdayClose;
	}
	public void setYesterdayClose(float yesterdayClose) {
		this.yesterdayClose = yesterdayClose;
	}
	public boolean isFirstDraw() {
		return isFirstDraw;
	}
	private boolean isFirstDraw;

	public int getInsertPosition() {
		return insertPosition;
	}
	public void setInsertPosition(int insertPosition) {
		this.insertPosition = insertPosition;
	}
	private int insertPosition;
	
	public void setIsFirstDraw(boolean isFirstDraw) {
		this.isFirstDraw = isFirstDraw;
	}

}
