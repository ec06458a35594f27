package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

/**
 * Bank of the bank list; also a row of the local bank table (column bankname, key id).
 */
public class BankListEntity extends BaseEntity {
    /**
     * No getter or setter exposes this key; an unfilled int reads as 0.
     */
    private int id;             //数据库主键
    private String bankname;
    private String bankcode;

    public String getBankname() {
        return bankname;
    }

    public String getBankcode() {
        return bankcode;
    }
}
