package com.raltalor.entity.ohter;

import com.raltalor.base.BaseEntity;

/**
 * Headline of the home ticker and the page it opens.
 */
public class HeadlinesTodayEntity extends BaseEntity {
    private String title;
    /**
     * null when never filled; no default page is supplied here.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
