/*
 * Groups a list of TraderPosition entries with one total figure for the whole list. The outer
 * class only stores and returns the list and the total; it neither sums the positions into
 * totalProfitLoss nor checks them against it. Each TraderPosition is a plain holder of order,
 * product, price, fee, limit and time fields with getters and setters and no logic.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

import java.util.List;

public class JiNotLiquidateOrderListEntity extends BaseEntity {
    /**
     * No default list is created, so getList returns null until setList runs.
     */
    private List<TraderPosition> list;
    private String totalProfitLoss;  //浮动盈亏

    public String getTotalProfitLoss() {
        return totalProfitLoss;
    }

    public void setTotalProfitLoss(String totalProfitLoss) {
        this.totalProfitLoss = totalProfitLoss;
    }

    public List<TraderPosition> getList() {
        return list;
    }

    public void setList(List<TraderPosition> list) {
        this.list = list;
    }

    /**
     * A non-static inner class, so every instance belongs to an enclosing
     * JiNotLiquidateOrderListEntity and outside code must create one as outer.new
     * TraderPosition().
     */
    public class TraderPosition {
        private String id;
        private String orderNo;
        private String productId;
        private String productName;
        private String productNo;
        /**
         * pamount and punit sit beside amount with their own accessors at the end of the class;
         * nothing here relates them to amount or unit.
         */
        private String pamount;
        private String amount;
        private String punit;
        /**
         * Build and liquidate prices are Strings; the caller must parse them before working out
         * any difference between them.
         */
        private String buildPositionPrice;
        private String liquidatePositionPrice;
        private String tradeFee;
        /**
         * tradeType is an int code whose values are not named or checked here; tradeDeposit is the
         * only double and reads 0.0 until set.
         */
        private int tradeType;
        private double tradeDeposit;

        private String brokenPrice; //穿仓线
        private String useTicket;
        /**
         * The two floats and buildPositionTime are primitives, so an unset value reads 0 rather
         * than null and cannot be told apart from a real zero.
         */
        private float targetProfit; //止盈金额
        private float stopLoss; //止损金额
        private String profitOrLoss;//盈亏
        private long buildPositionTime;//建仓时间
        private String liquidateType;//强制平仓类型

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductNo() {
            return productNo;
        }

        public void setProductNo(String productNo) {
            this.productNo = productNo;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getBuildPositionPrice() {
            return buildPositionPrice;
        }

        public void setBuildPositionPrice(String buildPositionPrice) {
            this.buildPositionPrice = buildPositionPrice;
        }

        public String getLiquidatePositionPrice() {
            return liquidatePositionPrice;
        }

        public void setLiquidatePositionPrice(String liquidatePositionPrice) {
            this.liquidatePositionPrice = liquidatePositionPrice;
        }

        public String getTradeFee() {
            return tradeFee;
        }

        public void setTradeFee(String tradeFee) {
            this.tradeFee = tradeFee;
        }

        public int getTradeType() {
            return tradeType;
        }

        public void setTradeType(int tradeType) {
            this.tradeType = tradeType;
        }

        public double getTradeDeposit() {
            return tradeDeposit;
        }

        public void setTradeDeposit(double tradeDeposit) {
            this.tradeDeposit = tradeDeposit;
        }

        public String getBrokenPrice() {
            return brokenPrice;
        }

        public void setBrokenPrice(String brokenPrice) {
            this.brokenPrice = brokenPrice;
        }

        public String getUseTicket() {
            return useTicket;
        }

        public void setUseTicket(String useTicket) {
            this.useTicket = useTicket;
        }

        public float getTargetProfit() {
            return targetProfit;
        }

        public void setTargetProfit(float targetProfit) {
            this.targetProfit = targetProfit;
        }

        public float getStopLoss() {
            return stopLoss;
        }

        public void setStopLoss(float stopLoss) {
            this.stopLoss = stopLoss;
        }

        public String getProfitOrLoss() {
            return profitOrLoss;
        }

        public void setProfitOrLoss(String profitOrLoss) {
            this.profitOrLoss = profitOrLoss;
        }

        public long getBuildPositionTime() {
            return buildPositionTime;
        }

        public void setBuildPositionTime(long buildPositionTime) {
            this.buildPositionTime = buildPositionTime;
        }

        public String getLiquidateType() {
            return liquidateType;
        }

        public void setLiquidateType(String liquidateType) {
            this.liquidateType = liquidateType;
        }

        public String getPamount() {
            return pamount;
        }

        public void setPamount(String pamount) {
            this.pamount = pamount;
        }

        public String getPunit() {
            return punit;
        }

        public void setPunit(String punit) {
            this.punit = punit;
        }
    }
}
