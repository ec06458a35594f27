package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * Customer-service question category with its questions.
 */
public class CustomerEntity extends BaseEntity {
    private String name;
    private String img;
    /**
     * null, not an empty list, when never filled.
     */
    private List<CustomerItem> item;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public List<CustomerItem> getItem() {
        return item;
    }

    /**
     * One question of a category; its id loads the answer.
     */
    public static class CustomerItem {
        /**
         * Static nested, so an item can be created without a CustomerEntity instance.
         */
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
