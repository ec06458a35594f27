/*
 * Wraps one page of closed orders as a list of items read through getters. Unlike the money
 * records, each item keeps its profit or loss as a float rather than text.
 */
package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * One page of closed shop orders.
 */
public class OrderHistoryEntity extends BaseEntity {
    private List<OrderHistoryItemEntity> list;

    public List<OrderHistoryItemEntity> getList() {
        return list;
    }

    /**
     * One closed order.
     */
    public static class OrderHistoryItemEntity {
        private int buyDirection;    //2 买涨
        private String proDesc;      //商品描述
        private String count;        //手数
        private String sellTime;     //平仓时间
        /**
         * plAmount is numeric, while count and sellTime stay text. Only plAmount can be compared
         * or summed without parsing first.
         */
        private float plAmount;      //盈亏

        public int getBuyDirection() {
            return buyDirection;
        }

        public String getProDesc() {
            return proDesc;
        }

        public String getCount() {
            return count;
        }

        public String getSellTime() {
            return sellTime;
        }

        public float getPlAmount() {
            return plAmount;
        }
    }
}
