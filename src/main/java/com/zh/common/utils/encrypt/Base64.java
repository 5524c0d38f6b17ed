/*
 * Encodes bytes as standard Base64 text.
 */
package com.zh.common.utils.encrypt;

public class Base64 {

    /**
     * 标准 Base64 编码，结果为一行
     */
    public static String encodeBytes(byte[] source) {
        // Output is padded with "="; for example, the two bytes of "hi" give "aGk=".
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
