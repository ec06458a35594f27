/*
 * Holds a series of TimeLineItem entries (price and last close as strings, a timestamp and an
 * average), together with a list of integer dates, max and min floats, a xau string and first-draw
 * and clear flags. TimeLineItem is a non-static inner class, so each item must be created through
 * an enclosing instance. copy() builds new date and item lists but shares the item objects
 * themselves.
 */
package com.bellafen.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴结构对象
 */
public class TimeLineListEntity {
	private List<Integer> date;
	private List<TimeLineItem> list;
	private float Max;
	private float Min;
	private boolean isFirstDraw;
	private String xau;
	private int insetPosition;
	private boolean IsClear;

	/**
	 * Starts with an empty date list but leaves the item list null, so setList must be called
	 * before copy(), which reads both lists.
	 */
	public TimeLineListEntity(){
		date = new ArrayList<Integer>();
	}

	/**
	 * Keeps the given lists by reference; later changes made through them show up here.
	 */
	public TimeLineListEntity(List<Integer> date, List<TimeLineItem> list, float max, float min) {
		this.date = date;
		this.list = list;
		Max = max;
		Min = min;
	}

	/**
	 * Inner class, so creating one needs an outer instance, for example outer.new TimeLineItem().
	 */
	public class TimeLineItem{
		private String Price;
		private String Lastclose;
		private long TimeStamp;
		private float AVG;

		public float getAVG() {
			return AVG;
		}

		public void setAVG(float aVG) {
			AVG = aVG;
		}

		public long getTimeStamp() {
			return TimeStamp;
		}

		public void setTimeStamp(long timeStamp) {
			TimeStamp = timeStamp;
		}

		public String getPrice() {
			return Price;
		}

		public void setPrice(String price) {
			Price = price;
		}

		public String getLastclose() {
			return Lastclose;
		}

		public void setLastclose(String lastclose) {
			Lastclose = lastclose;
		}

	}

	public float getMax() {
		return Max;
	}
	public void setMax(float max) {
		Max = max;
	}
	public float getMin() {
		return Min;
	}
	public void setMin(float min) {
		Min = min;
	}
	public List<Integer> getDate() {
		return date;
	}
	public void setDate(List<Integer> date) {
		this.date = date;
	}
	public List<TimeLineItem> getList() {
		return list;
	}
	public void setList(List<TimeLineItem> list) {
		this.list = list;
	}
	public boolean isFirstDraw() {
		return isFirstDraw;
	}
	public void setIsFirstDraw(boolean isFirstDraw) {
		this.isFirstDraw = isFirstDraw;
	}
	public String getXau() {
		return xau;
	}
	public void setXau(String xau) {
		this.xau = xau;
	}

	public int getInsetPosition() {
		return insetPosition;
	}

	public boolean isClear() {
		return IsClear;
	}

	public void setIsClear(boolean isClear) {
		this.IsClear = isClear;
	}

	public void setInsetPosition(int insetPosition) {
		this.insetPosition = insetPosition;
	}

	/**
	 * Only dates, items, max, min, the clear flag and xau are carried over; isFirstDraw and
	 * insetPosition come back as false and 0.
	 */
	public TimeLineListEntity copy() {
		TimeLineListEntity back = new TimeLineListEntity();

		List<Integer> dateBack = new ArrayList<Integer>();
		dateBack.addAll(date);

		// A new list holding the same TimeLineItem objects, so adding or removing items in the
		// copy leaves this list alone, but editing an item is seen by both.
		List<TimeLineItem> listBack = new ArrayList<TimeLineItem>();
		listBack.addAll(list);

		back.setDate(dateBack);
		back.setList(listBack);
		back.setMax(Max);
		back.setMin(Min);
		back.setIsClear(isClear());
		back.setXau(xau);
		return back;
	}

}
