/*
 * Wraps one page of money records as a list of item objects. Callers read getList() and then each
 * item's getters. Nothing here pages, sorts or checks values. list is null until something assigns
 * it, so getList() can return null.
 */
package com.raltalor.entity.mine;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * One page of shop money records.
 */
public class MoneyRecordEntity extends BaseEntity {
    private List<MoneyRecordItemEntity> list;

    public List<MoneyRecordItemEntity> getList() {
        return list;
    }

    /**
     * One money record; payType tells buy, sell or other.
     */
    public static class MoneyRecordItemEntity {
        /**
         * Only the value 2 of buyDirection is noted, and payType's codes are not spelled out in
         * this class. A branch on either value has no rule here to rely on.
         */
        private int payType;         //类型
        private int buyDirection;    //2 买涨
        private String proDesc;      //商品描述
        /**
         * count, money and balance are Strings, so they reach display as received. Parse them
         * before any arithmetic or comparison.
         */
        private String count;        //数量
        private String remark;
        private String addTime;
        private String money;
        private String balance;      //余额

        public int getPayType() {
            return payType;
        }

        public int getBuyDirection() {
            return buyDirection;
        }

        public String getProDesc() {
            return proDesc;
        }

        public String getCount() {
            return count;
        }

        public String getRemark() {
            return remark;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getMoney() {
            return money;
        }

        public String getBalance() {
            return balance;
        }
    }
}
