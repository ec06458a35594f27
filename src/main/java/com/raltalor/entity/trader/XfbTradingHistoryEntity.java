/*
 * Holds a user's buy-transaction history in two parts: one page of trade records and a summary of
 * totals. The outer object only stores and returns references to a BuyTransactionReport and a
 * BuyTransactionStatisticsReport. The report in turn holds a list of Rows, one per trade, each
 * covering the buy side, the sell side, account balances and user details. Almost every value,
 * including counts, prices and amounts, is kept as an unparsed String, so any arithmetic,
 * comparison or formatting falls to callers. No method here validates or copies its input, and
 * unset fields stay null, or 0 for the int fields.
 */
package com.raltalor.entity.trader;

import java.util.List;

public class XfbTradingHistoryEntity {
    /**
     * Each field has the same name as its type. Where the name appears as a type, as in a
     * declaration or return type, it names the nested class. Where it appears in an expression, as
     * in the setter bodies, it names the field. Both fields start null until their setters run, so
     * readers must null-check before reaching into them.
     */
    private BuyTransactionReport BuyTransactionReport;
    private BuyTransactionStatisticsReport BuyTransactionStatisticsReport;

    /**
     * Returns the stored reference itself, not a copy, so changes made through the result also
     * change the summary held here.
     */
    public XfbTradingHistoryEntity.BuyTransactionStatisticsReport getBuyTransactionStatisticsReport() {
        return BuyTransactionStatisticsReport;
    }

    /**
     * In this assignment Java resolves the bare name to the field rather than the class. Passing
     * null clears the summary.
     */
    public void setBuyTransactionStatisticsReport(XfbTradingHistoryEntity.BuyTransactionStatisticsReport buyTransactionStatisticsReport) {
        BuyTransactionStatisticsReport = buyTransactionStatisticsReport;
    }

    /**
     * Returns the same report object that was last set, or null if setBuyTransactionReport has
     * never been called.
     */
    public XfbTradingHistoryEntity.BuyTransactionReport getBuyTransactionReport() {
        return BuyTransactionReport;
    }

    public void setBuyTransactionReport(XfbTradingHistoryEntity.BuyTransactionReport buyTransactionReport) {
        BuyTransactionReport = buyTransactionReport;
    }

    /**
     * Aggregate totals for one user, keyed by Id and UserId. It is an inner (non-static) class, so
     * an instance can only be created through an enclosing XfbTradingHistoryEntity, for example
     * outer.new BuyTransactionStatisticsReport(). The totals are Strings: a count of 12 trades is
     * held as "12" and must be parsed before it can be summed or compared.
     */
    public class BuyTransactionStatisticsReport {
        private String Id;
        private String UserId;
        private String TotalTransactionCount;
        private String TotalBuyNumber;
        private String TotalProfitAmount;
        private String TotalCommissionAmount;

        public String getId() {
            return Id;
        }

        /**
         * Fields start with a capital letter and parameters with a lowercase one. That difference
         * in case keeps the parameter from shadowing the field, so no this qualifier is needed
         * here or in the other setters written this way.
         */
        public void setId(String id) {
            Id = id;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getTotalTransactionCount() {
            return TotalTransactionCount;
        }

        public void setTotalTransactionCount(String totalTransactionCount) {
            TotalTransactionCount = totalTransactionCount;
        }

        public String getTotalBuyNumber() {
            return TotalBuyNumber;
        }

        public void setTotalBuyNumber(String totalBuyNumber) {
            TotalBuyNumber = totalBuyNumber;
        }

        public String getTotalProfitAmount() {
            return TotalProfitAmount;
        }

        public void setTotalProfitAmount(String totalProfitAmount) {
            TotalProfitAmount = totalProfitAmount;
        }

        public String getTotalCommissionAmount() {
            return TotalCommissionAmount;
        }

        public void setTotalCommissionAmount(String totalCommissionAmount) {
            TotalCommissionAmount = totalCommissionAmount;
        }
    }

    /**
     * One page of trade rows. As an inner class it also needs an enclosing XfbTradingHistoryEntity
     * to be created. page and pagesize are ints that read 0 when unset, while totalcount is a
     * String. Nothing here checks that rows holds at most pagesize entries or that page lies
     * within the range totalcount implies.
     */
    public class BuyTransactionReport {
        private int page;
        private int pagesize;
        private String totalcount;
        /**
         * May be null when never set, or empty when the page has no trades. Callers should handle
         * both before iterating.
         */
        private List<XfbTradingHistoryEntity.Rows> rows;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public String getTotalcount() {
            return totalcount;
        }

