package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

/**
 * Logged-in shop account saved in SharedPreferences; access_token_time is the login time in ms.
 */
public class WlscUserEntity extends BaseEntity {
    private String token;
    /**
     * Stays 0 until setAccess_token_time runs; this class offers no way to read it back.
     */
    private long access_token_time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAccess_token_time(long access_token_time) {
        this.access_token_time = access_token_time;
    }
}
