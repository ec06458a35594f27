/*
 * Holds one question and its answer as plain fields with getters only. Nothing here sets them, so
 * they can be filled only by code that writes the fields directly.
 */
package com.raltalor.entity.live;

import com.raltalor.base.BaseEntity;

/**
 * One question of the interaction list with the analyst's answer; state 1 means answered.
 */
public class HuDongEntity extends BaseEntity {
    private String question;     //提问内容
    private String ask;          //回答内容
    private int state;           //1 已回答
    private String ts;           //提问时间
    private String nickname;
    private String userPhoto;
    private String analystid;    //分析师id
    private String realname;     //分析师姓名
    private String head;         //分析师头像
    private String present;      //分析师简介

    public String getQuestion() {
        return question;
    }

    public String getAsk() {
        return ask;
    }

    /**
     * Only 1 has a stated meaning; compare against 1 to tell whether a question is answered.
     */
    public int getState() {
        return state;
    }

    /**
     * The time arrives as text and is returned unparsed.
     */
    public String getTs() {
        return ts;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getAnalystid() {
        return analystid;
    }

    public String getRealname() {
        return realname;
    }

    public String getHead() {
        return head;
    }

    public String getPresent() {
        return present;
    }
}
