package com.raltalor.entity.ohter;

import com.raltalor.base.BaseEntity;

/**
 * Quote entry of the user-ordered quote list, saved as JSON in SharedPreferences.
 */
public class QuotesEditEntity extends BaseEntity {
    private String name;
    private int exchange;
    private int location;    //排序位置

    /**
     * Declaring this constructor removes the implicit no-argument one.
     */
    public QuotesEditEntity(String name, int exchange, int location) {
        this.name = name;
        this.exchange = exchange;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public int getExchange() {
        return exchange;
    }

    /**
     * Settable for reordering; name and exchange cannot change through this class once
     * constructed.
     */
    public void setLocation(int location) {
        this.location = location;
    }
}
