/*
 * Data holder that extends BaseEntity and combines several int ids, a success flag with an error
 * code and message, a text field named Expries, and an auth id and token. It only stores and
 * returns these values, without checking how they relate to each other.
 */
package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

public class XfbUserEntity extends BaseEntity {
    /**
     * The int ids read 0 until set, so a 0 cannot be told apart from an absent id.
     */
    private int UserProfileId;
    private int AccountId;
    private int PopArticlesId;
    /**
     * Defaults to false, and ErrorCode to 0, so an object whose fields were never set looks like a
     * failure with code 0. Read ErrorMessage alongside these to tell the cases apart.
     */
    private boolean IsSuccess;
    private int ErrorCode;
    private String ErrorMessage;
    /**
     * Kept as a String under the name Expries; nothing here parses it as a time or compares it
     * with the clock.
     */
    private String Expries;
    private int AlipayUserId;
    private int WeixinUserId;
    private int AuthId;
    /**
     * Stored and returned as given; the class does not check whether it is empty or whether it
     * belongs with AuthId.
     */
    private String AuthToken;

    public int getUserProfileId() {
        return UserProfileId;
    }

    public void setUserProfileId(int UserProfileId) {
        this.UserProfileId = UserProfileId;
    }

    public int getAccountId() {
        return AccountId;
    }

    public void setAccountId(int AccountId) {
        this.AccountId = AccountId;
    }

    public int getPopArticlesId() {
        return PopArticlesId;
    }

    public void setPopArticlesId(int PopArticlesId) {
        this.PopArticlesId = PopArticlesId;
    }

    /**
     * The getter keeps the field's Is prefix, which gives the name isIsSuccess; code that looks
     * for accessors by name must use this spelling.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public int getErrorCode() {
        return ErrorCode;
    }

    public void setErrorCode(int ErrorCode) {
        this.ErrorCode = ErrorCode;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public String getExpries() {
        return Expries;
    }

    public void setExpries(String Expries) {
        this.Expries = Expries;
    }

    public int getAlipayUserId() {
        return AlipayUserId;
    }

    public void setAlipayUserId(int AlipayUserId) {
        this.AlipayUserId = AlipayUserId;
    }

    public int getWeixinUserId() {
        return WeixinUserId;
    }

    public void setWeixinUserId(int WeixinUserId) {
        this.WeixinUserId = WeixinUserId;
    }

    public int getAuthId() {
        return AuthId;
    }

    public void setAuthId(int AuthId) {
        this.AuthId = AuthId;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String AuthToken) {
        this.AuthToken = AuthToken;
    }
}
