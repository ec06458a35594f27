/*
 * Holds one page of closed Ha orders plus totals: total lots, order count and profit, each kept as
 * text. Callers read the totals from this outer object and each order from the list. The totals
 * are taken as given and are not recomputed from the list here.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * One page of closed Ha orders with the totals.
 */
public class HaTradingHistoryEntity extends BaseEntity {
    private List<HaTradingHistoryItem> list;
    /**
     * The totals are Strings while each item's plAmount is a float. Parse sumProfit before
     * comparing it with a sum of item amounts.
     */
    private String sumHands;                    //总手数
    private String sumOrder;                    //总单数
    private String sumProfit;                   //总盈亏

    public List<HaTradingHistoryItem> getList() {
        return list;
    }

    public String getSumHands() {
        return sumHands;
    }

    public String getSumOrder() {
        return sumOrder;
    }

    public String getSumProfit() {
        return sumProfit;
    }

    /**
     * One closed order.
     */
    public static class HaTradingHistoryItem {
        private int buyDirection;    //2 买涨
        private String proDesc;
        private String count;
        private String buyPrice;
        private String sellPrice;
        private String fee;
        /**
         * plAmount is the only numeric amount in an item. Prices, fee and count stay text and must
         * be parsed before arithmetic.
         */
        private float plAmount;      //盈亏
        private String sellTime;

        public int getBuyDirection() {
            return buyDirection;
        }

        public String getProDesc() {
            return proDesc;
        }

        public String getCount() {
            return count;
        }

        public String getBuyPrice() {
            return buyPrice;
        }

        public String getSellPrice() {
            return sellPrice;
        }

        public String getFee() {
            return fee;
        }

        public float getPlAmount() {
            return plAmount;
        }

        public String getSellTime() {
            return sellTime;
        }
    }
}
