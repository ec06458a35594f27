/*
 * Holds one product record of the trader module (identifiers, names, price and per-point figures
 * kept as strings, two int arrays, a per-order lot limit and a tip) and makes it a Parcelable so
 * Android can pass it between components. writeToParcel flattens the fields in a fixed sequence,
 * and the protected Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two lists must always change together. The public no-argument constructor
 * leaves fields at Java defaults for filling through the setters.
 */
package com.raltalor.entity.trader;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.base.BaseEntity;

/**
 * 获得所有产品信息
 */
public class XfbGetallprdsEntity extends BaseEntity implements Parcelable {
    /**
     * 产品Id
     */
    private int Id;
    /**
     * 交易账户类型
     */
    private String AmountType;
    /**
     * 产品代码
     */
    private String Code;
    /**
     * 产品名称
     */
    private String Name;
    /**
     * 产品型号
     */
    private String Model;
    /**
     * 产品规格
     */
    private String Specifications;
    /**
     * 当前产品价格
     */
    private String Price;
    /**
     * 每点价格
     */
    private String FuctuatePrice;
    /**
     * 浮动点
     */
    private String FuctuateAmount;
    /**
     * 卖仓费用
     */
    private String SellCommissionAmount;
    /**
     * 每日库存费
     */
    private String StorageCommissionAmount;
    /**
     * 止损设置点
     */
    private int[] StopDeficitSetArray;

    /**
     * Parcelled immediately after StopDeficitSetArray and before MaxStorageNumber; like that array
     * it may be null, which the parcel round trip preserves.
     */
    private int[] StopProfitSetArray;

    /**
     * 每笔最多手数
     */
    private int MaxStorageNumber;
    /**
     * 产品提示
     */
    private String tip;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getAmountType() {
        return AmountType;
    }

    public void setAmountType(String amountType) {
        AmountType = amountType;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getSpecifications() {
        return Specifications;
    }

    public void setSpecifications(String specifications) {
        Specifications = specifications;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getFuctuatePrice() {
        return FuctuatePrice;
    }

    public void setFuctuatePrice(String fuctuatePrice) {
        FuctuatePrice = fuctuatePrice;
    }

    public String getFuctuateAmount() {
        return FuctuateAmount;
    }

    public void setFuctuateAmount(String fuctuateAmount) {
        FuctuateAmount = fuctuateAmount;
    }

    public String getSellCommissionAmount() {
        return SellCommissionAmount;
    }

    public void setSellCommissionAmount(String sellCommissionAmount) {
        SellCommissionAmount = sellCommissionAmount;
    }

    public String getStorageCommissionAmount() {
        return StorageCommissionAmount;
    }

    public void setStorageCommissionAmount(String storageCommissionAmount) {
        StorageCommissionAmount = storageCommissionAmount;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its elements changes
     * this entity and anything parcelled from it afterwards.
     */
    public int[] getStopDeficitSetArray() {
        return StopDeficitSetArray;
    }

    /**
     * Keeps the caller's array reference; a null here is written by writeIntArray and comes back
     * as null from createIntArray.
     */
    public void setStopDeficitSetArray(int[] stopDeficitSetArray) {
        StopDeficitSetArray = stopDeficitSetArray;
    }

    public int getMaxStorageNumber() {
        return MaxStorageNumber;
    }

    public void setMaxStorageNumber(int maxStorageNumber) {
        MaxStorageNumber = maxStorageNumber;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int[] getStopProfitSetArray() {
        return StopProfitSetArray;
    }

    public void setStopProfitSetArray(int[] stopProfitSetArray) {
        StopProfitSetArray = stopProfitSetArray;
    }

    /**
     * Zero means the parcelled form holds no file descriptors; every field is a primitive, a
     * String or an int array.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the whole format: Id, ten strings, the two int arrays,
        // MaxStorageNumber, tip. Parcel stores no field names, so adding, removing or reordering a
        // write without the same change in the Parcel constructor shifts every later read onto the
        // wrong field.
        dest.writeInt(this.Id);
        dest.writeString(this.AmountType);
        dest.writeString(this.Code);
        dest.writeString(this.Name);
        dest.writeString(this.Model);
        dest.writeString(this.Specifications);
        dest.writeString(this.Price);
        dest.writeString(this.FuctuatePrice);
        dest.writeString(this.FuctuateAmount);
        dest.writeString(this.SellCommissionAmount);
        dest.writeString(this.StorageCommissionAmount);
        // writeIntArray records the length before the elements, or a marker for null, which lets
        // createIntArray rebuild the array at its original size.
        dest.writeIntArray(this.StopDeficitSetArray);
        dest.writeIntArray(this.StopProfitSetArray);
        dest.writeInt(this.MaxStorageNumber);
        dest.writeString(this.tip);
    }

    /**
     * Id and MaxStorageNumber start at 0 and every String and array at null until the setters run.
     */
    public XfbGetallprdsEntity() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; being protected, it is reached
     * from outside the package and subclasses only through CREATOR.
     */
    protected XfbGetallprdsEntity(Parcel in) {
        this.Id = in.readInt();
        this.AmountType = in.readString();
        this.Code = in.readString();
        this.Name = in.readString();
        this.Model = in.readString();
        this.Specifications = in.readString();
        this.Price = in.readString();
        this.FuctuatePrice = in.readString();
        this.FuctuateAmount = in.readString();
        this.SellCommissionAmount = in.readString();
        this.StorageCommissionAmount = in.readString();
        // createIntArray allocates a fresh array on each read, so the rebuilt entity never shares
        // arrays with the instance that was written.
        this.StopDeficitSetArray = in.createIntArray();
        this.StopProfitSetArray = in.createIntArray();
        this.MaxStorageNumber = in.readInt();
        this.tip = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name when unparcelling;
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<XfbGetallprdsEntity> CREATOR = new Creator<XfbGetallprdsEntity>() {
        @Override
        public XfbGetallprdsEntity createFromParcel(Parcel source) {
            return new XfbGetallprdsEntity(source);
        }

        @Override
        public XfbGetallprdsEntity[] newArray(int size) {
            return new XfbGetallprdsEntity[size];
        }
    };
}
