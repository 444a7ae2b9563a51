package com.selrelor.dayango.util;

import java.math.BigDecimal;

/**
 * 数值显示
 */
public class DataTransformUtil {

    /**
     * 金额显示：去掉末尾多余的 0，例如 12.50 -> "12.5"，3.00 -> "3"
     */
    public static String getDoubleString(double value) {
        // String.valueOf keeps 0.1 as "0.1", and toPlainString turns 100.0 into "100" instead of
        // "1E+2".
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }
}
