/*
 * Plain data holder pairing a string named xau and a time string with a list of integer dates and
 * a list of KlineEntity records. Each field is set and read through its own getter and setter,
 * with no copying or checks.
 */
package com.bellafen.bean;

import java.util.List;

public class KlineListEntity {
	private String xau;
	private String time;
	private List<Integer> date;
	private List<KlineEntity> list;
	
	public List<Integer> getDate() {
		return date;
	}
	public void setDate(List<Integer> date) {
		this.date = date;
	}
	public List<KlineEntity> getList() {
		return list;
	}
	public void setList(List<KlineEntity> list) {
		this.list = list;
	}
	public String getXau() {
		return xau;
	}
	public void setXau(String xau) {
		this.xau = xau;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
