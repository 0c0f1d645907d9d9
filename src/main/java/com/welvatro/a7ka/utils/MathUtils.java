package com.welvatro.a7ka.utils;

import java.math.BigDecimal;

public class MathUtils {

    /**
     * The exact decimal product, such as "28.5" for 3 x 9.5f.
     */
    public static String multiply(int num, float price) {
        return new BigDecimal(num).multiply(new BigDecimal(String.valueOf(price))).toPlainString();
    }
}
