/*
 * Holds the settings of one recharge channel, such as codes and names, commission limits and rate,
 * amount caps, an order number, a default flag and a list of amount strings. It only stores and
 * returns these values. The field names keep their leading capitals, so any code that reads or
 * writes fields by name must use them exactly as declared.
 */
package com.raltalor.entity.mine;

import java.util.List;

public class XfbRechargeChannelEntity {
    private String Id;
    private String ChannelCode;
    private String DepositChannel;
    private String ChannelName;
    /**
     * The commission limits are Strings while CommissionRate is a double, so any calculation that
     * combines them must parse the limits first. Nothing here checks that the minimum is not above
     * the maximum.
     */
    private String CommissionMaxAmount;
    private String CommissionMinAmount;
    /**
     * A primitive double, so a rate that was never set reads as 0.0.
     */
    private double CommissionRate;
    private String CommissionRateAmount;
    /**
     * The daily and single caps are text; the class does not compare them or enforce either
     * against an amount.
     */
    private String MaxAmountDaily;
    private String MaxAmountSingle;
    private String OrderNumber;
    /**
     * Defaults to false; because of the Is prefix, its getter is named isIsDefault.
     */
    private boolean IsDefault;
    private List<String> AmountArray;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getChannelCode() {
        return ChannelCode;
    }

    public void setChannelCode(String ChannelCode) {
        this.ChannelCode = ChannelCode;
    }

    public String getDepositChannel() {
        return DepositChannel;
    }

    public void setDepositChannel(String DepositChannel) {
        this.DepositChannel = DepositChannel;
    }

    public String getChannelName() {
        return ChannelName;
    }

    public void setChannelName(String ChannelName) {
        this.ChannelName = ChannelName;
    }

    public String getCommissionMaxAmount() {
        return CommissionMaxAmount;
    }

    public void setCommissionMaxAmount(String CommissionMaxAmount) {
        this.CommissionMaxAmount = CommissionMaxAmount;
    }

    public String getCommissionMinAmount() {
        return CommissionMinAmount;
    }

    public void setCommissionMinAmount(String CommissionMinAmount) {
        this.CommissionMinAmount = CommissionMinAmount;
    }

    public double getCommissionRate() {
        return CommissionRate;
    }

    public void setCommissionRate(double CommissionRate) {
        this.CommissionRate = CommissionRate;
    }

    public String getCommissionRateAmount() {
        return CommissionRateAmount;
    }

    public void setCommissionRateAmount(String CommissionRateAmount) {
        this.CommissionRateAmount = CommissionRateAmount;
    }

    public String getMaxAmountDaily() {
        return MaxAmountDaily;
    }

    public void setMaxAmountDaily(String MaxAmountDaily) {
        this.MaxAmountDaily = MaxAmountDaily;
    }

    public String getMaxAmountSingle() {
        return MaxAmountSingle;
    }

    public void setMaxAmountSingle(String MaxAmountSingle) {
        this.MaxAmountSingle = MaxAmountSingle;
    }

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String OrderNumber) {
        this.OrderNumber = OrderNumber;
    }

    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean IsDefault) {
        this.IsDefault = IsDefault;
    }

    /**
     * Returns the stored list itself, which is null if never set, so changes made through the
     * returned list alter this object.
     */
    public List<String> getAmountArray() {
        return AmountArray;
    }

    public void setAmountArray(List<String> AmountArray) {
        this.AmountArray = AmountArray;
    }
}
