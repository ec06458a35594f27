/*
 * Tests for an optionally signed decimal number: -3.5 passes, while .5 and 1e3 do not.
 */
package com.raltalor.utils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 是否为数字(可带正负号和小数部分),null和空串不是
     */
    public static boolean isNum(String str) {
        return str != null && str.matches("[-+]?\\d+(\\.\\d+)?");
    }
}
