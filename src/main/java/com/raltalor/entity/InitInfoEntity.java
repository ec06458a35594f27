/*
 * Holds a set of version, text, URL and image fields and implements Android's Parcelable, so an
 * instance can be flattened into a Parcel and rebuilt from one. Callers build it with the public
 * no-argument constructor and the setters. writeToParcel writes all twelve fields, and CREATOR
 * calls the protected Parcel constructor, which reads them back. The write and read sequences must
 * match field for field and type for type, because a Parcel records only values and no field
 * names.
 */
package com.raltalor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InitInfoEntity implements Parcelable {
    private int ver;
    private String vername;
    private String content;
    private String url;
    private int isimposed;
    private String isnavigat;
    private int iscity;
    private String platform;
    private String rechargeurl;
    private String codeimg;
    private String startimg;
    private String starturl;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getVername() {
        return vername;
    }

    public void setVername(String vername) {
        this.vername = vername;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsimposed() {
        return isimposed;
    }

    public void setIsimposed(int isimposed) {
        this.isimposed = isimposed;
    }

    public String getIsnavigat() {
        return isnavigat;
    }

    public void setIsnavigat(String isnavigat) {
        this.isnavigat = isnavigat;
    }

    public int getIscity() {
        return iscity;
    }

    public void setIscity(int iscity) {
        this.iscity = iscity;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getRechargeurl() {
        return rechargeurl;
    }

    public void setRechargeurl(String rechargeurl) {
        this.rechargeurl = rechargeurl;
    }

    public String getCodeimg() {
        return codeimg;
    }

    public void setCodeimg(String codeimg) {
        this.codeimg = codeimg;
    }

    public String getStartimg() {
        return startimg;
    }

    public void setStartimg(String startimg) {
        this.startimg = startimg;
    }

    public String getStarturl() {
        return starturl;
    }

    public void setStarturl(String starturl) {
        this.starturl = starturl;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, so no special marshalling flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in declaration order, with ints for ver, isimposed and iscity and strings for the
        // rest. Parcel strings may be null, so unset String fields round-trip as null.
        dest.writeInt(this.ver);
        dest.writeString(this.vername);
        dest.writeString(this.content);
        dest.writeString(this.url);
        dest.writeInt(this.isimposed);
        dest.writeString(this.isnavigat);
        dest.writeInt(this.iscity);
        dest.writeString(this.platform);
        dest.writeString(this.rechargeurl);
        dest.writeString(this.codeimg);
        dest.writeString(this.startimg);
        dest.writeString(this.starturl);
    }

    /**
     * Gives other code a way to create an empty instance and fill it through the setters; every
     * String starts as null and every int as 0.
     */
    public InitInfoEntity() {
    }

    protected InitInfoEntity(Parcel in) {
        // Mirrors writeToParcel step for step. Reading a String where an int was written would
        // shift every later field, so a new field needs a write and a read at the same position in
        // both methods.
        this.ver = in.readInt();
        this.vername = in.readString();
        this.content = in.readString();
        this.url = in.readString();
        this.isimposed = in.readInt();
        this.isnavigat = in.readString();
        this.iscity = in.readInt();
        this.platform = in.readString();
        this.rechargeurl = in.readString();
        this.codeimg = in.readString();
        this.startimg = in.readString();
        this.starturl = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling. createFromParcel delegates
     * to the protected constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<InitInfoEntity> CREATOR = new Parcelable.Creator<InitInfoEntity>() {
        @Override
        public InitInfoEntity createFromParcel(Parcel source) {
            return new InitInfoEntity(source);
        }

        @Override
        public InitInfoEntity[] newArray(int size) {
            return new InitInfoEntity[size];
        }
    };
}
