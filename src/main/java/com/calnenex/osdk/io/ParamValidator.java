/*
 * Static checks for blank strings, a 32-unit length limit, and phone and email formats.
 */
package com.calnenex.osdk.io;

import java.util.regex.Pattern;

/**
 * 参数校验
 */
public final class ParamValidator {

    private static final int MAX_LENGTH = 32;
    /**
     * Matches 11 digits starting with 1, applied only after formatPhone has stripped separators
     * and the +86 prefix.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /**
     * Needs at least one dot after the @, so a bare host name is rejected.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * 长度是否超过32位
     *
     * @param wide 中文等宽字符是否按两位计
     */
    public static boolean isOverMaxLength(String text, Boolean wide) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // With wide true, any character above 0x7f counts as 2. Sixteen such characters count
            // 32 and pass, while seventeen count 34 and are over.
            length += (wide && text.charAt(i) > 0x7f) ? 2 : 1;
        }
        return length > MAX_LENGTH;
    }

    public static boolean isPhoneNumber(String phone) {
        return PHONE.matcher(formatPhone(phone)).matches();
    }

    public static boolean isEmail(String email) {
        return EMAIL.matcher(email).matches();
    }

    // 去掉空格、横线和国家码
    public static String formatPhone(String phone) {
        String number = phone.replaceAll("[\\s-]", "");
        if (number.startsWith("+86")) {
            // The prefix is removed after the separators are stripped, so spaced forms such as
            // "+86 1..." are also caught.
            number = number.substring(3);
        }
        return number;
    }
}
