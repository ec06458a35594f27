/*
 * Describes one Ha product: its id, name, weight and spec, the advance payment, the fee, the
 * profit-per-move ratio, three int limits, the quote code, a coupon id and a tip. Getters expose
 * the values. writeToParcel and the Parcel constructor copy all thirteen fields into and out of a
 * Parcel, and CREATOR lets Android rebuild the object on the receiving side. Both methods must
 * keep the same field order and types, or values land in the wrong fields.
 */
package com.raltalor.entity.trader;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.base.BaseEntity;

/**
 * Ha product passed between Android components as a Parcelable; prices stay Strings so their
 * text passes through unchanged.
 */
public class HaGetallprdsEntity extends BaseEntity implements Parcelable {
    private String productId;
    private String name;
    private String weight;
    private String spec;
    private String price;        //预付款
    private String fee;          //手续费
    private String plRatio;      //波动盈亏
    /**
     * These three are the only int fields. maxYValue and maxSValue are whole percentages, so 30
     * means 30%, unlike the fractions used by HaNotLiquidateOrderEntity.
     */
    private int maxBuyAmout;     //最大购买手数
    private int maxYValue;       //最大止盈%
    private int maxSValue;       //最大止损%
    private String contract;     //行情代码
    /**
     * couponId and tip are the last two values in the Parcel. writeString and readString carry a
     * null through as null, so a product without a coupon survives the round trip.
     */
    private String couponId;
    private String tip;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getWeight() {
        return weight;
    }

    public String getSpec() {
        return spec;
    }

    public String getPrice() {
        return price;
    }

    public String getFee() {
        return fee;
    }

    public String getPlRatio() {
        return plRatio;
    }

    public int getMaxBuyAmout() {
        return maxBuyAmout;
    }

    public int getMaxYValue() {
        return maxYValue;
    }

    public int getMaxSValue() {
        return maxSValue;
    }

    public String getContract() {
        return contract;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getTip() {
        return tip;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.name);
        dest.writeString(this.weight);
        dest.writeString(this.spec);
        dest.writeString(this.price);
        dest.writeString(this.fee);
        dest.writeString(this.plRatio);
        // The three int limits are written between plRatio and contract. The constructor must read
        // them with readInt at the same point.
        dest.writeInt(this.maxBuyAmout);
        dest.writeInt(this.maxYValue);
        dest.writeInt(this.maxSValue);
        dest.writeString(this.contract);
        dest.writeString(this.couponId);
        dest.writeString(this.tip);
    }

    public HaGetallprdsEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected HaGetallprdsEntity(Parcel in) {
        // Mirrors writeToParcel line for line: seven strings, three ints, then three strings. If a
        // field is added in only one method, every value after it shifts. For example, contract
        // would then receive couponId's text.
        this.productId = in.readString();
        this.name = in.readString();
        this.weight = in.readString();
        this.spec = in.readString();
        this.price = in.readString();
        this.fee = in.readString();
        this.plRatio = in.readString();
        this.maxBuyAmout = in.readInt();
        this.maxYValue = in.readInt();
        this.maxSValue = in.readInt();
        this.contract = in.readString();
        this.couponId = in.readString();
        this.tip = in.readString();
    }

    public static final Parcelable.Creator<HaGetallprdsEntity> CREATOR = new Parcelable.Creator<HaGetallprdsEntity>() {
        @Override
        public HaGetallprdsEntity createFromParcel(Parcel source) {
            // Hands the Parcel to the protected constructor, which does the field-by-field reads.
            return new HaGetallprdsEntity(source);
        }

        @Override
        public HaGetallprdsEntity[] newArray(int size) {
            return new HaGetallprdsEntity[size];
        }
    };
}
