/*
 * Carries a delivery address (id, default flag, receiver name, phone, address text and postal
 * code) and lets Android flatten it into a Parcel and rebuild it. writeToParcel and the Parcel
 * constructor must handle the fields in the same order and with the same types. CREATOR is what
 * Android calls to rebuild the object on the receiving side.
 */
package com.raltalor.entity.ohter;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.base.BaseEntity;

/**
 * Delivery address passed between screens as a Parcelable; flag 1 marks the default address.
 */
public class UserAddressEntity extends BaseEntity implements Parcelable {
    private String id;
    private int flag;                   //1 默认地址
    private String receivingName;
    private String receivingMobile;
    private String receivingAddress;
    private String postCode;

    public String getId() {
        return id;
    }

    public int getFlag() {
        return flag;
    }

    public String getReceivingName() {
        return receivingName;
    }

    public String getReceivingMobile() {
        return receivingMobile;
    }

    public String getReceivingAddress() {
        return receivingAddress;
    }

    public String getPostCode() {
        return postCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor: id, then flag as an int, then
        // four strings. A new field must be added at the same spot in both methods.
        dest.writeString(this.id);
        dest.writeInt(this.flag);
        dest.writeString(this.receivingName);
        dest.writeString(this.receivingMobile);
        dest.writeString(this.receivingAddress);
        dest.writeString(this.postCode);
    }

    public UserAddressEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected UserAddressEntity(Parcel in) {
        // Reads back in exactly the write order. Swapping the receivingName and receivingMobile
        // reads, for example, would show the phone number as the name. flag must be read with
        // readInt because it was written with writeInt.
        this.id = in.readString();
        this.flag = in.readInt();
        this.receivingName = in.readString();
        this.receivingMobile = in.readString();
        this.receivingAddress = in.readString();
        this.postCode = in.readString();
    }

    public static final Parcelable.Creator<UserAddressEntity> CREATOR = new Parcelable.Creator<UserAddressEntity>() {
        @Override
        public UserAddressEntity createFromParcel(Parcel source) {
            return new UserAddressEntity(source);
        }

        @Override
        public UserAddressEntity[] newArray(int size) {
            // Only allocates the typed array that Android fills when it unparcels several
            // addresses.
            return new UserAddressEntity[size];
        }
    };
}
