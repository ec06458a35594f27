/*
 * Describes one product with identifier, price, fee, limit, trading-time and overnight fields, and
 * implements Parcelable so it can be flattened into an Android Parcel and rebuilt. writeToParcel
 * writes the eighteen fields in one fixed order, the Parcel constructor reads them back in exactly
 * that order, and CREATOR calls that constructor when the framework rebuilds the object. Any field
 * added or reordered must change both lists the same way, or later values land in the wrong
 * fields.
 */
package com.raltalor.entity.trader;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.base.BaseEntity;

public class JiGetallprdsEntity extends BaseEntity implements Parcelable {
    private int id;
    private String productNo;
    private String productName;
    /**
     * Amount, unit, prices, fees and profit are Strings kept as given; only id, the three maximum
     * values and the two type codes are ints, which read 0 until set.
     */
    private String amount;
    private String unit;
    private String unitPrice;
    private String tradeFee;
    private String floatProfit;
    private int maxBuyAmout;
    private String specifications;
    private String duringTradeingTime;
    private int maxYValue;
    private int maxSValue;
    private int bfwptype;
    private String tip;
    private int overnightType;    //隔夜类型
    private String overnightTypeName;
    private String overnightFee;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getTradeFee() {
        return tradeFee;
    }

    public void setTradeFee(String tradeFee) {
        this.tradeFee = tradeFee;
    }

    public String getFloatProfit() {
        return floatProfit;
    }

    public void setFloatProfit(String floatProfit) {
        this.floatProfit = floatProfit;
    }

    public int getMaxBuyAmout() {
        return maxBuyAmout;
    }

    public void setMaxBuyAmout(int maxBuyAmout) {
        this.maxBuyAmout = maxBuyAmout;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getDuringTradeingTime() {
        return duringTradeingTime;
    }

    public void setDuringTradeingTime(String duringTradeingTime) {
        this.duringTradeingTime = duringTradeingTime;
    }

    public int getMaxYValue() {
        return maxYValue;
    }

    public void setMaxYValue(int maxYValue) {
        this.maxYValue = maxYValue;
    }

    public int getMaxSValue() {
        return maxSValue;
    }

    public void setMaxSValue(int maxSValue) {
        this.maxSValue = maxSValue;
    }

    public int getBfwptype() {
        return bfwptype;
    }

    public void setBfwptype(int bfwptype) {
        this.bfwptype = bfwptype;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getOvernightType() {
        return overnightType;
    }

    public void setOvernightType(int overnightType) {
        this.overnightType = overnightType;
    }

    public String getOvernightTypeName() {
        return overnightTypeName;
    }

    public void setOvernightTypeName(String overnightTypeName) {
        this.overnightTypeName = overnightTypeName;
    }

    public String getOvernightFee() {
        return overnightFee;
    }

    public void setOvernightFee(String overnightFee) {
        this.overnightFee = overnightFee;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor; ints pair with writeInt
        // and readInt, Strings with writeString and readString, which also carry null through.
        dest.writeInt(this.id);
        dest.writeString(this.productNo);
        dest.writeString(this.productName);
        dest.writeString(this.amount);
        dest.writeString(this.unit);
        dest.writeString(this.unitPrice);
        dest.writeString(this.tradeFee);
        dest.writeString(this.floatProfit);
        dest.writeInt(this.maxBuyAmout);
        dest.writeString(this.specifications);
        dest.writeString(this.duringTradeingTime);
        dest.writeInt(this.maxYValue);
        dest.writeInt(this.maxSValue);
        dest.writeInt(this.bfwptype);
        dest.writeString(this.tip);
        dest.writeInt(this.overnightType);
        dest.writeString(this.overnightTypeName);
        dest.writeString(this.overnightFee);
    }

    /**
     * Declared because defining the Parcel constructor removes Java's implicit no-argument one.
     */
    public JiGetallprdsEntity() {
    }

    /**
     * A Parcel stores no field names, so each read takes whatever value comes next; for example
     * maxBuyAmout is the ninth value and must be read with readInt right after floatProfit's
     * readString.
     */
    protected JiGetallprdsEntity(Parcel in) {
        this.id = in.readInt();
        this.productNo = in.readString();
        this.productName = in.readString();
        this.amount = in.readString();
        this.unit = in.readString();
        this.unitPrice = in.readString();
        this.tradeFee = in.readString();
        this.floatProfit = in.readString();
        this.maxBuyAmout = in.readInt();
        this.specifications = in.readString();
        this.duringTradeingTime = in.readString();
        this.maxYValue = in.readInt();
        this.maxSValue = in.readInt();
        this.bfwptype = in.readInt();
        this.tip = in.readString();
        this.overnightType = in.readInt();
        this.overnightTypeName = in.readString();
        this.overnightFee = in.readString();
    }

    /**
     * The Parcelable contract needs a public static field named CREATOR; newArray only allocates
     * an array of the requested size filled with nulls.
     */
    public static final Parcelable.Creator<JiGetallprdsEntity> CREATOR = new Parcelable.Creator<JiGetallprdsEntity>() {
        @Override
        public JiGetallprdsEntity createFromParcel(Parcel source) {
            return new JiGetallprdsEntity(source);
        }

        @Override
        public JiGetallprdsEntity[] newArray(int size) {
            return new JiGetallprdsEntity[size];
        }
    };
}
