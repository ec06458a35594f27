/*
 * Holds one open order of the current account as plain fields with getters and setters, and
 * derives its floating profit or loss against a live quote. getProfitOrLoss parses the quote
 * price, the stored BuyPrice and TransactionGoodsFuctuateAmount from strings, multiplies the price
 * gap by that amount and the lot count, divides by TransactionGoodsFuctuatePrice, and takes the
 * sign of the gap from BuyType. Any exception on the way is logged through LogUtil and yields 0.0.
 * Numeric fields mix String, int and double, so callers must convert the String ones themselves.
 */
package com.raltalor.entity.trader;

import com.raltalor.utils.LogUtil;

/**
 * 当前账户所有未平仓订单
 */
public class XfbNotLiquidateOrderEntity {
    /**
     *  唯一Id
     */
    private String Id;
    /**
     *  本次交易编号
     */
    private String TransactionNumber;
    /**
     *  买用户ID
     */
    private String UserId;
    /**
     *  买用户姓名
     */
    private String UserName;
    /**
     *  买用户账户ID
     */
    private String UserAccountId;
    /**
     *  买用户账户号码
     */
    private String UserAccountNumber;
    /**
     *  类型
     */
    private String Type;
    /**
     *  类型名称
     */
    private String TypeName;
    /**
     *  资金类型
     */
    private String AmountType;
    /**
     * 资金类型名称
     */
    private String AmountTypeName;
    /**
     * 创建时间
     */
    private String CreateTime;
    /**
     * 交易品种Id
     */
    private int TransactionGoodsId;
    /**
     * 交易品种名称
     */
    private String TransactionGoodsName;
    /**
     * 交易品种简称
     */
    private String TransactionGoodsCode;
    /**
     * 交易品种型号
     */
    private String TransactionGoodsModel;
    /**
     * 交易品种价格
     */
    private double TransactionGoodsPrice;
    /**
     * 品种浮动点数
     */
    private String TransactionGoodsFuctuateAmount;
    /**
     * 品种每个浮动点的价格
     */
    private double TransactionGoodsFuctuatePrice;
    /**
     * 品种是否启用止损
     */
    private String TransactionGoodsStopDeficitSetEnabled;
    /**
     * 品种止损点索引
     */
    private String TransactionGoodsStopDeficitSetIndex;
    /**
     * 品种启用止损最小限制
     */
    private String TransactionGoodsStopDeficitSetMin;
    /**
     * 品种启用止损最大限制
     */
    private String TransactionGoodsStopDeficitSetMax;
    /**
     * 品种是否启用止盈？
     */
    private String TransactionGoodsStopProfitSetEnabled;
    /**
     * 品种止盈点索引
     */
    private String TransactionGoodsStopProfitSetIndex;
    /**
     * 品种启用止盈最小限制
     */
    private String TransactionGoodsStopProfitSetMin;
    /**
     * 品种启用止盈最大限制
     */
    private String TransactionGoodsStopProfitSetMax;
    /**
     * 买入类型
     */
    private int BuyType;
    /**
     * 买入类型名称
     */
    private String BuyTypeName;
    /**
     * 买入价
     */
    private String BuyPrice;
    /**
     * 买入手数
     */
    private int BuyNumber;
    /**
     * 买入的总金额（含平仓金额）
     */
    private String BuyAmount;
    /**
     * 是否启用止盈
     */
    private int StopProfit;
    /**
     * 是否启用止亏
     */
    private int StopDeficit;
    /**
     * 当前订单状态
     */
    private String State;
    /**
     * 当前订单状态名称
     */
    private String StateName;
    /**
     * 期货平仓价
     */
    private String SellPrice;
    /**
     * 期货利润
     */
    private double ProfitAmount;
    /**
     * 期货补仓金额
     */
    private String SellCommissionAmount;
    /**
     * 是否使用代金券
     */
    private boolean UseCashCoupon;

