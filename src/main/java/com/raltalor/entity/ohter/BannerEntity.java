package com.raltalor.entity.ohter;

import com.raltalor.base.BaseEntity;

/**
 * Home banner: an image and the page it opens.
 */
public class BannerEntity extends BaseEntity {
    private String img;
    /**
     * null when never filled; this class supplies no default target.
     */
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
