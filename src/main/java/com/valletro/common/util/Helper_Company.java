/*
 * Converts a byte count to a megabyte string with two decimals by dividing by 1024 twice: 524288
 * gives 0.50M and 0 gives 0.00M.
 */
package com.valletro.common.util;

import java.text.DecimalFormat;

/**
 * 单位换算
 */
public class Helper_Company {

    /**
     * 字节数转成 M, 如 1572864 -> 1.50M
     */
    public static String ByteTranslateM(long size) {
        return new DecimalFormat("0.00").format(size / 1024f / 1024f) + "M";
    }

}
