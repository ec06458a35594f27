package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

/**
 * Ji coupon summary before a buy.
 */
public class JiSecuritiesEntity extends BaseEntity {
    private int ticketAmount;    //剩余券数
    /**
     * An unfilled value stays 0, the same as the commented not-usable value.
     */
    private int canUseTicket;    //0 不可用

    public int getTicketAmount() {
        return ticketAmount;
    }

    public int getCanUseTicket() {
        return canUseTicket;
    }
}
