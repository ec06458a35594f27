/*
 * Plain holder for id, devid, xau, higprice, lowprice, isdel and ts, all kept as Strings with no
 * parsing, so every unset field reads back as null; unlike most entities here it does not extend
 * BaseEntity.
 */
package com.raltalor.entity.ohter;

public class QuotesPromptQueryEntity {
	private String id;
	private String devid;
	private String xau;
	/**
	 * The price bounds are text, so any numeric comparison needs a parse first, because
	 * String.compareTo orders by characters.
	 */
	private String higprice;
	private String lowprice;
	private String isdel;
	private String ts;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDevid() {
		return devid;
	}
	public void setDevid(String devid) {
		this.devid = devid;
	}
	public String getXau() {
		return xau;
	}
	public void setXau(String xau) {
		this.xau = xau;
	}
	public String getHigprice() {
		return higprice;
	}
	public void setHigprice(String higprice) {
		this.higprice = higprice;
	}
	public String getLowprice() {
		return lowprice;
	}
	public void setLowprice(String lowprice) {
		this.lowprice = lowprice;
	}
	public String getIsdel() {
		return isdel;
	}
	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}
	public String getTs() {
		return ts;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
}