    /**
     * Id is a String here, whereas XfbGetallprdsEntity keeps its Id as an int, so comparing the
     * two needs a conversion.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTransactionNumber() {
        return TransactionNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        TransactionNumber = transactionNumber;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserAccountId() {
        return UserAccountId;
    }

    public void setUserAccountId(String userAccountId) {
        UserAccountId = userAccountId;
    }

    public String getUserAccountNumber() {
        return UserAccountNumber;
    }

    public void setUserAccountNumber(String userAccountNumber) {
        UserAccountNumber = userAccountNumber;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getAmountType() {
        return AmountType;
    }

    public void setAmountType(String amountType) {
        AmountType = amountType;
    }

    public String getAmountTypeName() {
        return AmountTypeName;
    }

    public void setAmountTypeName(String amountTypeName) {
        AmountTypeName = amountTypeName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public int getTransactionGoodsId() {
        return TransactionGoodsId;
    }

    public void setTransactionGoodsId(int transactionGoodsId) {
        TransactionGoodsId = transactionGoodsId;
    }

    public String getTransactionGoodsName() {
        return TransactionGoodsName;
    }

    public void setTransactionGoodsName(String transactionGoodsName) {
        TransactionGoodsName = transactionGoodsName;
    }

    public String getTransactionGoodsCode() {
        return TransactionGoodsCode;
    }

    public void setTransactionGoodsCode(String transactionGoodsCode) {
        TransactionGoodsCode = transactionGoodsCode;
    }

    public String getTransactionGoodsModel() {
        return TransactionGoodsModel;
    }

    public void setTransactionGoodsModel(String transactionGoodsModel) {
        TransactionGoodsModel = transactionGoodsModel;
    }

    /**
     * Held as a double while BuyPrice and SellPrice are Strings; getProfitOrLoss reads neither
     * this field nor SellPrice, only the price of the quote passed in.
     */
    public double getTransactionGoodsPrice() {
        return TransactionGoodsPrice;
    }

    public void setTransactionGoodsPrice(double transactionGoodsPrice) {
        TransactionGoodsPrice = transactionGoodsPrice;
    }

    /**
     * Returned as the raw String; getProfitOrLoss parses it with Double.parseDouble, so a null or
     * non-numeric value makes that method return 0.0.
     */
    public String getTransactionGoodsFuctuateAmount() {
        return TransactionGoodsFuctuateAmount;
    }

    public void setTransactionGoodsFuctuateAmount(String transactionGoodsFuctuateAmount) {
        TransactionGoodsFuctuateAmount = transactionGoodsFuctuateAmount;
    }

    /**
     * Divisor in getProfitOrLoss. Because the division is on doubles, a value of 0 gives an
     * infinite or NaN result there rather than an exception, so the catch block is not involved in
     * that case.
     */
    public double getTransactionGoodsFuctuatePrice() {
        return TransactionGoodsFuctuatePrice;
    }

    public void setTransactionGoodsFuctuatePrice(double transactionGoodsFuctuatePrice) {
        TransactionGoodsFuctuatePrice = transactionGoodsFuctuatePrice;
    }

    /**
     * This class only stores and returns the stop-loss and take-profit settings as received; none
     * of them take part in getProfitOrLoss.
     */
    public String getTransactionGoodsStopDeficitSetEnabled() {
        return TransactionGoodsStopDeficitSetEnabled;
    }

    public void setTransactionGoodsStopDeficitSetEnabled(String transactionGoodsStopDeficitSetEnabled) {
        TransactionGoodsStopDeficitSetEnabled = transactionGoodsStopDeficitSetEnabled;
    }

    public String getTransactionGoodsStopDeficitSetIndex() {
        return TransactionGoodsStopDeficitSetIndex;
    }

    public void setTransactionGoodsStopDeficitSetIndex(String transactionGoodsStopDeficitSetIndex) {
        TransactionGoodsStopDeficitSetIndex = transactionGoodsStopDeficitSetIndex;
    }

    public String getTransactionGoodsStopDeficitSetMin() {
        return TransactionGoodsStopDeficitSetMin;
    }

    public void setTransactionGoodsStopDeficitSetMin(String transactionGoodsStopDeficitSetMin) {
        TransactionGoodsStopDeficitSetMin = transactionGoodsStopDeficitSetMin;
    }

    public String getTransactionGoodsStopDeficitSetMax() {
        return TransactionGoodsStopDeficitSetMax;
    }

    public void setTransactionGoodsStopDeficitSetMax(String transactionGoodsStopDeficitSetMax) {
        TransactionGoodsStopDeficitSetMax = transactionGoodsStopDeficitSetMax;
    }

    public String getTransactionGoodsStopProfitSetEnabled() {
        return TransactionGoodsStopProfitSetEnabled;
    }

    public void setTransactionGoodsStopProfitSetEnabled(String transactionGoodsStopProfitSetEnabled) {
        TransactionGoodsStopProfitSetEnabled = transactionGoodsStopProfitSetEnabled;
    }

    public String getTransactionGoodsStopProfitSetIndex() {
        return TransactionGoodsStopProfitSetIndex;
    }

    public void setTransactionGoodsStopProfitSetIndex(String transactionGoodsStopProfitSetIndex) {
        TransactionGoodsStopProfitSetIndex = transactionGoodsStopProfitSetIndex;
    }

    public String getTransactionGoodsStopProfitSetMin() {
        return TransactionGoodsStopProfitSetMin;
    }

