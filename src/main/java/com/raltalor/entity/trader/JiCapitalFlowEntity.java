package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * One page of Ji fund flow records.
 */
public class JiCapitalFlowEntity extends BaseEntity {
    /**
     * null, not empty, when never filled.
     */
    private List<CapitalFlowItem> list;

    public List<CapitalFlowItem> getList() {
        return list;
    }

    /**
     * One fund flow record; createTime in ms, type tells income or pay.
     */
    public static class CapitalFlowItem {
        /**
         * Epoch ms; 0 when never filled, which formats as the epoch itself.
         */
        private long createTime;
        private String income;
        private String pay;
        /**
         * An unfilled type stays 0; income and pay stay null when never filled.
         */
        private int type;

        public long getCreateTime() {
            return createTime;
        }

        public String getIncome() {
            return income;
        }

        public String getPay() {
            return pay;
        }

        public int getType() {
            return type;
        }
    }
}
