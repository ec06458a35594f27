package com.raltalor.entity.ohter;

import com.raltalor.base.BaseEntity;

/**
 * City; also a row of the local city table (key id, column capitalid = province id).
 */
public class CityEntity extends BaseEntity {
    private int id;              //数据库主键
    private String name;
    /**
     * Text, matching CapitalEntity.id, which is also a String.
     */
    private String capitalid;    //所属省份id

    public String getName() {
        return name;
    }
}
