/*
 * Data holder that extends BaseEntity for a user's profile and balances. Every field is a String
 * except the two boolean flags, and each one is read and written through a single getter and
 * setter with no conversion. The setters assign the capitalised fields directly, because each
 * parameter name differs from its field only in the case of its first letter.
 */
package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

public class XfbUserInfoEntity extends BaseEntity {
    private String Id;
    private String FriendlyName;
    private String WeixinUserId;
    private String UserCode;
    private String CellPhone;
    /**
     * The cash, gift, frozen and Level300BackCommissionBalance values are all text, so callers
     * must parse them before doing arithmetic. A null means the value was never set.
     */
    private String CashBalance;
    private String GiftBalance;
    private String UserLevel;
    private String RealName;
    private String Token;
    /**
     * Unlike the other fields this one starts with a lowercase letter, so any code that maps
     * fields by name must use this spelling.
     */
    private boolean hasTransactionPassword;
    private String FrozenBalance;
    private String Level300BackCommissionBalance;
    /**
     * The getter and setter drop the Is prefix and are named isRealNameAuthenticated and
     * setRealNameAuthenticated, while the field keeps the prefix.
     */
    private boolean IsRealNameAuthenticated;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        // No this. is needed because the field Id and the parameter id differ in case, so the
        // parameter does not shadow the field.
        Id = id;
    }

    public String getFriendlyName() {
        return FriendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        FriendlyName = friendlyName;
    }

    public String getWeixinUserId() {
        return WeixinUserId;
    }

    public void setWeixinUserId(String weixinUserId) {
        WeixinUserId = weixinUserId;
    }

    public String getUserCode() {
        return UserCode;
    }

    public void setUserCode(String userCode) {
        UserCode = userCode;
    }

    public String getCellPhone() {
        return CellPhone;
    }

    public void setCellPhone(String cellPhone) {
        CellPhone = cellPhone;
    }

    public String getCashBalance() {
        return CashBalance;
    }

    public void setCashBalance(String cashBalance) {
        CashBalance = cashBalance;
    }

    public String getGiftBalance() {
        return GiftBalance;
    }

    public void setGiftBalance(String giftBalance) {
        GiftBalance = giftBalance;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String userLevel) {
        UserLevel = userLevel;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public boolean isHasTransactionPassword() {
        return hasTransactionPassword;
    }

    public void setHasTransactionPassword(boolean hasTransactionPassword) {
        this.hasTransactionPassword = hasTransactionPassword;
    }

    public String getLevel300BackCommissionBalance() {
        return Level300BackCommissionBalance;
    }

    public void setLevel300BackCommissionBalance(String level300BackCommissionBalance) {
        Level300BackCommissionBalance = level300BackCommissionBalance;
    }

    public String getFrozenBalance() {
        return FrozenBalance;
    }

    public void setFrozenBalance(String frozenBalance) {
        FrozenBalance = frozenBalance;
    }

    public boolean isRealNameAuthenticated() {
        return IsRealNameAuthenticated;
    }

    public void setRealNameAuthenticated(boolean realNameAuthenticated) {
        IsRealNameAuthenticated = realNameAuthenticated;
    }
}
