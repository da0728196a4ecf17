/*
 * Formats a price with exactly two decimals and drops a .00 ending, so 12.5 becomes 12.50 and 12.0
 * becomes 12.
 */
package com.welrania.haohuimai.utils;

import java.text.DecimalFormat;

/**
 * 价格格式化
 */
public class PriceFormatter {

    private static DecimalFormat formatter;

    public static String format(float price) {
        if (null == formatter) {
            // The pattern has no required integer digit, so 0.5 renders as .50.
            formatter = new DecimalFormat(".00");
        }

        String result = formatter.format(price);

        if (result.endsWith(".00")) {
            result = result.substring(0, result.indexOf(".00"));
        }

        return result;
    }
}
