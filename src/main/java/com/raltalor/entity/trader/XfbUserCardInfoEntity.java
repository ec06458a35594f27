/*
 * Holds a user's bank card details as Strings: bank numbers, bank name, account holder name and
 * account number. It also holds one boolean flag. Access is through plain getters and setters that
 * neither validate nor transform values.
 */
package com.raltalor.entity.trader;

public class XfbUserCardInfoEntity {
    private String UnitedBankNumber;
    private String BankName;
    private String BankAccountUserName;
    private String BankAccountNumber;
    /**
     * A primitive boolean, so it reads false when never set, and an unset flag cannot be told
     * apart from an explicit false.
     */
    private boolean IsTransactionTime;

    public String getUnitedBankNumber() {
        return UnitedBankNumber;
    }

    public void setUnitedBankNumber(String unitedBankNumber) {
        UnitedBankNumber = unitedBankNumber;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankAccountUserName() {
        return BankAccountUserName;
    }

    public void setBankAccountUserName(String bankAccountUserName) {
        BankAccountUserName = bankAccountUserName;
    }

    public String getBankAccountNumber() {
        return BankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        BankAccountNumber = bankAccountNumber;
    }

    /**
     * Named getIsTransactionTime rather than isTransactionTime. A JavaBeans-style introspector
     * therefore derives the property name isTransactionTime from this getter.
     */
    public boolean getIsTransactionTime() {
        return IsTransactionTime;
    }

    public void setIsTransactionTime(boolean transactionTime) {
        IsTransactionTime = transactionTime;
    }
}
