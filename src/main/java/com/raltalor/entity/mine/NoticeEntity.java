/*
 * Holds a notice's title, summary, full body and timestamp text, read through getters only.
 * profile is the short form and content the full text.
 */
package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

/**
 * System notice.
 */
public class NoticeEntity extends BaseEntity {
    private String title;
    private String profile;    //摘要
    private String content;
    private String ts;

    public String getTitle() {
        return title;
    }

    public String getProfile() {
        return profile;
    }

    public String getContent() {
        return content;
    }

    public String getTs() {
        return ts;
    }
}
