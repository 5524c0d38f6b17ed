/*
 * Turns strings into lowercase hex text, two digits per byte, and back again. encode and decode
 * use the platform default charset, while str2HexStr uses GBK. BleCommandDao uses str2HexStr to
 * put road names into navigation frames.
 */
package com.pribero.home.bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class StringToSixthUtils {

    private static final String hexString = "0123456789abcdef";

    /*
     * 将字符串编码成16进制数字,适用于所有字符（包括中文）
     */
    public static String encode(String str) {
        // 根据默认编码获取字节数组
        byte[] bytes = str.getBytes();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // 将字节数组中每个字节拆解成2位16进制整数
        for (int i = 0; i < bytes.length; i++) {
            // Masking before shifting keeps the sign bits of negative bytes out; byte 0xe8 gives
            // 'e' then '8'.
            sb.append(hexString.charAt((bytes[i] & 0xf0) >> 4));
            sb.append(hexString.charAt((bytes[i] & 0x0f) >> 0));
        }
        return sb.toString();
    }

    /*
     * 将16进制数字解码成字符串,适用于所有字符（包括中文）
     */
    public static String decode(String bytes) {
        // Only lowercase digits are found by indexOf. An odd-length input throws when it reads the
        // missing second digit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(
                bytes.length() / 2);
        // 将每2位16进制整数组装成一个字节
        for (int i = 0; i < bytes.length(); i += 2)
            baos.write((hexString.indexOf(bytes.charAt(i)) << 4 | hexString
                    .indexOf(bytes.charAt(i + 1))));
        return new String(baos.toByteArray());
    }

    /**
     * Pads to an even number of digits, so 5 gives "05".
     */
    private static String getHexStrForLength(int data) {
        String temp = Integer.toHexString(data);
        if (temp.length() % 2 != 0) {
            temp = "0" + temp;
        }
        return temp;
    }

    // 将字符串转为16进制(无需Unicode编码)
    public static String str2HexStr(String str) {

        char[] chars = "0123456789abcdef".toCharArray();
        StringBuilder sb = new StringBuilder();
        byte[] bs = new byte[0];
        try {
            // If GBK is unavailable, bs stays empty and the result is an empty string.
            bs = str.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int bit;

        // Each byte becomes two digits, high nibble first: 'A' is GBK byte 0x41 and becomes "41".
        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(chars[bit]);
        }
        return sb.toString().trim();
    }

    public static void main(String[] args) {
        String city = "深圳";
        String encode = str2HexStr(city);
        System.out.println("encode = " + encode);
    }
}
