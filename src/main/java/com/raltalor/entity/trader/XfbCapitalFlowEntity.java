package com.raltalor.entity.trader;

import java.util.List;

/**
 * One page of Xfb fund flow records.
 */
public class XfbCapitalFlowEntity {
    /**
     * Does not extend BaseEntity, unlike the other entities, so nothing BaseEntity adds applies
     * here.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    /**
     * One fund flow record; CreateTime is "dateTtime".
     */
    public static class Rows {
        /**
         * Text with a T between date and time; never parsed here.
         */
        private String CreateTime;
        private String AmountChangeTypeName;
        private String ChangeAmount;

        public String getCreateTime() {
            return CreateTime;
        }

        public String getAmountChangeTypeName() {
            return AmountChangeTypeName;
        }

        public String getChangeAmount() {
            return ChangeAmount;
        }
    }
}