        public void setTotalcount(String totalcount) {
            this.totalcount = totalcount;
        }

        /**
         * Hands back the stored list reference, so adding to or removing from the result alters
         * this report's rows.
         */
        public List<XfbTradingHistoryEntity.Rows> getRows() {
            return rows;
        }

        /**
         * Stores the caller's list as is, without copying it. Later changes the caller makes to
         * that list show up through getRows.
         */
        public void setRows(List<XfbTradingHistoryEntity.Rows> rows) {
            this.rows = rows;
        }
    }

    /**
     * A single trade record. It holds buy-side values (price, number, time, balance after buy),
     * sell-side values with their own ids, and user and organization details, plus stop values and
     * goods fluctuation figures. It is an inner class, so it is created through an enclosing
     * XfbTradingHistoryEntity. No code here links the buy and sell fields or checks that they
     * agree, for instance that a sell time follows the buy time.
     */
    public class Rows {
        private String Id;
        private String BuyTransactionId;
        private String BuyTransactionNumber;
        private String TransactionGoodsName;
        private String AmountTypeName;
        private String BuyPrice;
        private String BuyTypeName;
        private String BuyNumber;
        private String AccountBlanceAfterBuy;
        private String TransactionAmount;
        private String ProfitAmount;
        private String StrorageCommissionAmount;
        private String SellCommissionAmount;
        /**
         * Held as an unparsed String, so comparisons against a particular state must match its
         * exact text, case included.
         */
        private String State;
        private String BuyTime;
        private String SellTransactionId;
        private String SellTransactionNumber;
        private String SellPrice;
        private String SellNumber;
        private String SellType;
        private String SellTypeName;
        private String AccountBlanceAfterSell;
        private String SellTime;
        private String UserId;
        private String UserPath;
        private String AccountingOrganizationId;
        private String UserFriendlyName;
        private String UserParentFriendlyName;
        private String UserParentCellPhone;
        private String CreateTime;
        private String StopProfit;
        private String StopDeficit;
        /**
         * The only int field in Rows, so it reads 0 when never set, and 0 cannot be told apart
         * from a missing value. The related BuyTypeName, SellType and SellTypeName are Strings, so
         * mapping between the codes and the names happens outside this class.
         */
        private int BuyType;
        private String TransactionGoodsId;
        private String TransactionGoodsFuctuatePrice;
        private String TransactionGoodsFuctuateAmount;


        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getBuyTransactionId() {
            return BuyTransactionId;
        }

        public void setBuyTransactionId(String buyTransactionId) {
            BuyTransactionId = buyTransactionId;
        }

        public String getBuyTransactionNumber() {
            return BuyTransactionNumber;
        }

        public void setBuyTransactionNumber(String buyTransactionNumber) {
            BuyTransactionNumber = buyTransactionNumber;
        }

        public String getTransactionGoodsName() {
            return TransactionGoodsName;
        }

        public void setTransactionGoodsName(String transactionGoodsName) {
            TransactionGoodsName = transactionGoodsName;
        }

        public String getAmountTypeName() {
            return AmountTypeName;
        }

        public void setAmountTypeName(String amountTypeName) {
            AmountTypeName = amountTypeName;
        }

        public String getBuyPrice() {
            return BuyPrice;
        }

        public void setBuyPrice(String buyPrice) {
            BuyPrice = buyPrice;
        }

        public String getBuyTypeName() {
            return BuyTypeName;
        }

        public void setBuyTypeName(String buyTypeName) {
            BuyTypeName = buyTypeName;
        }

        public String getBuyNumber() {
            return BuyNumber;
        }

        public void setBuyNumber(String buyNumber) {
            BuyNumber = buyNumber;
        }

        public String getAccountBlanceAfterBuy() {
            return AccountBlanceAfterBuy;
        }

        public void setAccountBlanceAfterBuy(String accountBlanceAfterBuy) {
            AccountBlanceAfterBuy = accountBlanceAfterBuy;
        }

        public String getTransactionAmount() {
            return TransactionAmount;
        }

        public void setTransactionAmount(String transactionAmount) {
            TransactionAmount = transactionAmount;
        }

        public String getProfitAmount() {
            return ProfitAmount;
        }

        public void setProfitAmount(String profitAmount) {
            ProfitAmount = profitAmount;
        }

