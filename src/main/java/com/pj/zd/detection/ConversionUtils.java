/*
 * Converts between hex text, byte arrays, binary text and decimal text, using the uppercase hexStr
 * alphabet and the binaryArray nibble table as lookups; these are instance methods, so an object
 * is needed to call them.
 */
package com.pj.zd.detection;

import java.math.BigInteger;

public class ConversionUtils {

    public final String hexStr = "0123456789ABCDEF";
    public final String[] binaryArray =
            {"0000", "0001", "0010", "0011",
            "0100", "0101", "0110", "0111",
            "1000", "1001", "1010", "1011",
            "1100", "1101", "1110", "1111"};
    public final byte[] hex = hexStr.getBytes();


    /**
     * 将字符串的 16 进制形式转换为字节数组
     * @param str  字符串的 16 进制形式
     * @return  字节数组
     */
    public final byte[] hexStr2BinArr(String str) {
        // Reads two characters per byte and ignores an odd trailing one; a character outside
        // uppercase 0-9A-F gives indexOf -1, e.g. "a0" yields (-1 << 4) | 0, cast to 0xF0.
        byte[] b = new byte[str.length() / 2];
        int j = 0;
        for (int i = 0; i < b.length; i++) {
            char c0 = str.charAt(j++);
            char c1 = str.charAt(j++);
            b[i] = (byte) ((hexStr.indexOf(c0) << 4) | hexStr.indexOf(c1));
        }
        return b;
    }

    /**
     * 将字节数组转换为二进制字符串
     * @param bytes 字节数组
     * @return 二进制字符串
     */
    public final String bytes2BinStr(byte[] bytes){
        String bit;
        String str = "";
        for (byte aByte : bytes) {
            // Masking before the shift keeps sign extension out of the index, e.g. 0xA5 gives
            // binaryArray[10] + binaryArray[5] = "10100101".
            bit = binaryArray[(aByte & 0xF0) >> 4]; //高4位
            str += bit;
            bit = binaryArray[aByte & 0x0F];    //低4位
            str += bit;
        }
        return str;
    }

    /**
     * 将传进来的字节数组成对转换成十六进制后再拼接组合成字符串
     * @param bytes 字节数组
     * @return 十六进制字符串
     */
    public final String Bytes2HexString(byte[] bytes){
        byte[] buf = new byte[2 * bytes.length];
        for (int i=0; i<bytes.length; i++) {
            // Negative bytes sign-extend under >>, hence the & 0x0f; e.g. 0x3C gives hex[3] then
            // hex[12], "3C".
            buf[2*i] = hex[(bytes[i]>>4)&0x0f];//高四位对应的十六进制字符
            buf[2*i+1] = hex[bytes[i] & 0x0f];//低四位对应的十六进制字符
        }
        return new String(buf);
    }

    /**
     * 二进制转十进制
     * @param binaryStr 二进制字符串
     * @return           十进制字符串
     */
    public final String binaryToDecimal(String binaryStr)
    {
        // Parsed with BigInteger, so input of any length works; a digit other than 0 or 1 throws
        // NumberFormatException.
        return new BigInteger(binaryStr, 2).toString();
    }
}
