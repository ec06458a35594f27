package com.raltalor.entity.trader;

import com.raltalor.base.BaseEntity;

import java.util.List;

/**
 * Lots held per Ji product and direction.
 */
public class JiNotLiquidateOrderEntity extends BaseEntity {
    private List<BuyAmount> buyamount;

    public List<BuyAmount> getBuyamount() {
        return buyamount;
    }

    /**
     * Lots held of one product in one direction.
     */
    public static class BuyAmount {
        /**
         * An int product id, unlike the String ids elsewhere; compare it as a number.
         */
        private int id;           //产品id
        /**
         * An unfilled type stays 0, outside the commented values 1 and 2.
         */
        private int type;         //1 多头 2 空头
        private int buyAmount;    //持仓手数

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getBuyAmount() {
            return buyAmount;
        }
    }
}
