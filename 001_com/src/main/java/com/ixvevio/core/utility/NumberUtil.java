/*
 * True only for the Integer, Long, Short and Byte wrapper classes; primitive classes such as
 * int.class give false.
 */
package com.ixvevio.core.utility;

public final class NumberUtil {
    private NumberUtil() {
    }

    public static boolean isIntegerType(Class<?> type) {
        return type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
    }
}
