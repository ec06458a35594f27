/*
 * Holds three balance figures, frozen, total and usable, as Strings exactly as set, with no
 * arithmetic or check that they agree with one another.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

public class JiAccountBalanceEntity extends BaseEntity {
	/**
	 * Null until set; callers must parse it before any calculation.
	 */
	private String frozenBalance;
	private String totalBalance;
	private String useableBalance;

	public String getFrozenBalance() {
		return frozenBalance;
	}
	public void setFrozenBalance(String frozenBalance) {
		this.frozenBalance = frozenBalance;
	}
	public String getUseableBalance() {
		return useableBalance;
	}
	public void setUseableBalance(String useableBalance) {
		this.useableBalance = useableBalance;
	}
	public String getTotalBalance() {
		return totalBalance;
	}
	public void setTotalBalance(String totalBalance) {
		this.totalBalance = totalBalance;
	}
}
