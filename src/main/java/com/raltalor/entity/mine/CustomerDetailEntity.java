/*
 * Holds the title, body and timestamp text of one answered question. It has getters only, so
 * readers cannot change it.
 */
package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

/**
 * One answered customer-service question.
 */
public class CustomerDetailEntity extends BaseEntity {
    private String title;
    private String content;
    private String ts;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTs() {
        return ts;
    }
}
