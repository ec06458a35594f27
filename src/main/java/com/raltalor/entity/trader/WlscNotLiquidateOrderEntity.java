/*
 * Represents one open order with order, product, price, limit, fee, profit-and-loss and
 * description fields, and implements Parcelable so it can be flattened into an Android Parcel and
 * rebuilt. writeToParcel emits the twenty-three fields in declaration order, and the Parcel
 * constructor reads them back in that same order, each with the matching typed call. CREATOR wraps
 * that constructor for the framework. Unlike most entities here it does not extend BaseEntity.
 */
package com.raltalor.entity.trader;

import android.os.Parcel;
import android.os.Parcelable;

public class WlscNotLiquidateOrderEntity implements Parcelable {
    private String orderId;         //订单号
    private String orderNum;        //流水号
    /**
     * orderType, buyDirection and couponFlag are int codes whose values are not named or checked
     * in this class.
     */
    private int orderType;          //订单状态
    private int buyDirection;       //买卖方向
    private String productId;       //商品Id
    /**
     * Prices, principal, fee, count and limits are all Strings never parsed here; plAmount and
     * plRatio are floats and weight a double, so those three read 0 when unset instead of null.
     */
    private String buyPrice;        //买价
    private String sellPrice;       //卖价
    private String topPrice;        //最高价
    private String bottomPrice;     //最低价
    private String buyMoney;        //本金
    private String fee;             //手续费
    private String count;           //持仓量
    private String topLimit;        //止盈线
    private String bottomLimit;     //止损线
    private float plAmount;         //浮动损益金额
    private String addTime;         //订单时间
    private int couponFlag;         //优惠券标识
    private String proDesc;         //商品描述
    private double weight;          //重量
    private float plRatio;          //浮动损益比例
    /**
     * Sits between plRatio and spec in the parcel order, so moving it means moving both its write
     * and its read.
     */
    private String contract;
    private String spec;            //规格
    private String productName;     //商品名称

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getBuyDirection() {
        return buyDirection;
    }

    public void setBuyDirection(int buyDirection) {
        this.buyDirection = buyDirection;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }

    public String getTopPrice() {
        return topPrice;
    }

    public void setTopPrice(String topPrice) {
        this.topPrice = topPrice;
    }

    public String getBottomPrice() {
        return bottomPrice;
    }

    public void setBottomPrice(String bottomPrice) {
        this.bottomPrice = bottomPrice;
    }

    public String getBuyMoney() {
        return buyMoney;
    }

    public void setBuyMoney(String buyMoney) {
        this.buyMoney = buyMoney;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTopLimit() {
        return topLimit;
    }

    public void setTopLimit(String topLimit) {
        this.topLimit = topLimit;
    }

    public String getBottomLimit() {
        return bottomLimit;
    }

    public void setBottomLimit(String bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    public float getPlAmount() {
        return plAmount;
    }

    public void setPlAmount(float plAmount) {
        this.plAmount = plAmount;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getCouponFlag() {
        return couponFlag;
    }

    public void setCouponFlag(int couponFlag) {
        this.couponFlag = couponFlag;
    }

    public String getProDesc() {
        return proDesc;
    }

    public void setProDesc(String proDesc) {
        this.proDesc = proDesc;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public float getPlRatio() {
        return plRatio;
    }

    public void setPlRatio(float plRatio) {
        this.plRatio = plRatio;
    }

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each value is written with the method for its declared type, writeFloat for plAmount and
        // plRatio and writeDouble for weight; writing a float with writeDouble would put eight
        // bytes where the reader expects four and throw off every later field.
        dest.writeString(this.orderId);
        dest.writeString(this.orderNum);
        dest.writeInt(this.orderType);
        dest.writeInt(this.buyDirection);
        dest.writeString(this.productId);
        dest.writeString(this.buyPrice);
        dest.writeString(this.sellPrice);
        dest.writeString(this.topPrice);
        dest.writeString(this.bottomPrice);
        dest.writeString(this.buyMoney);
        dest.writeString(this.fee);
        dest.writeString(this.count);
        dest.writeString(this.topLimit);
        dest.writeString(this.bottomLimit);
        dest.writeFloat(this.plAmount);
        dest.writeString(this.addTime);
        dest.writeInt(this.couponFlag);
        dest.writeString(this.proDesc);
        dest.writeDouble(this.weight);
        dest.writeFloat(this.plRatio);
        dest.writeString(this.contract);
        dest.writeString(this.spec);
        dest.writeString(this.productName);
    }

    /**
     * Kept explicit because declaring the Parcel constructor removes the implicit no-argument one.
     */
    public WlscNotLiquidateOrderEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; for example plAmount is the fifteenth value
     * and must be read with readFloat right after bottomLimit's readString, and contract is the
     * twenty-first.
     */
    protected WlscNotLiquidateOrderEntity(Parcel in) {
        this.orderId = in.readString();
        this.orderNum = in.readString();
        this.orderType = in.readInt();
        this.buyDirection = in.readInt();
        this.productId = in.readString();
        this.buyPrice = in.readString();
        this.sellPrice = in.readString();
        this.topPrice = in.readString();
        this.bottomPrice = in.readString();
        this.buyMoney = in.readString();
        this.fee = in.readString();
        this.count = in.readString();
        this.topLimit = in.readString();
        this.bottomLimit = in.readString();
        this.plAmount = in.readFloat();
        this.addTime = in.readString();
        this.couponFlag = in.readInt();
        this.proDesc = in.readString();
        this.weight = in.readDouble();
        this.plRatio = in.readFloat();
        this.contract = in.readString();
        this.spec = in.readString();
        this.productName = in.readString();
    }

    /**
     * The framework looks up this static field by the name CREATOR; newArray returns an array of
     * the given size filled with nulls.
     */
    public static final Parcelable.Creator<WlscNotLiquidateOrderEntity> CREATOR = new Parcelable.Creator<WlscNotLiquidateOrderEntity>() {
        @Override
        public WlscNotLiquidateOrderEntity createFromParcel(Parcel source) {
            return new WlscNotLiquidateOrderEntity(source);
        }

        @Override
        public WlscNotLiquidateOrderEntity[] newArray(int size) {
            return new WlscNotLiquidateOrderEntity[size];
        }
    };
}
