/*
 * Pairs a Class held in trager with an Intent and makes the pair Parcelable so it can pass through
 * a Parcel. Each of the four constructors can leave either field null. writeToParcel writes trager
 * first and the Intent second, and the Parcel constructor reads them back in that same order.
 */
package com.raltalor.entity;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class LoginActivityJumpParam implements Parcelable{
    private Class trager;
    private Intent intent;

    public LoginActivityJumpParam() {
    }

    public LoginActivityJumpParam(Intent intent) {
        this.intent = intent;
    }

    public LoginActivityJumpParam(Class trager) {
        this.trager = trager;
    }

    public LoginActivityJumpParam(Class trager, Intent intent) {
        this.trager = trager;
        this.intent = intent;
    }

    public Class getTrager() {
        return trager;
    }

    public void setTrager(Class trager) {
        this.trager = trager;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Class implements Serializable, so it can be written with writeSerializable, and a null
        // trager comes back as null.
        dest.writeSerializable(this.trager);
        dest.writeParcelable(this.intent, flags);
    }

    protected LoginActivityJumpParam(Parcel in) {
        this.trager = (Class) in.readSerializable();
        // Intent's class loader is passed so the nested Intent can be rebuilt; this read must stay
        // after the Serializable read to match the write order.
        this.intent = in.readParcelable(Intent.class.getClassLoader());
    }

    public static final Parcelable.Creator<LoginActivityJumpParam> CREATOR = new Parcelable.Creator<LoginActivityJumpParam>() {
        @Override
        public LoginActivityJumpParam createFromParcel(Parcel source) {
            return new LoginActivityJumpParam(source);
        }

        @Override
        public LoginActivityJumpParam[] newArray(int size) {
            return new LoginActivityJumpParam[size];
        }
    };
}
