/*
 * User data holder that extends BaseEntity. It has string fields such as mobile, nickname and
 * userPhoto and two int fields, jireg and hareg, each exposed through a getter and a setter.
 */
package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

public class WtbUserEntity extends BaseEntity {
    private String mobile;
    private String ts;
    private String nickname;
    private String userPhoto;
    /**
     * jireg and hareg read 0 until they are set, and the class attaches no meaning of its own to
     * their values.
     */
    private int jireg;
    private int hareg;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public int getJireg() {
        return jireg;
    }

    public void setJireg(int jireg) {
        this.jireg = jireg;
    }

    public int getHareg() {
        return hareg;
    }

    public void setHareg(int hareg) {
        this.hareg = hareg;
    }
}
