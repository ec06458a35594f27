package com.raltalor.entity.ohter;

import android.os.Parcel;
import android.os.Parcelable;

import com.raltalor.base.BaseEntity;

/**
 * Province passed between screens as a Parcelable; also a row of the local province table whose
 * key is the server id (cities point to it with capitalid).
 */
public class CapitalEntity extends BaseEntity implements Parcelable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format: the Parcel constructor must read id, then name, in this
        // same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public CapitalEntity() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected CapitalEntity(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Android finds this by the exact name CREATOR; it must stay public static final.
     */
    public static final Parcelable.Creator<CapitalEntity> CREATOR = new Parcelable.Creator<CapitalEntity>() {
        @Override
        public CapitalEntity createFromParcel(Parcel source) {
            return new CapitalEntity(source);
        }

        @Override
        public CapitalEntity[] newArray(int size) {
            return new CapitalEntity[size];
        }
    };
}
