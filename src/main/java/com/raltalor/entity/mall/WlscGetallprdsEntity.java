/*
 * Carries one product's trade settings across Android components. Its fields are written into a
 * Parcel, and CREATOR rebuilds a new object from that Parcel. writeToParcel and the Parcel
 * constructor walk the same twelve fields in the same order, which is the only thing tying a
 * written value to its field. Getters return the fields as held, including the maxValue array
 * itself.
 */
package com.raltalor.entity.mall;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.base.BaseEntity;

/**
 * Shop product passed between Android components as a Parcelable; prices stay Strings so their
 * text passes through unchanged.
 */
public class WlscGetallprdsEntity extends BaseEntity implements Parcelable {
    private String productId;      //商品id
    private String name;           //商品名称
    private String price;          //预付款
    private String fee;            //手续费
    private String weight;         //重量
    private String spec;           //规格
    private double maxBuyAmout;    //最大购买手数
    /**
     * May be null: writeDoubleArray records null and createDoubleArray turns it back into null.
     */
    private double[] maxValue;     //止盈止损可选值
    private String contract;       //行情代码
    private String productcode;
    private String couponId;       //可用券id
    private String plRatio;        //预付变动

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getFee() {
        return fee;
    }

    public String getWeight() {
        return weight;
    }

    public String getSpec() {
        return spec;
    }

    public double getMaxBuyAmout() {
        return maxBuyAmout;
    }

    public double[] getMaxValue() {
        return maxValue;
    }

    public String getContract() {
        return contract;
    }

    public String getProductcode() {
        return productcode;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getPlRatio() {
        return plRatio;
    }

    @Override
    public int describeContents() {
        // 0 declares no file descriptors among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor. A field out of step shifts every later read onto the wrong field.
        dest.writeString(this.productId);
        dest.writeString(this.name);
        dest.writeString(this.price);
        dest.writeString(this.fee);
        dest.writeString(this.weight);
        dest.writeString(this.spec);
        dest.writeDouble(this.maxBuyAmout);
        dest.writeDoubleArray(this.maxValue);
        dest.writeString(this.contract);
        dest.writeString(this.productcode);
        dest.writeString(this.couponId);
        dest.writeString(this.plRatio);
    }

    /**
     * Leaves every String and the array null and maxBuyAmout at 0.
     */
    public WlscGetallprdsEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected WlscGetallprdsEntity(Parcel in) {
        this.productId = in.readString();
        this.name = in.readString();
        this.price = in.readString();
        this.fee = in.readString();
        this.weight = in.readString();
        this.spec = in.readString();
        this.maxBuyAmout = in.readDouble();
        this.maxValue = in.createDoubleArray();
        this.contract = in.readString();
        this.productcode = in.readString();
        this.couponId = in.readString();
        this.plRatio = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR, which must stay public static for the
     * class to be unparceled.
     */
    public static final Parcelable.Creator<WlscGetallprdsEntity> CREATOR = new Parcelable.Creator<WlscGetallprdsEntity>() {
        @Override
        public WlscGetallprdsEntity createFromParcel(Parcel source) {
            return new WlscGetallprdsEntity(source);
        }

        @Override
        public WlscGetallprdsEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new WlscGetallprdsEntity[size];
        }
    };
}