        public String getStrorageCommissionAmount() {
            return StrorageCommissionAmount;
        }

        public void setStrorageCommissionAmount(String strorageCommissionAmount) {
            StrorageCommissionAmount = strorageCommissionAmount;
        }

        public String getSellCommissionAmount() {
            return SellCommissionAmount;
        }

        public void setSellCommissionAmount(String sellCommissionAmount) {
            SellCommissionAmount = sellCommissionAmount;
        }

        public String getState() {
            return State;
        }

        public void setState(String state) {
            State = state;
        }

        public String getBuyTime() {
            return BuyTime;
        }

        public void setBuyTime(String buyTime) {
            BuyTime = buyTime;
        }

        public String getSellTransactionId() {
            return SellTransactionId;
        }

        public void setSellTransactionId(String sellTransactionId) {
            SellTransactionId = sellTransactionId;
        }

        public String getSellTransactionNumber() {
            return SellTransactionNumber;
        }

        public void setSellTransactionNumber(String sellTransactionNumber) {
            SellTransactionNumber = sellTransactionNumber;
        }

        public String getSellPrice() {
            return SellPrice;
        }

        public void setSellPrice(String sellPrice) {
            SellPrice = sellPrice;
        }

        public String getSellNumber() {
            return SellNumber;
        }

        public void setSellNumber(String sellNumber) {
            SellNumber = sellNumber;
        }

        public String getSellType() {
            return SellType;
        }

        public void setSellType(String sellType) {
            SellType = sellType;
        }

        public String getSellTypeName() {
            return SellTypeName;
        }

        public void setSellTypeName(String sellTypeName) {
            SellTypeName = sellTypeName;
        }

        public String getAccountBlanceAfterSell() {
            return AccountBlanceAfterSell;
        }

        public void setAccountBlanceAfterSell(String accountBlanceAfterSell) {
            AccountBlanceAfterSell = accountBlanceAfterSell;
        }

        public String getSellTime() {
            return SellTime;
        }

        public void setSellTime(String sellTime) {
            SellTime = sellTime;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public String getUserPath() {
            return UserPath;
        }

        public void setUserPath(String userPath) {
            UserPath = userPath;
        }

        public String getAccountingOrganizationId() {
            return AccountingOrganizationId;
        }

        public void setAccountingOrganizationId(String accountingOrganizationId) {
            AccountingOrganizationId = accountingOrganizationId;
        }

        public String getUserFriendlyName() {
            return UserFriendlyName;
        }

        public void setUserFriendlyName(String userFriendlyName) {
            UserFriendlyName = userFriendlyName;
        }

        public String getUserParentFriendlyName() {
            return UserParentFriendlyName;
        }

        public void setUserParentFriendlyName(String userParentFriendlyName) {
            UserParentFriendlyName = userParentFriendlyName;
        }

        public String getUserParentCellPhone() {
            return UserParentCellPhone;
        }

        public void setUserParentCellPhone(String userParentCellPhone) {
            UserParentCellPhone = userParentCellPhone;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public String getStopProfit() {
            return StopProfit;
        }

        public void setStopProfit(String stopProfit) {
            StopProfit = stopProfit;
        }

        public String getStopDeficit() {
            return StopDeficit;
        }

        public void setStopDeficit(String stopDeficit) {
            StopDeficit = stopDeficit;
        }

        /**
         * Returns 0 if setBuyType was never called, unlike the String getters, which return null.
         */
        public int getBuyType() {
            return BuyType;
        }

        public void setBuyType(int buyType) {
            BuyType = buyType;
        }

        public String getTransactionGoodsId() {
            return TransactionGoodsId;
        }

        public void setTransactionGoodsId(String transactionGoodsId) {
            TransactionGoodsId = transactionGoodsId;
        }

        public String getTransactionGoodsFuctuatePrice() {
            return TransactionGoodsFuctuatePrice;
        }

        public void setTransactionGoodsFuctuatePrice(String transactionGoodsFuctuatePrice) {
            TransactionGoodsFuctuatePrice = transactionGoodsFuctuatePrice;
        }

        public String getTransactionGoodsFuctuateAmount() {
            return TransactionGoodsFuctuateAmount;
        }

        public void setTransactionGoodsFuctuateAmount(String transactionGoodsFuctuateAmount) {
            TransactionGoodsFuctuateAmount = transactionGoodsFuctuateAmount;
        }
    }
}
