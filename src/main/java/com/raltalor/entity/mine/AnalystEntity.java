package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

/**
 * Analyst shown in the live screen and asked through the question dialog.
 */
public class AnalystEntity extends BaseEntity {
    /**
     * A String id, so "07" and "7" are different ids.
     */
    private String id;
    private String realname;
    private String present;     //简介
    /**
     * head and present stay null when never filled; this class supplies no default.
     */
    private String head;        //头像

    public String getId() {
        return id;
    }

    public String getRealname() {
        return realname;
    }

    public String getPresent() {
        return present;
    }

    public String getHead() {
        return head;
    }
}
