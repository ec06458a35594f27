/*
 * Holds one product's quote values, code, ask, last open and close, max, min and two time strings,
 * all as unparsed Strings that read null until set.
 */
package com.raltalor.entity.trader;

public class TJB_QuotesItemEntity {
	/**
	 * Fields start with a capital letter, so each setter assigns without this., since its
	 * lower-case parameter is a different name in case-sensitive Java.
	 */
	private String ProductCode;
	private String Ask;
	private String LastOpen;
	private String LastClose;
    private String Max;
    private String Min;
    private String latestTime;
    private String dealStartTime;

    public String getDealStartTime() {
        return dealStartTime;
    }

    public void setDealStartTime(String dealStartTime) {
        this.dealStartTime = dealStartTime;
    }

    public String getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(String latestTime) {
        this.latestTime = latestTime;
    }

    public String getAsk() {
		return Ask;
	}

	public void setAsk(String ask) {
		Ask = ask;
	}

	public String getLastOpen() {
        return LastOpen;
    }

    public void setLastOpen(String lastOpen) {
        LastOpen = lastOpen;
    }

    public String getLastClose() {
        return LastClose;
    }

    public void setLastClose(String lastClose) {
        LastClose = lastClose;
    }

    public String getMax() {
        return Max;
    }

    public void setMax(String max) {
        Max = max;
    }

    public String getMin() {
        return Min;
    }

    public void setMin(String min) {
        Min = min;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }
}