    public void setTransactionGoodsStopProfitSetMin(String transactionGoodsStopProfitSetMin) {
        TransactionGoodsStopProfitSetMin = transactionGoodsStopProfitSetMin;
    }

    public String getTransactionGoodsStopProfitSetMax() {
        return TransactionGoodsStopProfitSetMax;
    }

    public void setTransactionGoodsStopProfitSetMax(String transactionGoodsStopProfitSetMax) {
        TransactionGoodsStopProfitSetMax = transactionGoodsStopProfitSetMax;
    }

    /**
     * BuyType chooses the sign in getProfitOrLoss: the value 1 takes the quote-minus-buy branch,
     * and every other value, including the default 0, takes the buy-minus-quote branch.
     */
    public int getBuyType() {
        return BuyType;
    }

    public void setBuyType(int buyType) {
        BuyType = buyType;
    }

    public String getBuyTypeName() {
        return BuyTypeName;
    }

    public void setBuyTypeName(String buyTypeName) {
        BuyTypeName = buyTypeName;
    }

    /**
     * Stored as a String; getProfitOrLoss parses it again on each call rather than caching a
     * number.
     */
    public String getBuyPrice() {
        return BuyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        BuyPrice = buyPrice;
    }

    /**
     * Lot count multiplied into getProfitOrLoss; 0 makes the result 0, or NaN if
     * TransactionGoodsFuctuatePrice is also 0.
     */
    public int getBuyNumber() {
        return BuyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        BuyNumber = buyNumber;
    }

    /**
     * StopProfit and StopDeficit are ints, unlike the String TransactionGoods Enabled flags; this
     * class attaches no meaning to their values.
     */
    public int getStopProfit() {
        return StopProfit;
    }

    public void setStopProfit(int stopProfit) {
        StopProfit = stopProfit;
    }

    public int getStopDeficit() {
        return StopDeficit;
    }

    public void setStopDeficit(int stopDeficit) {
        StopDeficit = stopDeficit;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public String getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(String sellPrice) {
        SellPrice = sellPrice;
    }

    /**
     * Only stored and returned; getProfitOrLoss computes its own figure and never writes it to
     * this field.
     */
    public double getProfitAmount() {
        return ProfitAmount;
    }

    public void setProfitAmount(double profitAmount) {
        ProfitAmount = profitAmount;
    }

    public String getSellCommissionAmount() {
        return SellCommissionAmount;
    }

    public void setSellCommissionAmount(String sellCommissionAmount) {
        SellCommissionAmount = sellCommissionAmount;
    }

    public boolean isUseCashCoupon() {
        return UseCashCoupon;
    }

    public void setUseCashCoupon(boolean useCashCoupon) {
        UseCashCoupon = useCashCoupon;
    }

    public String getBuyAmount() {
        return BuyAmount;
    }

    public void setBuyAmount(String buyAmount) {
        BuyAmount = buyAmount;
    }

    /**
     * 计算当前订单的盈亏 正盈 负亏
     * @param entity 商品实时行情
     * @return 订单盈亏
     */
    public double getProfitOrLoss(QuotesItemEntity entity){
        // Starts at 0.0 and is assigned only after all three parses succeed, so a failure before
        // the branch returns exactly 0.0.
        double profitOrLoss = 0.0;
        try {
            // A null entity, or a null from entity.getPrice(), raises an exception here that the
            // catch block below absorbs.
            double saleXfbValue = Double.parseDouble(entity.getPrice());
            double buyXfbValue = Double.parseDouble(BuyPrice);
            double fluctuate = Double.parseDouble(TransactionGoodsFuctuateAmount);
            // 手数
            int hand = BuyNumber;
            // 判断买入类型
            if (BuyType == 1) {
                // Example: quote 105, BuyPrice 100, TransactionGoodsFuctuateAmount 10, BuyNumber
                // 2, TransactionGoodsFuctuatePrice 5 gives (105 − 100) × 10 × 2 / 5 = 20.
                profitOrLoss = ((saleXfbValue - buyXfbValue) * fluctuate * hand) / TransactionGoodsFuctuatePrice;
            } else {
                // Mirror of the branch above: the same inputs give (100 − 105) × 10 × 2 / 5 = −20,
                // so here a quote above the buy price counts as a loss.
                profitOrLoss = ((buyXfbValue - saleXfbValue) * fluctuate * hand) / TransactionGoodsFuctuatePrice;
            }
        } catch (Exception e) {
            // Catching Exception covers NumberFormatException and NullPointerException alike, so a
            // returned 0.0 can mean either break-even or a failed parse; the log tells them apart.
            LogUtil.showError(e);
        }
        return profitOrLoss;
    }
}
