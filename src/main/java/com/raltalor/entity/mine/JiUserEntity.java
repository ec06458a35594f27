package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

/**
 * Logged-in Ji account saved in SharedPreferences; access_token_time is the login time in ms.
 */
public class JiUserEntity extends BaseEntity {
    /**
     * No setter here, so only the time can be changed through this class.
     */
    private String access_token;
    private long access_token_time;

    public String getAccess_token() {
        return access_token;
    }

    public long getAccess_token_time() {
        return access_token_time;
    }

    public void setAccess_token_time(long access_token_time) {
        this.access_token_time = access_token_time;
    }
}
