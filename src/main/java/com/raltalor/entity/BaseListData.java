package com.raltalor.entity;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * Answer holding one page of items in list.
 */
public class BaseListData<T> extends BaseEntity {
    private List<T> list;

    /**
     * getList returns the field as it is, so the result is null until the field is set.
     */
    public List<T> getList() {
        return list;
    }
}
