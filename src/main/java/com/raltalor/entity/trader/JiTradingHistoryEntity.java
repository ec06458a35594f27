/*
 * Holds one page of closed Ji orders and a nested Total with the overall lots, order count and
 * profit. Callers read getTotal() for the summary and getList() for the rows. Unlike the Ha
 * history, the totals sit in their own object, and item prices and profit are doubles while amount
 * and fee stay text.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * One page of closed Ji orders with the totals.
 */
public class JiTradingHistoryEntity extends BaseEntity {
    private List<TradingHistoryItem> list;
    /**
     * total is null until something assigns it, so getTotal() can return null. Check it before
     * calling its getters.
     */
    private Total total;

    public List<TradingHistoryItem> getList() {
        return list;
    }

    public Total getTotal() {
        return total;
    }

    /**
     * Totals over all closed orders.
     */
    public static class Total {
        private String amount;             //总手数
        private String count;              //总单数
        private String totalprofitLoss;    //总盈亏

        public String getAmount() {
            return amount;
        }

        public String getCount() {
            return count;
        }

        public String getTotalprofitLoss() {
            return totalprofitLoss;
        }
    }

    /**
     * One closed order; liquidateTime in ms.
     */
    public static class TradingHistoryItem {
        private String productName;
        /**
         * Here 1 marks buying up, whereas the Ha classes mark it with buyDirection 2. Direction
         * checks cannot be shared between the Ji and Ha classes.
         */
        private int tradeType;                    //1 买涨
        private String amount;
        private double buildPositionPrice;
        private double liquidatePositionPrice;
        private String tradeFee;
        private double profitOrLoss;
        /**
         * liquidateTime is epoch milliseconds as a long, unlike the Ha sellTime text. Format it as
         * a date before display.
         */
        private long liquidateTime;

        public String getProductName() {
            return productName;
        }

        public int getTradeType() {
            return tradeType;
        }

        public String getAmount() {
            return amount;
        }

        public double getBuildPositionPrice() {
            return buildPositionPrice;
        }

        public double getLiquidatePositionPrice() {
            return liquidatePositionPrice;
        }

        public String getTradeFee() {
            return tradeFee;
        }

        public double getProfitOrLoss() {
            return profitOrLoss;
        }

        public long getLiquidateTime() {
            return liquidateTime;
        }
    }
}
