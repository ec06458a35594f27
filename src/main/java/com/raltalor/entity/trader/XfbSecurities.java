package com.raltalor.entity.trader;

import java.util.List;

/**
 * One page of Xfb cash coupons.
 */
public class XfbSecurities {
    /**
     * No initializer or setter, so this stays null unless filled by reflection; callers check for
     * null.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    /**
     * One cash coupon; ExpiryTime is "dateTtime".
     */
    public static class Rows {
        /**
         * Both values are kept as raw strings; any parsing is left to callers.
         */
        private String Denomination;    //面值
        private String ExpiryTime;

        public String getDenomination() {
            return Denomination;
        }

        public String getExpiryTime() {
            return ExpiryTime;
        }
    }
}
