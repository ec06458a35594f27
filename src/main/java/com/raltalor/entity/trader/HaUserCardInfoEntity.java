/*
 * Holds the bank card bound to the Ha account: card number, holder name, bank, province, city and
 * sub-branch, all text read through getters. It has the same shape as WlscUserCardInfoEntity but
 * is a separate type.
 */
package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

/**
 * Bank card bound to the Ha account.
 */
public class HaUserCardInfoEntity extends BaseEntity {
    private String cardNum;      //卡号
    private String cardName;     //持卡人
    private String bankName;
    private String province;
    private String city;
    private String subBranch;    //支行

    public String getCardNum() {
        return cardNum;
    }

    public String getCardName() {
        return cardName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getSubBranch() {
        return subBranch;
    }
}
