/*
 * Carries frozen, total and usable balances as unparsed Strings, with the same fields and
 * accessors as JiAccountBalanceEntity, and nothing here links the three values.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

public class JwpAccountBalanceEntity extends BaseEntity {
	/**
	 * Every field stays null until its setter runs, so display code must allow for a missing
	 * value.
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
