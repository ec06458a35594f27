package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * One page of Ha fund flow records.
 */
public class HaCapitalFlowEntity extends BaseEntity {
    /**
     * null, not empty, when never filled.
     */
    private List<HaCapitalFlowItem> list;

    public List<HaCapitalFlowItem> getList() {
        return list;
    }

    /**
     * One fund flow record; addTime is "date time".
     */
    public static class HaCapitalFlowItem {
        /**
         * Kept as text in the "date time" form; this class never parses it.
         */
        private String addTime;
        private String remark;
        /**
         * Amount as text; parse it before any arithmetic.
         */
        private String money;

        public String getAddTime() {
            return addTime;
        }

        public String getRemark() {
            return remark;
        }

        public String getMoney() {
            return money;
        }
    }
}
