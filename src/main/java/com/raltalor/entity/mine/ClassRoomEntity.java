package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

/**
 * Classroom banner: an image and the page it opens.
 */
public class ClassRoomEntity extends BaseEntity {
    private String img;
    /**
     * null when never filled; this class supplies no fallback page.
     */
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
