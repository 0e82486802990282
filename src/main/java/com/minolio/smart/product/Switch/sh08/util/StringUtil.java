/*
 * Expands a hex string into bits, four per digit, for callers that test single flags.
 */
package com.minolio.smart.product.Switch.sh08.util;

public class StringUtil {
    // 将十六进制字符串转换为二进制字符串，并截取 [start, end) 部分
    public static String hexString2binaryString(String hexString, int start, int end) {
        if (hexString == null || hexString.length() % 2 != 0)
            return null;
        String bString = "", tmp;
        for (int i = 0; i < hexString.length(); i++) {
            // Padding with zeros and keeping the last four makes "3" give "0011", so "A3" yields
            // "10100011".
            tmp = "0000" + Integer.toBinaryString(Integer.parseInt(hexString.substring(i, i + 1), 16));
            bString += tmp.substring(tmp.length() - 4);
        }
        return bString.substring(start, end);
    }

}
